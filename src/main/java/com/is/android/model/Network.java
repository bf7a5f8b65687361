/*
 * Holds a transit network as read from JSON through Gson's @Expose fields, and passes it between
 * Android components as a Parcelable. Most feature switches come from the options list through
 * getBooleanOption and getIntOption. Some of them are also combined with checks of the network id
 * against NetworkIds, or with the force flags. getEnumModes turns the server's mode strings into
 * Modes, or falls back to a default list trimmed by those switches and by whether the loaded lines
 * include subway or tram. Two ride-sharing flags are worked out once and then cached.
 */
package com.is.android.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class Network implements Parcelable {

	public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	@Expose
	private int id;
	@Expose
	private String name;
	@Expose
	private double lat;
	@Expose
	private double lon;
	@Expose
	private int gmapzoom;
	@Expose
	private int gmapzoompoi;
	@Expose
	private Bounds bounds;
	@Expose
	private String colour1;
	@Expose
	private String colour2;
	@Expose
	private String colour3;
	@Expose
	private String logo;
	@Expose
	private String contact;
	@Expose
	private int demo;
	/**
	 * These lists start empty, so loops over them work on a Network built with the no-argument
	 * constructor.
	 */
	@Expose
	private List<Operator> operators = new ArrayList<>();
	@Expose
	private List<NetworkMap> maps = new ArrayList<>();
	@Expose
	private List<NetworkOptions> options = new ArrayList<>();

	/**
	 * A boxed Boolean, so that null can mean "not computed yet" for the lazy getter.
	 */
	private Boolean isRideSharingFree;
	private Boolean isRideSharingEventsEnabled;
	/**
	 * This field, networkloaded, urlSurvey and the two cached ride-sharing flags are not
	 * parcelled, so a copy rebuilt from a Parcel starts with them unset.
	 */
	private String networkloaddate;
	private int networkloaded;
	private String urlSurvey;
	private boolean forceDisableviewPark;
	private boolean forceDisableViewParkAndRide;
	private boolean forceDisableviewParkAirports;

	/**
	 * Raw mode names, turned into Modes by Modes.fromEnum in getEnumModes and compared with
	 * Modes.getMode strings in noParksModes.
	 */
	private ArrayList<String> modes;

	public Network() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A new field must go in at the
	 * same place in both methods, or every read after it shifts.
	 */
	protected Network(Parcel in) {
		id = in.readInt();
		name = in.readString();
		lat = in.readDouble();
		lon = in.readDouble();
		gmapzoom = in.readInt();
		gmapzoompoi = in.readInt();
		bounds = in.readParcelable(Bounds.class.getClassLoader());
		colour1 = in.readString();
		colour2 = in.readString();
		colour3 = in.readString();
		logo = in.readString();
		contact = in.readString();
		demo = in.readInt();
		operators = in.createTypedArrayList(Operator.CREATOR);
		maps = in.createTypedArrayList(NetworkMap.CREATOR);
		options = in.createTypedArrayList(NetworkOptions.CREATOR);
		forceDisableviewPark = in.readByte() != 0;
		forceDisableViewParkAndRide = in.readByte() != 0;
		forceDisableviewParkAirports = in.readByte() != 0;
		// readStringList fills an existing list, so the list has to exist before the call.
		modes = new ArrayList<>();
		in.readStringList(modes);
	}

	/**
	 * Only colour1 is set. id stays 0 and options stays empty, so every option-based switch reads
	 * as false.
	 */
	public static Network dummyNetwork(Context context) {
		Network network = new Network();
		network.setColour1("009EE0");
		return network;
	}

	public ArrayList<String> getModes() {
		return modes;
	}

	/**
	 * Unknown mode strings are dropped, so a non-empty list of unrecognised names gives an empty
	 * result rather than the defaults. Networks AIX and ONDEA always get PBIKE appended at the end when
	 * it is missing.
	 */
	public List<Modes> getEnumModes() {
		List<Modes> result;
		if (modes != null && !modes.isEmpty()) {
			ArrayList<Modes> enumModes = new ArrayList<>();
			result = enumModes;
			for (String mode : modes) {
				Modes e = Modes.fromEnum(mode);
				if (e != null) {
					enumModes.add(e);
				}
			}
			// The check runs on the parsed list, so PBIKE is added only when neither the raw names
			// nor their parsing already supplied it.
			if ((id == NetworkIds.AIX || id == NetworkIds.ONDEA)
					&& !enumModes.contains(Modes.PBIKE)) {
				// Network with private bikes as default selected mode
				enumModes.add(Modes.PBIKE);
							
			}
		} else {
			result = getDefaultModes();
		}
		return result;
	}

	/**
	 * Starts from eight modes and removes those the network switches off. For example, a network
	 * other than AIX that has both DISABLE_TPJOURNEYPARK and DISABLE_TPJOURNEYPARKNRIDE at 1 loses
	 * CAR and COACH, leaving six modes before the subway and tram checks.
	 */
	private List<Modes> getDefaultModes() {
		List<Modes> modes = new ArrayList<>();
		modes.add(Modes.BUS);
		modes.add(Modes.CAR);
		modes.add(Modes.COACH);
		modes.add(Modes.METRO);
		modes.add(Modes.TRAMWAY);
		modes.add(Modes.TRAIN);
		modes.add(Modes.BIKE);
		modes.add(Modes.PBIKE);

		if (disableCarTpJourney() && modes.contains(Modes.CAR)) {
			modes.remove(Modes.CAR);
		}

		if (!coachEnabled() && modes.contains(Modes.COACH)) {
			modes.remove(Modes.COACH);
		}

		if (disableViewRailStation() && modes.contains(Modes.TRAIN)) {
			modes.remove(Modes.TRAIN);
		}

		if (disablePrivateBike() && modes.contains(Modes.PBIKE)) {
			modes.remove(Modes.PBIKE);
		}

		if (disableViewBikeStation() && modes.contains(Modes.BIKE)) {
			modes.remove(Modes.BIKE);
		}

		// Subway and tram depend on the lines loaded in Contents when this is called, so the same
		// Network can give different defaults before and after lines load.
		if (!(Contents.get().getLineManager().hasSubway())
				&& modes.contains(Modes.METRO)) {
			modes.remove(Modes.METRO);
		}

		if (!(Contents.get().getLineManager().hasTramway())
				&& modes.contains(Modes.TRAMWAY)) {
			modes.remove(Modes.TRAMWAY);
		}
		return modes;
	}

	public void setModes(ArrayList<String> modes) {
		this.modes = modes;
	}

	public String getNetworkloaddate() {
		return networkloaddate;
	}

	/**
	 * Empty string for every network but ONDEA.
	 */
	public String getUrlSurvey() {
		if (this.id == NetworkIds.ONDEA) {
			return "https://survey.example/to/form";
		} else {
			return "";
		}
	}

	public String getUrlMyAnnemasse() {
		if (this.id == NetworkIds.ANNEMASSE) {
			return "http://www.city-portal.example/";
		} else {
			return "";
		}
	}

	public String getUrlTripAnnemasse() {
		if (this.id == NetworkIds.ANNEMASSE) {
			return "http://www.trip-planner.example/fr/";
		} else {
			return "";
		}
	}

	public void setForceDisableviewPark(boolean forceDisableviewPark) {
		this.forceDisableviewPark = forceDisableviewPark;
	}

	public void setForceDisableviewParkAirports(
			boolean forceDisableviewParkAirports) {
		this.forceDisableviewParkAirports = forceDisableviewParkAirports;
	}

	public List<NetworkOptions> getOptions() {
		return options;
	}

	public void setOptions(List<NetworkOptions> options) {
		this.options = options;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the primitive boxed, so an unset coordinate reads as 0.0, not null.
	 */
	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setColour1(String colour1) {
		this.colour1 = colour1;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getDemo() {
		return demo;
	}

	public void setDemo(int demo) {
		this.demo = demo;
	}

	public List<Operator> getOperators() {
		return operators;
	}

	public List<NetworkMap> getMaps() {
		return maps;
	}

	public void setMaps(List<NetworkMap> maps) {
		this.maps = maps;
	}

	public LatLng getPosition() {
		return new LatLng(getLat(), getLon());
	}

	public int getFirstColor() {
		return Tools.color(R.color.networkPrimaryColor);
	}

	/**
	 * Halves the saturation and multiplies the brightness by 1.5. For example, HSV (200, 0.8, 0.6)
	 * becomes (200, 0.4, 0.9).
	 */
	public int getFirstColorLight() {
		float[] hsv = new float[3];
		int color = getFirstColor();
		Color.colorToHSV(color, hsv);
		hsv[1] *= .5f;
		hsv[2] *= 1.5f;
		return Color.HSVToColor(hsv);
	}

	/**
	 * True only when more than one operator has displaylines equal to 1.
	 */
	public boolean displayOperatorSchedules() {
		return getOperatorsToDisplay().size() > 1;
	}

	public List<Operator> getOperatorsToDisplay() {
		ArrayList<Operator> res = new ArrayList<Operator>();
		for (Operator op : operators) {
			if (op.getDisplaylines() == 1) {
				res.add(op);
			}
		}
		return res;
	}

	public boolean disableViewRailStation() {
		return getBooleanOption(NetworkOptions.DISABLE_VIEWRAILSTATION);
	}

	public boolean disablePrivateBike() {
		return getBooleanOption(NetworkOptions.DISABLE_TPBIKEPRIVATE);
	}

	public boolean disableTPBike() {
		return getBooleanOption(NetworkOptions.DISABLE_TPBIKESHARING);
	}

	public boolean disableViewBikeStation() {
		return getBooleanOption(NetworkOptions.DISABLE_VIEWBIKESTATION);
	}

	public boolean disableViewCar() {
		return getBooleanOption(NetworkOptions.DISABLE_VIEWCARSTATION);
	}

	public boolean disableLineDisruptions() {
		return getBooleanOption(NetworkOptions.DISABLE_LINEDISRUPTIONS);
	}

	public boolean disableTPRideSharing() {
		return getBooleanOption(NetworkOptions.DISABLE_TPRIDESHARING);
	}

	/**
	 * Needs both DISABLE_TPFUTUR and DISABLE_VIEWRIDESHARINGAD to be on.
	 */
	public boolean disableTpFutur() {
		return getBooleanOption(NetworkOptions.DISABLE_TPFUTUR)
				&& disableViewRideSharingAd();
	}

	/**
	 * For every network except AIX and ONDEA this is always true; only those two consult the option.
	 */
	public boolean disableTPPrivateBikeJourney() {
		boolean enabled = this.id != NetworkIds.ONDEA
				&& this.id != NetworkIds.AIX;
		return getBooleanOption(NetworkOptions.DISABLE_TPJOURNEYPRIVATEBIKE)
				|| enabled;
	}

	/**
	 * Either the force flag or the option is enough to disable; the option cannot turn on what the
	 * force flag disables.
	 */
	public boolean disableViewParkAndRide() {
		return forceDisableViewParkAndRide
				|| getBooleanOption(NetworkOptions.DISABLE_TPJOURNEYPARKNRIDE);
	}

	public boolean disableViewPark() {
		return forceDisableviewPark
				|| getBooleanOption(NetworkOptions.DISABLE_TPJOURNEYPARK);
	}

	public boolean disableViewRideSharingPark() {
		return getBooleanOption(NetworkOptions.DISABLE_VIEWRIDESHARINGPARK);
	}

	public boolean disableViewRideSharingAd() {
		return getBooleanOption(NetworkOptions.DISABLE_VIEWRIDESHARINGAD);
	}

	/**
	 * Inverted, so an absent option leaves school options active.
	 */
	public boolean scholarActive() {
		return !getBooleanOption(NetworkOptions.DISABLE_OPTIONSCHOLAR);
	}

	public boolean enableAirport() {
		return getBooleanOption(NetworkOptions.ENABLE_AIRPORT);
	}

	/**
	 * Inverted, so the wallet is on unless DISABLE_WALLET is sent as 1.
	 */
	public boolean enableWallet() {
		return !getBooleanOption(NetworkOptions.DISABLE_WALLET);
	}

	public boolean enableCommunities() {
		return getBooleanOption(NetworkOptions.ENABLE_COMMUNITIES);
	}

	/**
	 * True for every network except ATB.
	 */
	public boolean disableViewAirportPark() {
		return id != NetworkIds.ATB;
	}

	/**
	 * Returns true only for an option with this id and datatype 1 whose valueint1 equals 1. The
	 * break leaves only the switch, so a matching entry with another datatype is skipped and the
	 * scan goes on to later duplicates. Null options, an absent id or no datatype-1 entry all give
	 * false.
	 */
	public boolean getBooleanOption(String codeOpt) {
		boolean defaultValue = false;
		if (getOptions() != null) {
			for (NetworkOptions op : getOptions()) {
				if (op.getId().equals(codeOpt)) {
					switch (op.getDatatype()) {
					case 1:
						return op.getValueint1() == 1;
					default:
						break;
					}
				}
			}
			return defaultValue;
		} else {
			return defaultValue;
		}
	}

	public int getMaxFuturDay() {
		return getIntOption(NetworkOptions.NB_DAY_MAX_FUTUR);
	}

	/**
	 * True when all five options are set, or when the id is in MAPVIEWAPP. It reads
	 * DISABLE_VIEWPARK directly, so forceDisableviewPark has no effect here.
	 */
	public boolean disableMove() {
		return (getBooleanOption(NetworkOptions.DISABLE_VIEWBIKESTATION)
				&& getBooleanOption(NetworkOptions.DISABLE_VIEWPARK)
				&& getBooleanOption(NetworkOptions.DISABLE_VIEWCARSTATION)
				&& getBooleanOption(NetworkOptions.DISABLE_TPJOURNEYPARKNRIDE)
				&& getBooleanOption(NetworkOptions.DISABLE_TPRIDESHARING))
				|| NetworkIds.MAPVIEWAPP.contains(id);
	}

	public boolean hasOperatorsToDisplay() {
		return !getOperatorsToDisplay().isEmpty();
	}

	/**
	 * True for the app that NetworkIds.isBoogi recognises, whatever the network, and otherwise
	 * only for ONDEA.
	 */
	public boolean isRideSharingActive() {
		return NetworkIds.isBoogi(ISApp.getAppContext())
				|| this.id == NetworkIds.ONDEA;
	}

	public boolean isTripViaEnabled() {
		return id == NetworkIds.STIF;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor read for read. The booleans are written as
	 * single bytes that the constructor turns back with != 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lon);
		dest.writeInt(this.gmapzoom);
		dest.writeInt(this.gmapzoompoi);
		dest.writeParcelable(this.bounds, 0);
		dest.writeString(this.colour1);
		dest.writeString(this.colour2);
		dest.writeString(this.colour3);
		dest.writeString(this.logo);
		dest.writeString(this.contact);
		dest.writeInt(this.demo);
		dest.writeTypedList(this.operators);
		dest.writeTypedList(this.maps);
		dest.writeTypedList(this.options);
		dest.writeByte(forceDisableviewPark ? (byte) 1 : (byte) 0);
		dest.writeByte(forceDisableViewParkAndRide ? (byte) 1 : (byte) 0);
		dest.writeByte(forceDisableviewParkAirports ? (byte) 1 : (byte) 0);
		dest.writeStringList(this.modes);
	}

	public boolean coachEnabled() {
		return id == NetworkIds.AIX;
	}

	public boolean disableCarTpJourney() {
		return getBooleanOption(NetworkOptions.DISABLE_TPJOURNEYPARK)
				&& getBooleanOption(NetworkOptions.DISABLE_TPJOURNEYPARKNRIDE);
	}

	/**
	 * Returns the white logo of the first operator whose id equals origin, or null when operators
	 * is empty or none match.
	 */
	public String getOperatorLogo(String origin) {
		String logo = null;
		if (operators != null && !operators.isEmpty()) {
			for (Operator op : operators) {
				if (op.getId().equals(origin)) {
					logo = op.getWhiteLogo();
					break;
				}
			}
		}
		return logo;
	}

	/**
	 * Computed once from RIDESHARING_IS_FREE. A later setOptions does not reset the cached value,
	 * and an absent option (-1) counts as false.
	 */
	public boolean isRideSharingFree() {
		if (isRideSharingFree == null) {
			isRideSharingFree = (getIntOption(NetworkOptions.RIDESHARING_IS_FREE) == 1);
		}
		return isRideSharingFree;
	}

	public boolean isRideSharingEventsEnabled() {
		if (isRideSharingEventsEnabled == null) {
			isRideSharingEventsEnabled = getIntOption(NetworkOptions.ENABLE_EVENTS) == 1;
		}
		return isRideSharingEventsEnabled;
	}

	/**
	 * Follows the same lookup rules as getBooleanOption, but returns valueint1 itself. It gives -1
	 * when options is null or no datatype-1 entry carries this id.
	 */
	private int getIntOption(String optionName) {
		if (getOptions() != null) {
			for (NetworkOptions option : getOptions()) {
				if (option.getId().equals(optionName)) {
					switch (option.getDatatype()) {
						case 1:
							return option.getValueint1();
						default:
							break;
					}
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	public static final Parcelable.Creator<Network> CREATOR = new Parcelable.Creator<Network>() {
		@Override
		public Network createFromParcel(Parcel source) {
			return new Network(source);
		}

		@Override
		public Network[] newArray(int size) {
			return new Network[size];
		}
	};

	public boolean enableLoyaltyPoints() {
		return id == NetworkIds.BOOGIBORDEAUX;
	}
	
	/**
	 * Compares the raw mode strings with the names of PARK and PARKANDRIDE; modes must have been
	 * set, since it is read without a null check.
	 */
	public boolean noParksModes() {
		return !modes.contains(Modes.PARK.getMode())
				&& !modes.contains(Modes.PARKANDRIDE.getMode());
	}
}
