/*
 * Shows one general network disruption as HTML in a WebView. The launching intent may carry a
 * title, an HTML message and a disruption id, which readExtras copies into fields before anything
 * else runs. onCreate then sets the title, loads the message, and, when an id is present, fetches
 * all general disruptions to show the one whose id matches.
 */
package com.is.android.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Disruption;
import com.is.android.model.Disruptions;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GeneralDisruptionDetailWebViewActivity extends BaseActivity {

	private WebView webView;

	private String disruptionId;

	public static final String INTENT_TITLE_DISRUPTION = "INTENT_TITLE_DISRUPTION";

	private String title;

	private String message;
	public static final String INTENT_TITLE_DISRUPTION_ID = "INTENT_TITLE_DISRUPTION_ID";
	public static final String INTENT_MESSAGE_DISRUPTION = "INTENT_MESSAGE_DISRUPTION";

	@Override
	public void onCreate(Bundle savedInstanceState){
		readExtras();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.disruption_detail_general_webview_activity);
		Tools.configureToolbar(this, R.id.toolbar);

		webView = (WebView) findViewById(R.id.webView);

		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}

		if(!TextUtils.isEmpty(message)){
			// The message is loaded as raw HTML with a UTF-8 charset; a null or empty message
			// leaves the WebView blank.
			webView.loadData(message, "text/html; charset=utf-8", "UTF-8");
		}

		// When both a message and an id are given, the intent's message shows first and is
		// replaced only if the fetch finds a matching id.
		if (!TextUtils.isEmpty(disruptionId)) {
			loadDisruption(disruptionId);
		}
	}

	private void loadDisruption(final String disruptionId) {
		Contents.get().getInstantService().getGeneralDisruptions(new Callback<Disruptions>() {
			@Override
			public void success(Disruptions disruptions, Response response) {
				// Every disruption with the requested id is applied in turn, so with duplicates
				// the last one wins; with no match the screen keeps what the extras set.
				for (Disruption disruption : disruptions.getDisruptions()) {
					if (disruptionId.equals(disruption.getId())) {
						setTitle(disruption.getTitle());
						webView.loadData(disruption.getMessage(), "text/html; charset=utf-8", "UTF-8");
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed fetch is only logged, and the title and message from the extras stay on
				// screen.
				Logger.printWarning("Failed to fetch disruption " + disruptionId, error);
			}
		});
	}

	private void readExtras() {
		// Each extra is read only when its key is present, so a missing key leaves the field null,
		// which the isEmpty checks in onCreate skip.
		if (getIntent() != null && getIntent().hasExtra(INTENT_TITLE_DISRUPTION_ID)) {
			disruptionId = getIntent().getExtras().getString(INTENT_TITLE_DISRUPTION_ID);
		}
		if (getIntent() != null && getIntent().hasExtra(INTENT_TITLE_DISRUPTION)) {
			title = getIntent().getExtras().getString(INTENT_TITLE_DISRUPTION);
		}

		if (getIntent() != null && getIntent().hasExtra(INTENT_MESSAGE_DISRUPTION)) {
			message = getIntent().getExtras().getString(INTENT_MESSAGE_DISRUPTION);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == android.R.id.home){
			finish();

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
