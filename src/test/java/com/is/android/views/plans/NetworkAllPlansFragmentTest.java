package com.is.android.views.plans;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.tools.FileTools;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Network plans" (drawer section 8): the plans that the network names. A first tap on a plan
 * downloads it from the plan's own address, which the stand-in backend serves; the next tap opens
 * it in a PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAllPlansFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void listsTheNetworksPlansAndOpensOneOnceDownloaded() throws Exception {
		// The person allows the storage that the download asks for.
		shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final Fragment plans = Screens.openSection(Screens.home(host), R.id.nav_plans);
		AppHost.waitUntil("the plans", () -> !Screens.shownTexts(plans.getView(), R.id.map_name).isEmpty());

		assertEquals(Arrays.asList("Network map", "Tram map"), Screens.shownTexts(plans.getView(), R.id.map_name));
		assertEquals(View.GONE, plans.getView().findViewById(R.id.sliding_tabs).getVisibility());

		Screens.clickRow(plans.getView(), "Network map");
		final View spinner = Screens.row(plans.getView(), "Network map").findViewById(R.id.progressBar);
		AppHost.waitUntil("the download", () -> spinner.getVisibility() == View.GONE);
		assertTrue(host.server.requests().contains("GET /plans/network.pdf"));
		Screens.clickRow(plans.getView(), "Network map");

		Intent viewer = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals("network.pdf", viewer.getData().getLastPathSegment());
		try (InputStream in = new FileInputStream(FileTools.getFileFromUrl(host.app, viewer.getData().toString()))) {
			byte[] head = new byte[5];
			assertEquals(5, in.read(head));
			assertEquals("%PDF-", new String(head, StandardCharsets.ISO_8859_1));
		}
	}
}
