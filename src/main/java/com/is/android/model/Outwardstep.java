/*
 * Specialises Step so that unparceling yields an Outwardstep: all field reading is inherited from
 * Step's Parcel constructor, and CREATOR supplies the subtype.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Outwardstep extends Step {

	public Outwardstep(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<Outwardstep> CREATOR = new Parcelable.Creator<Outwardstep>() {

		public Outwardstep createFromParcel(Parcel in) {
			return new Outwardstep(in);
		}

		public Outwardstep[] newArray(int size) {
			return new Outwardstep[size];
		}
	};

}
