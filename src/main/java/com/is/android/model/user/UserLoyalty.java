/*
 * Holds a user's loyalty point count; noPoints gives a zero-point instance.
 */
package com.is.android.model.user;

public class UserLoyalty {

	public int points = 0;

	public static UserLoyalty noPoints() {
		return new UserLoyalty();
	}

}
