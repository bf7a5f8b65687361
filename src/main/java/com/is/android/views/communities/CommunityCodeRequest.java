package com.is.android.views.communities;

/**
 * Proof that a community code was validated: the community id and the token the server gave
 * back, kept until the user's account is created.
 */
public class CommunityCodeRequest {

    private final String id;
    private final String token;

    public CommunityCodeRequest(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
