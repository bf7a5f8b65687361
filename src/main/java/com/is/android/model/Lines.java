/*
 * Pairs the server timestamp with the line list and sends both through a Parcel: the timestamp
 * first, then each line through Line's own parcel code, read back in that same order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines returned by GetLines, with the server timestamp. The list is an ArrayList, which
 * LineManager relies on.
 */
public class Lines implements Parcelable {

    public static final Parcelable.Creator<Lines> CREATOR = new Parcelable.Creator<Lines>() {
        @Override
        public Lines createFromParcel(Parcel source) {
            return new Lines(source);
        }

        @Override
        public Lines[] newArray(int size) {
            return new Lines[size];
        }
    };

    @Expose
    private String timestamp;
    /**
     * Starts empty, so a new instance reports no lines instead of null.
     */
    @Expose
    private List<Line> lines = new ArrayList<>();

    public Lines() {
    }

    protected Lines(Parcel in) {
        this.timestamp = in.readString();
        // Returns a fresh ArrayList, which keeps the list type after unparcelling, or null when a
        // null list was written.
        this.lines = in.createTypedArrayList(Line.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<Line> getLines() {
        return lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.lines);
    }
}
