/*
 * Implements the AroundMeView callbacks for the list pane, but every body is empty, so points,
 * loading, error and out-of-bounds states change nothing in this fragment.
 */
package com.is.android.views.aroundme;

import android.support.v4.app.Fragment;

import com.is.android.model.AroundPoints;

public class AroundMeListFragment extends Fragment implements AroundMeView {

    public static AroundMeListFragment newInstance() {
        return new AroundMeListFragment();
    }


    @Override
    public void showAroundMePoints(AroundPoints aroundPoints) {

    }

    @Override
    public void notInBounds() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError() {

    }
}
