/*
 * Tests the journeys section for a logged-in Alice. One test binds each content row of the list's
 * adapter, turns it into hours, from and to text, and compares the result with three expected
 * journeys. The other opens the waiting room of the 08h00 journey and sends a request to Bob's
 * proposal. It then accepts that request as Bob over HTTP and checks that the room shows it as
 * accepted.
 */
package com.is.android.views.userjourneys;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.components.adapter.UserJourneysRecycleViewAdapter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The drawer's journeys section: the journeys that the logged-in user's ads plan. */
@RunWith(RobolectricTestRunner.class)
public class UserJourneysCalendarFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void logIn() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
	}

	@Test
	public void listsTheJourneysOfTheUsersRoundTripAndOneWayAds() throws Exception {
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_userjourneys);
		final RecyclerView list = main.findViewById(R.id.recycler_view);
		// An adapter being set on the list is the sign that the journeys have loaded.
		AppHost.waitUntil("the journeys", () -> list.getAdapter() != null);

		List<String> journeys = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		// Rows are built and bound straight from the adapter, so journeys that are off screen are
		// read too; rows of any other view type are skipped.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemViewType(i) == UserJourneysRecycleViewAdapter.VIEW_TYPE_CONTENT) {
				RecyclerView.ViewHolder row = adapter.createViewHolder(list, UserJourneysRecycleViewAdapter.VIEW_TYPE_CONTENT);
				adapter.bindViewHolder(row, i);
				// Each line is hours, from and to, as in 08h00 Riverside Station > 5 Elm Avenue.
				journeys.add(Screens.text(row.itemView, R.id.hours) + " " + Screens.text(row.itemView, R.id.from)
						+ " > " + Screens.text(row.itemView, R.id.to));
			}
		}
		// The round-trip ad gives the outbound and return journeys, and the one-way ad gives the
		// third.
		assertEquals(Arrays.asList("08h00 Riverside Station > 5 Elm Avenue", "17h30 5 Elm Avenue > Riverside Station",
				"08h30 5 Elm Avenue > Market Square"), journeys);
	}

	/**
	 * The waiting room of the user's journey offers the backend's user Bob, who looks for a lift on
	 * that route; the user asks him, and the request waits until Bob accepts it on his phone.
	 */
	@Test
	public void sendsARequestToAProposalThatItsUserThenAccepts() throws Exception {
		Screens.notificationSound(host);
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_userjourneys);
		AppHost.waitUntil("the journeys", () -> Screens.shownText(main.findViewById(R.id.recycler_view), "08h00") != null);
		Screens.clickRow(main, "08h00");
		final Activity room = host.follow();
		AppHost.waitUntil("the proposals", () -> Screens.shownText(room.findViewById(R.id.proposals_area), "Ride with Bob L.") != null);
		Screens.shownText(room.findViewById(R.id.proposals_area), "Ride with Bob L.").performClick();
		// The waiting_confirmation text in the requests area shows that the request was sent.
		AppHost.waitUntil("the request sent", () -> Screens.shownText(room.findViewById(R.id.requests_area), room.getString(R.string.waiting_confirmation)) != null);

		// Bob accepts with action=ACCEPT, from Alice's user journey to his own; the expected 200
		// is the status of that call.
		assertEquals(200, asBob("SendRideSharingRequest.json?key=3&action=ACCEPT&fromujid=UJ_AD_ALICE_1_20300603_OUT&toujid=UJ_AD_BOB_PASSENGER_20300603_OUT"));
		// The room is covered and uncovered, so the wait below sees what it shows on return.
		Screens.coverAndUncover(host, room);
		AppHost.waitUntil("the request accepted", () -> Screens.shownText(room.findViewById(R.id.requests_area), room.getString(R.string.accepted_request)) != null);
	}

	/** What Bob's phone sends, logged in as Bob: the status of the answer to the core API's request. */
	private int asBob(String request) throws Exception {
		// Bob logs in with a form-encoded POST, and the access_token field of the JSON answer is
		// kept.
		HttpURLConnection login = (HttpURLConnection) new URL(host.server.address() + "InstantUser/v1/login").openConnection();
		login.setDoOutput(true);
		login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The @ in Bob's address is written as %40 because the body is form-encoded.
		login.getOutputStream().write("username=bob%40riverside.example&password=riverside2".getBytes(StandardCharsets.UTF_8));
		String token = new ObjectMapper().readTree(login.getInputStream()).path("access_token").asText();
		// The given request is appended to the core API path and sent with Bob's bearer token;
		// only the response code is returned.
		HttpURLConnection answer = (HttpURLConnection) new URL(host.server.address() + "InstantCore/sttl/v1/" + request).openConnection();
		answer.setRequestProperty("Authorization", "Bearer " + token);
		return answer.getResponseCode();
	}
}
