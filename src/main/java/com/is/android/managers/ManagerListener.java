/*
 * Reports how a manager's load ended: ready, failed with a message, or empty.
 */
package com.is.android.managers;

public interface ManagerListener {
	void onDataReady();

	void onDataError(String error);

	void onDataEmpty();
}
