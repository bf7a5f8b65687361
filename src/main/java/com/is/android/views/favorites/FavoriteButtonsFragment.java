package com.is.android.views.favorites;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Favorite;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to three saved favorites as floating buttons, plus an add button in a free slot.
 */
public class FavoriteButtonsFragment extends Fragment {

    private ArrayList<FloatingActionButton> favoriteButtonList;
    private FavoriteActionListener listener;

    /**
     * The listener is only held in a field, so it can be null; activeFavoriteButton checks for
     * that.
     */
    public static FavoriteButtonsFragment newInstance(FavoriteActionListener listener) {
        FavoriteButtonsFragment favoriteButtonsFragment = new FavoriteButtonsFragment();
        favoriteButtonsFragment.setListener(listener);
        return favoriteButtonsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favorite_buttons_fragment, container, false);
        // Slot order matters: slot i shows favorite i, and setAddButton picks a slot by index.
        favoriteButtonList = new ArrayList<>();
        // Init button list
        favoriteButtonList.add((FloatingActionButton) rootView.findViewById(R.id.favorite_1));
        favoriteButtonList.add((FloatingActionButton) rootView.findViewById(R.id.favorite_2));
        favoriteButtonList.add((FloatingActionButton) rootView.findViewById(R.id.favorite_3));
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        //Create favorite
        createFavorite();
    }

    public void setListener(FavoriteActionListener listener) {
        this.listener = listener;
    }
    /**
     * Reset all favorite buttons, then display the saved favorites
     */
    private void createFavorite() {
        // Hiding everything first keeps slots of removed favorites from staying visible.
        resetDisplay();
        majFavoriteButton();
    }
    /**
     * Reset all favorite button
     */
    private void resetDisplay() {
        for (FloatingActionButton fab : favoriteButtonList) {
            fab.setVisibility(View.INVISIBLE);
            // Style line
            changeStatusMode(fab, Color.BLACK, Color.WHITE);
        }
    }
    /**
     * Update the button list with the saved favorites
     */
    private void majFavoriteButton() {
        List<Favorite> favorites = Contents.get().getFavoriteManager().getFavoriteList();
        // Capped at the three slots: with 5 favorites, slots 0 to 2 are filled and no add button
        // appears.
        int max = Math.min(3, Contents.get().getFavoriteManager().getFavoriteSize());
        for (int i = 0; i < max; i++) {
            final Favorite favorite = favorites.get(i);
            final FloatingActionButton v = favoriteButtonList.get(i);
            // Style line
            v.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            v.setImageResource(favorite.getRealIconId());
            v.setVisibility(View.VISIBLE);
            // Set listener
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Init animation
                    Animation animScale = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);
                    v.startAnimation(animScale);
                    // Clear trip parameters
                    Contents.get().clearTripParameters();
                    // Modify favorite button
                    activeFavoriteButton(favorite, v);
                }
            });
        }
        // Set add button
        setAddButton(favorites);
    }

    /**
     * Set add favorite button if favorite number
     * is lower than 3
     */
    private void setAddButton(List<Favorite> favoriteList) {
        int nbOfFavorites = favoriteList.size();
        if (nbOfFavorites < 3) {
            // With 0 or 1 favorites the add button goes in slot 1, with 2 in slot 2.
            final FloatingActionButton newFavoriteButton = favoriteButtonList.get(Math.max(1, nbOfFavorites));
            // Style line
            newFavoriteButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            newFavoriteButton.setImageResource(R.drawable.ic_add_favorite_white);
            newFavoriteButton.setVisibility(View.VISIBLE);
            Tools.colorImage(newFavoriteButton, getResources().getColor(R.color.networkPrimaryColor));
            // Set listener
            newFavoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    startActivityForResult(new Intent(getActivity(), FavoriteFormActivity.class), 90); // Value no matter
                }
            });
        }
    }

    /**
     * Each time a new favorite is clicked,
     * reset all last favorite and set new button
     * with the first color of network
     *
     * @param fabSelected : the selected favorite
     */
    private void styleSelectedFavorite(FloatingActionButton fabSelected) {
        // Only favorite slots are reset; an add button sits at an index of at least the favorite
        // count, so it keeps its style.
        int max = Math.min(3, Contents.get().getFavoriteManager().getFavoriteSize());
        for (int i = 0; i < max; i++) {
            FloatingActionButton fab = favoriteButtonList.get(i);
            fab.setVisibility(View.VISIBLE);
            // Style line
            changeStatusMode(fab, Color.BLACK, Color.WHITE);
        }
        // Styled after the loop, otherwise the reset would overwrite the selection.
        changeStatusMode(fabSelected, Color.WHITE, Contents.get().getNetwork().getFirstColor());
    }

    /**
     * Active a new favorite button
     *
     * @param f The favorite selected
     * @param v The favorite view
     */
    private void activeFavoriteButton(Favorite f, View v) {
        styleSelectedFavorite((FloatingActionButton) v);
        if(listener != null) {
            listener.onActiveFavoriteButton(f);
        }
    }
    /**
     * Modify style line icon and background
     * @param icon : the imageview object
     * @param colorImage : the color to change icon image
     * @param colorDrawable : the color to change bakground image
     */
    private void changeStatusMode(FloatingActionButton icon, int colorImage, int colorDrawable) {
        // Sets the icon color and the background tint separately.
        Tools.colorImage(icon, colorImage);
        icon.setBackgroundTintList(ColorStateList.valueOf(colorDrawable));
    }

    public interface FavoriteActionListener {

        public void onActiveFavoriteButton(Favorite favorite);
    }

}
