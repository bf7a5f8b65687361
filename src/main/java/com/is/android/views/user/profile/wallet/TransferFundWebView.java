package com.is.android.views.user.profile.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

/**
 * Payment page of a wallet credit, whose address comes in the "url" extra. The payment pages open
 * in this view; closing it goes back to the wallet, which reloads its balance.
 */
public class TransferFundWebView extends BaseActivity {

    public static final String INTENT_URL = "url";

    private String urlToLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            urlToLoad = getIntent().getExtras().getString(INTENT_URL);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_webview_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getString(R.string.user_wallet_title));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(urlToLoad)) {
            webView.loadUrl(urlToLoad);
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
