/*
 * Lets the user choose the location of one favorite, identified by an icon id and a name taken
 * from the launching intent, either by picking a point on the map fragment or by searching for an
 * address. readExtras fills the id and name, then bindView sets the icon, title and hint, sends
 * taps on the address field to the search screen, and registers a point-selection listener. When a
 * stored favorite matches, it is loaded into currentFavorite and selected once the map has loaded.
 * checkToValid turns the validate button on whenever the address text is non-empty, and a tap then
 * updates the stored favorite or adds a new one before closing.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.search.SearchTabActivity;
import com.squareup.picasso.Picasso;

public class SelectSpecificFavoriteActivity extends BaseActivity {

	private MapSelectPointFragment	mapSelectPointFragment;
	private Button					buttonValid;
	public static final String		INTENT_ICON_FAV_ID	= "intent_icon_fav_id";
	public static final String		INTENT_NAME_FAV		= "intent_name_fav";
	private String					nameFav;
	/**
	 * Null unless a stored favorite matches iconFavId and nameFav; addDestFavorite uses this to
	 * choose between updating and adding.
	 */
	private Favorite				currentFavorite;
	/**
	 * Stays 0 when the launching intent carries no extras, because the field is then never
	 * assigned; in that case bindView uses the generic icon and texts.
	 */
	private int						iconFavId;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Reads the id and name before bindView runs, since bindView picks the icon and texts from
		// them and looks up an existing favorite with them.
		readExtras();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_specific_favorite_activity);
		Tools.configureToolbar(this, R.id.toolbar);
		// bindView and checkToValid dereference this fragment and its views, so the layout must
		// contain it.
		mapSelectPointFragment = (MapSelectPointFragment) getSupportFragmentManager().findFragmentById(R.id.mapSelectPoint);

		buttonValid = (Button) findViewById(R.id.buttonValid);

		bindView();
	}

	private GoogleMap.OnMapLoadedCallback callbackOnMapLoaded() {
		return new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// The selection waits for the map to finish loading, and runs only when a stored
				// favorite was found, so the address text is filled before the button state is
				// checked.
				if (currentFavorite != null) {
					mapSelectPointFragment.select(currentFavorite);
					checkToValid();
				}

			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			// Leaving through the toolbar arrow closes the screen without saving anything.
			setResult(RESULT_OK);
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void bindView() {
		// Only ids HOME and WORK get a dedicated icon, title and hint; any other value gets the
		// generic ones.
		if (iconFavId == Favorite.HOME) { // ACCUEIL
			setTitle(getString(R.string.choose_home_place));
			mapSelectPointFragment.adresseText.setHint(getString(R.string.choose_home_place));
			Picasso.with(this).load(R.drawable.ic_poi_home).into(mapSelectPointFragment.bigMarker);
		} else if (iconFavId == Favorite.WORK) { // TRAVAIL
			Picasso.with(this).load(R.drawable.ic_poi_work).into(mapSelectPointFragment.bigMarker);
			setTitle(getString(R.string.choose_work_place));
			mapSelectPointFragment.adresseText.setHint(getString(R.string.choose_work_place));
		} else {
			Picasso.with(this).load(R.drawable.ic_poi).into(mapSelectPointFragment.bigMarker);
			setTitle(getString(R.string.choose_address));
			mapSelectPointFragment.adresseText.setHint(getString(R.string.to_hint));
		}

		Tools.colorImage(mapSelectPointFragment.bigMarker, getResources().getColor(R.color.networkPrimaryColor));

		mapSelectPointFragment.adresseText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The source id sent here comes back in the result, and populateTextView acts on a
				// place only when that id equals R.id.addressText.
				final Intent i = new Intent(SelectSpecificFavoriteActivity.this, SearchTabActivity.class);
				i.putExtra("intent_src_res_id", R.id.addressText);
				startActivityForResult(i, Constants.SEARCH_ITEM_FORM);
			}
		});

		// Only an existing favorite gets the map-loaded callback and is loaded into
		// currentFavorite; otherwise currentFavorite stays null, so validating adds a new
		// favorite.
		if (!isExists(iconFavId, nameFav)) {
			mapSelectPointFragment.setMapSelectPointInterface(new MapSelectPointFragment.MapSelectPointInterface() {

				@Override
				public void onSelectPoint() {
					checkToValid();
				}
			});

		} else {
			mapSelectPointFragment.setMapSelectPointInterface(new MapSelectPointFragment.MapSelectPointInterface() {

				@Override
				public void onSelectPoint() {
					checkToValid();
				}
			});
			mapSelectPointFragment.setMapLoadedCallback(callbackOnMapLoaded());
			currentFavorite = getFavorite(iconFavId, nameFav);

		}

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == Constants.SEARCH_ITEM_FORM) {
			populateTextView(intent);
		}
	}

	private void populateTextView(final Intent intent) {
		// This assumes the returned intent carries extras. When Tools.getPlaceFromIntent yields
		// null, nothing changes, not even the button state.
		final Bundle extras = intent.getExtras();

		final int resId = extras.getInt("intent_src_res_id");
		final int mode = extras.getInt("intent_poi_mode");

		final Place data = Tools.getPlaceFromIntent(intent);

		if (data != null) {
			if (resId == R.id.addressText) {
				// Wraps the chosen place with id -1 and the mode returned by the search screen, so
				// it can be saved to recent queries and selected on the map.
				final POI poiSelected = new POI(-1, mode, data);

				if (!data.isFlight()) {
					Contents.get().getRecentQueriesManager().saveInCompletion(this, poiSelected);
				}

				if (data != null && mapSelectPointFragment.adresseText != null) {
					mapSelectPointFragment.adresseText.setText(data.getRestrictedName());
				}

				if (mapSelectPointFragment != null) {
					mapSelectPointFragment.select(poiSelected);
				}

			}
			// Runs for any non-null place, including one whose source id did not match, so the
			// button follows the current address text.
			checkToValid();
		}

	}

	private Favorite getFavorite(final int iconFavId, final String nameFav) {
		return Contents.get().getFavoriteManager().getFavorite(nameFav, iconFavId);
	}

	private boolean isExists(final int iconFavId, final String nameFav) {
		return Contents.get().getFavoriteManager().isFavoriteExist(nameFav, iconFavId);
	}

	private void readExtras() {
		final Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			final Bundle extras = intent.getExtras();
			iconFavId = extras.getInt(INTENT_ICON_FAV_ID);
			nameFav = extras.getString(INTENT_NAME_FAV);
		}
	}

	private void checkToValid() {
		// For example, an empty address field turns the button grey and removes its listener, and
		// any text at all enables it.
		if (!TextUtils.isEmpty(mapSelectPointFragment.adresseText.getText())) {
			activeButton();
		} else {
			unactiveButton();
		}
	}

	@Override
	public void onBackPressed() {
		Tools.hideKeyboard(this);
		super.onBackPressed();
	}

	// permet a bouton de valider la nouvelle adresse favorite
	private void activeButton() {
		// Enabling means giving the button the network's first color and a click listener;
		// unactiveButton reverses both.
		buttonValid.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
		buttonValid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				addDestFavorite();

			}
		});

	}

	private void addDestFavorite() {
		// The screen closes only when the save succeeds: more than zero rows updated, or
		// addFavorite returning true. Otherwise it stays open with the button still active.
		if (currentFavorite != null) {
			majOneFavorite();
			final int cntUpdate = Contents.get().getFavoriteManager().updateFavorite(currentFavorite);
			if (cntUpdate > 0) {
				finish();
			}
		} else {
			final Favorite favorite = buildOneFavorite();
			final boolean ctn = Contents.get().getFavoriteManager().addFavorite(favorite);
			if (ctn) {
				finish();
			}
		}

	}

	private Favorite buildOneFavorite() {
		// Needs mapSelectPointFragment.poiSelected to have been set by a selection, since its mode
		// and data are copied here.
		final Favorite fav = new Favorite(iconFavId, nameFav);
		fav.setMode(mapSelectPointFragment.poiSelected.getMode());
		fav.setData(mapSelectPointFragment.poiSelected.getData());
		return fav;
	}

	private void majOneFavorite() {
		// Overwrites the loaded favorite in place, so updateFavorite receives the same object with
		// its new mode and data.
		currentFavorite.setMode(mapSelectPointFragment.poiSelected.getMode());
		currentFavorite.setData(mapSelectPointFragment.poiSelected.getData());
	}

	private void unactiveButton() {
		buttonValid.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		// Clearing the listener makes the grey button do nothing when tapped.
		buttonValid.setOnClickListener(null);
	}
}
