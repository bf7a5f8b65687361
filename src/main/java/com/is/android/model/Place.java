/*
 * Represents a named location with coordinates, type, ids and a distance, usable as a map cluster
 * item and passable through an Android Parcel. Display helpers build shortened or city-qualified
 * names from the name and city strings. Equality is decided by type: addresses compare
 * coordinates, other typed places compare ids when both are present, and everything else falls
 * back to coordinates. A parallel set of new* fields and a haschanged int sit alongside the main
 * fields but take no part in parceling or equality.
 */
package com.is.android.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.maps.android.clustering.ClusterItem;
import com.is.android.tools.StringTools;

public class Place implements Parcelable, ClusterItem {

    @Expose
    protected String id;
    @Expose
    private String name;
    @Expose
    private String city;
    @Expose
    protected double lat;
    @Expose
    protected double lon;
    @Expose
    protected String type;
    @Expose
    @JsonIgnoreProperties(ignoreUnknown = true)
    protected String extid;
    /**
     * Jackson fills this from the JSON key "dist".
     */
    @Expose
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonProperty("dist")
    protected int distanceFromPositionInMeters;
    protected boolean isFlight;

	private double newlon;
	private double newlat;
	private String newname;
	private String newcity;
	private String newid;
	protected String newtype;
	protected int haschanged;
	
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Copies only latitude and longitude from the Location; name, id, type and the other fields
     * stay null or zero.
     */
    public Place(Location userLocation) {
        lat = userLocation.getLatitude();
        lon = userLocation.getLongitude();
    }
    
	public double getNewlon() {
		return newlon;
	}

	public void setNewlon(double newlon) {
		this.newlon = newlon;
	}

	public double getNewlat() {
		return newlat;
	}

	public void setNewlat(double newlat) {
		this.newlat = newlat;
	}

	public String getNewname() {
		return newname;
	}

	public void setNewname(String newname) {
		this.newname = newname;
	}

	public String getNewcity() {
		return newcity;
	}

	public void setNewcity(String newcity) {
		this.newcity = newcity;
	}

	public String getNewid() {
		return newid;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public String getNewtype() {
		return newtype;
	}

	public void setNewtype(String newtype) {
		this.newtype = newtype;
	}

	public int getHaschanged() {
		return haschanged;
	}

	public void setHaschanged(int haschanged) {
		this.haschanged = haschanged;
	}

    public Place() {
    }
    
    public String getId() {
        return id;
    }

    public void setId(String oneId) {
        this.id = oneId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFlight() {
        return this.isFlight;
    }

    public void setIsFlight(boolean isFlight) {
        this.isFlight = isFlight;
    }

    public int getDistanceFromPositionInMeters() {
        return distanceFromPositionInMeters;
    }

    public void setDistanceFromPositionInMeters(int distanceFromPositionInMeters) {
        this.distanceFromPositionInMeters = distanceFromPositionInMeters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxes the primitive field on each call, which is why equals can call equals() and
     * doubleValue() on the result.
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

    /**
     * The ClusterItem contract: the map clustering library places the item at this LatLng built
     * from lat and lon.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    /**
     * Joins the raw double values with a comma, so lat 45.1 and lon 5.7 give "45.1,5.7".
     */
    public String getPositionId() {
        return lat + "," + lon;
    }

    /**
     * The true branch builds the string directly. The false branch calls getPositionId(), so an
     * override of that method changes only the false case.
     */
    public String getPositionId(boolean forcePosition) {
        if (forcePosition) {
            return lat + "," + lon;
        } else {
            return getPositionId();
        }
    }

    public void setExtId(String newExtId) {
        extid = newExtId;
    }

    public String getExtId() {
        return extid;
    }

	public String getDisplayName() {
		return name;
	}

    /**
     * Splits name on commas. When StringTools.isInteger accepts the first part, it joins up to the
     * first three parts, each followed by a space, so "12, Main Street, Paris, France" becomes "12
     * Main Street  Paris " with the split-off leading spaces kept. Otherwise only the first part
     * is returned, so "Main Street, Paris" gives "Main Street". A null name throws
     * NullPointerException.
     */
    public String getRestrictedName() {
        String restrictedName;

        String[] names = name.split(",");
        StringBuilder restrictedNameBuilder = new StringBuilder();
        if (names != null) {
            if (StringTools.isInteger(names[0])) {
                int max = Math.min(3, names.length);
                for (int i = 0; i < max; i++) {
                    restrictedNameBuilder.append(names[i]+" ");
                }
                restrictedName = restrictedNameBuilder.toString();
            } else {
                restrictedName = names[0];
            }
        } else
            restrictedName = name;
        return restrictedName;
    }
    
    /**
     * Appends ", city" only when city is non-empty by TextUtils, so a null or empty city leaves
     * just the name.
     */
    public String getNameAndCity() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(name);
        if (!TextUtils.isEmpty(city)) {
            strBuilder.append(", ").append(city);
        }
        return  strBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in Place(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The new* fields and haschanged are not written, so a Place rebuilt from a Parcel has
        // them at null or zero.
        dest.writeString(this.name);
        dest.writeString(this.city);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeInt(this.distanceFromPositionInMeters);
        dest.writeString(this.extid);
        dest.writeByte(this.isFlight ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.type);
    }

    protected Place(Parcel in) {
        this.name = in.readString();
        this.city = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.distanceFromPositionInMeters = in.readInt();
        this.extid = in.readString();
        this.isFlight = in.readByte() != 0;
        this.id = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    /**
     * This overloads rather than overrides Object.equals, so collections and hashCode-based
     * lookups do not call it. When both types match and this type is non-empty, "ADDRESS" compares
     * coordinates with Double.equals, and other types compare ids if both are non-empty. For
     * example, two stops with ids "A" and "B" are unequal even at the same spot. Any other case
     * falls through to comparing coordinates with ==.
     */
    public boolean equals(Place o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Place))
            return false;
        if(!StringTools.isEmpty(getType()) && !StringTools.isEmpty(getType()) && getType().equals(o.getType())) {
            if (getType().equals("ADDRESS")) {
                return (getLat().equals(o.getLat()) && getLon()
                        .equals(o.getLon()));
            } else {
                if(!TextUtils.isEmpty(getId()) && !TextUtils.isEmpty(o.getId())) {
                    return (getId().equals(o.getId()));
                }
            }
        }
        return (getLat().doubleValue() == o.getLat().doubleValue() && getLon().doubleValue() == o.getLon().doubleValue());
    }

    /**
     * Wraps only latitude and longitude in an Android Location; no other Location values are set.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}
