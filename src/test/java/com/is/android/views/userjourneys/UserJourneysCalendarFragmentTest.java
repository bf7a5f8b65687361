package com.is.android.views.userjourneys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.components.adapter.UserJourneysRecycleViewAdapter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.user.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Section 11: the journeys that the logged-in user's ads plan. */
@RunWith(RobolectricTestRunner.class)
public class UserJourneysCalendarFragmentTest {

	private AppHost host;

	@Before
	public void logIn() throws Exception {
		host = new AppHost();
		SignedIn.logIn(host, SignedIn.EMAIL, SignedIn.PASSWORD);
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	@Test
	public void listsTheOutwardAndReturnJourneysOfTheUsersRoundTrip() throws Exception {
		MainInstantSystem main = Robolectric.buildActivity(MainInstantSystem.class,
				new Intent(host.app, MainInstantSystem.class).putExtra(MainInstantSystem.SECTION_INTENT, 11)).setup().get();
		final RecyclerView list = main.findViewById(R.id.recycler_view);
		SignedIn.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});

		List<String> journeys = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemViewType(i) == UserJourneysRecycleViewAdapter.VIEW_TYPE_CONTENT) {
				RecyclerView.ViewHolder row = adapter.createViewHolder(list, UserJourneysRecycleViewAdapter.VIEW_TYPE_CONTENT);
				adapter.bindViewHolder(row, i);
				journeys.add(text(row, R.id.hours) + " " + text(row, R.id.from) + " > " + text(row, R.id.to));
			}
		}
		assertEquals(Arrays.asList("08h00 Riverside Station > 5 Elm Avenue", "17h30 5 Elm Avenue > Riverside Station"), journeys);
	}

	private static String text(RecyclerView.ViewHolder row, int id) {
		return ((TextView) row.itemView.findViewById(id)).getText().toString();
	}
}
