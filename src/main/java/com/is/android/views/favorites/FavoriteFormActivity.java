/*
 * Screen for creating or editing one favorite place, in add mode or edit mode. In edit mode a
 * favorite is rebuilt from intent extras; in add mode there is no favorite yet. A place comes from
 * one of two sources: the search screen (poiSelected) or reverse geocoding the centre of the map
 * after the user drags it (addressSelected). Whichever source answered last clears the other. An
 * icon is picked from the FavoriteImageView children of a table row. checkToValid turns the
 * validate button on only when an address text and an icon are both set. The click then saves the
 * favorite through the shared favorite manager and finishes with FavoriteViewFragment.RESULT_OK.
 */
package com.is.android.views.favorites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.view.FavoriteImageView;
import com.is.android.components.view.mapevents.MapStateListener;
import com.is.android.components.view.mapevents.TouchableMapFragment;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.SearchPlace;
import com.is.android.model.TripParameter;
import com.is.android.tools.ISGeocoder;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.search.SearchTabActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class FavoriteFormActivity extends BaseActivity implements MapViewCreatedListener {

    /**
     * Active only through showValidButton; hideValidButton greys it out and drops its click
     * listener.
     */
    private Button 				buttonValid;
    private ISGeocoder          geoCoder;

    private TouchableMapFragment  map;
    private MapStateListener        listenerMapState;
    private View spinner;
    private TextView            addressText;
    /**
     * Geocoded address of the map centre; set only by a successful reverse geocode and cleared
     * when a search result arrives.
     */
    private Address             addressSelected;
    /**
     * Place picked on the search screen; cleared when a reverse geocode succeeds, so at most one
     * of this and addressSelected is non-null.
     */
    private POI                 poiSelected;
    /**
     * Non-null only when extras were passed in, which is what the edit-mode branches throughout
     * the class test for.
     */
    private Favorite            currentFavorite;
    private List<FavoriteImageView>     favoriteImageViews;
    /**
     * Icon id of the chosen FavoriteImageView, or -1 while none is chosen.
     */
    private int iconSelected;

    /**
     * Extra keys read by defaultImpl; ID carries the position as "lat,lon".
     */
    public static final String ADDRESS_NAME = "ADDRESS_NAME";
    public static final String ID = "ID";
    public static final String EXT_ID = "EXT_ID";
    public static final String ID_FAV = "ID_FAV";
    public static final String ID_ICON_FAV = "ID_ICON_FAV";
    public static final String NAME_FAV = "NAME_FAV";
    public static final String TYPE = "TYPE";
    public static final String ID_DATABASE = "ID_DATABASE";

    /**
     * Values of the INTENT_MODE extra.
     */
    public static final int ADD = 0x1;
    public static final int EDIT = 0x2;
    public static final String INTENT_MODE = "MODE_OPEN_FORM";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {}

    /**
     * Stays 0 when the intent has no extras, which bindView treats like ADD.
     */
    private @Def int mode;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        //bind view by mode, with highest priority
        bindViewByMode();
        // bindViewByMode runs before this, so mode and currentFavorite are already set when the
        // base activity and the code below run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_form_activity);

        geoCoder = new ISGeocoder(this);
        Tools.configureToolbar(this, R.id.toolbar);
        Tools.colorImage((ImageView) findViewById(R.id.bigMarker), Contents.get().getNetwork().getFirstColor());

        map = TouchableMapFragment.newInstance(this, false);
        getSupportFragmentManager().beginTransaction().add(R.id.map, map).commit();
        spinner = findViewById(R.id.progressBar);
        addressText = (TextView) findViewById(R.id.adresse);
        buttonValid = (Button) findViewById(R.id.buttonValid);

        // Only children that are FavoriteImageView are collected, so other views in the row are
        // ignored.
        favoriteImageViews = new ArrayList<>();
        TableRow container_icons = (TableRow)findViewById(R.id.container_icons);
        for(int i = 0; i < container_icons.getChildCount(); i++){
            View v = container_icons.getChildAt(i);
            if(v instanceof FavoriteImageView){
                favoriteImageViews.add((FavoriteImageView) v);
            }
        }
        iconSelected = -1;

        listeners();

        bindView();



    }

    /**
     * Bind view and specific data by mode
     */
    private void bindView(){
        // Only EDIT pre-fills the form; ADD and any other value leave it empty.
        switch (mode){
            case EDIT:
                bindEditView();
                break;
            default: break;

        }
    }

    /**
     * Bind ui for edition
     */
    private void bindEditView(){
        // Selects the icon whose id matches the stored one, shows the stored place name and
        // relabels the button; if no icon matches, iconSelected stays -1.
        if(currentFavorite != null){
            addressText.setText(currentFavorite.getData().getName());
            for(FavoriteImageView v : favoriteImageViews){
                if(v.getIconId() == currentFavorite.getIconFavId()){
                    iconSelected = v.getIconId();
                    unselectIcons();
                    v.select();
                }
            }
            buttonValid.setText(getResources().getString(R.string.favorite_update));
        }
    }


    /**
     * Bind view by mode keyword, with highest priority
     */
    private void bindViewByMode(){
        Intent callIntent = getIntent();
        if(callIntent != null){
            Bundle b = callIntent.getExtras();
            if(b != null){
                // A missing mode extra gives -1, which falls into the default branch and is read
                // like EDIT.
                mode = b.getInt(INTENT_MODE, -1);
                switch (mode){
                    case ADD:
                        //nothing more to do
                        break;
                    case EDIT:
                        defaultImpl(b);
                        break;
                    default:
                        defaultImpl(b);
                }
            }
        }
    }

    /**
     * Configure listeners
     */
    private void listeners(){
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(final View v) {
                Intent intent = new Intent(getApplicationContext(), SearchTabActivity.class);
                // This id is sent back by the search screen and checked in populateEditText to
                // route the result to the address field.
                intent.putExtra("intent_src_res_id", R.id.adresse);
                intent.putExtra("INTENT_BOOLEAN_REMOVE_FAV_SECTION", true);
                // The request code is not checked on return; onActivityResult matches on the
                // result code instead.
                startActivityForResult(intent, 2005);

            }
        });

        for(final FavoriteImageView v : favoriteImageViews){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Clearing every icon before selecting this one keeps exactly one icon
                    // highlighted.
                    iconSelected = v.getIconId();
                    unselectIcons();
                    v.select();
                    // Rechecks whether the form can now be submitted.
                    checkToValid();
                }
            });
        }

    }


    /**
     * Default implementation based on bundle data and create current favorite
     * Used if mode is EDIT or not present
     * @param b : bundle
     */
    private void defaultImpl(final Bundle b){
        // Ints missing from the bundle default to 0, so an absent icon or id becomes 0.
        String latlng           = b.getString(ID);
        String name 			= b.getString(NAME_FAV);
        String type             = b.getString(TYPE);
        int codeIcon 			= b.getInt(ID_ICON_FAV);
        String addressName 		= b.getString(ADDRESS_NAME);
        String extId			= b.getString(EXT_ID, null);
        int id = b.getInt(ID_FAV);
        int idDatabase = b.getInt(ID_DATABASE);

        currentFavorite = new Favorite();
        currentFavorite.setIconFavId(codeIcon);
        currentFavorite.setFavoriteName(name);
        currentFavorite.setId(id);
        currentFavorite.setIdDatabase(idDatabase);

        // A non-empty external id makes the data a SearchPlace that also carries the id and type;
        // otherwise it is a plain Place.
        if(extId != null && !extId.isEmpty()){
            SearchPlace sp = new SearchPlace();
            sp.setName(addressName);
            // Splits on the comma, e.g. "45.1,5.7" gives lat 45.1 and lon 5.7.
            String[] latlons = latlng.split(",");
            sp.setLat(Double.parseDouble(latlons[0]));
            sp.setLon(Double.parseDouble(latlons[1]));
            sp.setOriginExtId(extId);
            sp.setType(type);
            currentFavorite.setData(sp);
        } else {
            Place p = new Place();
            String[] latlons = latlng.split(",");
            p.setLat(Double.parseDouble(latlons[0]));
            p.setLon(Double.parseDouble(latlons[1]));
            p.setName(addressName);
            currentFavorite.setData(p);
        }
    }

    /**
     * Check if let enable or not the button valid
     */
    private void checkToValid(){
        // In both modes the button is enabled only when the address text is non-empty and an icon
        // is chosen.
        if(currentFavorite != null) {
            if (!TextUtils.isEmpty(addressText.getText())) {
                if (iconSelected != -1) {
                    showValidButton();
                } else {
                    hideValidButton();
                }
            } else {
                hideValidButton();
            }
            //ADD MODE
        } else {
            if(!TextUtils.isEmpty(addressText.getText()) && iconSelected != -1){
                showValidButton();
            } else {
                hideValidButton();
            }
        }
    }

    /**
     * Sets the button to the network colour and binds the save action for the current mode: update
     * when a favorite exists, otherwise add.
     */
    private void showValidButton(){
        buttonValid.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        if(currentFavorite != null){
            //Edit mode
            buttonValid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    updateFavorite();
                }
            });
        } else {
            //Add mode
            buttonValid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    addInFavorite();
                }
            });
        }
    }

    private void hideValidButton(){
        buttonValid.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        buttonValid.setOnClickListener(null);
    }

    private void unselectIcons(){
        for(final FavoriteImageView v : favoriteImageViews){
            v.unSelect();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        //EDIT MODE
        if(currentFavorite != null){
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.trash, menu);
        } //ADD MODE
        else {
            return super.onCreateOptionsMenu(menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Leaving through the toolbar returns Activity.RESULT_OK, which differs from the
            // FavoriteViewFragment.RESULT_OK code sent after a save.
            setResult(android.app.Activity.RESULT_OK);
            finish();
        } else if ( itemId == R.id.trash ){
            confirmDelete();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // The result code SEARCH_ITEM_FORM is matched here, not the request code, so the search
        // screen must finish with result code SEARCH_ITEM_FORM.
        if (resultCode == Constants.SEARCH_ITEM_FORM) {
            populateEditText(intent);
        }
    }

    /**
     * Populate address when an address is selected in search activity
     * @param intent : intent with userdata
     */
    public void populateEditText(final Intent intent) {

        if (intent != null && intent.getExtras() != null) {

            Bundle bundle 					= intent.getExtras();
            // Which field started the search, as echoed back from the extra sent in listeners.
            int id_intent_response_src 		= bundle.getInt("intent_src_res_id");
            int type 			            = bundle.getInt("intent_poi_mode");

            Place data = Tools.getPlaceFromIntent(intent);

            if (data == null) {
                Logger.print("data null");
                return;
            }

            if (id_intent_response_src == R.id.adresse) {

                // Stored with id -1 and also saved to the recent-query completion list.
                poiSelected = new POI(-1, type, data); //no id needed here
                Contents.get().getRecentQueriesManager().saveInCompletion(getApplicationContext(), poiSelected);

                String nameDisplayed = "";
                // If the place has no restricted name, the field keeps its old text.
                if ( data != null && data.getRestrictedName() != null ) {
                    nameDisplayed = data.getRestrictedName();
                    addressText.setText(nameDisplayed);
                }

                // Clearing the map address makes this search result the source used when saving.
                addressSelected = null;

                if (map != null) {
                    // Moves the map to the chosen place at zoom 13.
                    map.goToLatLngPosition(data.getPosition(), 13);
                }

                checkToValid();

            }
        }
    }

    /**
     * Permit to confirm choice with user before to remove the favorite from manager
     */
    private void confirmDelete(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Reachable only through the trash item, which exists only in edit mode, so
        // currentFavorite is set here.
        alert.setMessage(getResources().getString(R.string.confirm_delete, currentFavorite.getFavoriteName()));


        alert.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                deleteFavorite();
            }
        });

        alert.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {

            }
        });
        alert.show();
    }

    /**
     * permit to  remove a favorite
     */
    private void deleteFavorite() {
        if (currentFavorite != null) {
            // A positive return count is taken as success.
            int res = Contents.get().getFavoriteManager().deleteFavorite(currentFavorite);
            if (res > 0) {
                setResult(FavoriteViewFragment.RESULT_OK);
                //if currenttripparam to favorite
                // clear all tripparam to prevent to have non-existing favorite
                TripParameter trip = Contents.get().getTripParameters();
                // Trip parameters are cleared only when they are of the favorite type and their
                // destination equals the deleted favorite.
                if (trip != null && trip.getType().equals(TripParameter.TripType.FAVORITE) &&
                        currentFavorite != null && trip.getTo().equals(currentFavorite)){
                    Contents.get().clearTripParameters();
                }

                finish();
            } else {
                Logger.print("Impossible de supprimer");
            }

        }
    }

    /**
     * Update the favorite after data changed
     */
    private void updateFavorite(){

        // A map-picked address takes precedence over a search result; with neither, the data
        // loaded from the extras is kept.
        if(addressSelected != null) setPlaceFromSelectedAddress(currentFavorite);
        else if ( poiSelected != null ) setPlaceFromPoiSelected(currentFavorite);

        if (iconSelected != -1) {
            // Name and icon are updated only when an icon is selected.
            currentFavorite.setFavoriteName(favoriteImageViews.get(iconSelected).getName());
            currentFavorite.setIconFavId(iconSelected);
        }

        // run after 500 ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ( Contents.get().getFavoriteManager().updateFavorite(currentFavorite) > 0 ){
                    setResult(FavoriteViewFragment.RESULT_OK);
                    finish();
                } else {
                    Tools.toast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.err_add_favorite));
                }
            }
        }, 500);

    }

    /**
     * Set data of favorite when address was selected from the reverse geocoding in map
     * @param fav : favorite concern
     */
    private void setPlaceFromSelectedAddress(final Favorite fav){
        Place p = new Place();
        // The name is the text currently shown in the address field, not taken from the Address
        // object.
        p.setName(addressText.getText().toString());
        p.setLat(addressSelected.getLatitude());
        p.setLon(addressSelected.getLongitude());

        // Mode ADDRESS is stored for positions picked on the map.
        fav.setMode(POI.POIMode.ADDRESS);
        fav.setData(p);

    }

    /**
     * Set data from poi selected when the address was selected from the SearchTabActivity
     * @param fav : favorite concern by data
     */
    public void setPlaceFromPoiSelected(final Favorite fav){
        // Copies the mode and data of the search result onto the favorite.
        fav.setMode(poiSelected.getMode());
        fav.setData(poiSelected.getData());
    }

    /**
     * Permit to add in favorite datas
     */
    public void addInFavorite() {

        // The favorite name comes from the icon view at position iconSelected in
        // favoriteImageViews.
        final Favorite fav = new Favorite(iconSelected, favoriteImageViews.get(iconSelected).getName());

        // Same precedence as in updateFavorite: map address first, then search result.
        if(addressSelected != null) setPlaceFromSelectedAddress(fav);
        else if ( poiSelected != null ) setPlaceFromPoiSelected(fav);

        // run after 500 ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if ( Contents.get().getFavoriteManager().addFavorite(fav) ){
                    setResult(FavoriteViewFragment.RESULT_OK);
                    finish();
                } else {
                    Tools.toast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.err_add_favorite));
                }
            }
        }, 500);
    }



    @Override
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public void onMapCreated(final GoogleMap googleMap) {

        // Edit mode centres on the stored place and re-enables the button if the form is already
        // complete. Add mode centres on the current position and shows the location layer only
        // when Contents reports being in bounds and both location permissions are granted.
        if ( currentFavorite != null) {
            map.goToLatLngPosition(currentFavorite.getData().getPosition(), 13);
            checkToValid();
        }  else if ( Contents.get().inBounds()
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            map.goToLatLngPosition(Contents.get().getCurrentPlace().getPosition(), 13);
            map.getMapView().setMyLocationEnabled(true);

        }
        listenerMapState = new MapStateListener(map.getMapView(), map, this) {

            // Set on release and consumed on the next settle, so only settles that follow a user
            // gesture trigger geocoding.
            private boolean touched;

            @Override
            public void onMapTouched() {
                Logger.print("touched");
            }

            @Override
            public void onMapReleased() {
                Logger.print("release");
                this.touched = true;
            }

            @Override
            public void onMapUnsettled() {
            }

            @Override
            public void onMapSettled() {
                if(touched){
                    touched = false;
                    // Geocodes the camera target, i.e. the point under the fixed centre marker.
                    double latitude = map.getMapView().getCameraPosition().target.latitude;
                    double longitude = map.getMapView().getCameraPosition().target.longitude;
                    reverseGeocodePositionAndFillAddress(latitude, longitude);
                }
            }
        };
    }

    private void reverseGeocodePositionAndFillAddress(final double latitude, final double longitude) {
        // Clears the field first, so a failed lookup leaves it empty and checkToValid disables the
        // button.
        spinner.setVisibility(View.VISIBLE);
        addressText.setText("");
        // Snapshot used in onPostExecute to detect a search result arriving while the lookup runs.
        final POI poiAtStart = poiSelected;

        new AsyncTask<Void, Void, String>() {

            private Address match;

            @Override
            protected String doInBackground(final Void... params) {
                try {
                    // Asks for at most one result.
                    List<Address> matches = geoCoder.getFromLocation(latitude, longitude, 1);

                    Address bestMatch = (matches.isEmpty() ? null : matches.get(0));

                    if (bestMatch != null) {

                        match = bestMatch;
                        StringBuilder address = new StringBuilder();
                        address.append(bestMatch.getAddressLine(0));
                        if (bestMatch.getAddressLine(1) != null) {
                            address.append(" ").append(bestMatch.getAddressLine(1));
                        }

                        return address.toString();
                    }
                } catch (Exception e) {
                    // Any exception is logged and treated like no match, returning null.
                    Logger.printWarning("Failed to geocode " + latitude + "," + longitude, e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(final String address) {
                spinner.setVisibility(View.INVISIBLE);
                // A search result that arrived during the lookup wins; the geocode result is
                // dropped.
                if (poiSelected != poiAtStart) {
                    return;
                }
                if (address != null) {
                    addressSelected = match;
                    // A successful geocode replaces any search result as the place source.
                    poiSelected = null;
                    addressText.setText(address);
                }
                checkToValid();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listenerMapState != null) {
            // Stops the map-state listener created in onMapCreated.
            listenerMapState.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        Tools.hideKeyboard(this);
        // Back also reports Activity.RESULT_OK after hiding the keyboard.
        setResult(android.app.Activity.RESULT_OK);
        super.onBackPressed();
    }
}
