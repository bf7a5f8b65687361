// Stand-in for Facebook's error type (com.facebook.FacebookException).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
