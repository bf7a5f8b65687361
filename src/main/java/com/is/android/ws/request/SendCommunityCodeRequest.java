package com.is.android.ws.request;

/**
 * Body of UserService.sendCodeVerification. The no-arg constructor leaves email null.
 */
public class SendCommunityCodeRequest {

    public String email;

    public SendCommunityCodeRequest() {

    }

    public SendCommunityCodeRequest(String email) {
        this.email = email;
    }
}
