/*
 * Extends Disruption with the main line it concerns, every affected line, and an update date
 * string. Parcelling writes the Disruption part first and then these fields, and the Parcel
 * constructor reads them back in that order. The lines list goes through untyped writeList and
 * readList, while the main line travels as a single Parcelable.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LinesDisruption extends Disruption {

  /**
   * Main line of the disruption
   */
  @Expose
  private LineInfo mainLine;
  /**
   * List des lignes associées au disruption
   */
  @Expose
  private List<LineInfo> lines = new ArrayList<>();

  @Expose
  private String updateDate;

  public LinesDisruption() {
    super();
  }

  public List<LineInfo> getLines() {
    return lines;
  }

  public LineInfo getMainLine() {
    return mainLine;
  }

  public String getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate(String updateDate) {
    this.updateDate = updateDate;
  }

  public static final Parcelable.Creator<LinesDisruption> CREATOR = new Parcelable.Creator<LinesDisruption>() {
    @Override
    public LinesDisruption createFromParcel(Parcel source) {
      return new LinesDisruption(source);
    }

    @Override
    public LinesDisruption[] newArray(int size) {
      return new LinesDisruption[size];
    }
  };

  protected LinesDisruption(Parcel in) {
    super(in);
    mainLine = in.readParcelable(LineInfo.class.getClassLoader());
    // A fresh list is needed because readList appends into the list it is given, not into a list
    // it creates.
    lines = new ArrayList<>();
    // The LineInfo class loader lets the untyped readList rebuild each element written by
    // writeList.
    in.readList(lines, LineInfo.class.getClassLoader());
    updateDate = in.readString();
  }

  public void setMainLine(LineInfo mainLine) {
    this.mainLine = mainLine;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(mainLine, flags);
    dest.writeList(lines);
    dest.writeString(updateDate);
  }
}
