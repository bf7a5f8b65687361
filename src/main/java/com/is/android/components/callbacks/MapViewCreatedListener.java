/*
 * Receives the GoogleMap once a map view has created it.
 */
package com.is.android.components.callbacks;

import com.google.android.gms.maps.GoogleMap;

public interface MapViewCreatedListener {
    void onMapCreated(GoogleMap map);
}
