/*
 * Extends Place with search-result fields: an origin, a search type, a restricted name and a list
 * of modes. For places whose type is set and is not "ADDRESS", the position id joins origin and
 * extid as 'origin:extid', and setOriginExtId splits such an id back into the two fields. Parcel
 * writing appends these fields after Place's, and the nested PlaceType enum maps four constants to
 * strings that fromEnum looks up.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.tools.StringTools;

import java.util.ArrayList;

public class SearchPlace extends Place {

    @Expose
    private String origin;
    @Expose
    private String stype;
    @Expose
    private String restrictedName;
    @Expose
    private ArrayList<String> modes;

    public SearchPlace() {

    }

    public String getOrigin() {
        return this.origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSType() {
        return this.stype;
    }

    public void setSType(String stype) {
        this.stype = stype;
    }

    /**
     * Returns this class's own restrictedName field instead of Place's result, so it is null until
     * set.
     */
    @Override
    public String getRestrictedName() {
        return this.restrictedName;
    }

    public void setRestrictedName(String restrictedName) {
        this.restrictedName = restrictedName;
    }

    public ArrayList<String> getModes() {
        return modes;
    }

    public void setModes(ArrayList<String> modes) {
        this.modes = modes;
    }

    /**
     * With extid '123', origin 'bus' and a non-null type other than 'ADDRESS', the result is
     * 'bus:123'. An address, a null type or an extid rejected by StringTools.isNotEmpty falls back
     * to Place's id.
     */
    @Override
    public String getPositionId() {
        if (StringTools.isNotEmpty(this.extid) && this.type != null && !this.type.equals("ADDRESS"))
            return origin + ":" + this.extid;

        return super.getPositionId();
    }

    /**
     * Only an id with exactly one ':' is applied. 'bus:123' sets origin 'bus' and extId '123',
     * while '123' or 'a:b:c' leaves both fields unchanged.
     */
    public void setOriginExtId(String positionId){
        String[] arrays = positionId.split(":");
        if (arrays != null && arrays.length == 2) {
            this.setOrigin(arrays[0]);
            this.setExtId(arrays[1]);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Place's fields go first, then origin, type, stype, restrictedName and modes, the order
        // SearchPlace(Parcel) reads them after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(origin);
        dest.writeString(type);
        dest.writeString(stype);
        dest.writeString(restrictedName);
        dest.writeStringList(modes);
    }

    protected SearchPlace(Parcel in) {
        super(in);
        origin = in.readString();
        type = in.readString();
        stype = in.readString();
        restrictedName = in.readString();
        modes = in.createStringArrayList();
    }

    public static final Parcelable.Creator<SearchPlace> CREATOR = new Parcelable.Creator<SearchPlace>() {
        @Override
        public SearchPlace createFromParcel(Parcel in) {
            return new SearchPlace(in);
        }

        @Override
        public SearchPlace[] newArray(int size) {
            return new SearchPlace[size];
        }
    };

    public enum PlaceType {
        CITY("City"),
        POI("Site"),
        ADDR("Address"),
        STOP("StopArea");

        private String placeType;

        PlaceType(String placeType) {
            setPlaceType(placeType);
        }

        /**
         * Matches the stored string exactly and case-sensitively; no match, or a null argument,
         * returns null.
         */
        public static PlaceType fromEnum(String placeType) {
            try {
                for (PlaceType type : PlaceType.values()) {
                    if (type.getPlaceType().equals(placeType)) {
                        return type;
                    }
                }
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
            return null;
        }

        public String getPlaceType() {
            return this.placeType;
        }

        /**
         * Changes the string for that constant everywhere, and fromEnum matches on the new value
         * afterwards.
         */
        public void setPlaceType(String placeType) {
            this.placeType = placeType;
        }
    }

}
