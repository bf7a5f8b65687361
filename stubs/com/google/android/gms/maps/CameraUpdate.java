/* Stand-in for Google Play services' maps API: a camera move, made by CameraUpdateFactory and
   applied by GoogleMap.moveCamera/animateCamera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Works out the new camera from the current one and the map's view. */
    interface Move {
        CameraPosition apply(CameraPosition current, Projection projection);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
