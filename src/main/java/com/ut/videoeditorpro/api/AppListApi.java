package com.ut.videoeditorpro.api;

import com.ut.videoeditorpro.appinfo.AppInfo;

import g.q.d_2;
import g.q.l;

public interface AppListApi {

    @d_2
    @l("partner-app/get-app-list")
    g.b_2<AppInfo> getAppList(@g.q.b_2("package_id") String packageName
    );

}
