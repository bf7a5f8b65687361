/*
 * Shows a clickable zone that opens the search screen for an immediate trip. The constructors
 * inflate the layout and cache the zone, and the host fragment must then call listeners. That
 * method wires both the zone and its inner text to launchGoNow. launchGoNow starts
 * SearchTabActivity through the fragment, so the answer comes back to that fragment's
 * onActivityResult.
 */
package com.is.android.views.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.utils.Constants;
import com.is.android.views.search.SearchTabActivity;

public class HomeGoNowView extends LinearLayout {

    /**
     * Set once in init from goToClickZone; listeners dereferences it, so the inflated layout has
     * to contain that id.
     */
    private RelativeLayout nowdest;

    public HomeGoNowView(Context context) {
        super(context);
        init(context);
    }

    public HomeGoNowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeGoNowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.home_go_now_container_view, this);
        goNowFields();
    }

    private void goNowFields() {
        nowdest = (RelativeLayout) findViewById(R.id.goToClickZone);
    }

    /**
     * The inner text and the zone get the same handler, so a tap starts the search whichever of
     * the two receives it.
     */
    public void listeners(final Fragment fragment) {
        nowdest.findViewById(R.id.text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGoNow(fragment, v);
            }
        });
        nowdest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGoNow(fragment, v);
            }
        });
    }

    /**
     * The clicked view is ignored and the source id is always R.id.go_now.
     */
    protected void launchGoNow(final Fragment fragment, View v) {
        launchSearchView(fragment, R.id.go_now);
    }

    /**
     * Calling startActivityForResult on the fragment sends the result to that fragment, under
     * request code SEARCH_ITEM_NOW. The extras carry the source id, whether any airports exist,
     * and a fixed position of 0.
     */
    protected void launchSearchView(final Fragment fragment, final int resId) {
        Intent i = new Intent(fragment.getActivity(), SearchTabActivity.class);
        i.putExtra("intent_src_res_id", resId);
        i.putExtra("intent_has_flights", Contents.get().getAirportManager().hasAirports());
        i.putExtra("intentsrcposition", 0);
        fragment.startActivityForResult(i, Constants.SEARCH_ITEM_NOW);
    }

}
