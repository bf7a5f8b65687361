/*
 * Opens a web view titled with the Annemasse trip-link string and loads the address passed in the
 * INTENT_URL_TRIP extra, with JavaScript turned on; the toolbar's home button closes the activity.
 */
package com.is.android.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class AnnemasseTripLinkWebViewActivity extends BaseActivity {

  public static final String INTENT_URL_TRIP = "intent_url_trip";

  private String urlToLoad;
  private WebView webView;

  @Override public void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate so the address is set before the view is built; a missing extra
    // leaves it null.
    readUrl();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.survey_webview_activity);
    Tools.configureToolbar(this, R.id.toolbar);
    setTitle(getResources().getString(R.string.link_trip_annemasse));

    webView = (WebView) findViewById(R.id.webView);
    webView.getSettings().setJavaScriptEnabled(true);

    // A null or empty address leaves the page blank.
    if (!TextUtils.isEmpty(urlToLoad)) {
      webView.loadUrl(urlToLoad);
    }
  }

  private void readUrl() {
    if (getIntent() != null && getIntent().hasExtra(INTENT_URL_TRIP)) {
      urlToLoad = getIntent().getExtras().getString(INTENT_URL_TRIP);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }
}
