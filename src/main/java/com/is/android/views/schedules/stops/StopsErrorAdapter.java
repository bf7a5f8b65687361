package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;

import java.util.List;

/**
 * Row shown when the stop areas could not be loaded: the item's error text, or a generic error.
 */
public class StopsErrorAdapter extends AbsListItemAdapterDelegate<StopsAdapterItem, StopsAdapterItem, StopsErrorAdapter.MessageHolder> {

    private final LayoutInflater inflater;

    public StopsErrorAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull StopsAdapterItem item, List<StopsAdapterItem> items, int position) {
        return item.getType() == StopsAdapterItem.TYPE_ERROR;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent) {
        return new MessageHolder(inflater.inflate(R.layout.stops_item_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StopsAdapterItem item, @NonNull MessageHolder holder) {
        holder.text.setText(TextUtils.isEmpty(item.getErrorText()) ? holder.itemView.getContext().getString(R.string.error) : item.getErrorText());
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public MessageHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
