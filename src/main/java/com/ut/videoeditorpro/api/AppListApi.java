/*
 * Describes the single Retrofit call that posts this app's package id as a form field and returns
 * the server's app list and version data as AppInfo.
 */
package com.ut.videoeditorpro.api;

import com.ut.videoeditorpro.appinfo.AppInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppListApi {

    @FormUrlEncoded
    @POST("partner-app/get-app-list")
    Call<AppInfo> getAppList(@Field("package_id") String packageName
    );

}
