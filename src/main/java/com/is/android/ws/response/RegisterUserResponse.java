package com.is.android.ws.response;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Token answered by the user API on login and on registration. The user's id is not in the body
 * but in the Location header of the response, whose last path segment it is.
 */
public class RegisterUserResponse {

    private String access_token;
    private String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    /**
     * The id ending the Location header, e.g. 42 for ".../users/42". 0 when the response carries no
     * such header or it does not end with a number.
     */
    public static long findUserIdFromHeaders(Response response) {
        if (response != null && response.getHeaders() != null) {
            for (Header header : response.getHeaders()) {
                if ("Location".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
                    String location = header.getValue();
                    // Drops a trailing '/' so ".../users/42/" gives 42 too.
                    if (location.endsWith("/")) {
                        location = location.substring(0, location.length() - 1);
                    }
                    String id = location.substring(location.lastIndexOf('/') + 1);
                    try {
                        return Long.parseLong(id);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }
}
