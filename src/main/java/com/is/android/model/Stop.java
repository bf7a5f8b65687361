/*
 * Models a transit stop on top of Place, adding timetable identifiers, a realtime value, postal
 * address parts and accessibility strings. It moves between Android components as a Parcel:
 * writeToParcel first delegates to Place and then appends this class's fields, and the Parcel
 * constructor reads them back in that exact order. Subclasses such as StopArea and StopPoint
 * therefore append their own data after these fields. getAddressString, getCityOrName and toString
 * build display text from the name and city held by Place.
 */
package com.is.android.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.is.android.tools.StringTools;

public class Stop extends Place {
    @Expose
    private String timetableid;
    @Expose
	private long realtime;
    @Expose
	private String timetableinfo;

    public Stop() {
    }

    @Expose
	private String address;
    @Expose
	private String postcode;
    @Expose
	private String country;

    @Expose
	private String wheelchairboarding;
    @Expose
	private String haselevator;

    public void setRealtime(long realtime) {
         this.realtime = realtime;
    }

    @Override
	public String getType() {
		return type;
	}

    @Override
	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Falls back to the Place name only when address is null. Otherwise it puts the address and a
	 * comma before the city when StringTools.isNotEmpty accepts the address, so "5 Main St" with
	 * city "Lyon" gives "5 Main St, Lyon", while an empty address gives just "Lyon".
	 */
	public String getAddressString() {
		final String addr;
		if (address == null) {
			addr = getName();
		} else {
			String s = "";
			if (StringTools.isNotEmpty(address)) {
				s += address + ", ";
			}
			addr = s + getCity();
		}
		return addr;
	}

    public String getTimetableid() {
        return timetableid;
    }

    public void setTimetableid(String timetableid) {
        this.timetableid = timetableid;
    }

    public long getRealtime() {
        return realtime;
    }

    /**
     * Unboxes its argument, so a null Long throws NullPointerException instead of clearing the
     * value.
     */
    public void setRealtime(Long realtime) {
        this.realtime = realtime;
    }

    public String getTimetableinfo() {
        return timetableinfo;
    }

    public void setTimetableinfo(String timetableinfo) {
        this.timetableinfo = timetableinfo;
    }

    public String getWheelchairboarding() {
        return wheelchairboarding;
    }

    public void setWheelchairboarding(String wheelchairboarding) {
        this.wheelchairboarding = wheelchairboarding;
    }

    public String getElevator() {
        return haselevator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These writes must stay in step with the reads in the Parcel constructor; adding or
        // reordering one without the other shifts every later value, including subclass data.
        dest.writeString(this.id);
        dest.writeString(this.timetableid);
        dest.writeLong(this.realtime);
        dest.writeString(this.timetableinfo);
        dest.writeString(this.type);
        dest.writeString(this.address);
        dest.writeString(this.postcode);
        dest.writeString(this.country);
        dest.writeString(this.wheelchairboarding);
        dest.writeString(this.haselevator);
    }

    protected Stop(Parcel in) {
        super(in);
        this.id = in.readString();
        this.timetableid = in.readString();
        this.realtime = in.readLong();
        this.timetableinfo = in.readString();
        this.type = in.readString();
        this.address = in.readString();
        this.postcode = in.readString();
        this.country = in.readString();
        this.wheelchairboarding = in.readString();
        this.haselevator = in.readString();
    }

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel source) {
            return new Stop(source);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };

    /**
     * Returns the city unless StringTools.isEmpty rejects it, in which case the name is used.
     */
    public String getCityOrName() {
        return StringTools.isEmpty(getCity()) ? getName() : getCity();
    }

    /**
     * Fields are joined without separators, so city "A", new city "B" and name "C" print as
     * Stop{city='A'newCity='B'name='C'}.
     */
    @Override
    public String toString() {
        return "Stop{" +
                "city='" + getCity() + '\'' +
                "newCity='" + getNewcity() + '\'' +
                "name='" + getName() + '\'' +
                '}';
    }
}
