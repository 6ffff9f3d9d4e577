package com.obvitra.karaoke.api;

import com.obvitra.karaoke.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on BuildConfig.BASE_URL. The system property "karaoke.base_url"
 * points the app at another server, such as the stand-in on this machine.
 */
public class APIBuilder {
    private static APIBuilder mInstance;

    public static synchronized APIBuilder getInstance() {
        if (mInstance == null) {
            mInstance = new APIBuilder();
        }
        return mInstance;
    }

    public <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("karaoke.base_url", BuildConfig.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
