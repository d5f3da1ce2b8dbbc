package com.evbeto.service;

import com.evbeto.common.CommonMethods;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The Retrofit client for the ApiConfig calls, on the app's API base address. Plain-text replies
 * (the uploads) go through the scalars converter, JSON replies through Gson.
 */
public class AppConfig {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CommonMethods.BASE_URL_K)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
