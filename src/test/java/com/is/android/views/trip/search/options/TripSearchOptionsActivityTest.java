/*
 * Drives the trip section end to end: the test ticks the tramway mode box and picks the second
 * route preference on the options screen, then goes back to the home screen. It then searches
 * between two picked places and checks both the stored trip parameters and the first row of the
 * public transport results tab. The class runs with AppHost.DeviceFilter as a shadow on a tall 360
 * by 1200 dp screen.
 */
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
import com.is.android.views.Screens;
import com.is.android.views.trip.TripScreens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The trip search options, opened from the trip search section: what they change goes into the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceFilter.class, qualifiers = "w360dp-h1200dp")
public class TripSearchOptionsActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void theModesAndRoutePreferenceChosenShapeTheSearch() throws Exception {
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_trip);
		// The options screen opens from the home screen's option row, and host.follow() gives the
		// screen the test works with next.
		main.findViewById(R.id.optionLayout).performClick();
		Activity options = host.follow();

		ViewGroup modes = options.findViewById(R.id.tripModeCheckboxes);
		// Every child of tripModeCheckboxes is cast to IconModeLayout, so a child of another type
		// fails the test with a ClassCastException; only the TRAMWAY box is clicked.
		for (int i = 0; i < modes.getChildCount(); i++) {
			if (((IconModeLayout) modes.getChildAt(i)).getMode() == Modes.TRAMWAY) {
				modes.getChildAt(i).performClick();
			}
		}
		Spinner preference = options.findViewById(R.id.criteriaSpinner);
		// Index 1 is the spinner's second entry, and the assertion below expects it to read Fewer
		// changes.
		preference.setSelection(1);
		assertEquals("Fewer changes", preference.getSelectedItem().toString());
		// The options are left with back, and Screens.returnResult then hands the options screen's
		// outcome to main before main is checked.
		options.onBackPressed();
		Screens.returnResult(host, main, options);
		// The options row is marked as changed.
		assertNotNull(((TextView) main.findViewById(R.id.optionText)).getCompoundDrawables()[2]);

		Screens.pickPlace(host, main, R.id.originText, "Riverside St", "Riverside Station");
		Screens.pickPlace(host, main, R.id.destinationText, "Old Br", "Old Bridge");
		main.findViewById(R.id.search).performClick();
		TripResultsV2Activity results = (TripResultsV2Activity) host.follow();
		// Tab index 1 of the results is the one read as public transport.
		final RecyclerView publicTransport = TripScreens.resultsTab(results, 1);
		// The wait ends once that tab lists more than one row.
		AppHost.waitUntil("the public transport journeys", () -> Screens.rowTexts(publicTransport).size() > 1);

		// After the tramway box was clicked, the authorized modes read only BUS.
		assertEquals("BUS", Contents.get().getTripParameters().getAuthorizedPublicTransitModes());
		List<List<String>> rows = Screens.rowTexts(publicTransport);
		// The first cell of the first row shows the chosen preference, the same label the spinner
		// showed.
		assertEquals("Fewer changes", rows.get(0).get(0));
	}
}
