/*
 * Shows a list of saved favorites as draggable, swipe-removable cards and turns touch-helper
 * callbacks into changes to that list. updateFavorites hands in the list that binding, moving and
 * dismissal all read and change in place, so it must be called before the list is laid out.
 * Touching a card's handle reports its holder to the drag listener. A swipe deletes the favorite
 * both from the list and through the favorite manager. Tapping a card opens the edit form with the
 * favorite's fields as intent extras.
 */
package com.is.android.views.favorites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.views.favorites.helper.ItemTouchHelperAdapter;
import com.is.android.views.favorites.helper.ItemTouchHelperViewHolder;
import com.is.android.views.favorites.helper.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class RecycleFavoriteViewAdapter extends RecyclerView.Adapter<RecycleFavoriteViewAdapter.FavoriteViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Receives the holder whose handle was pressed, so a drag can start from the handle rather
     * than only from a long press.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Stays null until updateFavorites runs; getItemCount and binding read it directly.
     */
    private List<Favorite> favorites;


    public RecycleFavoriteViewAdapter (OnStartDragListener mDragStartListener){
        this.mDragStartListener = mDragStartListener;
    }

    /**
     * Returns the same list the adapter mutates, so it reflects every drag reorder and swipe
     * removal made since the last update.
     */
    public List<Favorite> getFavorites() {
        return favorites;
    }

    public void updateFavorites(List<Favorite> favorites){
        // Keeps the caller's list itself, not a copy, so later moves and removals also change the
        // caller's list.
        this.favorites = favorites;
        notifyDataSetChanged();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_item, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, int position) {
        final Favorite fav = favorites.get(position);

        holder.name_fav.setText(fav.getFavoriteName());
        holder.subtitle_text.setText(fav.getData().getName());
        holder.image_fav.setImageResource(fav.getRealIconId());


        // Start a drag whenever the handle view is touched
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press starts a drag; later move and up events pass through
                // untouched.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the event unconsumed, so the handle view still gets its
                // normal touch handling.
                return false;
            }
        });

        //Open edit favorite activity when click on a favorite
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Start an activity to see and modify the favorite choose before
                Intent i = new Intent(v.getContext(), FavoriteFormActivity.class);

                // Modification
                i.putExtra("MODE_OPEN_FORM", FavoriteFormActivity.EDIT);
                i.putExtra("ID_ICON_FAV",fav.getIconFavId());
                i.putExtra("ID_DATABASE", fav.getIdDatabase());
                // ID and EXT_ID come from two different getPositionId overloads, so the form
                // receives both values.
                i.putExtra("ID", fav.getData().getPositionId(true));
                i.putExtra("NAME_FAV",fav.getFavoriteName());
                i.putExtra("ADDRESS_NAME",fav.getData().getName());
                i.putExtra("ID_FAV",fav.getId());
                i.putExtra("EXT_ID",fav.getData().getPositionId());
                // The TYPE extra is sent only when the mode is EXT.
                if (fav.getMode() == POI.POIMode.EXT) {
                    i.putExtra("TYPE", fav.getData().getType());
                }


                ((Activity)v.getContext()).startActivityForResult(i, 90);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public boolean onItemMove(int fromPosition,int toPosition) {
        // Shift the item step by step so the other items keep their order
        if (fromPosition < toPosition) {
            // Adjacent swaps slide the item one slot at a time; for [A,B,C,D] moving 1 to 3, the
            // swaps (1,2) then (2,3) give [A,C,D,B], and the others keep their relative order.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(favorites, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(favorites, i, i - 1);
            }
        }
        // The list must already be reordered before this notification, because the RecyclerView
        // rebinds from the new positions.
        notifyItemMoved(fromPosition, toPosition);
        // Always reports the move as accepted.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        Favorite fav = favorites.get(position);
        // Removes by object, so the first element equal to fav is taken out, which is the one at
        // position when entries are distinct.
        favorites.remove(fav);
        // The favorite is also deleted through the favorite manager, so a swipe removes more than
        // the on-screen row.
        Contents.get().getFavoriteManager().deleteFavorite(fav);
        notifyItemRemoved(position);
    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        /**
         * Not read anywhere in this adapter.
         */
        public static int RESULT_OK = 200;

        public final TextView name_fav;
        public final TextView subtitle_text;
        public final ImageView image_fav;
        public final ImageView handleView;
        public final CardView card_view;

        public RelativeLayout noFavView;
        public RecyclerView containerFav;

        public FavoriteViewHolder(View itemView) {
            super(itemView);

            name_fav = (TextView)itemView.findViewById(R.id.name_fav);
            subtitle_text = (TextView)itemView.findViewById(R.id.subtitle_text);
            image_fav = (ImageView)itemView.findViewById(R.id.image_fav);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            noFavView = (RelativeLayout) itemView.findViewById(R.id.no_favorite_view);
            containerFav = (RecyclerView) itemView.findViewById(R.id.container_favorite);
        }


        @Override
        public void onItemSelected() {
            // Grey highlight while the touch helper holds the item for a drag or swipe.
            itemView.setBackgroundColor(Color.LTGRAY);

        }

        @Override
        public void onItemClear() {
            // Color.TRANSPARENT clears the grey highlight set in onItemSelected.
            itemView.setBackgroundColor(Color.TRANSPARENT);

        }
    }

}
