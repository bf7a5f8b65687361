/*
 * Holds one token string, which can be set directly or through the constructor.
 */
package com.is.android.ws.response;

public class CheckCommunityCodeResponse {

	public String token;

	public CheckCommunityCodeResponse() {
		super();
	}

	public CheckCommunityCodeResponse(String token) {
		super();
		this.token = token;
	}

}
