/*
 * Wraps the network list of a response; the list starts empty rather than null.
 */
package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks returned by GetNetworks.
 */
public class Networks {

    @Expose
    private List<Network> networks = new ArrayList<>();

    public List<Network> getNetworks() {
        return networks;
    }
}
