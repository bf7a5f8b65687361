package com.is.android.model;

/**
 * Classe de rating
 *
 */
public class Rating {

    public int rating;

    /**
     * Constructeur vide
     */
    public Rating() {

    }

    /**
     * Constructeur
     *
     * @param rating la note de l'utilisateur
     */
    public Rating(float rating) {
        // The cast truncates toward zero, so 3.7 becomes 3.
        this.rating = (int) rating;
    }

}
