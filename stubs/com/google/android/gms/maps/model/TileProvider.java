/* Stand-in for Google Play services' maps API: gives the tile image for a tile coordinate and zoom. */
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Returned when there is no tile at a coordinate. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
