package com.is.android.managers.favorite;

import android.content.Context;

import com.is.android.Parameters;
import com.is.android.components.database.FavoriteDatabase;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a cached favorites list on top of FavoriteDatabase. Only getFavoriteList and update
 * refresh the cache, and majFavorite reads whatever the last refresh loaded.
 */
public class FavoriteManager {


    private Context context;
    private ArrayList<Favorite> favorites;
    private FavoriteDatabase database;

    public FavoriteManager(Context context) {
        this.context = context;
        favorites = new ArrayList<>();
        database = new FavoriteDatabase(context);
    }

    /**
     * Reloads from the database on every call and replaces the list object, so a list returned
     * earlier does not see later changes.
     */
    public ArrayList<Favorite> getFavoriteList(){
        updateList();
        return favorites;
    }

    private void updateList() {
        favorites = database.getFavorites();
        // For network BOOGIBORDEAUX, the entry from Favorite.buttiniere() is added to the loaded list only,
        // never to the database. With 3 stored favorites it lands at index 1; with 0 it is
        // appended at index 0.
        if (Parameters.getNetwork(context) == NetworkIds.BOOGIBORDEAUX) {
            if (favorites.size() > 1) {
                favorites.add(1, Favorite.buttiniere());
            } else {
                favorites.add(Favorite.buttiniere());
            }
        }
    }

    /**
     * Counts the cached list, so it is 0 until the first reload.
     */
    public int getFavoriteSize(){
        return favorites!=null?favorites.size():0;
    }

    public boolean addFavorite(Favorite fav){
        return database.addFavorite(fav);
    }

    /**
     * Met à jour les données des favoris enregistrés par l'utilisateur
     * @param newPlaces List<Place>
     */
    public void majFavorite(List<Place> newPlaces) {
        Favorite favorite;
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
     * @param old Favorite
     * @param newData Place
     */
    private void updatePlace(Favorite old, Place newData) {
        // The mode follows the place's new type (ADDRESS, STOPAREA, others unchanged),
        // while the data fields take the new values and are always saved.
        switch(newData.getNewtype())
        {
            case "ADDRESS" : old.setMode(POI.POIMode.ADDRESS); break;
            case "STOPAREA" : old.setMode(POI.POIMode.STOPAREA); break;
        }
        old.getData().setType(newData.getNewtype());
        old.getData().setId(newData.getNewid());
        old.getData().setName(newData.getNewname());
        old.getData().setLat(newData.getNewlat());
        old.getData().setLon(newData.getNewlon());
        updateFavorite(old);
    }

    /**
     * Vérifie si le place récuperer est déjà présent dans la liste des favoris de l'utilisateur
     * @return Favorite
     * @param place Place
     */
    private Favorite isExists(Place place) {
        // Returns the first favorite whose data equals the place, or null if none does.
        for (Favorite favorite : favorites) {
            if (favorite.getData().equals(place)) {
                return favorite;
            }
        }
        return null;
    }

    public int updateFavorite(Favorite f){
        return database.updateFavorite(f);
    }

    public int deleteFavorite(Favorite f){
        return database.deleteFavorite(f);
    }

    public boolean isFavoriteExist(String name, int icon){
        return database.isExist(name, icon);
    }

    public Favorite getFavorite(String name, int icon) {
         return database.getFavoriteByNameAndIcon(name, icon);
    }

    public void updateFavoriteSortID(Integer item, int database_id) {
        database.updateFavoriteSortID(item, database_id);
    }

    public void update() {
        updateList();
    }

    /**
     * Reads straight from the database. It neither refreshes the cache nor adds the network 19
     * entry.
     */
    public ArrayList<Favorite> getFavorites() {
        return database.getFavorites();
    }

    public boolean hasFavorites() {
        return (getFavoriteSize() > 0);
    }
}
