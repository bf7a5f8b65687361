/*
 * Holds the disruptions of one line, split into a current list and a future list, and passes them
 * between components as a Parcel. writeToParcel writes the line, then the future disruptions, then
 * the current ones, and the Parcel constructor reads them in the same order. getAllDisruptions
 * merges the two lists.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimeSortedLinesDisruptions implements Parcelable {
    @Expose
    private List<LinesDisruption> futureDisruptions = new ArrayList<>();
    @Expose
    private List<LinesDisruption> currentDisruptions = new ArrayList<>();
    @Expose
    private LineInfo line;

    public TimeSortedLinesDisruptions(){}

    protected TimeSortedLinesDisruptions(Parcel in) {
        // Swapping the two list reads would load current disruptions into the future list and the
        // reverse, because both use the same creator.
        this.line = in.readParcelable(LineInfo.class.getClassLoader());
        this.futureDisruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
        this.currentDisruptions = in.createTypedArrayList(LinesDisruption.CREATOR);
    }

    public LineInfo getLine() {
        return line;
    }

    public void setLine(LineInfo line) {
        this.line = line;
    }

    public List<LinesDisruption> getFutureDisruptions() {
        return futureDisruptions;
    }

    public void setFutureDisruptions(List<LinesDisruption> futureDisruptions) {
        this.futureDisruptions = futureDisruptions;
    }

    public List<LinesDisruption> getCurrentDisruptions() {
        return currentDisruptions;
    }

    public void setCurrentDisruptions(List<LinesDisruption> currentDisruptions) {
        this.currentDisruptions = currentDisruptions;
    }

    /**
     * Builds a new list on each call, with current disruptions before future ones and any null
     * list skipped. Two current and one future give three entries, current first, and changing the
     * result leaves this object untouched.
     */
    public List<LinesDisruption> getAllDisruptions() {
        final List<LinesDisruption> allDisruptions = new ArrayList<>();
        if (currentDisruptions != null) {
            allDisruptions.addAll(currentDisruptions);
        }
        if (futureDisruptions != null) {
            allDisruptions.addAll(futureDisruptions);
        }
        return allDisruptions;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are forwarded so that the nested LineInfo is written with the same flags.
        dest.writeParcelable(this.line, flags);
        dest.writeTypedList(this.futureDisruptions);
        dest.writeTypedList(this.currentDisruptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeSortedLinesDisruptions> CREATOR = new Creator<TimeSortedLinesDisruptions>() {
        @Override
        public TimeSortedLinesDisruptions createFromParcel(Parcel in) {
            return new TimeSortedLinesDisruptions(in);
        }

        @Override
        public TimeSortedLinesDisruptions[] newArray(int size) {
            return new TimeSortedLinesDisruptions[size];
        }
    };
}
