/*
 * Pairs a login and password, given at construction, for creating an external user.
 */
package com.is.android.model.user;

public class CreateExternalUser {
	public CreateExternalUser(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public String login;
	public String password;
}
