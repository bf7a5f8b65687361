package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;

import java.util.List;

/**
 * A row holding one message, for the items of one type of the stops list.
 */
abstract class StopsMessageAdapter extends AbsListItemAdapterDelegate<StopsAdapterItem, StopsAdapterItem, StopsMessageAdapter.MessageHolder> {

    private final LayoutInflater inflater;
    private final int type;

    StopsMessageAdapter(Activity activity, int type) {
        this.inflater = activity.getLayoutInflater();
        this.type = type;
    }

    /** The message shown for that item. */
    protected abstract CharSequence message(StopsAdapterItem item, Context context);

    @Override
    protected boolean isForViewType(@NonNull StopsAdapterItem item, List<StopsAdapterItem> items, int position) {
        return item.getType() == type;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent) {
        return new MessageHolder(inflater.inflate(R.layout.stops_item_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StopsAdapterItem item, @NonNull MessageHolder holder) {
        holder.text.setText(message(item, holder.itemView.getContext()));
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public MessageHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
