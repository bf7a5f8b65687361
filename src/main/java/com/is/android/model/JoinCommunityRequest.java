/*
 * Wraps one code string in an object whose public code field is set by the constructor.
 */
package com.is.android.model;

public class JoinCommunityRequest {
    public String code;

    public JoinCommunityRequest(String code) {
        this.code = code;
    }
}
