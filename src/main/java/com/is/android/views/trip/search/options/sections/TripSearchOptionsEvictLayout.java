/*
 * Options section that lists the lines and stops excluded from the trip search, one row each with
 * an icon, a name and a remove button. Child 0, the first view the inflated layout provides, is
 * always kept; rows are added after it. A row's remove button edits the TripParameter at once
 * through a Runnable, so saveViewsChanges has nothing to do. The section hides itself once only
 * child 0 remains.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.drawable.LineIconLoader;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.Stop;
import com.is.android.model.TripParameter;

public class TripSearchOptionsEvictLayout extends LinearLayout implements ITripSearchOptionsView {

    public TripSearchOptionsEvictLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsEvictLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsEvictLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_evict_layout, this);
        setOrientation(VERTICAL);
        // A transparent divider drawable spaces the rows apart.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_transparent_16dp));
    }

    @Override
    public void build(final TripParameter tripParameter) {
        // Clears rows from an earlier build so that rebuilding does not duplicate them. With 4
        // children, 3 views are removed starting at index 1, leaving child 0.
        removeViews(1, getChildCount()-1);
        // A null list counts as zero rows.
        int evictedLinesCount = tripParameter.getEvictLines() == null ? 0 : tripParameter.getEvictLines().size();
        int evictedPointsCount = tripParameter.getEvictPoints() == null ? 0 : tripParameter.getEvictPoints().size();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for(int i=0; i<evictedLinesCount; i++) {
            final Line line = tripParameter.getEvictLines().get(i);
            // The row label is the mode name followed by the line's short name.
            String name = Modes.fromEnum(line.getMode()) + " " + line.getSname();
            Drawable drawable = LineIconLoader.getInstance().getLineDrawable(line);
            // The Runnable captures this exact Line, so the click removes that line from the
            // parameter.
            addEvictedItem(inflater, drawable, name, new Runnable() {
                @Override
                public void run() {
                    tripParameter.removeEvictedLine(line);
                }
            });
        }

        // One place icon drawable is shared by every stop row.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_place_black_36dp);
        for(int i=0; i<evictedPointsCount; i++) {
            final Stop stop = tripParameter.getEvictPoints().get(i);
            String name = stop.getName();
            // The city is added only when non-empty, giving "Name, City" instead of "Name, ".
            if(!TextUtils.isEmpty(stop.getCity())) {
                name += ", " + stop.getCity();
            }
            addEvictedItem(inflater, drawable, name, new Runnable() {
                @Override
                public void run() {
                    tripParameter.removeEvictedPoint(stop);
                }
            });
        }

        // With no rows the whole section is GONE.
        refreshEvictedLayoutVisibility();
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        // do nothing
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }

    private void addEvictedItem(LayoutInflater inflater, Drawable drawable, String name, final Runnable removeEvictedItemRunnable) {
        // Inflated with attachToRoot false so that this parent's layout params apply; the row is
        // added explicitly at the end.
        final View evictedItemLayout = inflater.inflate(R.layout.trip_search_options_evict_item_layout, this, false);
        TextView evictedItemNameText = (TextView) evictedItemLayout.findViewById(R.id.evictText);
        ImageView evictedItemIcon = (ImageView) evictedItemLayout.findViewById(R.id.evictIcon);
        View evictedItemRemoveView = evictedItemLayout.findViewById(R.id.evictRemove);

        evictedItemIcon.setImageDrawable(drawable);
        evictedItemNameText.setText(name);
        evictedItemRemoveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a Runnable the row is only removed from the screen, and the parameter is
                // left unchanged.
                if(removeEvictedItemRunnable != null) {
                    removeEvictedItemRunnable.run();
                }

                // TransitionManager needs API 19 or later. On older versions the row disappears
                // without animation.
                if(isKitKatCompatible()) {
                    TransitionManager.beginDelayedTransition(getScreenRootView());
                }

                removeView(evictedItemLayout);
                refreshEvictedLayoutVisibility();
            }
        });

        addView(evictedItemLayout);
    }

    private void refreshEvictedLayoutVisibility() {
        // The threshold is 1 because child 0 is the fixed first view, not a row.
        setVisibility(getChildCount() > 1 ? VISIBLE : GONE);
    }

    private static boolean isKitKatCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns the first child of the window's content frame, which is the activity layout's root
     * view.
     */
    public ViewGroup getScreenRootView() {
        return (ViewGroup)((ViewGroup) getRootView().findViewById(android.R.id.content)).getChildAt(0);
    }
}
