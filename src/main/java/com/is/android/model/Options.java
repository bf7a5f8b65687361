/*
 * Holds one keyed option whose meaning depends on datatype, and carries id, datatype and valueint1
 * through a Parcel in that fixed order, so subclass fields can follow after them.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A keyed option value. datatype tells which value field is meaningful; for datatype 1 it is
 * valueint1.
 */
public class Options implements Parcelable {

    public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    @Expose
    private String id;
    @Expose
    private int datatype;
    @Expose
    private int valueint1;

    public Options() {
    }

    /**
     * Reads in the order writeToParcel writes; subclasses call this first.
     */
    protected Options(Parcel in) {
        this.id = in.readString();
        this.datatype = in.readInt();
        this.valueint1 = in.readInt();
    }

    public String getId() {
        return id;
    }

    public int getDatatype() {
        return datatype;
    }

    /**
     * Returns the int regardless of datatype, so checking getDatatype first is up to the caller.
     */
    public int getValueint1() {
        return valueint1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.datatype);
        // A subclass writing its own fields must call this method first, so they land after
        // valueint1, where its Parcel constructor expects them.
        dest.writeInt(this.valueint1);
    }
}
