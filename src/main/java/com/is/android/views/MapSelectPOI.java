/*
 * Lets the user pick a point of interest on a map, then posts it on the default EventBus along
 * with the resource id received at launch. onCreate reads the launch extras first, then wires the
 * embedded map fragment. Its point-selection callback and the search result path both end in
 * checkToValid, which colours and arms the validate button only while the address text is
 * non-empty. Tapping the address field opens a search screen. Its result becomes a POI, which is
 * saved to recent queries unless it is a flight and pushed into the fragment. Pressing the armed
 * button posts a MapSelectPOIEvent with the fragment's current poiSelected and finishes with
 * RESULT_OK.
 */
package com.is.android.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.search.SearchTabActivity;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class MapSelectPOI extends BaseActivity {

    /**
     * Extra key for an int supplied by the caller; it is passed back unchanged through getIdRes of
     * the posted event.
     */
    public static final String INTENT_ID_RES = "intent_id_res";
    public static final String INTENT_TITLE = "intent_name_fav";
    private MapSelectPointFragment mapSelectPointFragment;
    private EventBus bus = EventBus.getDefault();
    private Button buttonValid;
    private int idRes;
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so name and idRes are set before the layout and bindView use
        // them; without extras they stay 0 and null, giving an empty title and hint.
        readExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_specific_favorite_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        // The fragment is declared in the layout, so it exists once setContentView returns;
        // bindView reads its bigMarker and adresseText views directly and therefore must run after
        // this lookup.
        mapSelectPointFragment = (MapSelectPointFragment) getSupportFragmentManager().findFragmentById(R.id.mapSelectPoint);
        buttonValid = (Button) findViewById(R.id.buttonValid);
        bindView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes with RESULT_OK but posts no event, so no point is delivered this
        // way.
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {
        Picasso.with(this).load(R.drawable.ic_poi).into(mapSelectPointFragment.bigMarker);
        Tools.colorImage(mapSelectPointFragment.bigMarker, getResources().getColor(R.color.networkPrimaryColor));
        setTitle(name);
        mapSelectPointFragment.adresseText.setHint(name);
        // The fragment calls back after a map drag has been geocoded and its text filled in, so
        // the re-check here normally arms the button.
        mapSelectPointFragment.setMapSelectPointInterface(new MapSelectPointFragment.MapSelectPointInterface() {
            @Override
            public void onSelectPoint() {
                checkToValid();
            }
        });

        mapSelectPointFragment.adresseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapSelectPOI.this, SearchTabActivity.class);
                // The search screen is tagged with R.id.addressText; populateTextView acts on the
                // place only when the result carries this same id back.
                intent.putExtra("intent_src_res_id", R.id.addressText);
                startActivityForResult(intent, Constants.SEARCH_ITEM_FORM);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose resultCode is SEARCH_ITEM_FORM fill in the address. Any other result,
        // including a cancel, is ignored.
        if (resultCode == Constants.SEARCH_ITEM_FORM) {
            populateTextView(data);
        }
    }

    private void populateTextView(Intent data) {
        Bundle b = data.getExtras();
        // getInt gives 0 for a missing key, so a result without this extra skips the address
        // update and only re-checks the button.
        int ressource = b.getInt("intent_src_res_id");
        int mode = b.getInt("intent_poi_mode");
        Place place = Tools.getPlaceFromIntent(data);
        if (place != null) {
            if (ressource == R.id.addressText) {
                // Id -1 matches the POIs the fragment builds from map drags.
                POI poi = new POI(-1, mode, place);
                if (!place.isFlight()) {
                    Contents.get().getRecentQueriesManager().saveInCompletion(MapSelectPOI.this, poi);
                }
                if (null != place && mapSelectPointFragment.adresseText != null) {
                    mapSelectPointFragment.adresseText.setText(place.getRestrictedName());
                }
                if (mapSelectPointFragment != null) {
                    // select also advances the fragment's selection counter, so a map-drag lookup
                    // still running will drop its result instead of overwriting this place.
                    mapSelectPointFragment.select(poi);
                }
            }
            checkToValid();
        }
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            idRes = bundle.getInt(INTENT_ID_RES);
            name = bundle.getString(INTENT_TITLE);
        }
    }

    /**
     * Validity depends only on the address text being non-empty; poiSelected itself is not
     * inspected.
     */
    private void checkToValid() {
        if (!TextUtils.isEmpty(mapSelectPointFragment.adresseText.getText())) {
            activeButton();
        } else {
            unactiveButton();
        }
    }

    @Override
    public void onBackPressed() {
        Tools.hideKeyboard(MapSelectPOI.this);
        super.onBackPressed();
    }

    private void activeButton() {
        buttonValid.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        // Each call replaces the listener instead of adding one, so repeated calls leave a single
        // handler.
        buttonValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPOI();
            }
        });
    }

    private void sendPOI() {
        // The event carries whatever POI the fragment holds at this moment, plus the idRes read
        // from the launch extras.
        bus.post(new MapSelectPOIEvent(idRes, mapSelectPointFragment.poiSelected));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void unactiveButton() {
        buttonValid.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        // With no listener the button ignores clicks until activeButton runs again.
        buttonValid.setOnClickListener(null);
    }

    /**
     * Posted by sendPOI; being an inner class, each instance also keeps a reference to this
     * activity.
     */
    public class MapSelectPOIEvent {
        private final int idRes;
        POI poiSelected;

        public MapSelectPOIEvent(int idRes, POI poiSelected) {
            this.idRes = idRes;
            this.poiSelected = poiSelected;
        }

        public int getIdRes() {
            return idRes;
        }

        public POI getPoiSelected() {
            return poiSelected;
        }
    }

}
