/*
 * Holds one path instruction with its distance in metres. It travels through a Parcel by writing
 * and then reading the two fields in the same order. getInstructionFormattedWithDistance builds
 * the text shown to the user from both fields.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.Expose;
import com.is.android.tools.FormatTools;

/**
 * One turn-by-turn instruction of a walk, bike or car path. The instruction may hold HTML markup.
 */
public class Indication implements Parcelable {

    public static final Parcelable.Creator<Indication> CREATOR = new Parcelable.Creator<Indication>() {
        @Override
        public Indication createFromParcel(Parcel source) {
            return new Indication(source);
        }

        @Override
        public Indication[] newArray(int size) {
            return new Indication[size];
        }
    };

    @Expose
    private String instruction;
    /**
     * In metres.
     */
    @Expose
    private long distance;

    public Indication() {
    }

    /**
     * Reads instruction then distance, the order writeToParcel writes them; changing one side
     * alone misreads the parcel.
     */
    protected Indication(Parcel in) {
        this.instruction = in.readString();
        this.distance = in.readLong();
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * Autoboxes the primitive field, so the result is never null; a distance absent from the JSON
     * reads as 0.
     */
    public Long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * The instruction as plain text, followed by the formatted distance in parentheses when there
     * is one, e.g. "Turn left (120m)".
     */
    public String getInstructionFormattedWithDistance() {
        // A null instruction becomes an empty string, so with a positive distance the result
        // starts with a space before the parenthesis.
        String text = instruction != null ? Html.fromHtml(instruction).toString().trim() : "";
        // A distance of zero or less adds nothing, leaving only the plain instruction.
        if (distance > 0) {
            text = text + " (" + FormatTools.formatDistance(distance).trim() + ")";
        }
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.instruction);
        dest.writeLong(this.distance);
    }

    @Override
    public String toString() {
        return "Indication{" +
                "instruction='" + instruction + '\'' +
                ", distance=" + distance +
                '}';
    }
}
