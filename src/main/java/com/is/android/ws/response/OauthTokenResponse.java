/*
 * Carries an access token and a refresh token, exposed only through getters with no setters.
 */
package com.is.android.ws.response;

public class OauthTokenResponse {

    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
