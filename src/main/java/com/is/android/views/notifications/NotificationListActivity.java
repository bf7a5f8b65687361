/*
 * Shows the user's notifications in a list, loaded from the instant service when the screen opens.
 * Swiping a row away archives that notification on the server and removes it from the adapter's
 * data straight away. Tapping an unread row un-bolds its text, marks it read on the server, and
 * then opens the notification's own screen if it has one. Each server call is asynchronous, and
 * failures are only logged or toasted.
 */
package com.is.android.views.notifications;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.Notification;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationListActivity extends GenericListActivity<Notification> {

    /**
     * Holds the list rows; the swipe, click and refresh callbacks all read or update it, so it
     * must be set before refresh() runs.
     */
    private UpdatableAdapter<Notification> adapter;
    /**
     * Built lazily by getEmptyView() and kept so that the layout is inflated and attached only
     * once.
     */
    private View empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.notifications_title));

        adapter = new NotificationAdapter(this);
        buildAdapter(adapter);
        // The empty view starts hidden so it does not cover the list while the first fetch is
        // still running.
        getEmptyView().setVisibility(View.INVISIBLE);

        // Setup swipe to dismiss on the list view
        ListView listView = getListView();
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(listView,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row can be swiped, whether it has been read or not.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // Positions arrive highest first, so removing a later row never
                                // shifts the index of a row that is still to be handled. For
                                // example, with {4, 1}, item 4 is removed before item 1 is looked
                                // up.
                                for (int position : reverseSortedPositions) {
                                    Notification note = adapter.getItem(position);
                                    // The archive request is not awaited: the row is removed
                                    // locally even if the server call later fails.
                                    archiveNotification(note);
                                    adapter.getData().remove(note);
                                }
                                // A single notify after the loop redraws the list once for the
                                // whole batch.
                                adapter.notifyDataSetChanged();
                            }
                        });
        listView.setOnTouchListener(touchListener);

        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        listView.setOnScrollListener(touchListener.makeScrollListener());

        refresh();
    }

    @Override
    public View getEmptyView() {
        if (empty == null) {
            // The first call inflates the view and adds it to list_parent so it fills the parent;
            // later calls return the same instance.
            empty = View.inflate(this, R.layout.notification_nonotifications_layout, null);
            ((ViewGroup) findViewById(R.id.list_parent))
                    .addView(empty, new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return empty;
    }

    private void archiveNotification(final Notification notification) {
        Contents.get().getInstantService().archiveNotification(notification.id, new Callback<Response>() {
            @Override
            public void success(Response notifications, Response response) {
                // The snackbar is attached to the list view, so it only confirms the archive once
                // the server has accepted it.
                Tools.showSnack(NotificationListActivity.this.getListView(), R.string.deleted_notification,
                        Snackbar.LENGTH_SHORT);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning("Failed to archive notification", error);
            }
        });
    }

    private void refresh() {
        startSpinner();
        Contents.get().getInstantService().getNotifications(new Callback<List<Notification>>() {
            @Override
            public void success(List<Notification> notifications, Response response) {
                // The adapter's contents are replaced with the fetched list; the spinner stops on
                // both success and failure.
                adapter.update(notifications);
                stopSpinner();
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning("Failed to fetch notifications", error);
                Tools.toast(getApplicationContext(), NotificationListActivity.this.getString(R.string.error));
                stopSpinner();
            }
        });
    }

    @Override
    public void onListItemClicked(View v, int position) {
        Notification notification = adapter.getItem(position);

        if (!notification.isRead()) {
            // The row's view holder is only present when the adapter set one, so the tag is
            // checked before casting.
            if (v.getTag() != null) {
                ((NotificationAdapter.NotificationViewHolder) v.getTag()).message.setTypeface(null, Typeface.NORMAL);
                ((NotificationAdapter.NotificationViewHolder) v.getTag()).date.setTypeface(null, Typeface.NORMAL);
            }

            // The text is shown as read before the server answers. A failure is only logged, so
            // the row stays un-bolded even if the server still counts it as unread.
            Contents.get().getInstantService().readNotification(notification.id, Tools.emptyBody(), new Callback<Response>() {
                @Override
                public void success(Response notifications, Response response) {
                    Logger.print("Marked notification as read");
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.printWarning("Failed to mark notification as read " + error.getMessage());
                }
            });
        }

        // The notification's screen opens whether or not it was already read.
        if (notification.hasActivity()) {
            startActivity(notification.getIntent(this));
        }
    }
}
