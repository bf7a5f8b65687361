/*
 * Shows a survey page in a WebView with JavaScript enabled, loading the URL passed in the
 * INTENT_URL_SURVEY extra; the toolbar arrow closes the screen.
 */
package com.is.android.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class SurveyWebViewActivity extends BaseActivity {
    private WebView webView;
    private String urlToLoad;

    public static final String INTENT_URL_SURVEY = "intent_url_survey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The URL is read before the layout is set. Without the extra, or with an empty value,
        // nothing is loaded and the WebView stays blank.
        readUrl();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.survey_webview_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getResources().getString(R.string.answer_survey));
        webView = (WebView) this.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(urlToLoad)) {
            webView.loadUrl(urlToLoad);
        }
    }

    private void readUrl() {
        if (getIntent() != null && getIntent().hasExtra(INTENT_URL_SURVEY)) {
            // Assigned only when the extra is present, so otherwise the field stays null and the
            // isEmpty check skips loading.
            urlToLoad = getIntent().getExtras().getString(INTENT_URL_SURVEY);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
