/*
 * Declares Retrofit calls for account endpoints: listing accounts, creating one from a request
 * body and fetching the caller's own account. Each takes its Content-Type header value from the
 * caller and returns an RxJava Observable whose request runs when subscribed.
 */
package com.zentetor.network.api;

import io.reactivex.Observable;

import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface AccountApi {

    @GET("/api/account/accounts")
    Observable<List<AccountTypeSummary>> getAccounts(@Header("Content-Type") String contentType);

    @POST("/api/account/accounts")
    Observable<AccountTypeSummary> createAccount(@Header("Content-Type") String contentType, @Body AccountInfoRequest accountInfoRequest);

    /**
     * accountType is sent as a query parameter on the self lookup.
     */
    @GET("/api/account/accounts/self")
    Observable<AccountCredentials> getSelfAccount(@Header("Content-Type") String contentType,
                                           @Query("accountType") String accountType);
}
