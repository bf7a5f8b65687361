package com.is.android.model;

import android.location.Address;

import java.util.Locale;

/**
 * Result of the reverse geocoding web service.
 */
public class ISAddress {

    private String address;
    private String postcode;
    private String city;
    private String country;
    private double lat;
    private double lon;

    /**
     * An Address whose first line is the street address and whose second line is the postcode and
     * city, e.g. "12 rue de la Paix" and "75002 Paris". An empty part leaves its line out.
     */
    public Address toAddress() {
        Address result = new Address(Locale.getDefault());
        int line = 0;
        if (address != null && !address.isEmpty()) {
            result.setAddressLine(line++, address);
        }
        String town = ((postcode != null ? postcode : "") + " " + (city != null ? city : "")).trim();
        if (!town.isEmpty()) {
            result.setAddressLine(line, town);
        }
        result.setThoroughfare(address);
        result.setPostalCode(postcode);
        result.setLocality(city);
        result.setCountryName(country);
        result.setLatitude(lat);
        result.setLongitude(lon);
        return result;
    }
}
