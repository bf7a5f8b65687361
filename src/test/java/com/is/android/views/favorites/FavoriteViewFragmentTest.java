package com.is.android.views.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.SplashActivity;
import com.is.android.views.search.SearchTabActivity;
import com.is.android.views.search.SearchTabActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites section: a place added through its form, shown in the list, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTabActivityTest.DeviceFilter.class)
public class FavoriteViewFragmentTest {

	private AppHost host;
	private Activity main;

	@Before
	public void openFavorites() throws Exception {
		host = new AppHost();
		main = host.launch();
		if (main instanceof SplashActivity) {
			main.findViewById(R.id.ignoreButton).performClick();
			main = host.follow();
		}
		SearchTabActivityTest.openSection(main, R.id.nav_favorites);
		host.follow();
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	@Test
	public void aPlaceFoundBySearchIsAddedAsWorkThenDeleted() {
		main.findViewById(R.id.fab).performClick();
		ShadowActivity.IntentForResult toForm = shadowOf(main).peekNextStartedActivityForResult();
		Activity form = host.follow();
		form.findViewById(R.id.adresse).performClick();
		ShadowActivity.IntentForResult toSearch = shadowOf(form).peekNextStartedActivityForResult();
		SearchTabActivity search = (SearchTabActivity) host.follow();
		ListView places = SearchTabActivityTest.type(search, "quay", "12 Quay Street");
		int quay = SearchTabActivityTest.names(places).indexOf("12 Quay Street");
		places.performItemClick(null, quay, quay);
		shadowOf(form).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		((ViewGroup) form.findViewById(R.id.container_icons)).getChildAt(1).performClick();
		form.findViewById(R.id.buttonValid).performClick();
		// The form saves half a second after the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(main).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		RecyclerView list = (RecyclerView) main.findViewById(R.id.container_favorite);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Travail", text(list.getChildAt(0), R.id.name_fav));
		assertEquals("12 Quay Street", text(list.getChildAt(0), R.id.subtitle_text));

		list.getChildAt(0).findViewById(R.id.card_view).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(main).peekNextStartedActivityForResult();
		Activity edit = host.follow();
		shadowOf(edit).clickMenuItem(R.id.trash);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Travail?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		shadowOf(main).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		SearchTabActivityTest.coverAndUncover(main);

		assertEquals(View.VISIBLE, main.findViewById(R.id.no_favorite_view).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(Contents.get().getFavoriteManager().getFavorites().isEmpty());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
