/*
 * Wraps a list of disruptions with a timestamp, parcels both in that order, and reports the most
 * severe level among the disruptions.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Disruptions implements Parcelable {

    @Expose
    private String timestamp;
    @Expose
    private List<Disruption> disruptions;

    /**
     * The no-argument constructor starts with an empty list; the list constructor stores the given
     * reference as is, so later changes to that list show through.
     */
    public Disruptions() {
        disruptions = new ArrayList<>();
    }

    public Disruptions(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.disruptions);
    }

    protected Disruptions(Parcel in) {
        this.timestamp = in.readString();
        this.disruptions = in.createTypedArrayList(Disruption.CREATOR);
    }

    public static final Parcelable.Creator<Disruptions> CREATOR = new Parcelable.Creator<Disruptions>() {
        @Override
        public Disruptions createFromParcel(Parcel source) {
            return new Disruptions(source);
        }

        @Override
        public Disruptions[] newArray(int size) {
            return new Disruptions[size];
        }
    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<Disruption> getDisruptions() {
        return disruptions;
    }

    public void setDisruptions(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }

    public Disruption.LevelType getMaximumDisruptionLevel() {
        // Scans from NONE (priority 0) and replaces the result only on a strictly higher priority,
        // so the first of equal levels wins; levels INFO, CRITICAL, WARN give CRITICAL. Because
        // any priority above 0 comes from a matched level, fromLevel never returns null here, and
        // a null or empty list, or one with only unknown levels, returns NONE.
        Disruption.LevelType maxType = Disruption.LevelType.NONE;
        if (disruptions != null && !disruptions.isEmpty()) {
            int currentMaxPriority = maxType.getPriority();
            for (Disruption disruption : disruptions) {
                int newPriority = disruption.getPriorityLevel();
                if (newPriority > currentMaxPriority) {
                    maxType = Disruption.LevelType.fromLevel(disruption.getLevel());
                    currentMaxPriority = newPriority;
                }
            }
        }
        return maxType;
    }
}
