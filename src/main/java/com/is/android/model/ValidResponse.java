/*
 * Holds a status string and a result string, and carries them between Android components as a
 * Parcelable.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ValidResponse implements Parcelable{
    private String status;
    private String result;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public ValidResponse(){}

    public ValidResponse(String stat, String result) {
        this.status = stat;
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }
    public void setResult(String val) {
        this.result = val;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes status before result; the Parcel constructor reads them back in this same order, so
     * reordering either side would swap the two fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.result);
    }

    public static final Parcelable.Creator<ValidResponse> CREATOR = new Parcelable.Creator<ValidResponse>() {
        @Override
        public ValidResponse createFromParcel(Parcel source) {
            return new ValidResponse(source);
        }

        @Override
        public ValidResponse[] newArray(int size) {
            return new ValidResponse[size];
        }
    };

    /**
     * Reached only through CREATOR; reads the two strings in the order writeToParcel wrote them.
     */
    protected ValidResponse(Parcel in) {
        this.status = in.readString();
        this.result = in.readString();
    }

}
