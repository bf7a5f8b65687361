/*
 * Map fragment created through newInstance, which stores the map options in the arguments, may
 * force lite mode and keeps a listener that is notified once the activity is created.
 */
package com.is.android.components.view;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.tools.StorageTools;

public class MySupportMapFragment extends SupportMapFragment {

    private static final String MAP_OPTIONS = "MapOptions";
    private MapViewCreatedListener internListener;

    public static MySupportMapFragment newInstance(MapViewCreatedListener listener, GoogleMapOptions options) {
        MySupportMapFragment fragment = new MySupportMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(MAP_OPTIONS, options);

        //force support of liteMode
        if(options != null) {
            // Lite mode stays on if the options already ask for it, and is switched on otherwise
            // when liteModeEnabled holds; null options are stored as they are and left untouched.
            options.liteMode(options.getLiteMode() != null && options.getLiteMode() || fragment.liteModeEnabled());
        }

        fragment.setArguments(args);
        fragment.setInternListener(listener);
        return fragment;
    }

    private boolean liteModeEnabled() {
        // True only before Lollipop and only when external storage is not both readable and
        // writable.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !StorageTools.isExternalStorageReadableAndWritable();
    }


    public void setInternListener(MapViewCreatedListener internListener) {
        this.internListener = internListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (internListener != null) {
            // The listener receives null rather than a map, so it only learns that the map view
            // exists. It is held in a field and not in the arguments, so a fragment recreated by
            // the framework has no listener and skips this call.
            internListener.onMapCreated(null);
        }
    }
}
