package com.is.android.components.adapter.generic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView counterpart of {@link UpdatableAdapter}: holds a replaceable data list and the
 * context it was created with. Subclasses name the row layout for a view type, wrap an inflated
 * row in their holder and bind it.
 */
public abstract class GenericRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    protected List<T> data;

    public GenericRecycleViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract RecyclerView.ViewHolder getHolderView(View convertView);

    protected abstract int getLayoutItem(int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutItem(viewType), parent, false);
        return getHolderView(view);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The list is kept, not copied, so later changes to it show after notifyDataSetChanged.
     */
    public void update(List<T> newData) {
        data = newData;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public T getItem(int position) {
        if (data != null && position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
