/*
 * Extends Destination with the line, operator and route projection a destination belongs to, plus
 * its ordered stop points and coordinate sequence. It overrides getId and getLineid to read its
 * own fields. Parcelling writes the Destination part first through super and then these fields,
 * and the Parcel constructor reads them back in the same order. The info field is typed Object but
 * travels through the parcel as its toString text, so it comes back as a String.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LineDestination extends Destination {

  /**
   * Unique id
   */
  @Expose
  private String id;
  /**
   * une info
   */
  @Expose
  private Object info;
  /**
   * operator unique id
   */
  @Expose
  private String operatorid;
  /**
   * line unique id
   */
  @Expose
  private String lineid;
  /**
   * Route projection id
   */
  @Expose
  private String routeprojectionid;
  /**
   * sequence of coordinates
   */
  @Expose
  private String sequencecoordinates;
  /**
   * List des arrets de la destination
   */
  @Expose
  private List<StopPoint> stoppoints = new ArrayList<StopPoint>();

  public LineDestination() {
    super();
  }

  /**
   * @return Unique id
   */
  @Override
  public String getId() {
    return id;
  }

  /**
   * The value is stored in this class's id field, which getId reads, and does not go through the
   * parent's setter.
   */
  @Override
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @return une info
   */
  public Object getInfo() {
    return info;
  }

  public void setInfo(Object info) {
    this.info = info;
  }

  /**
   * @return operator unique id
   */
  public String getOperatorid() {
    return operatorid;
  }

  public void setOperatorid(String operatorid) {
    this.operatorid = operatorid;
  }

  /**
   * @return line unique id
   */
  @Override
  public String getLineid() {
    return lineid;
  }

  public void setLineid(String lineid) {
    this.lineid = lineid;
  }

  /**
   * @return id de la projection de la route
   */
  public String getRouteprojectionid() {
    return routeprojectionid;
  }

  public void setRouteprojectionid(String routeprojectionid) {
    this.routeprojectionid = routeprojectionid;
  }

  /**
   * @return coordinates
   */
  public String getSequencecoordinates() {
    return sequencecoordinates;
  }

  public void setSequencecoordinates(String sequencecoordinates) {
    this.sequencecoordinates = sequencecoordinates;
  }

  /**
   * @return Liste des arrets du trajet
   */
  @Override
  public ArrayList<StopPoint> getStoppoints() {
    // The list is cast to ArrayList, so setStoppoints must be given an ArrayList or this call
    // throws ClassCastException. The parcel path stays valid because createTypedArrayList returns
    // an ArrayList.
    return (ArrayList<StopPoint>) stoppoints;
  }

  public void setStoppoints(List<StopPoint> stoppoints) {
    this.stoppoints = stoppoints;
  }

  public static final Parcelable.Creator<LineDestination> CREATOR = new Parcelable.Creator<LineDestination>() {
    @Override
    public LineDestination createFromParcel(Parcel source) {
      return new LineDestination(source);
    }

    @Override
    public LineDestination[] newArray(int size) {
      return new LineDestination[size];
    }
  };

  protected LineDestination(Parcel in) {
    // The parent's fields must be read first, because writeToParcel calls super.writeToParcel
    // before writing these fields.
    super(in);
    id = in.readString();
    // A non-null info of any type comes back as its string form, and a null info comes back as
    // null.
    info = in.readString();
    operatorid = in.readString();
    lineid = in.readString();
    routeprojectionid = in.readString();
    sequencecoordinates = in.readString();
    stoppoints = in.createTypedArrayList(StopPoint.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(id);
    dest.writeString(info != null ? info.toString() : null);
    dest.writeString(operatorid);
    dest.writeString(lineid);
    dest.writeString(routeprojectionid);
    dest.writeString(sequencecoordinates);
    dest.writeTypedList(stoppoints);
  }
}
