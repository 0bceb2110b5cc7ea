package com.ut.videoeditorpro.appinfo;

import c.f.d.r.c_2;

import java.util.List;

/**
 * Read-only holder with no setters. status is a boxed Integer that may be null, so check it before
 * unboxing.
 */
public class AppInfo {

    @c.f.d.r.a_2
    @c_2("data")
    private List<Object> data = null;
    @c.f.d.r.a_2
    @c_2("status")
    private Integer status;
    @c.f.d.r.a_2
    @c_2("version")
    private String version;
    @c.f.d.r.a_2
    @c_2("developer")
    private String developer;
    @c.f.d.r.a_2
    @c_2("privacy_policy")
    private String privacyPolicy;
    @c.f.d.r.a_2
    @c_2("email_id")
    private String emailId;

    public List<Object> getData() {
        return data;
    }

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
}
