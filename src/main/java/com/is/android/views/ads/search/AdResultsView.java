/*
 * Lists the ride-sharing ads found in a journey search result, shown read-only. onCreate parses
 * the JSON from the AD_RESULTS extra into Journeys with Gson, gathers the ads of every path of
 * every journey into one list, and hands it to the adapter. Tapping a row serializes that ad with
 * Jackson and opens AdInfoActivity in the read-only details context.
 */
package com.is.android.views.ads.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;
import com.is.android.R;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.Path;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.utils.Logger;
import com.is.android.views.ads.AdAdapter;
import com.is.android.views.ads.AdInfoActivity;
import com.is.android.views.generic.GenericListActivity;

import java.util.ArrayList;
import java.util.List;

public class AdResultsView extends GenericListActivity<RideSharingAd> {

    /**
     * Extra key whose value is the search result serialized as JSON in the Journeys shape.
     */
    public static final String AD_RESULTS_INTENT = "AD_RESULTS";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.ridesharing_ads_title));
        ListView listView = getListView();
        listView.setBackgroundColor(getResources().getColor(R.color.light_background));
        // A null divider with zero height removes the separator lines between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);

        AdAdapter adapter = new AdAdapter(this, RideSharingAd.Context.RESULTS_READ_ONLY);

        // The adapter is attached while still empty; its rows arrive through update once the
        // extras are parsed.
        buildAdapter(adapter);

        Intent callIntent = getIntent();

        if (callIntent != null) {
            //retrieve data
            Bundle extras = callIntent.getExtras();
            if (extras != null) {
                Gson gson = new Gson();

                String adResultsAsString = extras.getString(AD_RESULTS_INTENT);

                Journeys journeys = gson.fromJson(adResultsAsString, Journeys.class);
                List<RideSharingAd> ads = new ArrayList<>();

                // Ads are gathered journey by journey, then path by path. For example, two
                // journeys whose paths hold 1 and 3 ads give 4 rows in that order.
                for (Journey journey : journeys.getJourneys()) {
                    ArrayList<Path> paths = journey.getPaths();
                    for (Path rsPath : paths) {
                        ads.addAll(rsPath.getRidesharingads());
                    }
                }

                adapter.update(ads);
            }

        }
    }


    @Override
    public void onListItemClicked(View view, int position) {
        RideSharingAd ad = (RideSharingAd) getListView().getAdapter().getItem(position);
        try {
            // If serialization throws, the warning is logged and no screen is opened.
            String adAsString = JsonMapper.INSTANCE.mapper().writeValueAsString(ad);
            Intent i = new Intent(this, AdInfoActivity.class);
            i.putExtra("intent_ad", adAsString);
            i.putExtra("intent_context", RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS.toString());
            startActivity(i);
        } catch (JsonProcessingException e) {
            Logger.printWarning("Failed to parse json", e);
        }
    }


}
