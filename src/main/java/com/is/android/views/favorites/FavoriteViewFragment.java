/*
 * Lists the saved favorites in a RecyclerView with drag-to-reorder, or shows an empty-state view
 * when there are none. The list is reloaded from the shared favorite manager each time the
 * fragment starts, and also when the form returns FavoriteViewFragment.RESULT_OK. A floating
 * button opens FavoriteFormActivity with no extras, which the form treats as add mode. When the
 * fragment is destroyed, the adapter's current order is written back as sort ids.
 */
package com.is.android.views.favorites;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.managers.favorite.FavoriteManager;
import com.is.android.model.Favorite;
import com.is.android.views.favorites.helper.OnStartDragListener;
import com.is.android.views.favorites.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class FavoriteViewFragment extends Fragment implements OnStartDragListener {


    // factory pattern =)
    public static FavoriteViewFragment newInstance() {
        return new FavoriteViewFragment();
    }

    /**
     * Code set by FavoriteFormActivity after a successful save or delete; it differs from
     * Activity.RESULT_OK, which the form returns on back.
     */
    public static int RESULT_OK = 200;
    private RecyclerView favoriteRecycleView;
    private RelativeLayout noFavView;
    private RecycleFavoriteViewAdapter adapter;
    private FloatingActionButton mButton;

    private ItemTouchHelper mItemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.favorite_view_fragment, container, false);

        mButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mButton.setBackgroundTintList(ColorStateList.valueOf(Contents.get().getNetwork().getFirstColor()));

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(final View v) {
                // No extras are passed, so the form opens in add mode; request code 90 is matched
                // in onActivityResult.
                startActivityForResult(new Intent(getActivity(), FavoriteFormActivity.class), 90);
            }
        });

        favoriteRecycleView = (RecyclerView) rootView.findViewById(R.id.container_favorite);
        noFavView = (RelativeLayout) rootView.findViewById(R.id.no_favorite_view);
        // The summary text is hidden in the theoretic-only or text-presentation modes.
        if (Parameters.isTheoricOnly(getActivity()) || Parameters.isTextPres(getActivity()))
                rootView.findViewById(R.id.summaryText).setVisibility(View.INVISIBLE);

        favoriteRecycleView.setHasFixedSize(true);
        adapter = new RecycleFavoriteViewAdapter(this);
        favoriteRecycleView.setAdapter(adapter);
        favoriteRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The callback wraps the adapter so that drag gestures can move items within it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(favoriteRecycleView);


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so the list also refreshes after returning from the form with a
        // result code other than RESULT_OK.
        updateFavorites();
    }

    /**
     * To update favorite list
     */
    private void updateFavorites() {
        ArrayList<Favorite> favorites = Contents.get().getFavoriteManager().getFavorites();
        // A null or empty list hides the RecyclerView and shows the empty-state view; the adapter
        // is not updated in that case.
        if ( favorites != null && favorites.size() > 0 ){
            noFavView.setVisibility(View.GONE);
            favoriteRecycleView.setVisibility(View.VISIBLE);
            adapter.updateFavorites(favorites);
        } else {
            favoriteRecycleView.setVisibility(View.GONE);
            noFavView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 90:
                if (resultCode == RESULT_OK) {
                    updateFavorites();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Saves the order before the base class tears down, while the adapter still holds the
        // list.
        saveOrderedFavorites();
        super.onDestroy();
    }

    /**
     * Save ordering of favorites
     */
    private void saveOrderedFavorites() {
        FavoriteManager favoriteManager = Contents.get().getFavoriteManager();
        // Sort ids start at 1 in adapter order, e.g. three favorites get 1, 2, 3 keyed by their
        // database ids.
        int order = 1;
        if ( adapter == null || adapter.getFavorites() == null || adapter.getFavorites().isEmpty() ) return;
        for(Favorite f : adapter.getFavorites()){
            if ( favoriteManager != null)  favoriteManager.updateFavoriteSortID(order, f.getIdDatabase());
            order++;
        }
    }

    @Override
    public void onStartDrag(final RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter to start a drag through the attached ItemTouchHelper.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
