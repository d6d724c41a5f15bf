package com.zentetor.auth.client;

import d.a.a.h;
import d.n;

import java.io.IOException;

import okhttp3.a.a_2;
import okhttp3.ab;
import okhttp3.ad;
import okhttp3.v;
import okhttp3.y;

/**
 * Builds a new OkHttp client and Retrofit instance on every createService call. Nothing is cached.
 */
public class ServiceFactory<S> {

    private final String baseUrl;

    private y.a_2 okHttpBuilder;

    public ServiceFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    /**
     * With token storage, the client adds the Authorization header and retries through the token
     * authenticator. With null, neither is added.
     */
    public <S> S createService(Class<S> serviceClass, TokenStorage tokenStorage) {
        System.out.println("createService");

        a_2 logging = new a_2();
        logging.a(a_2.a_3.BASIC);

        // This field is replaced on every call, so each service gets its own client.
        okHttpBuilder = new y.a_2();

        if (tokenStorage != null) {
            okHttpBuilder.a(chain -> ServiceFactory.addAuthorization(tokenStorage, chain));
            // The authenticator calls back into createService without storage, so its auth client
            // never recurses into refresh.
            TokenAuthenticator tokenAuthenticator = new TokenAuthenticator(this, tokenStorage);
            okHttpBuilder.a(tokenAuthenticator);
        }

        // Added after the auth interceptor, so the logged request already includes the header.
        okHttpBuilder.a(logging);

        n retrofit = newRetrofitBuilder(okHttpBuilder.a()).a();
        return retrofit.a(serviceClass);
    }

    private static ad addAuthorization(TokenStorage tokenStorage, v.a_2 chain) throws IOException {
        ab.a_2 requestBuilder = chain.a().e();

        // Storage returns "" when the token is absent, so the empty check is what skips the
        // header.
        if(tokenStorage.getAccessToken() != null) {
            if (!tokenStorage.getAccessToken().isEmpty()) {
                requestBuilder.b("Authorization", tokenStorage.getAccessToken());
                System.out.println("Authorization header added");
            }
        }


        return chain.a(requestBuilder.a());
    }

    private n.a_2 newRetrofitBuilder(y client) {
        return new n.a_2()
                .a(baseUrl)
                .a(client)
                .a(h.a())
                .a(d.b.a.a_2.a());
    }

}
