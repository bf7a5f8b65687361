/*
 * Models a user account that is read from and written to JSON with Jackson and carried between
 * Android components in a Parcel. A registration builds it from the request and the token
 * response, and a later profile change is merged in by update, which copies only the request
 * fields that are set. The communities are an ordered list whose first entry is the current
 * community; the local database stores them as one comma-joined string through setCommunityIds and
 * getCommunityIdsAsString. The Parcel constructor and writeToParcel must walk the fields in the
 * same order, and the rating passes through JSON on the way.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.enumeration.JsonMapper;
import com.is.android.utils.Logger;
import com.is.android.ws.request.RegisterUserRequest;
import com.is.android.ws.request.UserUpdateRequest;
import com.is.android.ws.response.RegisterUserResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A user of the user API: the connected user (kept in the local database with its token) or
 * another user met through ride-sharing (then mostly alias, picture and rating).
 * The token, password, picture bytes and database id are local only and never read from or
 * written to JSON.
 */
public class User implements Parcelable {

    public enum Gender {
        MALE,
        FEMALE
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Separates the community ids in the string kept by the local database.
     */
    private static final String COMMUNITY_IDS_SEPARATOR = ",";

    /**
     * Stays 0 until setId is called, as in an emptyUser.
     */
    private long id;
    private String alias;
    private String email;
    private String username;
    private String firstname;
    private String lastname;
    private String phone;
    private String address;
    private String postalcode;
    private String city;
    /**
     * Formatted "dd-MM-yyyy".
     */
    private String birthdate;
    private Gender gender;
    private String imageUrl;
    private RatingUser rating;
    private UserPreferences preferences;
    private Vehicle vehicle;
    private boolean hasWallet;
    /**
     * Ordered, with index 0 as the current community; it starts empty, so a new user has no
     * community rather than a null list.
     */
    private List<String> communityIds = new ArrayList<>();

    @JsonIgnore
    private String password;
    @JsonIgnore
    private byte[] image;
    @JsonIgnore
    private int databaseId;
    @JsonIgnore
    private String tokenType;
    @JsonIgnore
    private String accessToken;

    public User() {
    }

    /**
     * The user just registered with the given request, logged in with the token of the response.
     * Its id comes from the response headers and is set by the caller.
     */
    public User(RegisterUserRequest request, RegisterUserResponse response) {
        // The request's email fills username too, so the two start out equal.
        this.email = request.getEmail();
        this.username = request.getEmail();
        this.password = request.getPassword();
        this.firstname = request.getFirstname();
        this.lastname = request.getLastname();
        this.phone = request.getPhone();
        this.birthdate = request.getBirthdate();
        this.gender = request.getGender();
        this.imageUrl = request.getImageUrl();
        // response must not be null; hasToken is then true only if the response carried a
        // non-empty access token.
        setToken(response);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected User(Parcel in) {
        // A change to the field list must be made here and in writeToParcel at the same position,
        // or every later field is read from the wrong bytes.
        this.id = in.readLong();
        this.alias = in.readString();
        this.email = in.readString();
        this.username = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.postalcode = in.readString();
        this.city = in.readString();
        this.birthdate = in.readString();
        String genderName = in.readString();
        // Gender travels as its name() and valueOf turns it back; the null string written for a
        // null gender restores null.
        this.gender = genderName != null ? Gender.valueOf(genderName) : null;
        this.imageUrl = in.readString();
        // The rating arrives as the JSON that writeRating made; a null string, from a missing
        // rating or one that failed to serialise, gives a null rating.
        this.rating = readRating(in.readString());
        // A 1 byte means preferences were present, and only then does a second byte hold
        // acceptSmokers; a 0 leaves preferences null and the rebuilt object has just that one
        // value set.
        if (in.readByte() != 0) {
            this.preferences = new UserPreferences();
            this.preferences.setAcceptSmokers(in.readByte() != 0);
        }
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.hasWallet = in.readByte() != 0;
        this.communityIds = in.createStringArrayList();
        this.password = in.readString();
        this.image = in.createByteArray();
        this.databaseId = in.readInt();
        this.tokenType = in.readString();
        this.accessToken = in.readString();
    }

    /**
     * A placeholder for a user the server did not send.
     */
    public static User emptyUser() {
        // Every field keeps its default (id 0, strings null, no community, no token), so hasToken,
        // hasRating and hasVehicle all return false.
        return new User();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The name shown to the other users.
     */
    public String getAlias() {
        return alias;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * First name then last name, leaving out a missing one.
     */
    public String getName() {
        // TextUtils.isEmpty treats null and "" alike, so firstname "First" with lastname null
        // gives "First", lastname "Last" alone gives "Last" with no leading space, and neither
        // gives "".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(firstname)) {
            builder.append(firstname);
        }
        if (!TextUtils.isEmpty(lastname)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(lastname);
        }
        return builder.toString();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The picture kept in the local database, or null.
     */
    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public RatingUser getRatingUser() {
        return rating;
    }

    /**
     * True when the user has been rated at least once.
     */
    public boolean hasRating() {
        return rating != null && !rating.noRate();
    }

    public UserPreferences getPreferences() {
        return preferences;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /** A user has a vehicle when it has a brand or a model. */
    public boolean hasVehicle() {
        // Brand and model strings that are empty count as missing, so a vehicle with only a name
        // or category counts as none.
        return vehicle != null && (!TextUtils.isEmpty(vehicle.getBrand()) || !TextUtils.isEmpty(vehicle.getMake()));
    }

    public boolean isHasWallet() {
        return hasWallet;
    }

    public void setHasWallet(boolean hasWallet) {
        this.hasWallet = hasWallet;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    //region token

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setToken(String tokenType, String accessToken) {
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }

    public void setToken(RegisterUserResponse response) {
        // response must not be null; its two token fields are stored as they are, null included.
        setToken(response.getToken_type(), response.getAccess_token());
    }

    public boolean hasToken() {
        // Checks only the access token, so a user with a token type but a null or empty access
        // token has no token.
        return !TextUtils.isEmpty(accessToken);
    }

    //endregion

    //region communities

    public List<String> getCommunityIds() {
        return communityIds;
    }

    /**
     * Restores the ids from the string kept by the local database (see getCommunityIdsAsString).
     * Null or empty gives no community.
     */
    public void setCommunityIds(String communityIds) {
        // Starts from a new list, so earlier ids are dropped. split discards trailing empty pieces
        // and the isEmpty check discards the others, so ",a,,b," gives [a, b]. An id must not
        // contain a comma, or it comes back as two ids.
        this.communityIds = new ArrayList<>();
        if (!TextUtils.isEmpty(communityIds)) {
            for (String communityId : communityIds.split(COMMUNITY_IDS_SEPARATOR)) {
                if (!communityId.isEmpty()) {
                    this.communityIds.add(communityId);
                }
            }
        }
    }

    /**
     * The ids joined with ',', as kept by the local database.
     */
    public String getCommunityIdsAsString() {
        // A null list and an empty one both give "", which setCommunityIds turns back into an
        // empty list; [a, b] gives "a,b".
        return communityIds == null ? "" : TextUtils.join(COMMUNITY_IDS_SEPARATOR, communityIds);
    }

    /**
     * The user's first community, the one ads are published in, or null.
     */
    public String getCommunityId() {
        // Returns null for a null or empty list, so callers must check the result before using it
        // as an id.
        return communityIds == null || communityIds.isEmpty() ? null : communityIds.get(0);
    }

    public boolean hasCommunity() {
        return communityIds != null && !communityIds.isEmpty();
    }

    public boolean hasCommunity(String communityId) {
        return communityIds != null && communityIds.contains(communityId);
    }

    /**
     * Puts the community first, so that it becomes getCommunityId. An id already there is moved.
     */
    public void addFirstCommunity(String communityId) {
        if (communityIds == null) {
            communityIds = new ArrayList<>();
        }
        // remove drops the first equal id so that it is not listed twice, and add at index 0
        // shifts the rest. For example, [b, a] with a gives [a, b], and with c gives [c, b, a].
        communityIds.remove(communityId);
        communityIds.add(0, communityId);
    }

    //endregion

    /**
     * Applies a profile update that the server accepted. Fields the request left unset are kept.
     */
    public void update(UserUpdateRequest request) {
        // Each field is replaced only when the request value is non-null, so an empty string does
        // overwrite while null keeps the old value. Email, phone, alias, communities and the token
        // are never changed here.
        if (request.getFirstname() != null) {
            this.firstname = request.getFirstname();
        }
        if (request.getLastname() != null) {
            this.lastname = request.getLastname();
        }
        if (request.getGender() != null) {
            this.gender = request.getGender();
        }
        if (request.getBirthdate() != null) {
            this.birthdate = request.getBirthdate();
        }
        if (request.getAddress() != null) {
            this.address = request.getAddress();
        }
        if (request.getCity() != null) {
            this.city = request.getCity();
        }
        if (request.getPostalCode() != null) {
            this.postalcode = request.getPostalCode();
        }
        // Creates preferences when the user had none, so the accepted choice is kept; the Boolean
        // is unboxed into setAcceptSmokers.
        if (request.getAcceptSmoker() != null) {
            if (this.preferences == null) {
                this.preferences = new UserPreferences();
            }
            this.preferences.setAcceptSmokers(request.getAcceptSmoker());
        }
        if (request.getVehicle() != null) {
            // The vehicle is replaced as a whole, not merged field by field.
            this.vehicle = request.getVehicle();
        }
        if (request.getImageUrl() != null) {
            this.imageUrl = request.getImageUrl();
        }
    }

    /**
     * RatingUser has no setters, so it travels in a parcel as its JSON.
     */
    private static String writeRating(RatingUser rating) {
        // A null rating is written as a null string, which readRating turns back into null.
        if (rating == null) {
            return null;
        }
        try {
            return JsonMapper.INSTANCE.mapper().writeValueAsString(rating);
        } catch (JsonProcessingException e) {
            // On failure the warning is logged and the rating is dropped instead of failing the
            // whole parcel, so the receiving side sees no rating.
            Logger.printWarning("User rating not parcelled", e);
            return null;
        }
    }

    private static RatingUser readRating(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Uses the same mapper as writeRating so the two agree on the JSON form; a read
            // failure also gives null.
            return JsonMapper.INSTANCE.mapper().readValue(json, RatingUser.class);
        } catch (IOException e) {
            Logger.printWarning("User rating not unparcelled", e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.alias);
        dest.writeString(this.email);
        dest.writeString(this.username);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.postalcode);
        dest.writeString(this.city);
        dest.writeString(this.birthdate);
        dest.writeString(this.gender != null ? this.gender.name() : null);
        dest.writeString(this.imageUrl);
        dest.writeString(writeRating(this.rating));
        // A presence byte, then the preference itself.
        dest.writeByte(this.preferences != null ? (byte) 1 : (byte) 0);
        if (this.preferences != null) {
            dest.writeByte(this.preferences.isAcceptSmokers() ? (byte) 1 : (byte) 0);
        }
        // writeParcelable records the Vehicle class so that the constructor can rebuild it with
        // Vehicle's class loader; a null vehicle comes back null.
        dest.writeParcelable(this.vehicle, flags);
        dest.writeByte(this.hasWallet ? (byte) 1 : (byte) 0);
        // Keeps the list order, so the current community is still at index 0 after unparcelling.
        dest.writeStringList(this.communityIds);
        dest.writeString(this.password);
        dest.writeByteArray(this.image);
        dest.writeInt(this.databaseId);
        dest.writeString(this.tokenType);
        dest.writeString(this.accessToken);
    }

    @Override
    public String toString() {
        // Leaves out the password, token, contact details and picture; only the id, names, wallet
        // flag and communities are shown.
        return "User{" +
                "id=" + id +
                ", alias='" + alias + '\'' +
                ", email='" + email + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", hasWallet=" + hasWallet +
                ", communityIds=" + communityIds +
                '}';
    }
}
