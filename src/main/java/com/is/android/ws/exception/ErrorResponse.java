/*
 * Plain holder for an error's message, code string and integer status.
 */
package com.is.android.ws.exception;

public class ErrorResponse {

	public String message;
	public String code;
	public int status;

}
