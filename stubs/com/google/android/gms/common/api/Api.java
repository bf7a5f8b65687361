/* Stand-in for Google Play services' common API: names an API that a GoogleApiClient is built
   with. Every API of the stand-ins works without one, so this only carries the name. */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
