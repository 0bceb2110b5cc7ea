/*
 * Holds an app-information reply decoded by Gson. Each field is filled from the JSON key named in
 * its @SerializedName, and @Expose keeps the field in play when Gson is set to skip unmarked
 * fields. There are no setters, so values come only from deserialization.
 */
package com.ut.videoeditorpro.appinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfo {

    /**
     * Stays null when the reply has no "data" key, and its elements are untyped, so callers must
     * cast them.
     */
    @Expose
    @SerializedName("data")
    private List<Object> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("developer")
    private String developer;
    @Expose
    @SerializedName("privacy_policy")
    private String privacyPolicy;
    @Expose
    @SerializedName("email_id")
    private String emailId;
    @Expose
    @SerializedName("app_url")
    private String appUrl;

    public List<Object> getData() {
        return data;
    }

    /**
     * Boxed, so it is null when "status" is missing, and unboxing it then throws.
     */
    public Integer getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
