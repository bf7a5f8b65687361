/*
 * Robolectric tests that open the favourites section before each test and add a place with
 * addAsWork, which taps the floating button, picks a searched place in the form, selects the
 * second icon and validates. main is kept in a field so the form's and the edit screen's results
 * can be handed back to it with Screens.returnResult. One test then deletes the favourite through
 * the edit screen's trash item and its confirmation dialog and checks both the screen and the
 * favourite manager. The other checks that a car park added this way is stored as a Park.
 */
package com.is.android.views.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Park;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites section: a place added through its form, shown in the list, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceFilter.class)
public class FavoriteViewFragmentTest {

	@Rule
	public final AppHost host = new AppHost();
	/**
	 * Set in openFavorites before each test; addAsWork and the deletion steps rely on it.
	 */
	private MainInstantSystem main;

	@Before
	public void openFavorites() throws Exception {
		main = Screens.home(host);
		Screens.openSection(main, R.id.nav_favorites);
		// Takes what opening the section started, so later follows return the screens that the
		// tests open.
		host.follow();
	}

	@Test
	public void aPlaceFoundBySearchIsAddedAsWorkThenDeleted() {
		RecyclerView list = addAsWork("quay", "12 Quay Street");
		// Starts from an empty list, so the new favourite is the only item.
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Travail", Screens.text(list.getChildAt(0), R.id.name_fav));
		assertEquals("12 Quay Street", Screens.text(list.getChildAt(0), R.id.subtitle_text));

		// Tapping the card opens the favourite's edit screen.
		list.getChildAt(0).findViewById(R.id.card_view).performClick();
		Activity edit = host.follow();
		shadowOf(edit).clickMenuItem(R.id.trash);
		// The latest alert dialog is the delete confirmation that the trash item just opened.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Travail?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work so the deletion triggered by the button has finished
		// before the screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		// Hands the edit screen's result back to main; covering and uncovering main then runs its
		// resume path so the list is rebuilt.
		Screens.returnResult(host, main, edit);
		Screens.coverAndUncover(host, main);

		// With no favourite left, the empty-state view replaces the list, and the manager holds
		// none either.
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_favorite_view).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(Contents.get().getFavoriteManager().getFavorites().isEmpty());
	}

	@Test
	public void aCarParkAddedAsFavoriteIsReadBackAsACarPark() {
		RecyclerView list = addAsWork("central", "Central Car Park");

		assertEquals("Central Car Park", Screens.text(list.getChildAt(0), R.id.subtitle_text));
		// The stored data must still be a Park once read back from the manager.
		assertTrue(Contents.get().getFavoriteManager().getFavorites().get(0).getData() instanceof Park);
	}

	/** Adds the place that the query finds as the work favourite through the form; the list, once back. */
	private RecyclerView addAsWork(String query, String name) {
		main.findViewById(R.id.fab).performClick();
		Activity form = host.follow();
		Screens.pickPlace(host, form, R.id.adresse, query, name);
		((ViewGroup) form.findViewById(R.id.container_icons)).getChildAt(1).performClick();
		form.findViewById(R.id.buttonValid).performClick();
		// The form saves half a second after the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Delivers the form's result to main, which then shows the updated list.
		Screens.returnResult(host, main, form);
		return (RecyclerView) main.findViewById(R.id.container_favorite);
	}
}
