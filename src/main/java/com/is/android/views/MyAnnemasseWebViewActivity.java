/*
 * Shows a web page in a WebView with JavaScript enabled, under a toolbar titled from a string
 * resource. The URL comes from a launch intent extra read before super.onCreate; when it is absent
 * or empty nothing is loaded and the view stays blank. The up arrow just finishes the activity.
 */
package com.is.android.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class MyAnnemasseWebViewActivity extends BaseActivity {

    public static final String INTENT_URL_MYANNEMASSE = "intent_url_annemasse";
    private WebView webView;
    private String urlToLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readUrl();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_webview_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getResources().getString(R.string.MyAnnemasse));

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(urlToLoad)) {
            webView.loadUrl(urlToLoad);
        }
    }

    private void readUrl() {
        // hasExtra guards against a missing key; otherwise urlToLoad stays null and no page loads.
        if (getIntent() != null && getIntent().hasExtra(INTENT_URL_MYANNEMASSE)) {
            urlToLoad = getIntent().getExtras().getString(INTENT_URL_MYANNEMASSE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
