/*
 * Holds a disruptions response whose lines are grouped as TimeSortedLinesDisruptions, each with
 * current and future lists, along with a timestamp. getDisruptions returns the groups unchanged,
 * while getAllDisruptions flattens them into one list. The timestamp and groups can be sent as a
 * Parcelable, written and read in the same order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LinesDisruptionsResponse implements Parcelable {
  /**
   * timestamp
   */
  @Expose
  private String timestamp;

  /**
   * Liste
   */
  @Expose
  private List<TimeSortedLinesDisruptions> lines = new ArrayList<>();

  public LinesDisruptionsResponse() {
    super();
  }

  public List<TimeSortedLinesDisruptions> getDisruptions() {
    return lines;
  }

  public String getTimestamp() {
    return timestamp;
  }

  /**
   * Each call builds a new list. It walks the groups in order and adds each group's current
   * disruptions before its future ones, skipping null lists. A disruption listed in two groups
   * appears twice, and no groups give an empty list.
   */
  public List<LinesDisruption> getAllDisruptions() {
    final List<LinesDisruption> allDisruptions = new ArrayList<>();
    for (TimeSortedLinesDisruptions line : lines) {
      if (line.getCurrentDisruptions() != null) {
        allDisruptions.addAll(line.getCurrentDisruptions());
      }
      if (line.getFutureDisruptions() != null) {
        allDisruptions.addAll(line.getFutureDisruptions());
      }
    }
    return allDisruptions;
  }

  public static final Parcelable.Creator<LinesDisruptionsResponse> CREATOR = new Parcelable.Creator<LinesDisruptionsResponse>() {
    @Override
    public LinesDisruptionsResponse createFromParcel(Parcel in) {
      return new LinesDisruptionsResponse(in);
    }

    @Override
    public LinesDisruptionsResponse[] newArray(int size) {
      return new LinesDisruptionsResponse[size];
    }
  };

  /**
   * The timestamp is read first, then the typed group list, mirroring writeToParcel.
   */
  protected LinesDisruptionsResponse(Parcel in) {
    timestamp = in.readString();
    lines = in.createTypedArrayList(TimeSortedLinesDisruptions.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(timestamp);
    dest.writeTypedList(lines);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
