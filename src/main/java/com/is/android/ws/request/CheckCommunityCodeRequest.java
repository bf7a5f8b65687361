/*
 * Request body pairing an email with a code; the no-argument constructor leaves both fields null.
 */
package com.is.android.ws.request;

public class CheckCommunityCodeRequest {

    public String email;
    public String code;

    public CheckCommunityCodeRequest() {

    }

    public CheckCommunityCodeRequest(String email, String code) {
        this.email = email;
        this.code = code;
    }
}
