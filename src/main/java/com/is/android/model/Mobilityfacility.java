/*
 * Holds a line's accessibility flags as strings. Each is checked against the AVAILABLE type text
 * by isPmr, hasAudioInformation and hasVisualInformation. Line's factories set the wheelchair flag
 * to NO_INFO's text. The three strings are parcelled in a fixed order that the Parcel constructor
 * must match.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Mobilityfacility implements Parcelable {

  public enum FACILITY_TYPE {

    NO_INFO("NO_INFO"),
    AVAILABLE("AVAILABLE");

    private String type;

    FACILITY_TYPE(String tyoe) {
      this.setType(tyoe);
    }

    /**
     * Scans the constants in order and returns the first whose type text equals the input. The
     * result is null for an input with no match, including null.
     */
    public static FACILITY_TYPE fromEnum(String type) {
      try {
        for (FACILITY_TYPE facilityType : FACILITY_TYPE.values()) {
          if (facilityType.getType().equals(type)) {
            return facilityType;
          }
        }
      } catch (Exception ex) {
        System.err.println(ex.getMessage());
      }
      return null;
    }

    public String getType() {
      return type;
    }

    /**
     * Enum constants are single shared instances, so calling this changes the type text for the
     * whole process, and with it what fromEnum and the has/is checks match.
     */
    public void setType(String type) {
      this.type = type;
    }
  }

  @Expose
  private String suitableforwheelchairs;
  @Expose
  private String audioinformation;
  @Expose
  private String visualinformation;

  /**
   * @return Bus accueille des PMR
   */
  public String getSuitableforwheelchairs() {
    return suitableforwheelchairs;
  }

  public void setSuitableforwheelchairs(String suitableforwheelchairs) {
    this.suitableforwheelchairs = suitableforwheelchairs;
  }

  /**
   * @return audio info
   */
  public String getAudioinformation() {
    return audioinformation;
  }

  public void setAudioinformation(String audioinformation) {
    this.audioinformation = audioinformation;
  }

  /**
   * @return visual info
   */
  public String getVisualinformation() {
    return visualinformation;
  }

  public void setVisualinformation(String visualinformation) {
    this.visualinformation = visualinformation;
  }

  /**
   * Only an exact, case-sensitive "AVAILABLE" gives true; null, NO_INFO or any other text gives
   * false. The two checks below follow the same rule.
   */
  public boolean isPmr() {
    return FACILITY_TYPE.AVAILABLE.getType().equals(this.suitableforwheelchairs);
  }

  public boolean hasAudioInformation() {
    return FACILITY_TYPE.AVAILABLE.getType().equals(this.audioinformation);
  }

  public boolean hasVisualInformation() {
    return FACILITY_TYPE.AVAILABLE.getType().equals(this.visualinformation);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match the Parcel constructor: wheelchair, then audio, then visual.
    dest.writeString(this.suitableforwheelchairs);
    dest.writeString(this.audioinformation);
    dest.writeString(this.visualinformation);
  }

  public Mobilityfacility() {
  }

  protected Mobilityfacility(Parcel in) {
    this.suitableforwheelchairs = in.readString();
    this.audioinformation = in.readString();
    this.visualinformation = in.readString();
  }

  public static final Creator<Mobilityfacility> CREATOR = new Creator<Mobilityfacility>() {
    @Override
    public Mobilityfacility createFromParcel(Parcel source) {
      return new Mobilityfacility(source);
    }

    @Override
    public Mobilityfacility[] newArray(int size) {
      return new Mobilityfacility[size];
    }
  };
}
