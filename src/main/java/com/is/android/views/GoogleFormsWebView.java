package com.is.android.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

/**
 * Shows the feedback form whose address comes in the "url_extra" extra.
 */
public class GoogleFormsWebView extends BaseActivity {

    public static final String INTENT_URL_EXTRA = "url_extra";

    private WebView webView;
    private String urlToLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readUrl();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_webview_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getResources().getString(R.string.feedback));

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The form's pages open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(urlToLoad)) {
            webView.loadUrl(urlToLoad);
        }
    }

    private void readUrl() {
        if (getIntent() != null && getIntent().hasExtra(INTENT_URL_EXTRA)) {
            urlToLoad = getIntent().getExtras().getString(INTENT_URL_EXTRA);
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
