/*
 * Map point picker for favorites that draws the POI icon as its marker and returns false from
 * onNextButton.
 */
package com.is.android.views.favorites;

import android.graphics.drawable.Drawable;

import com.is.android.R;
import com.is.android.views.MapSelectPointFragment;

public class FavoriteSelectPointFragment extends MapSelectPointFragment {

    @Override
    protected Drawable getMarkerDrawable() {
        return getContext().getResources().getDrawable(R.drawable.ic_poi);
    }

    @Override
    public boolean onNextButton() {
        return false;
    }
}
