/*
 * Shows a map for picking an extra stop on an existing ad and returns it to the caller. The ad
 * arrives as JSON in the intent and is handed to the map fragment. The button sends back the
 * fragment's current place with result code 102, while home navigation returns RESULT_OK with no
 * data.
 */
package com.is.android.views.ads.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.Stop;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.ColorTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.ads.request.ReplyToAdChooseLocation;
import com.is.android.views.generic.BaseActivity;

import java.io.IOException;

public class EditAddStepActivity extends BaseActivity {
	private RideSharingAd ad;

	private EditAddStepMapFragment mapFragment;
	private Button addStepButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the fragment is built because the ad is passed to it; if parsing
		// fails, ad stays null.
		readExtras(getIntent());
		setContentView(R.layout.ad_edit_add_step_activity);

		Tools.configureToolbar(this, R.id.toolbar, R.string.add_step_ad);

		addStepButton = (Button) findViewById(R.id.add_step_button);
		// The button takes the network's first color as background, with white text when that
		// color is dark and car_black otherwise.
		addStepButton.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
		addStepButton.setTextColor(
				ColorTools.isDarkColor(Contents.get().getNetwork().getFirstColor()) ?
						getResources().getColor(R.color.white) :
						getResources().getColor(R.color.car_black));

		addStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The null check ignores clicks made before mapFragment is assigned at the end of
				// onCreate.
				if (mapFragment != null) {
					Stop step = mapFragment.getCurrentPlace();
					Intent data = new Intent();
					data.putExtra("intent_position", step);
					// Result code 102 with the chosen Stop under intent_position tells the caller
					// a step was picked.
					setResult(102, data);
					finish();
				}
			}
		});

		mapFragment = EditAddStepMapFragment.newInstance();
		mapFragment.setAd(ad);
		// The ad reaches the fragment twice, through setAd and inside the argument bundle built
		// with the pickup_location label.
		mapFragment.setArguments(ReplyToAdChooseLocation.bundle(ad, R.string.pickup_location));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.map_fragment_container, mapFragment).commit();
	}

	private void readExtras(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				try {
					// Uses the same key as EditAdStepperActivity, so the caller sends the ad JSON
					// the same way to both screens.
					ad = JsonMapper.INSTANCE.mapper().readValue(extras.getString(EditAdStepperActivity.INTENT_AD), RideSharingAd.class);
				} catch (IOException e) {
					Logger.print("IOException e" + e);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// RESULT_OK without data, unlike the 102 result above, lets the caller tell that
				// no step was chosen.
				setResult(RESULT_OK);
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
