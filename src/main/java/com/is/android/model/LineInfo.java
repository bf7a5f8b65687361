/*
 * Carries a line's id, short name, colour, mode and operator id in compact form, and can be sent
 * as a Parcelable. It has no setters, so values come only from the Parcel constructor or from
 * reflective deserialisation.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LineInfo implements Parcelable {

  private String id;
  private String sname;
  private String color;
  private String mode;
  private String operatorid;

  public LineInfo() {
  }

  /**
   * Reads in the same order writeToParcel writes: id, sname, color, mode, operatorid.
   */
  protected LineInfo(Parcel in) {
    id = in.readString();
    sname = in.readString();
    color = in.readString();
    mode = in.readString();
    operatorid = in.readString();
  }

  public String getOperatorid() {
    return operatorid;
  }

  public String getId() {
    return id;
  }

  public String getSname() {
    return sname;
  }

  public String getColor() {
    return color;
  }

  public String getMode() {
    return mode;
  }

  public static final Creator<LineInfo> CREATOR = new Creator<LineInfo>() {
    @Override
    public LineInfo createFromParcel(Parcel in) {
      return new LineInfo(in);
    }

    @Override
    public LineInfo[] newArray(int size) {
      return new LineInfo[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(sname);
    dest.writeString(color);
    dest.writeString(mode);
    dest.writeString(operatorid);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
