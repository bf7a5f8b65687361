/*
 * Looks up addresses for a coordinate, first through the app's instant service, which yields
 * exactly one result regardless of maxResults. If that path throws any exception, it falls back to
 * the platform Geocoder with maxResults.
 */
package com.is.android.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.is.android.Contents;
import com.is.android.model.ISAddress;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Reverse geocoder using the instant service, falling back to the platform Geocoder
 */
public class ISGeocoder {

    /**
     * Held only to build the fallback Geocoder.
     */
    private Context context;

    public ISGeocoder(Context context) {
        this.context = context;
    }


    public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        try {

            ISAddress address =  Contents.get().getInstantService().reverseGeocode(latitude, longitude);

            Address fromInstantService = address.toAddress();

            return Collections.singletonList(fromInstantService);
        } catch (Exception e) {
            Geocoder geocoder = new Geocoder(context);
            return geocoder.getFromLocation(latitude, longitude, maxResults);
        }
    }
}
