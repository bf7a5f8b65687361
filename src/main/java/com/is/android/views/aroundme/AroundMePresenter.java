/*
 * Fetches points around the stored location and reports the outcome to the attached view.
 * attachView must run before onStart, since the view is called without a null check. Each onStart
 * checks bounds: outside them the view gets notInBounds; inside, showLoading and then an
 * asynchronous request whose callback delivers the points or an error.
 */
package com.is.android.views.aroundme;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.model.AroundPoints;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BasePresenter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AroundMePresenter implements BasePresenter<AroundMeView> {

    private AroundMeView aroundMeView;

    @Override
    public void onStart() {
        getAroundMePoints();
    }

    private void getAroundMePoints() {
        if(Contents.get().inBounds()){
            aroundMeView.showLoading();

            // Latitude and longitude are read from the location stored in Contents, which the
            // hosting fragment's location callbacks set before calling onStart.
            Contents.get().getInstantServicev2().getAroundMe(0, Contents.get().getLocation().getLatitude(), Contents.get().getLocation().getLongitude(), 0.0, Tools.scholar(ISApp.getAppContext()), new Callback<AroundPoints>() {
                @Override
                public void success(AroundPoints aroundPoints, Response response) {
                    aroundMeView.showAroundMePoints(aroundPoints);
                }

                @Override
                public void failure(RetrofitError error) {
                    aroundMeView.showError();
                }
            });
        } else {
            aroundMeView.notInBounds();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void attachView(AroundMeView view) {
        this.aroundMeView = view;
    }
}
