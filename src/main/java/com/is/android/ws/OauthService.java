/*
 * Retrofit call that POSTs a form-encoded grant_type and response_type to the token endpoint, with
 * the Authorization header supplied per call and the reply parsed as an OauthTokenResponse.
 */
package com.is.android.ws;

import com.is.android.ws.response.OauthTokenResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface OauthService {
	@FormUrlEncoded
	@POST("/oauth/token")
	void oauthToken( @Header("Authorization") String authorization, @Field("grant_type") String grant_type,@Field("response_type") String response_type, Callback<OauthTokenResponse> response);
}
