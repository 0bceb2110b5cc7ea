package com.ut.videoeditorpro.api;

import d.w;

import g.m;
import g.p.a.a_2;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {

    private static m client;

    public static m getClient() {

        if (client == null) {

            w.b_2 okClientBuilder = new w.b_2();
            okClientBuilder.d(60, TimeUnit.SECONDS);
            okClientBuilder.c(60, TimeUnit.SECONDS);
            okClientBuilder.b(null);
            w okClient = okClientBuilder.a();

            m.b_2 retrofitbuilder = new m.b_2();
            retrofitbuilder.b("http://app-service.example/");
            retrofitbuilder.f(okClient);
            retrofitbuilder.a(a_2.d());
            client = retrofitbuilder.d();
        }

        return client;
    }
}
