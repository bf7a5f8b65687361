/*
 * Retrofit declaration of two asynchronous calls on one phone number: sendCodeVerification PUTs to
 * the number's resource, and validateCode POSTs to its validate path with the code as a query
 * parameter. Both report through a ResponseCallback, which receives the raw response with no body
 * conversion.
 */
package com.is.android.ws;

import retrofit.ResponseCallback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CheckPhoneService {

    @POST("/phones/{phonenumber}/validate")
    void validateCode(
            @Body
            String nothing,
            @Path("phonenumber")
            String phoneNumber,
            @Query("code")
            String code,
            ResponseCallback callback
    );

    @PUT("/phones/{phonenumber}")
    void sendCodeVerification(
            @Body
            String nothing,
            @Path("phonenumber")
            String phoneNumber,
            ResponseCallback callback
    );
}
