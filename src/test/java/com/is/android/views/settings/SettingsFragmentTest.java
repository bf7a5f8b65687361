/*
 * Robolectric tests of the settings section, which openSettings opens from main's drawer before
 * each test. The tests find preferences by title in the settings ListView, tap them and answer the
 * dialog that opens. They then check the rows' text, the values read back through TripParameter or
 * the default shared preferences, and toasts. The default Locale is saved when the test instance
 * is built and restored after each test, so a language picked here does not carry over into later
 * tests.
 */
package com.is.android.views.settings;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.model.TripParameter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings section: a setting changed and kept; the demo mode and the language it offers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	@Rule
	public final AppHost host = new AppHost();
	private MainInstantSystem main;
	private final Locale locale = Locale.getDefault();

	@Before
	public void openSettings() throws Exception {
		main = Screens.home(host);
		open(R.id.nav_settings);
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void aSlowerWalkIsKeptForTheSettingsAndTheTrips() {
		tap("Walking speed");
		// Item 0 of the walking speed dialog is the choice read back below as "Slow".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// Leaving the section and opening it again rebuilds the list, so the summary comes from
		// the kept value and not from the dialog.
		open(R.id.nav_home);
		open(R.id.nav_settings);

		assertTrue(rows().contains("Walking speed: Slow"));
		// A new TripParameter reports the changed speed, which shows that trips use it too;
		// picking item 0 gives 0.
		assertEquals(0, new TripParameter().getWalkSpeed());
	}

	@Test
	public void fifteenQuickTapsAndTheDemoAccountUnlockTheLanguageChoice() {
		// Before demo mode is turned on there is no Language row.
		assertFalse(rows().contains("Language"));
		Screens.turnOnDemoMode(main);
		assertEquals(main.getString(R.string.active_demo), ShadowToast.getTextOfLatestToast());

		tap("Language");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		// Idling the main looper runs the posted work, so the toast and the locale change are in
		// place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Français", ShadowToast.getTextOfLatestToast());
		assertEquals("fr", host.app.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// The choice is stored as the string "2", while the item picked was at index 1.
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(main).getString("pref_languages", null));
	}

	private void open(int menuItem) {
		Screens.openSection(main, menuItem);
	}

	private ListView list() {
		// Looked up again on each call, because reopening the section replaces the list view.
		return (ListView) main.findViewById(android.R.id.list);
	}

	/** Each row of the settings list as "title" or "title: summary". */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			Preference preference = (Preference) list().getAdapter().getItem(i);
			// A row with no summary is just its title; otherwise, for example, "Walking speed:
			// Slow".
			rows.add(preference.getTitle() + (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
		}
		return rows;
	}

	private void tap(String title) {
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// Titles must match exactly; the first match is clicked by its position, and then the
			// looper is idled so the dialog is showing.
			if (title.equals(((Preference) list().getAdapter().getItem(i)).getTitle().toString())) {
				list().performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// When no row matches, the error message lists every row that was there.
		throw new AssertionError(title + " not in " + rows());
	}
}
