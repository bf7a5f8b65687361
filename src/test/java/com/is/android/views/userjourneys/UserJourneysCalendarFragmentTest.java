package com.is.android.views.userjourneys;

import android.support.v7.widget.RecyclerView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.components.adapter.UserJourneysRecycleViewAdapter;
import com.is.android.views.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** My journeys (drawer section 11): the journeys that the logged-in user's ads plan. */
@RunWith(RobolectricTestRunner.class)
public class UserJourneysCalendarFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void logIn() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
	}

	@Test
	public void listsTheOutwardAndReturnJourneysOfTheUsersRoundTrip() throws Exception {
		final RecyclerView list = Screens.openSection(Screens.home(host), R.id.nav_userjourneys).getView().findViewById(R.id.recycler_view);
		AppHost.waitUntil("the journeys", () -> list.getAdapter() != null);

		List<String> journeys = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemViewType(i) == UserJourneysRecycleViewAdapter.VIEW_TYPE_CONTENT) {
				RecyclerView.ViewHolder row = adapter.createViewHolder(list, UserJourneysRecycleViewAdapter.VIEW_TYPE_CONTENT);
				adapter.bindViewHolder(row, i);
				journeys.add(Screens.text(row.itemView, R.id.hours) + " " + Screens.text(row.itemView, R.id.from)
						+ " > " + Screens.text(row.itemView, R.id.to));
			}
		}
		assertEquals(Arrays.asList("08h00 Riverside Station > 5 Elm Avenue", "17h30 5 Elm Avenue > Riverside Station"), journeys);
	}
}
