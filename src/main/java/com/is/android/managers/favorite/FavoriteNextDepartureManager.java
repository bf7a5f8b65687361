package com.is.android.managers.favorite;

import android.content.Context;
import android.text.TextUtils;

import com.is.android.model.Place;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches next-departure favorites and keeps them in line with updated places.
 */
public class FavoriteNextDepartureManager {
    private List<FavoriteNextDeparture> favorites;
    private FavoriteNextDeparturesDatabase database;

    public FavoriteNextDepartureManager(Context context) {
        this(context, new ArrayList<FavoriteNextDeparture>());
    }

    public FavoriteNextDepartureManager(Context context, ArrayList<FavoriteNextDeparture> favorites) {
        database = new FavoriteNextDeparturesDatabase (context);
        this.favorites = favorites;
    }

    /**
     * Replaces the cache, so anything passed to setFavorites is dropped.
     */
    public void updateList() {
        this.favorites = database.getFavoriteNextDepartures();
    }

    public List<FavoriteNextDeparture> getFavorites() {
        updateList();
        return favorites;
    }

    public void setFavorites(List<FavoriteNextDeparture> favorites){
        this.favorites = favorites;
    }

    public boolean addFavoriteNextDepartures(FavoriteNextDeparture fav){
        return database.addFavoriteNextDepartures(fav);
    }

    public boolean removeFavoriteNextDepartures(FavoriteNextDeparture fav){
        return database.removeFavoriteNextDeparture(fav);
    }

    /**
     * Met à jour les données des favoris enregistrés par l'utilisateur
     * @param newPlaces List<Place>
     */
    public void majNextDeparturesFavorite(List<Place> newPlaces) {
        // Only checks favorites in the current cache, and only places whose getHaschanged() is 1.
        FavoriteNextDeparture favorite;
        for (Place newPlace : newPlaces) {
            favorite = isExists(newPlace);
            if (favorite != null) {
                if (newPlace.getHaschanged() == 1) {
                    updatePlace(favorite, newPlace);
                }
            }
        }
    }

    /**
     * Met à jour les données d'un place
     * @param old FavoriteNextDeparture
     * @param newData Place
     */
    private void updatePlace(FavoriteNextDeparture old, Place newData) {
        // A place whose new type is ADDRESS deletes the favorite instead of updating it. Any other
        // new type, including unknown ones, copies the new data and saves it.
        switch (newData.getNewtype()) {
            case "ADDRESS":
                removeFavoriteNextDepartures(old);
                 break;
            case "STOPAREA":
            default:
                old.setType(newData.getNewtype());
                old.setId(newData.getNewid());
                old.setName(newData.getNewname());
                old.setLat(newData.getNewlat());
                old.setLon(newData.getNewlon());
                // The stop area id takes the new id, so later matching in isExists uses the
                // updated value.
                old.setStopAreaId(newData.getNewid());
                updateFavorite(old);
                break;
        }
    }

    /**
     * Vérifie si le place récuperer est déjà présent dans la liste des favoris de l'utilisateur
     * @param place Place
     * @return FavoriteNextDeparture
     */
    private FavoriteNextDeparture isExists(Place place) {
        for (FavoriteNextDeparture fav : favorites) {
            // Favorites with a null or empty stop area id never match. The match is against the
            // place's current id, not its new id.
            if (!TextUtils.isEmpty(fav.getStopAreaId()) && fav.getStopAreaId().equals(place.getId())) {
                return fav;
            }
        }
        return null;
    }

    private boolean updateFavorite(FavoriteNextDeparture old) {
        return database.updateFavoriteNextDeparture(old);
    }

    /**
     * The database method takes stopAreaId first, so the arguments are reordered here.
     */
    public FavoriteNextDeparture getFavoriteNextDeparture(String lineId, String stopAreaId, String destDisplay) {
        return database.getFavoriteNextDeparturesWhere(stopAreaId, lineId, destDisplay);
    }
}
