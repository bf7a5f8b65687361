/*
 * Builds a check-in step of mode CHECK for an airport journey from an Aircheck plus either a Park
 * or an Airstoparea. Each raw duration is turned into a minute string by FormatTools.getMinutes.
 * The two public constructors fill the same fields except for three: the source of the time to
 * check-in, the time mode and the park id, and only the park variant sets the last two. The step
 * can travel through an Android Parcel. writeToParcel and the Parcel constructor must keep one
 * field order, and the Parcel constructor sets the mode again because the mode is not among the
 * fields written here.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.enumeration.Modes;
import com.is.android.tools.FormatTools;

public class AirCheckStep extends Step implements Parcelable {

    /**
     * Parcelable factory that the framework calls to rebuild steps; createFromParcel delegates to
     * the protected Parcel constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<AirCheckStep> CREATOR = new Creator<AirCheckStep>() {
        @Override
        public AirCheckStep createFromParcel(Parcel source) {
            return new AirCheckStep(source);
        }

        @Override
        public AirCheckStep[] newArray(int size) {
            return new AirCheckStep[size];
        }
    };
    /**
     * Display strings; every time field below holds the output of FormatTools.getMinutes, not the
     * raw number it was computed from.
     */
    private String hallName;
    private String stateCheckIn;
    private String processTime;
    private String processTimeWithLuggage;
    private String timeToCheckin;
    private String timetopark;
    private String timetostoparea;
    private String timetosecurity;
    /**
     * Only the park constructor copies a value here, from the park; the stop-area constructor
     * leaves it null.
     */
    private String timemode;

    public String getTimemode() {
        return timemode;
    }

    public void setTimemode(String timemode) {
        this.timemode = timemode;
    }

    /**
     * The stop-area constructor sets this to null and the park constructor to the park's id, so
     * after construction null marks a step that did not start from a park, unless setParkId later
     * changes it.
     */
    private String parkId;
    private boolean isLuggageStep;
    private boolean alreadyCheckIn;
    private boolean isFromFlight;

    /**
     * Check step reached from a park.
     */
    public AirCheckStep(Aircheck check, Park airpark, boolean luggage, boolean alreadyCheckIn, boolean isFromFlight) {

        // Process, park, security and stop-area times all come from the check entry; in this
        // constructor only the time to check-in and the time mode come from the park.
        this.processTime = FormatTools.getMinutes(check.getProcesstime());
        this.processTimeWithLuggage = FormatTools.getMinutes(check.getProcesstimewithlugagges());
        this.timeToCheckin = FormatTools.getMinutes(airpark.getTimetocheck());
        this.timetopark = FormatTools.getMinutes(check.getTimetoPark());
        this.timetosecurity = FormatTools.getMinutes(check.getTimetosecurity());
        this.timetostoparea = FormatTools.getMinutes(check.getTimetostoparea());
        this.timemode = airpark.getTimemode();
        this.hallName = check.getInfo();
        // stateCheckIn takes the value of check.getMessageFr() as it is.
        this.stateCheckIn = check.getMessageFr();
        this.parkId = airpark.getId();
        // The mode is CHECK whichever constructor is used.
        this.setMode(Modes.CHECK);
        this.isLuggageStep = luggage;
        this.alreadyCheckIn = alreadyCheckIn;
        this.isFromFlight = isFromFlight;
    }

    /**
     * Check step reached from a stop area; it has no park.
     */
    public AirCheckStep(Aircheck check, Airstoparea airstoparea, boolean luggage, boolean alreadyCheckIn, boolean isFromFlight) {

        this.processTime = FormatTools.getMinutes(check.getProcesstime());
        this.processTimeWithLuggage = FormatTools.getMinutes(check.getProcesstimewithlugagges());
        // Here the time to check-in comes from the stop area's getTimetocheckin instead of from a
        // park.
        this.timeToCheckin = FormatTools.getMinutes(airstoparea.getTimetocheckin());
        this.timetopark = FormatTools.getMinutes(check.getTimetoPark());
        this.timetosecurity = FormatTools.getMinutes(check.getTimetosecurity());
        this.timetostoparea = FormatTools.getMinutes(check.getTimetostoparea());
        this.hallName = check.getInfo();
        this.stateCheckIn = check.getMessageFr();
        // No park is involved, so parkId is set to null explicitly and timemode keeps its default
        // of null.
        this.parkId = null;
        this.setMode(Modes.CHECK);
        this.isLuggageStep = luggage;
        this.alreadyCheckIn = alreadyCheckIn;
        this.isFromFlight = isFromFlight;
    }

    public boolean isFromFlight() {
        return isFromFlight;
    }

    public void setIsFromFlight(boolean isFromFlight) {
        this.isFromFlight = isFromFlight;
    }

    public boolean isAlreadyCheckIn() {
        return alreadyCheckIn;
    }

    public void setAlreadyCheckIn(boolean alreadyCheckIn) {
        this.alreadyCheckIn = alreadyCheckIn;
    }

    public String getProcessTimeWithLuggage() {
        return processTimeWithLuggage;
    }

    public void setProcessTimeWithLuggage(String processTimeWithLuggage) {
        this.processTimeWithLuggage = processTimeWithLuggage;
    }

    public String getTimetopark() {
        return this.timetopark;
    }

    public void setTimetopark(String timetopark) {
        this.timetopark = timetopark;
    }

    public String getTimetostoparea() {
        return this.timetostoparea;
    }

    public void setTimetostoparea(String timetostoparea) {
        this.timetostoparea = timetostoparea;
    }

    public String getTimetosecurity() {
        return this.timetosecurity;
    }

    public void setTimetosecurity(String timetosecurity) {
        this.timetosecurity = timetosecurity;
    }

    public String getParkId() {
        return this.parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public boolean isLuggageStep() {
        return this.isLuggageStep;
    }

    public void setIsLuggageStep(boolean isLuggageStep) {
        this.isLuggageStep = isLuggageStep;
    }

    public String getTimeToCheckin() {
        return timeToCheckin;
    }

    /**
     * @return the processTime
     */
    public String getProcessTime() {
        return processTime;
    }

    /**
     * @return the stateCheckIn
     */
    public String getStateCheckIn() {
        return stateCheckIn;
    }

    /**
     * @return the hallName
     */
    public String getHallName() {
        return hallName;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads the fields in exactly this
        // order, so adding or moving a field means changing both methods the same way.
        dest.writeString(this.hallName);
        dest.writeString(this.stateCheckIn);
        dest.writeString(this.processTime);
        dest.writeString(this.processTimeWithLuggage);
        dest.writeString(this.timeToCheckin);
        dest.writeString(this.timetopark);
        dest.writeString(this.timetostoparea);
        dest.writeString(this.timetosecurity);
        dest.writeString(this.timemode);
        dest.writeString(this.parkId);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isLuggageStep ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alreadyCheckIn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromFlight ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds a step from data that writeToParcel wrote, reading ten strings and then three flag
     * bytes.
     */
    protected AirCheckStep(Parcel in) {
        this.hallName = in.readString();
        this.stateCheckIn = in.readString();
        this.processTime = in.readString();
        this.processTimeWithLuggage = in.readString();
        this.timeToCheckin = in.readString();
        this.timetopark = in.readString();
        this.timetostoparea = in.readString();
        this.timetosecurity = in.readString();
        this.timemode = in.readString();
        this.parkId = in.readString();
        this.isLuggageStep = in.readByte() != 0;
        this.alreadyCheckIn = in.readByte() != 0;
        this.isFromFlight = in.readByte() != 0;
        // The mode is not among the fields written above, so it is set back to CHECK here to match
        // what the public constructors produce.
        this.setMode(Modes.CHECK);
    }
}
