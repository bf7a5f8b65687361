/*
 * Shows a news feed fetched from the instant service as a pull-to-refresh list whose rows open in
 * an external app. refresh hides the empty view and shows the spinner, then the async callback
 * fills the adapter and stops both the spinner and the swipe indicator on either outcome. Tapping
 * a row builds a deep link from the item's guid. If nothing handles that link, startBoogiLiveApp
 * opens the app or its store listing instead.
 */
package com.is.android.views.feeds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.rss.RSSFeed;
import com.is.android.model.rss.RSSItem;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsFeedListActivity extends GenericListActivity<RSSItem> {

    private UpdatableAdapter<RSSItem> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_feed_activity);
        init();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        setTitle(getString(R.string.news_feed_title));
        // The adapter has to exist before refresh runs, because the success callback writes
        // straight into it.
        adapter = new RSSItemAdapter(this);
        buildAdapter(adapter);
        // Loads the feed once when the screen is created; after that only a pull gesture triggers
        // another load.
        refresh();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        View launchBoogiLiveButton = findViewById(R.id.news_feed_boogi_live_button);
        // The button is optional in the layout, so the listener is attached only when the view
        // exists.
        if (launchBoogiLiveButton != null) {
            launchBoogiLiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBoogiLiveApp();
                }
            });
        }
    }

    private void startBoogiLiveApp() {
        final String appPackageName = "com.beepeers.boogi";
        // An installed app is opened directly; otherwise the store page is tried through the
        // market scheme.
        if (Tools.isPackageInstalled(appPackageName, this)) {
            Tools.openApp(this, appPackageName);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                // With no handler for the market scheme, the same listing is opened as a web URL
                // instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    private void refresh() {
        // Hidden at the start of each load so a previous empty or error state does not stay
        // visible while loading.
        getEmptyView().setVisibility(View.GONE);
        startSpinner();
        Contents.get().getInstantService().getNewsFeed(new retrofit.Callback<RSSFeed>() {
            @Override
            public void success(RSSFeed feed, Response response) {
                // The empty view is shown only when the feed has no items; a non-empty result
                // leaves it hidden from the start of the load.
                adapter.update(feed.items);
                stopSpinner();
                swipeRefreshLayout.setRefreshing(false);
                if (feed.items.isEmpty()) {
                    getEmptyView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning("Failed to fetch news", error);
                Tools.toast(getApplicationContext(), getString(R.string.error));
                // A failed fetch shows the empty view and a toast, and keeps whatever the adapter
                // held from earlier loads.
                getEmptyView().setVisibility(View.VISIBLE);
                stopSpinner();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onListItemClicked(View view, int position) {
        RSSItem item = adapter.getItem(position);
        if (item != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("boogi://feed/" + item.guid.replace("feed-", "")));
            try {
                startActivity(i);
            } catch (Exception e) {
                // Any failure to launch the link, such as no handler, falls back to opening the
                // app or its store page.
                startBoogiLiveApp();
            }
        }

    }

}
