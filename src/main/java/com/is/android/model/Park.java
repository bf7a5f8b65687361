/*
 * Describes a car park as a place, with identity, contact and pricing text, capacity and live
 * availability, mostly filled from JSON through the Gson @Expose fields. The park is presented to
 * the roadmap timeline as a stand. isRealtime decides whether the live count availableparks or the
 * static capacity is reported, and getCount, getCountColor and isAvailabilityRealTime all go
 * through that choice. writeToParcel and the Parcel constructor carry the exposed fields after the
 * Place superclass's data in one fixed order.
 */
package com.is.android.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import java.util.ArrayList;
import java.util.List;

public class Park extends Place implements TimelineStandInterface {
    @Expose
    private String operatorid;
    @Expose
    private String nameminus;
    @Expose
    private String address;
    /**
     * The value -1 marks an unknown capacity, which isRealtime checks for.
     */
    @Expose
    private int capacity;
    @Expose
    private String generalinfo;
    @Expose
    private String priceinfo;
    @Expose
    private String phone;
    @Expose
    private String picture;
    @Expose
    private String url;
    /**
     * Only the value 1 switches the park to live availability in isRealtime.
     */
    @Expose
    private int availability;
    @Expose
    private int availableparks;
    @Expose
    private String lastupdate;
    @Expose
    private GenericInfo info;
    @Expose
    private int timetocheck;
    @Expose
    private int timetosecurity;
    @Expose
    private String timemode;

    private int distance;
    /**
     * Other parks offered instead of this one; the timeline reads them through
     * getStandAlternatives.
     */
    private List<Park> alternatives;

    // **********************************************************
    // Getters, setters & methods
    // **********************************************************

    public Park() {
        super();
    }

    public int getDistance() {
        return distance;
    }

    public List<Park> getAlternatives() {
        return alternatives;
    }

    /**
     * These arrays are static, so all Park instances share them, and each buildSelfIcons call
     * replaces them.
     */
    private static transient TypedArray icons;
    private static transient String[] indexArray;

    /**
     * Looks up this park's id in the id_parking_aeroport string array and returns the drawable at
     * the same index of parking_airport_icons. Both arrays must stay aligned entry for entry. The
     * method returns null when the id is not listed, and getId() must not be null because equals
     * is called on it.
     */
    public Drawable buildSelfIcons(Context c) {
        Drawable drawable = null;

        indexArray = c.getResources().getStringArray(R.array.id_parking_aeroport);
        icons = c.getResources().obtainTypedArray(R.array.parking_airport_icons);

        for (int i = 0; i < indexArray.length; i++) {
            if (getId().equals(indexArray[i])) {
                drawable = c.getResources().getDrawable(icons.getResourceId(i, -1));
                break;
            }
        }
        // The TypedArray is recycled on both the found and not-found paths, because the loop only
        // breaks and never returns early.
        icons.recycle();
        return drawable;
    }

    public String getTimemode() {
        return timemode;
    }

    public void setTimemode(String timemode) {
        this.timemode = timemode;
    }

    public int getTimetosecurity() {
        return timetosecurity;
    }

    public void setTimetosecurity(int timetosecurity) {
        this.timetosecurity = timetosecurity;
    }

    public int getTimetocheck() {
        return timetocheck;
    }

    public void setTimetocheck(int timetocheck) {
        this.timetocheck = timetocheck;
    }

    public String getGeneralinfo() {
        return generalinfo;
    }

    public void setGeneralinfo(String generalinfo) {
        this.generalinfo = generalinfo;
    }

    public String getPriceinfo() {
        return priceinfo;
    }

    public void setPriceinfo(String priceinfo) {
        this.priceinfo = priceinfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getAvailableparks() {
        return availableparks;
    }

    public void setAvailableparks(int availableparks) {
        this.availableparks = availableparks;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public GenericInfo getInfo() {
        return info;
    }

    public void setInfo(GenericInfo info) {
        this.info = info;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getNameminus() {
        return nameminus;
    }

    public void setNameminus(String nameminus) {
        this.nameminus = nameminus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Return true if capacity is known and availability is set to 1
     */
    public boolean isRealtime() {
        // For example, availability 1 with capacity 200 is real time, availability 0 is not, and
        // capacity -1 is never real time.
        return getAvailability() == 1 && capacity != -1;
    }

    /**
     * Return the available number of places.
     * It returns the capacity if the real time info is not available
     */
    public int getAvailableNumber() {
        // With availability 1, capacity 200 and availableparks 37 this returns 37, and with
        // availability 0 it returns 200. With capacity -1, isRealtime is false, so the method
        // returns -1.
        return isRealtime() ? availableparks : capacity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Place data comes first, then these fields in the exact order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.operatorid);
        dest.writeString(this.nameminus);
        dest.writeString(this.address);
        dest.writeInt(this.capacity);
        dest.writeString(this.generalinfo);
        dest.writeString(this.priceinfo);
        dest.writeString(this.phone);
        dest.writeString(this.picture);
        dest.writeString(this.url);
        dest.writeInt(this.availability);
        dest.writeInt(this.availableparks);
        dest.writeString(this.lastupdate);
        // The info object is written with flags 0 rather than the caller's flags.
        dest.writeParcelable(this.info, 0);
        dest.writeInt(this.timetocheck);
        dest.writeInt(this.timetosecurity);
        dest.writeString(this.timemode);
    }

    protected Park(Parcel in) {
        super(in);
        // Mirrors the write order field for field; the readInt and readString calls must match the
        // writeInt and writeString types at each position.
        this.id = in.readString();
        this.operatorid = in.readString();
        this.nameminus = in.readString();
        this.address = in.readString();
        this.capacity = in.readInt();
        this.generalinfo = in.readString();
        this.priceinfo = in.readString();
        this.phone = in.readString();
        this.picture = in.readString();
        this.url = in.readString();
        this.availability = in.readInt();
        this.availableparks = in.readInt();
        this.lastupdate = in.readString();
        this.info = in.readParcelable(GenericInfo.class.getClassLoader());
        this.timetocheck = in.readInt();
        this.timetosecurity = in.readInt();
        this.timemode = in.readString();
    }

    public static final Parcelable.Creator<Park> CREATOR = new Parcelable.Creator<Park>() {
        @Override
        public Park createFromParcel(Parcel source) {
            return new Park(source);
        }

        @Override
        public Park[] newArray(int size) {
            return new Park[size];
        }
    };

    /**
     * TIMELINE INTERFACE METHODS
     */
    @Override
    public CharSequence getTitle() {
        return getName();
    }

    @Override
    public CharSequence getDistanceAsString() {
        // A distance of 350 gives "350 m " followed by the from_your_position string.
        return getDistance() + " m " + ISApp.getAppContext().getResources().getString(R.string.from_your_position);
    }

    @Override
    public CharSequence getKindAsString() {
        return ISApp.getAppContext().getResources().getString(R.string.places);
    }

    @Override
    public CharSequence getAvailableChanceAsString() {
        return null;
    }

    @Override
    public boolean isChanceInfoAvailable() {
        // Parks report no chance information, which matches the null returned by
        // getAvailableChanceAsString.
        return false;
    }

    @Override
    public CharSequence getChangeText() {
        return ISApp.getAppContext().getResources().getString(R.string.roadmap_parks_parking_change_label);
    }

    @Override
    public int getCount() {
        return getAvailableNumber();
    }

    @Override
    public int getCountColor() {
        // Tools.getContainerColorPark maps the count to a color resource id, which is resolved
        // here to an ARGB int.
        return ISApp.getAppContext().getResources().getColor(Tools.getContainerColorPark(getCount()));
    }

    @Override
    public List<TimelineStandInterface> getStandAlternatives() {
        // Copying into a new list widens List<Park> to List<TimelineStandInterface>, which Java
        // generics don't allow by direct assignment. Null alternatives give null, not an empty
        // list.
        List<TimelineStandInterface> result = null;
        if (alternatives != null) {
            result = new ArrayList<>();
            result.addAll(alternatives);
        }

        return result;
    }

    @Override
    public boolean isAvailabilityRealTime() {
        return isRealtime();
    }
}
