/*
 * Binds RSS items to recycled list rows with a view holder kept in each row's tag. Each bind
 * resets title, description, relative date and image, so a reused row never keeps values from the
 * item it showed before. An item with an enclosure URL loads its image through Picasso. Items
 * without one show a tinted placeholder icon.
 */
package com.is.android.views.feeds;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.rss.RSSItem;
import com.is.android.tools.StringTools;
import com.squareup.picasso.Picasso;

public class RSSItemAdapter extends UpdatableAdapter<RSSItem> {

    public RSSItemAdapter(Context context) {
        super(context);
    }

    @Override
    public String getEmptyListMessage() {
        // Empty message text, so the adapter supplies no text of its own for an empty list.
        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RSSItemViewHolder viewHolder;
        // A new row is inflated and its child views looked up once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.news_feed_item, null);
            viewHolder = new RSSItemViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.news_feed_item_title);
            viewHolder.description = (TextView) convertView.findViewById(R.id.news_feed_item_description);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.news_feed_item_image);
            viewHolder.publicationDate = (TextView) convertView.findViewById(R.id.news_feed_item_pubdate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RSSItemViewHolder) convertView.getTag();
        }
        RSSItem item = getItem(position);
        viewHolder.title.setText(item.title);

        if (StringTools.isEmpty(item.description)) {
            viewHolder.description.setText("");
        } else {
            // The description is parsed as HTML so markup in the feed renders as styled text.
            viewHolder.description.setText(Html.fromHtml(item.description));
        }

        if (StringTools.isEmpty (item.pubDate)) {
            viewHolder.publicationDate.setText ("");
        } else {
            // Shows the date relative to now, for example "5 minutes ago", rather than as a full
            // timestamp.
            viewHolder.publicationDate.setText(DateUtils.getRelativeTimeSpanString(getContext(), item.getPublicationDate()));
        }

        if (item.enclosure != null && StringTools.isNotEmpty(item.enclosure.url)) {
            Picasso.with(getContext()).load(item.enclosure.url).into(viewHolder.image);
            viewHolder.image.setVisibility(View.VISIBLE);
            // Removes the grey tint a recycled row may still carry from the placeholder branch.
            viewHolder.image.clearColorFilter();
        } else {
            // Cancels any image load still pending for this recycled view, so an earlier item's
            // image cannot arrive after the placeholder is set.
            Picasso.with(getContext()).cancelRequest(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.ic_public_white_24dp);
            viewHolder.image.setColorFilter(getContext().getResources().getColor(R.color.grey_100));
        }

        return convertView;
    }

    public static class RSSItemViewHolder {
        TextView title;
        TextView description;
        TextView publicationDate;
        ImageView image;
    }
}
