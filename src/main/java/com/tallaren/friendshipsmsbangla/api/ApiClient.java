/*
 * Lazily builds a single shared Retrofit instance that later callers reuse. It wraps an OkHttp
 * client with 60-second connect and read timeouts, a 30-second write timeout and no response
 * cache. The client points at Constant.BASE_URL and decodes JSON bodies with Gson.
 */
package com.tallaren.friendshipsmsbangla.api;

import com.tallaren.friendshipsmsbangla.utils.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit = null;

    public static Retrofit getApiClient() {
        if (retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(30, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            // No OkHttp disk cache is set, so each call goes to the network.
            httpClient.cache(null);

            OkHttpClient client = httpClient.build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
