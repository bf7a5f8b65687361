/*
 * Keeps the signed-in user in memory and persists it as the single row of the SQLite "usertable",
 * alongside two SharedPreferences stores for loyalty points and a pending community code (id and
 * token). setUser replaces the stored row, getUserFromDatabase restores it, update rewrites it by
 * database id, and clearUser wipes the table, the in-memory user and the loyalty data. A community
 * code saved before registration is copied into the register request by addCommunityCodeIfNeeded
 * and attached to the new user by newUserLogged, then flushed. setUser flushes it as well.
 */
package com.is.android.managers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.database.InstantDatabaseHelper;
import com.is.android.model.User;
import com.is.android.model.user.UserLoyalty;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.communities.CommunityCodeRequest;
import com.is.android.ws.request.RegisterUserRequest;
import com.is.android.ws.request.UserUpdateRequest;
import com.is.android.ws.response.RegisterUserResponse;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import retrofit.client.Response;

public class UserManager {

    /**
     * Sentinel meaning the points have not yet been loaded from preferences or set on this
     * instance.
     */
    private static final int NOT_INITIALIZED = -1;
    private static final String LOYALTY_POINTS = "points";
    private User connectedUser;
    private Context c;
    private CommunityCodeRequest communityCodeRequest;
    private int loyaltyPoints = NOT_INITIALIZED;

    public UserManager(Context c) {
        this.c = c;
    }

/****************************** User ******************************/

    public User getUser() {
        return connectedUser;
    }

    public boolean userLogged() {
        return connectedUser != null;
    }

    /**
     * If the table holds more than one row, only a message is logged. With no rows connectedUser
     * is left unchanged, and with one row it is rebuilt from the columns.
     */
    public void getUserFromDatabase() {
        final SQLiteDatabase db = Contents.get().getDatabase().getReadableDatabase();

        String[] projection = new String[]{"_ID", "_USER_ID", "_FIRSTNAME", "_LASTNAME", "_EMAIL", "_PHOTO", "_TEL",
                "_PASS", "_PHOTO", "_IMAGEPHOTO", "_ADDRESS", "_POSTALCODE", "_CITY", "_TOKENTYPE", "_TOKEN", "_REFRESHTOKEN", "_SCOPE", "_COMMUNITY_IDS"};

        // The empty selection and null arguments select every row of the table.
        final Cursor c = db.query("usertable", projection, "", null, "", null, null);

        if (c != null) {
            if (c.getCount() > 1) {
                Logger.print("Many user problems");
            } else {

                while (c.moveToNext()) {
                    final User u = new User();
                    u.setDatabaseId(c.getInt(c.getColumnIndex("_ID")));
                    u.setId(c.getLong(c.getColumnIndex("_USER_ID")));
                    u.setFirstname(c.getString(c.getColumnIndex("_FIRSTNAME")));
                    u.setLastname(c.getString(c.getColumnIndex("_LASTNAME")));
                    u.setEmail(c.getString(c.getColumnIndex("_EMAIL")));
                    u.setPhone(c.getString(c.getColumnIndex("_TEL")));
                    u.setPassword(c.getString(c.getColumnIndex("_PASS")));
                    u.setImage(c.getBlob(c.getColumnIndex("_PHOTO")));
                    u.setImageUrl(c.getString(c.getColumnIndex("_IMAGEPHOTO")));
                    u.setAddress(c.getString(c.getColumnIndex("_ADDRESS")));
                    u.setPostalcode(c.getString(c.getColumnIndex("_POSTALCODE")));
                    u.setCity(c.getString(c.getColumnIndex("_CITY")));
                    // Token type and token are restored together through a single setToken call.
                    u.setToken(c.getString(c.getColumnIndex("_TOKENTYPE")), c.getString(c.getColumnIndex("_TOKEN")));
                    u.setCommunityIds(c.getString(c.getColumnIndex("_COMMUNITY_IDS")));
                    connectedUser = u;
                }
            }
            // The cursor is closed in both branches.
            c.close();
        }
    }

    public void updateUser(UserUpdateRequest user){
        if(connectedUser != null) {
            connectedUser.update(user);
        }
    }

    public void setUser(User user) {
        // When the incoming user has the same id but no token, the current token is carried over.
        // For example, reloading the profile of user 42 without a token keeps the existing session
        // token.
        if (connectedUser != null && connectedUser.hasToken() && !user.hasToken() && user.getId() == connectedUser.getId()) {
            user.setToken(connectedUser.getTokenType(), connectedUser.getAccessToken());

        }

        connectedUser = user;

        // Setting a user discards any pending community code, both in memory and in preferences.
        flushCommunityCode();
        // The old row is deleted before the insert so the table keeps one row. If the database
        // object is missing, the NullPointerException leads to opening it and retrying the delete
        // once.
        try {
            Contents.get().getDatabase().deleteUserDatabase();
        } catch (NullPointerException e) {
            //Database not ready, opening it and retry
            Contents.get().initDatabase(c);
            Contents.get().getDatabase().deleteUserDatabase();
        }

        // Without a readable database, the error is logged to Crashlytics and a toast is shown;
        // the user then lives only in memory.
        SQLiteDatabase db = Tools.getReadableSQLiteDatabase(c);
        if (db == null) {
            Crashlytics.logException(new Exception("db null on set userconnected"));
            Tools.toast(c, c.getString(R.string.user_update_error));
        } else {
            //En base

            final ContentValues cv = createContentValues(user);

            // The token columns are written only when the user has a token.
            if (user.hasToken()) {
                cv.put("_TOKENTYPE", user.getTokenType());
                cv.put("_TOKEN", user.getAccessToken());
            }

            try {
                // insert returns -1 on failure, which leaves the database id unchanged. In every
                // case the database is closed in finally.
                long newRowId = db.insert("usertable", null, cv);
                if (newRowId != -1) {
                    user.setDatabaseId((int) newRowId);
                }
            } catch (IllegalStateException e) {
                Crashlytics.log(e.getMessage());
                Tools.toast(c, c.getString(R.string.user_update_error));
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    @NonNull
    private ContentValues createContentValues(User user) {
        final ContentValues cv = new ContentValues();
        cv.put("_USER_ID", user.getId());
        cv.put("_FIRSTNAME", user.getFirstname());
        cv.put("_LASTNAME", user.getLastname());
        cv.put("_PHOTO", user.getImage());
        cv.put("_EMAIL", user.getEmail());
        cv.put("_TEL", user.getPhone());
        cv.put("_PASS", hashPassword(user.getPassword()));
        cv.put("_IMAGEPHOTO", user.getImageUrl());
        cv.put("_ADDRESS", user.getAddress());
        cv.put("_POSTALCODE", user.getPostalcode());
        cv.put("_CITY", user.getCity());
        if(user.getCommunityIds() != null && !user.getCommunityIds().isEmpty()) {
            cv.put("_COMMUNITY_IDS", user.getCommunityIdsAsString());
        }
        return cv;
    }

    /**
     * The database keeps only a salted PBKDF2 hash of the password, as "salt:hash" in Base64, never
     * the password itself. Null stays null.
     */
    private static String hashPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            // A fresh 16-byte random salt is drawn on each call, so hashing the same password
            // twice gives different strings.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // Uses 10000 iterations and a 256-bit key length, which gives a 32-byte hash.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // If the algorithm is unavailable, null is stored for the password.
            return null;
        }
    }

    /**
     * Rewrites the row whose _ID equals the connected user's database id and returns the number of
     * rows changed, which is 0 when none matched. It needs a logged-in user.
     */
    public int update(){
        final SQLiteDatabase db = Contents.get().getDatabase().getWritableDatabase();

        final ContentValues cv = createContentValues(connectedUser);

        if (connectedUser.hasToken()) {
            cv.put("_TOKENTYPE", connectedUser.getTokenType());
            cv.put("_TOKEN", connectedUser.getAccessToken());
        }

        int update = db.update("usertable", cv, "_ID" + "=" + connectedUser.getDatabaseId(), null);
        db.close();
        return update;
    }

    /**
     * After the table is wiped and the helper closed, the image is cleared before the user
     * reference is dropped. Loyalty preferences are cleared and the cache reset, so the next
     * getLoyaltyPoints reads 0.
     */
    public void clearUser() {

        InstantDatabaseHelper database = Contents.get().getDatabase();
        database.deleteUserDatabase();
        database.close();

        if (connectedUser != null) {
            connectedUser.setImage(null);
            connectedUser = null;
        }

        getLoyaltyPreferences().edit().clear().apply();
        loyaltyPoints = NOT_INITIALIZED;
    }
//**********************Loyalty ******************************************



    public void setLoyaltyPoints(UserLoyalty userLoyalty) {
        // The points are stored in memory and in preferences, so they survive a restart.
        loyaltyPoints = userLoyalty.points;
        getLoyaltyPreferences().edit().putInt(LOYALTY_POINTS, userLoyalty.points).apply();
    }

    public int getLoyaltyPoints() {
        // Points load lazily on the first call. A missing key yields 0, which is then cached and
        // ends further loads.
        if (needToFetchLoyaltyPoints()) {
           loyaltyPoints = getLoyaltyPreferences().getInt(LOYALTY_POINTS, 0);
        }
        return loyaltyPoints;
    }

    private SharedPreferences getLoyaltyPreferences() {
        return c.getSharedPreferences("loyalty", Context.MODE_PRIVATE);
    }

    public boolean needToFetchLoyaltyPoints() {
        return loyaltyPoints == NOT_INITIALIZED;
    }
//********************** Community Code *****************************************
    public void setCommunityCodeRequest(String communityId, String token) {
        communityCodeRequest = new CommunityCodeRequest(communityId, token);

        final SharedPreferences preferences = getCommunityCodePreferences();
        preferences.edit().putString("communityCodeRequest_id", communityId).apply();
        preferences.edit().putString("communityCodeRequest_token", token).apply();
    }

    public boolean hasCommunityCode() {
        // Loading first means a code saved in an earlier session counts.
        getCommunityCode();
        return communityCodeRequest != null;
    }

    public void flushCommunityCode() {
        c.getSharedPreferences("communityCodeRequest", Context.MODE_PRIVATE).edit().clear().apply();
        communityCodeRequest = null;
    }

    public CommunityCodeRequest getCommunityCode() {
        // The request is rebuilt from preferences only when both the id and the token are stored;
        // otherwise the result stays null.
        if(communityCodeRequest == null) {
            final SharedPreferences preferences = getCommunityCodePreferences();
            String id = preferences.getString("communityCodeRequest_id", null);
            String token = preferences.getString("communityCodeRequest_token", null);
            if(token != null && id != null) {
                communityCodeRequest = new CommunityCodeRequest(id, token);
            }
        }
        return communityCodeRequest;
    }

    private SharedPreferences getCommunityCodePreferences() {
        return c.getSharedPreferences("communityCodeRequest", Context.MODE_PRIVATE);
    }

    public void newUserLogged(RegisterUserRequest user, RegisterUserResponse registerUserResponse, Response response) {
        connectedUser = new User(user, registerUserResponse);
        // The user id is taken from the response headers rather than from the response body.
        final long userId = RegisterUserResponse.findUserIdFromHeaders(response);
        connectedUser.setId(userId);
        // Only the in-memory request is checked here; preferences are not read.
        if(communityCodeRequest != null) {
            connectedUser.addFirstCommunity(communityCodeRequest.getId());
        }
        flushCommunityCode();
    }

    public void addCommunityCodeIfNeeded(RegisterUserRequest request) {
        // Preferences are read first so a code saved in an earlier session is still added to the
        // request.
        getCommunityCode();
        if(communityCodeRequest != null) {
            request.setCommunityId(communityCodeRequest.getId());
            request.setCommunityToken(communityCodeRequest.getToken());
        }
    }
}
