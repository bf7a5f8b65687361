/*
 * Pairs an integer mode, meant to be one of the HeaderMode codes, with a section string. Both
 * values can be carried through an Android Parcel, written and read in the same order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PinnedHeader implements Parcelable{

	private int mode;

	private String section;

	/**
	 * Integer codes for setMode and the constructor. Nothing here checks that a mode lies in the
	 * range 1 to 10, so any int is stored and parceled as is.
	 */
	public static class HeaderMode {
		public static final int STOPAREA = 1;
		public static final int ADDRESS = 2;
		public static final int HISTORY = 3;
		public static final int FAVORITE = 4;
		public static final int BIKES = 5;
		public static final int PARKANRIDE = 6;
		public static final int PARKS = 7;
		public static final int CARSHARING = 8;
		public static final int EXTERNAL = 9;
		public static final int RIDESHARINGPARKS = 10;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
	public PinnedHeader(int mode, String section) {
		super();
		this.mode = mode;
		this.section = section;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Mode is written before section, and PinnedHeader(Parcel) reads them back in that same
		// order. Reordering either side alone swaps or corrupts the values.
		dest.writeInt(this.mode);
		dest.writeString(this.section);
	}

	protected PinnedHeader(Parcel in) {
		this.mode = in.readInt();
		this.section = in.readString();
	}

	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel; it delegates to the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<PinnedHeader> CREATOR = new Parcelable.Creator<PinnedHeader>() {
		public PinnedHeader createFromParcel(Parcel source) {
			return new PinnedHeader(source);
		}

		public PinnedHeader[] newArray(int size) {
			return new PinnedHeader[size];
		}
	};
}
