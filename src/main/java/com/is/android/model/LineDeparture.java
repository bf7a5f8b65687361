/*
 * Holds one line's entry in a departures response: the line's identity, its colours and
 * sub-network, and the times listed per destination. Gson fills the @Expose fields. The Parcel
 * constructor and writeToParcel move the same ten values in a fixed order, so the two must change
 * together.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LineDeparture implements Parcelable {
  /**
   * id operateur
   */
  @Expose
  private String operatorid;
  /**
   * id de la ligne
   */
  @Expose
  private String id;
  /**
   * numero de la ligne (short name)
   */
  @Expose
  private String sname;
  /**
   * nom long de la ligne
   */
  @Expose
  private String lname;
  /**
   * mode de transport pour la ligne
   */
  @Expose
  private String mode;
  /**
   * id du sous reseau
   */
  @Expose
  private String subnetworkid;
  /**
   * nom du sous reseau
   */
  @Expose
  private String subnetworkname;
  /**
   * Line's color
   */
  @Expose
  private String color;
  /**
   * Line's color of text
   */
  @Expose
  private String textcolor;
  /**
   * liste des destinations possible
   */
  @Expose
  private List<DestinationTime> destinations = new ArrayList<DestinationTime>();

  public LineDeparture() {
    super();
  }

  /**
   * Returns the id field; the getter name differs from the field name.
   */
  public String getLineId() {
    return id;
  }

  public String getSname() {
    return sname;
  }

  public String getLname() {
    return lname;
  }

  public String getMode() {
    return mode;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getTextcolor() {
    return textcolor;
  }

  public void setTextcolor(String textcolor) {
    this.textcolor = textcolor;
  }

  public String getSubnetworkid() {
    return subnetworkid;
  }

  public String getSubnetworkname() {
    return subnetworkname;
  }

  public static final Creator<LineDeparture> CREATOR = new Creator<LineDeparture>() {
    @Override
    public LineDeparture createFromParcel(Parcel source) {
      return new LineDeparture(source);
    }

    @Override
    public LineDeparture[] newArray(int size) {
      return new LineDeparture[size];
    }
  };

  /**
   * The read order must mirror writeToParcel field for field. Reading a value out of place shifts
   * every later field.
   */
  protected LineDeparture(Parcel in) {
    operatorid = in.readString();
    id = in.readString();
    sname = in.readString();
    lname = in.readString();
    mode = in.readString();
    subnetworkid = in.readString();
    subnetworkname = in.readString();
    color = in.readString();
    textcolor = in.readString();
    // If writeTypedList was given a null list, createTypedArrayList returns null here, so the list
    // is null after unparcelling.
    destinations = in.createTypedArrayList(DestinationTime.CREATOR);
  }

  /**
   * The getter and setter pair names carry "Time", but they read and replace the destinations
   * field itself. The caller shares the returned list and does not get a copy.
   */
  public List<DestinationTime> getDestinationsTime() {
    return destinations;
  }

  public void setDestinationsTime(List<DestinationTime> destinations) {
    this.destinations = destinations;
  }

  public String getOperatorid() {
    return operatorid;
  }

  public void setOperatorid(String operatorid) {
    this.operatorid = operatorid;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(operatorid);
    dest.writeString(id);
    dest.writeString(sname);
    dest.writeString(lname);
    dest.writeString(mode);
    dest.writeString(subnetworkid);
    dest.writeString(subnetworkname);
    dest.writeString(color);
    dest.writeString(textcolor);
    dest.writeTypedList(destinations);
  }
}
