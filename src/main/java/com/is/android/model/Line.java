/*
 * Represents one transit line whose fields are marked @Expose for Gson, and passes it between
 * Android components as a Parcelable. Lines sort by mode rank and then by short name, numerically
 * when both names are integers, while equality and hashing use the id alone. The createUnknownLine
 * factories build placeholder lines flagged with unknownLine from a trip step, a departure, a
 * vehicle journey, a disruption's line info or a favourite. The departure and favourite versions
 * also append the new line to the shared line manager's list. The colour getters turn the stored
 * hex strings into Android colour ints, with fixed fallbacks.
 */
package com.is.android.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.is.android.Contents;
import com.is.android.enumeration.Modes;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Line implements Comparable<Line>, Parcelable {
  /**
   * Unique id
   */
  @Expose
  private String id;
  /**
   * Short name
   */
  @Expose
  private String sname;
  /**
   * Long name
   */
  @Expose
  private String lname;
  /**
   * description
   */
  @Expose
  private String desc;
  /**
   * transport mode id
   */
  @Expose
  private String mode;
  /**
   * operator unique ID
   */
  @Expose
  private String operatorid;
  /**
   * operator name
   */
  @Expose
  private String operatorname;
  /**
   * Line colour, hexadecimal without '#'
   */
  @Expose
  private String coloururl;
  /**
   * Line text colour, hexadecimal without '#'
   */
  @Expose
  private String textcoloururl;
  /**
   * map link
   */
  @Expose
  private String mapurl;

  /**
   * Parcelled with writeInt, so it is never null and stays 0 unless set.
   */
  @Expose
  private int scholar;
  /**
   * mobility
   */
  @Expose
  private Mobilityfacility mobilityfacility;
  /**
   * list des destinations qui composent la ligne
   */
  @Expose
  private List<Destination> destinations = new ArrayList<Destination>();
  private String subnetworkname;
  @Expose
  private String schedulesearchmode;
  @Expose
  private SubNetwork subNetwork;

  /**
   * Only the createUnknownLine factories set this to true. writeToParcel does not write it, so a
   * line rebuilt from a Parcel reads false.
   */
  public boolean unknownLine;

  public Line() {
  }

  /**
   * @return Unique id
   */
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * @return Short name
   */
  public String getSname() {
    return sname;
  }

  public void setSname(String sname) {
    this.sname = sname;
  }

  /**
   * @return Long name
   */
  public String getLname() {
    return lname;
  }

  public Mobilityfacility getMobilityfacility() {
    return mobilityfacility;
  }

  /**
   * @return transport mode id
   */
  public String getMode() {
    return mode;
  }

  public Modes getModeAsEnum() {
    return Modes.fromEnum(mode);
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  /**
   * @return operator unique ID
   */
  public String getOperatorid() {
    return operatorid;
  }

  /**
   * @return map link
   */
  public String getMapurl() {
    return mapurl;
  }

  public int getScholar() {
    return scholar;
  }

  public void setScholar(int scholar) {
    this.scholar = scholar;
  }

  public void setOperatorid(String operatorid) {
    this.operatorid = operatorid;
  }

  /**
   * @return operator name
   */
  public String getOperatorname() {
    return operatorname;
  }

  public void setOperatorname(String operatorname) {
    this.operatorname = operatorname;
  }

  /**
   * @return Line colour, hexadecimal without '#'
   */
  public String getColoururl() {
    return coloururl;
  }

  public void setColoururl(String coloururl) {
    this.coloururl = coloururl;
  }

  /**
   * @return Line text colour, hexadecimal without '#'
   */
  public String getTextcoloururl() {
    return textcoloururl;
  }

  public void setTextcoloururl(String textcoloururl) {
    this.textcoloururl = textcoloururl;
  }

  public List<Destination> getDestinations() {
    return destinations;
  }

  public void setDestinations(List<Destination> destinations) {
    this.destinations = destinations;
  }

  /**
   * Asks the app-wide disruption manager by this line's id, so it depends on Contents being ready
   * and on that manager's current data.
   */
  public boolean hasDisruption() {
    return Contents.get().getLinesDisruptionManager().containsLineId(id);
  }

  /**
   * Method to know if the line is circular
   */
  public boolean isCircular() {
    // A null or empty destination list gives false; exactly one destination counts as circular.
    return destinations != null && destinations.size() == 1;
  }

  public String getFileNameTimeSheet() {
    // There is no separator before "Ligne_": a network named "Net" with short name "12" gives
    // "NetLigne_12".
    return Contents.get().getNetwork().getName() + "Ligne_" + getSname();
  }

  @Override
  public int compareTo(Line another) {
    // Both lines need a non-null mode and short name here, or the equals and compareToIgnoreCase
    // calls throw.
    if (!this.getMode().equals(another.getMode())) {
      // For differing modes, METRO comes before TRAMWAY, which comes before COACH and BUS. Other
      // modes rank with TRAMWAY; lines of equal rank fall through to a case-insensitive short-name
      // compare.
      int rank = modeRank(Modes.fromEnum(this.getMode())) - modeRank(Modes.fromEnum(another.getMode()));
      if (rank != 0) {
        // The rank difference is reduced to -1 or 1. For example, METRO (rank 0) against BUS (rank
        // 2) gives 0 - 2 = -2, so the result is -1.
        return rank < 0 ? -1 : 1;
      }
      return this.getSname().compareToIgnoreCase(another.getSname());
    } else {
      // -1 marks a short name that did not parse. If either name fails, the string compare below
      // is used, for example "12" against "12A". A short name of exactly "-1" is also treated as
      // non-numeric.
      int fsname = -1;
      int ssname = -1;

      try {
        fsname = Integer.valueOf(this.getSname());
        ssname = Integer.valueOf(another.getSname());
      } catch (NumberFormatException e) {
      }

      if ((fsname == -1) || (ssname == -1)) {
        return this.getSname().compareToIgnoreCase(another.getSname());
      } else {
        // Numeric order puts "9" before "10", where a string compare would put "10" first. Lines
        // with the same number return 0 even when their ids differ, so compareTo can report 0 for
        // lines that equals treats as different.
        if (fsname > ssname) {
          return 1;
        } else {
          if (fsname < ssname) {
            return -1;
          } else {
            return 0;
          }
        }
      }
    }
  }

  /**
   * METRO ranks 0 and COACH or BUS rank 2. Every other value, including whatever fromEnum returns
   * for an unknown mode, ranks 1.
   */
  private static int modeRank(Modes m) {
    if (m == Modes.METRO) {
      return 0;
    }
    if (m == Modes.COACH || m == Modes.BUS) {
      return 2;
    }
    return 1;
  }

  @ScheduleSearchMode
  public String getSchedulesearchmode() {
    return schedulesearchmode;
  }

  /**
   * The long name is filled with the line id. A null mode becomes "" so that compareTo can call
   * equals on it. Wheelchair access is set to NO_INFO. Unlike the departure version, this line is
   * not added to the line manager.
   */
  public static Line createUnknownLine(PTStep step) {
    Line l = new Line();
    l.id = step.getLineId();
    l.lname = step.getLineId();
    l.sname = step.getLineSname();
    l.coloururl = step.getLineColor();
    l.textcoloururl = step.getLineTextColor();

    // step.getMode() must be non-null here.
    l.mode = step.getMode().getMode();
    if (l.mode == null) {
      l.mode = "";
    }
    l.mobilityfacility = new Mobilityfacility();
    l.mobilityfacility.setSuitableforwheelchairs(Mobilityfacility.FACILITY_TYPE.NO_INFO.getType());
    l.unknownLine = true;
    return l;
  }

  /**
   * Unlike the step and journey versions, this factory sets no mobility facility and keeps a null
   * mode as is. Each call creates a new Line and appends it to the shared line manager list.
   */
  public static Line createUnknownLine(NextDeparture firstdepartureTime) {
    Line l = new Line();
    l.id = firstdepartureTime.getLineid();
    l.lname = firstdepartureTime.getLinelname();
    l.sname = firstdepartureTime.getLinesname();

    l.mode = firstdepartureTime.getLinemode();
    l.textcoloururl = firstdepartureTime.getTextcolor();
    l.coloururl = firstdepartureTime.getColor();
    l.unknownLine = true;

    //create the line dynamically
    Contents.get().getLineManager().getLines().add(l);
    return l;
  }

  public static Line createUnknownLine(VehicleJourney vehiclejourney) {
    Line l = new Line();
    l.id = vehiclejourney.getLineid();
    l.lname = vehiclejourney.getLinelname();
    l.sname = vehiclejourney.getLinesname();
    // A null or "" colour falls back to "000000" (black) for the line and "FFFFFF" (white) for its
    // text, so getLineColor never reaches its grey fallback for these lines.
    if (vehiclejourney.getColor() != null && !vehiclejourney.getColor().equals("")) {
      l.coloururl = vehiclejourney.getColor();
    } else {
      l.coloururl = "000000";
    }

    if (vehiclejourney.getTextColor() != null && !vehiclejourney.getTextColor().equals("")) {
      l.textcoloururl = vehiclejourney.getTextColor();
    } else {
      l.textcoloururl = "FFFFFF";
    }

    l.mode = vehiclejourney.getLinemode();
    if (l.mode == null) {
      l.mode = "";
    }

    l.mobilityfacility = new Mobilityfacility();
    l.mobilityfacility.setSuitableforwheelchairs(Mobilityfacility.FACILITY_TYPE.NO_INFO.getType());
    l.unknownLine = true;
    return l;
  }

  /**
   * TextUtils.isEmpty treats both null and "" as empty, so a missing colour becomes black. The
   * text colour is always white, and the long name stays null.
   */
  public static Line createUnknownLine(LineInfo lineInfo) {
    Line l = new Line();
    l.id = lineInfo.getId();
    l.sname = lineInfo.getSname();
    l.coloururl = lineInfo.getColor();
    if (TextUtils.isEmpty(l.coloururl)) {
      l.coloururl = "000000";
    }
    l.textcoloururl = "FFFFFF";

    l.mode = lineInfo.getMode();
    if (l.mode == null) {
      l.mode = "";
    }

    l.mobilityfacility = new Mobilityfacility();
    l.mobilityfacility.setSuitableforwheelchairs(Mobilityfacility.FACILITY_TYPE.NO_INFO.getType());
    l.unknownLine = true;
    return l;
  }

  public static final Creator<Line> CREATOR = new Creator<Line>() {
    @Override
    public Line createFromParcel(Parcel source) {
      return new Line(source);
    }

    @Override
    public Line[] newArray(int size) {
      return new Line[size];
    }
  };

  /**
   * The fields must be read in exactly the order writeToParcel writes them. mobilityfacility and
   * unknownLine are not in the parcel, so after a round trip they are null and false.
   */
  protected Line(Parcel in) {
    id = in.readString();
    sname = in.readString();
    lname = in.readString();
    desc = in.readString();
    mode = in.readString();
    operatorid = in.readString();
    operatorname = in.readString();
    coloururl = in.readString();
    textcoloururl = in.readString();
    mapurl = in.readString();
    scholar = in.readInt();
    destinations = in.createTypedArrayList(Destination.CREATOR);
    subnetworkname = in.readString();
    schedulesearchmode = in.readString();
    subNetwork = in.readParcelable(SubNetwork.class.getClassLoader());
  }

  /**
   * Two lines are equal when their ids match, and two null ids also count as equal. This matches
   * hashCode, so Line works as a set member or map key by id.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Line other = (Line) obj;
    if (id == null) {
      return other.getId() == null;
    } else {
      return id.equals(other.getId());
    }
  }

  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(sname);
    dest.writeString(lname);
    dest.writeString(desc);
    dest.writeString(mode);
    dest.writeString(operatorid);
    dest.writeString(operatorname);
    dest.writeString(coloururl);
    dest.writeString(textcoloururl);
    dest.writeString(mapurl);
    dest.writeInt(scholar);
    dest.writeTypedList(destinations);
    dest.writeString(subnetworkname);
    dest.writeString(schedulesearchmode);
    dest.writeParcelable(subNetwork, flags);
  }

  /**
   * This factory uses the setters instead of direct field access. The text colour is always white
   * and the mode is not null-guarded. Like the departure version, it appends the new line to the
   * shared line manager list.
   */
  public static Line createUnknownLine(FavoriteNextDeparture fav) {
    Line line = new Line();
    line.setId(fav.getLineId());
    line.setSname(fav.getLineName());
    line.setMode(fav.getLineMode());
    line.setColoururl(fav.getLineColor());
    line.setTextcoloururl("FFFFFF");
    line.unknownLine = true;

    // Create the line dynamically
    Contents.get().getLineManager().getLines().add(line);

    return line;
  }

  /**
   * SOURCE retention discards the annotation at compile time, so it only documents or lints which
   * strings getSchedulesearchmode may return.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ScheduleSearchMode {
    String TWO_STATIONS = "TWO_STATIONS";
  }

  public String getSubnetworkname() {
    // Falls back from the stored name to the attached SubNetwork's name, and then to null, so an
    // empty stored name still defers to subNetwork.
    return !TextUtils.isEmpty(subnetworkname) ? subnetworkname :
      subNetwork != null ? subNetwork.getName() :
        null;
  }

  public void setSubnetworkname(String subnetworkname) {
    this.subnetworkname = subnetworkname;
  }

  /**
   * A '#' is prepended because the hex is stored without it; "FF0000" becomes "#FF0000", which is
   * opaque red. A null or empty value gives light grey. Color.parseColor throws
   * IllegalArgumentException for text it cannot parse.
   */
  public int getLineColor() {
    int lineColor;
    if (!TextUtils.isEmpty(coloururl)) {
      lineColor = Color.parseColor("#" + coloururl);
    } else {
      lineColor = Color.parseColor("#E0E0E0");
    }
    return lineColor;
  }

  /**
   * A null or empty text colour falls back to black, not to the white used by the factories.
   */
  public int getTextLineColor() {
    int textLineColor;
    if (!TextUtils.isEmpty(textcoloururl)) {
      textLineColor = Color.parseColor("#" + textcoloururl);
    } else {
      textLineColor = Color.BLACK;
    }
    return textLineColor;
  }
}
