package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment mode accepted for a ride-sharing ad. id is the name of a
 * com.is.android.enumeration.PaymentMode constant.
 */
public class PaymentMode implements Parcelable {

    public static final Parcelable.Creator<PaymentMode> CREATOR = new Parcelable.Creator<PaymentMode>() {
        @Override
        public PaymentMode createFromParcel(Parcel source) {
            return new PaymentMode(source);
        }

        @Override
        public PaymentMode[] newArray(int size) {
            return new PaymentMode[size];
        }
    };

    private String id;

    public PaymentMode() {
    }

    protected PaymentMode(Parcel in) {
        this.id = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    /** The id, as the ad's payment modes are joined for the server. */
    @Override
    public String toString() {
        return id;
    }
}
