/*
 * Single-method contract for objects that refresh themselves on request.
 */
package com.is.android.components.view;

public interface Updatable {

	public void update();
}
