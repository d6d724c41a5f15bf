/*
 * Builds Retrofit API proxies against one base URL, each on its own OkHttpClient with basic HTTP
 * logging, Gson conversion and an RxJava 2 call adapter. When a TokenStorage is given, an
 * interceptor adds the stored access token as the Authorization header. A TokenAuthenticator also
 * answers authentication challenges by refreshing the token, using an API it gets from this same
 * factory without storage.
 */
package com.zentetor.auth.client;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ServiceFactory<S> {

    private final String baseUrl;

    public ServiceFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <S> S createService(Class<S> serviceClass) {
        // Without storage, the client has neither the header interceptor nor the authenticator.
        return createService(serviceClass, null);
    }

    public <S> S createService(Class<S> serviceClass, TokenStorage tokenStorage) {
        System.out.println("createService");

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A local builder on every call, so each service gets its own client and the nested
        // createService call of the authenticator cannot replace it.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        if (tokenStorage != null) {
            // The interceptor reads the token on every request, so the next request picks up a
            // token that the authenticator saved later.
            okHttpBuilder.addInterceptor(chain -> ServiceFactory.addAuthorization(tokenStorage, chain));
            TokenAuthenticator tokenAuthenticator = new TokenAuthenticator(this, tokenStorage);
            okHttpBuilder.authenticator(tokenAuthenticator);
        }

        // Added after the authorization interceptor, so the logger sees the request with the
        // header already set.
        okHttpBuilder.addInterceptor(logging);

        Retrofit retrofit = newRetrofitBuilder(okHttpBuilder.build()).build();
        return retrofit.create(serviceClass);
    }

    private static Response addAuthorization(TokenStorage tokenStorage, Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        // Null and empty tokens both leave the request unchanged.
        if(tokenStorage.getAccessToken() != null) {
            if (!tokenStorage.getAccessToken().isEmpty()) {
                requestBuilder.addHeader("Authorization", tokenStorage.getAccessToken());
                System.out.println("Authorization header added");
            }
        }


        return chain.proceed(requestBuilder.build());
    }

    private Retrofit.Builder newRetrofitBuilder(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
    }

}
