/*
 * Builds one Retrofit instance on first use and hands it out afterwards. The instance is backed by
 * an OkHttp client with 60-second timeouts and no cache, and parses JSON with Gson.
 */
package com.ut.videoeditorpro.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {

    private static Retrofit client;

    public static Retrofit getClient() {

        // The null check makes later calls reuse the same instance, so settings changed here apply
        // only to a freshly started process.
        if (client == null) {

            OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();
            okClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            okClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            okClientBuilder.cache(null);
            OkHttpClient okClient = okClientBuilder.build();

            Retrofit.Builder retrofitbuilder = new Retrofit.Builder();
            // The base URL comes from the system property app.service.url when it is set, and
            // otherwise falls back to the default shown.
            retrofitbuilder.baseUrl(System.getProperty("app.service.url", "http://app-service.example/"));
            retrofitbuilder.client(okClient);
            retrofitbuilder.addConverterFactory(GsonConverterFactory.create());
            client = retrofitbuilder.build();
        }

        return client;
    }
}
