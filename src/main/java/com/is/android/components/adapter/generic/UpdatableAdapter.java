/*
 * Base list adapter holding a Context and a replaceable data list; update swaps the list and
 * notifies observers. Accessors return null or -1 instead of throwing for out-of-range positions,
 * a missing list, absent items, or a context that is not the requested activity type.
 */
package com.is.android.components.adapter.generic;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class UpdatableAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> data;

    public UpdatableAdapter(Context context) {
        this.context = context;
    }


    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public AppCompatActivity getAppCompatActivity() {
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        return null;
    }

    public Context getContext() {
        return this.context;
    }

    public LayoutInflater getLayoutInflater() {
        // Looked up from the stored context on every call.
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void update(List<T> newData) {
        data = newData;
        // A null or empty list invalidates the data for the AdapterView; any other list is
        // reported as changed.
        if (data == null || data.size() == 0)
            notifyDataSetInvalidated();
        else
            notifyDataSetChanged();
    }

    public abstract String getEmptyListMessage();

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int i) {
        // Positions outside 0 to getCount() - 1 give null, and so does any position while data is
        // null.
        if (i < getCount() && i >= 0)
            return data.get(i);
        else return null;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Returns the first index whose element equals searchObj, or -1; contains is checked first, so
     * the scan stops on a match.
     */
    public int getFirstPosition(T searchObj) {
        int i = 0;
        if (data != null && data.contains(searchObj)) {
            while (!data.get(i).equals(searchObj) && i < getCount()) {
                i++;
            }
            if (i < getCount())
                return i;
            else return -1;
        }
        return -1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getItemPosition(T item) {
        // indexOf compares with equals, so the first equal element's index is returned, or -1.
        if (item == null || data == null) return -1;

        return data.indexOf(item);
    }
}
