package com.is.android.views.notifications;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.Notification;
import com.is.android.tools.ImageTools;

/**
 * Shows each Notification as a row; unread rows get a bold message and date, read rows a normal
 * one.
 */
class NotificationAdapter extends UpdatableAdapter<Notification> {
    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public String getEmptyListMessage() {
        return getContext().getString(R.string.no_notifications);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;
        // Holder pattern: views are looked up once per inflated row and kept in its tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.notification_item, null);
            holder = new NotificationViewHolder();
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.to = (TextView) convertView.findViewById(R.id.to);
            holder.message = (TextView) convertView.findViewById(R.id.text_view);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);

            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        final Notification item = getItem(position);
        String message = null;

        // With pending requests the plural resource is picked by count and formatted with the
        // sender alias and the count, e.g. 3 requests uses the "other" form with the alias and 3.
        if (item.getNbRequests() > 0) {
            // Types whose message id is R.string.nothing have no text, so message stays null and
            // the text is not set.
            if (item.getType().getMessageNotificationId() != R.string.nothing) {
                message = getContext().getResources().getQuantityString(
                        item.getType().getMessageNotificationId(), item.getNbRequests(),
                        item.getSender().getAlias(), item.getNbRequests());
            }
        } else {
            if (item.getType().getMessageNotificationId() != R.string.nothing) {
                message = getContext().getResources().getString(
                        item.getType().getMessageNotificationId(),
                        item.getSender().getAlias());
            }

        }
        if (!TextUtils.isEmpty(message)) {
            holder.message.setText(message);
        }

        // Both typefaces are set on every bind because rows are recycled, so an unread row's bold
        // would otherwise carry over to a read one.
        if (item.isRead()) {
            if (!TextUtils.isEmpty(message)) {
                holder.message.setTypeface(null, Typeface.NORMAL);
            }
            holder.date.setTypeface(null, Typeface.NORMAL);
        } else {
            if (!TextUtils.isEmpty(message)) {
                holder.message.setTypeface(null, Typeface.BOLD);
            }
            holder.date.setTypeface(null, Typeface.BOLD);
        }

        // Minute resolution; anything older than a day switches to an absolute date with time.
        holder.date.setText(DateUtils.getRelativeDateTimeString(getContext(), item.created,
                DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        holder.from.setText(item.data.get("from"));
        holder.to.setText(item.data.get("to"));

        ImageTools.showUserImage(item.getSender(), holder.userPhoto);

        return convertView;
    }

    public static class NotificationViewHolder {
        TextView date;
        TextView from;
        TextView to;
        TextView message;
        ImageView userPhoto;
    }
}
