/*
 * Inflates a two-button bar into itself, adds a ripple effect to both buttons, and lets the owner
 * attach a click listener to each button separately. Every constructor runs the same init, so both
 * buttons exist before either setter is called.
 */
package com.is.android.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.is.android.R;
import com.is.android.tools.Tools;

public class BottomBarNavigation extends LinearLayout {

    public BottomBarNavigation(Context context) {
        super(context);
        init(context);
    }

    public BottomBarNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBarNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it, which is why
     * the setters below can find the buttons with findViewById on this.
     */
    private void init(Context context) {
        View bottomBarLayout = inflate(context, R.layout.bottom_bar_navigation_view, this);

        //Add ripple effect to the next departures button.
        Tools.addRippleEffectToView(context, bottomBarLayout.findViewById(R.id.nextDeparturesButton));

        //Add ripple effect to the near me button
        Tools.addRippleEffectToView(context, bottomBarLayout.findViewById(R.id.nearMeButton));

    }

    /**
     * Each call replaces any listener set earlier on the first button; the second setter does the
     * same for the near me button.
     */
    public void setListenerFirstButton(View.OnClickListener listener) {
        findViewById(R.id.nextDeparturesButton).setOnClickListener(listener);
    }

    public void setListenerSecondButton(View.OnClickListener listener) {
        findViewById(R.id.nearMeButton).setOnClickListener(listener);
    }
}
