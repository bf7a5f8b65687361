/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.is.android.nice;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.is.android.nice.permission.C2D_MESSAGE";
	}
}
