/*
 * Loads the stop areas for an IStopsView. It shows a loading row first, then either the cached
 * list, the list fetched through the stop-area manager, or an error. attachView must come before
 * onStart, since both load through the stored view.
 */
package com.is.android.views.schedules.stops;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.enumeration.NetworkIds;
import com.is.android.managers.ManagerListener;
import com.is.android.views.generic.BasePresenter;

public class StopsPresenter implements BasePresenter<IStopsView> {

    private IStopsView stopsView;

    @Override
    public void onStart() {
        getStopAreas();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(IStopsView view) {

        this.stopsView = view;
        getStopAreas();
    }

    private void getStopAreas() {
        stopsView.showLoading();
        // A cached list is shown at once. Otherwise only non-remote networks fetch; with remote
        // stop areas the loading row stays until the search filter replaces it.
        if (Contents.get().getStopAreaManager().hasStopAreas()) {
            stopsView.showStopAreas(Contents.get().getStopAreaManager().getStopsArea());
        } else {
            if (!NetworkIds.isRemoteStopAreas()) {
                Contents.get().getStopAreaManager().callStopAreas(ISApp.getAppContext(), new ManagerListener() {
                    @Override
                    public void onDataReady() {
                        // If the fetch finishes but still yields no stop areas, no view method is
                        // called and the loading row remains.
                        if (Contents.get().getStopAreaManager().hasStopAreas()) {
                            stopsView.showStopAreas(Contents.get().getStopAreaManager().getStopsArea());
                        }
                    }

                    @Override
                    public void onDataEmpty() {
                        stopsView.showError("");
                    }

                    @Override
                    public void onDataError(String msg) {
                        stopsView.showError(msg);
                    }
                });
            }
        }
    }
}
