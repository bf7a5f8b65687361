package com.is.android.views.trip.search.options;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.views.IconModeLayout;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.trip.TripScreens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The trip search options, opened from the trip search section: what they change goes into the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TripScreens.DeviceFilter.class, qualifiers = "w360dp-h1200dp")
public class TripSearchOptionsActivityTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void theModesAndRoutePreferenceChosenShapeTheSearch() throws Exception {
		MainInstantSystem main = TripScreens.home(host);
		TripScreens.openTripSection(main);
		main.findViewById(R.id.optionLayout).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(host.app).getNextStartedActivity();
		Activity options = Robolectric.buildActivity(TripSearchOptionsActivity.class, started.intent).setup().get();

		ViewGroup modes = options.findViewById(R.id.tripModeCheckboxes);
		for (int i = 0; i < modes.getChildCount(); i++) {
			if (((IconModeLayout) modes.getChildAt(i)).getMode() == Modes.TRAMWAY) {
				modes.getChildAt(i).performClick();
			}
		}
		Spinner preference = options.findViewById(R.id.criteriaSpinner);
		preference.setSelection(1);
		assertEquals("Fewer changes", preference.getSelectedItem().toString());
		options.onBackPressed();
		shadowOf(main).receiveResult(started.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		TripScreens.idle(50);
		// The options row is marked as changed.
		assertNotNull(((TextView) main.findViewById(R.id.optionText)).getCompoundDrawables()[2]);

		TripScreens.pick(host, main, R.id.originText, "Riverside St", "Riverside Station");
		TripScreens.pick(host, main, R.id.destinationText, "Old Br", "Old Bridge");
		main.findViewById(R.id.search).performClick();
		TripResultsV2Activity results = (TripResultsV2Activity) host.follow();
		final RecyclerView publicTransport = TripScreens.resultsTab(results, 1);
		TripScreens.waitUntil("the public transport journeys", () -> TripScreens.rows(publicTransport).size() > 1);

		assertEquals("BUS", Contents.get().getTripParameters().getAuthorizedPublicTransitModes());
		List<List<String>> rows = TripScreens.rows(publicTransport);
		assertEquals("Fewer changes", rows.get(0).get(0));
	}
}
