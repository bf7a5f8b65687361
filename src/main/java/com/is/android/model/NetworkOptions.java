/*
 * Lists the option keys that Network looks up in its options list, and makes the options
 * parcelable alongside it. Network reads boolean keys through getBooleanOption, where datatype 1
 * with valueint1 equal to 1 means on and anything else means off. It reads integer keys through
 * getIntOption, where a missing key yields -1. Because a missing DISABLE_ key reads as off, those
 * features stay enabled unless the server sends the option.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds only key constants and its own CREATOR; the fields and parcel reading it relies on come
 * from Options.
 */
public class NetworkOptions extends Options {

	/* Boolean */
	// Disable options (default = enable)
	public static final String DISABLE_VIEWRAILSTATION = "DISABLE_VIEWRAILSATION";
	public static final String DISABLE_TPBIKESHARING = "DISABLE_TPBIKESHARING";
	public static final String DISABLE_TPBIKEPRIVATE = "DISABLE_TPPRIVATEBIKE";
	public static final String DISABLE_VIEWBIKESTATION = "DISABLE_VIEWBIKESTATION";
	public static final String DISABLE_TPRIDESHARING = "DISABLE_TPRIDESHARING";
	public static final String DISABLE_VIEWCARSTATION = "DISABLE_VIEWCARSTATION";
	public static final String DISABLE_LINEDISRUPTIONS = "DISABLE_LINEDISRUPTIONS";
	public static final String DISABLE_ROADTRAFFIC = "DISABLE_ROADTRAFFIC";
	public static final String DISABLE_ROADDISRUPTIONS = "DISABLE_ROADDISRUPTIONS";
	public static final String DISABLE_GENERALDISRUPTIONS = "DISABLE_GENERALDISRUPTIONS";
	public static final String DISABLE_TPFUTUR = "DISABLE_TPFUTUR";
	public static final String DISABLE_TPJOURNEYPRIVATEBIKE = "DISABLE_TPJOURNEYPRIVATEBIKE";
	public static final String DISABLE_VIEWPARK = "DISABLE_VIEWPARK";
	public static final String DISABLE_VIEWRIDESHARINGPARK = "DISABLE_VIEWRIDESHARINGPARK";
	public static final String DISABLE_VIEWRIDESHARINGAD = "DISABLE_VIEWRIDESHARINGAD";
	public static final String DISABLE_TPJOURNEYPARK = "DISABLE_TPJOURNEYPARK";
	public static final String DISABLE_TPJOURNEYPARKNRIDE = "DISABLE_TPJOURNEYPARKNRIDE";
	public static final String DISABLE_OPTIONSCHOLAR = "DISABLE_OPTIONSCHOLAR";
	/**
	 * The lookup uses the string value, not the constant's name, so this key must match what the
	 * server sends.
	 */
	public static final String ENABLE_AIRPORT = "ENABLE_VIEWAIRPORT";
	public static final String DISABLE_WALLET = "DISABLE_WALLET";
	public static final String ENABLE_COMMUNITIES = "ENABLE_COMMUNITIES";

	// Ride sharing options
	public static final String RIDESHARING_IS_FREE = "RIDESHARING_IS_FREE";
	public static final String ENABLE_EVENTS = "ENABLE_EVENTS";

	/* Int */
	public static final String NB_MAXPARK_TP = "TPJOURNEYPARKNRIDE_NBPARK";
	/**
	 * Read by getMaxFuturDay; it returns -1 when the server omits it.
	 */
	public static final String NB_DAY_MAX_FUTUR = "TPJOURNEY_NBDAYFUTUR";


	/**
	 * All field reading is handed to the Options constructor, so the parcel layout is decided
	 * there.
	 */
	protected NetworkOptions(Parcel in) {
		super(in);
	}

	public NetworkOptions() {
	}

	/**
	 * Network's Parcel constructor passes this to createTypedArrayList to rebuild its options
	 * list.
	 */
	public static final Parcelable.Creator<NetworkOptions> CREATOR = new Parcelable.Creator<NetworkOptions>() {
		@Override
		public NetworkOptions createFromParcel(Parcel source) {
			return new NetworkOptions(source);
		}

		@Override
		public NetworkOptions[] newArray(int size) {
			return new NetworkOptions[size];
		}
	};
}
