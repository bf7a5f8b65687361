/*
 * Wraps the map view built by GenericMapFragment in a TouchableWrapper so callers can hear when
 * the map is pressed and released. newInstance stores the map-created callback and lite mode
 * before the fragment is shown. onCreateView then builds the wrapper, and setTouchListener may be
 * called only after that, because it forwards to the wrapper.
 */
package com.is.android.components.view.mapevents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.views.generic.GenericMapFragment;

public class TouchableMapFragment extends GenericMapFragment {
    private View mOriginalContentView;
    private TouchableWrapper mTouchView;

    /**
     * Requires onCreateView to have run first; before that mTouchView is null and this call
     * throws.
     */
    public void setTouchListener(TouchableWrapper.OnTouchListener onTouchListener){
        mTouchView.setTouchListener(onTouchListener);
    }

    public static TouchableMapFragment newInstance(MapViewCreatedListener callback, boolean mLiteMode) {
        TouchableMapFragment f = new TouchableMapFragment();
        f.setCallback(callback);
        f.setLiteMode(mLiteMode);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        // The actions container starts hidden here, and showActionsBar is the way to bring it
        // back.
        hideActionsContainer();
        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);

        return mTouchView;
    }

    public void setMapViewCreatedListener(MapViewCreatedListener mapViewCreatedListener){
        setCallback(mapViewCreatedListener);
    }

    public void showActionsBar(){
        showActionsContainer();
    }
}
