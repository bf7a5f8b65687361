/*
 * Sends analytics events to Firebase Analytics, each event built from either fixed keys or fields
 * that a ride-sharing request object writes into a Bundle. The constructor only stores the
 * Context, and init() must run afterwards to obtain the analytics instance. Every tag method first
 * checks NetworkIds.isBoogi(context), then builds a Bundle and names the event. It logs the event
 * only when the instance is non-null, so calls made before init() are dropped without error. The
 * instance is the only shared state; the methods can be called in any order after construction.
 */
package com.is.android;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringDef;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.ridesharing.requests.RideSharingAdRequest;
import com.is.android.model.ridesharing.requests.RideSharingAdResponseRequest;
import com.is.android.model.ridesharing.requests.UserJourneyRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FirebaseTagManager {

    /**
     * Custom parameter keys used by the refuse, cancel, navigation start and navigation quit
     * events, so those four events all carry the same two fields.
     */
    public static final String USER_ID_TAG = "user_id";
    public static final String USERJOURNEY_ID_TAG = "userjourney_id";
    public static final String CONTENT_TYPE_SKIP_LOGIN = "skip_login";

    // Events name
    public static final String NAVIGATION_START_EVENT = "navigation_start";
    public static final String NAVIGATION_QUIT_EVENT = "navigation_quit";
    public static final String SKIP_EVENT = "skip";
    public static final String AD_CREATE_EVENT = "ad_create";
    public static final String AD_SEARCH_EVENT = "search";
    public static final String AD_RESPONSE_EVENT = "ad_response";
    public static final String USER_JOURNEY_CREATE_EVENT = "userjourney_create";
    public static final String USER_JOURNEY_REFUSE_EVENT = "userjourney_refuse";
    public static final String USER_JOURNEY_CANCEL_EVENT = "userjourney_cancel";

    // Sign up methods
    public static final String SIGN_UP_METHOD_CLASSIC = "classic";
    public static final String SIGN_UP_METHOD_FACEBOOK = "facebook";


    /**
     * The annotation has source retention, so lint checks callers against the two sign-up
     * constants, but nothing is checked at runtime and any string reaches the Bundle.
     */
    @StringDef({SIGN_UP_METHOD_CLASSIC, SIGN_UP_METHOD_FACEBOOK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignUpMethod {}

    private Context context;
    /**
     * Stays null until init() runs; each tag method tests it just before logging.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseTagManager(Context context){
        this.context = context;
    }

    /**
     * ISApp calls this only when Firebase is enabled for the configured network, so on other
     * networks the analytics instance stays null and no event is sent.
     */
    public void init(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void tagSignUp(@SignUpMethod String signUpMethod){
        // The network check comes first, so on other networks no Bundle is built and nothing is
        // logged, whatever the init state.
        if(NetworkIds.isBoogi(context)){
            // Firebase tag
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, signUpMethod);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
            }
        }
    }

    public void tagSkipRegister(){

    }

    public void tagLogin(long userId, @SignUpMethod String signUpMethod){
        if(NetworkIds.isBoogi(context)){
            Bundle bundle = new Bundle();
            // The numeric id goes under the standard CHARACTER parameter as a decimal string, e.g.
            // 42 becomes "42".
            bundle.putString(FirebaseAnalytics.Param.CHARACTER, String.valueOf(userId));
            bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, signUpMethod);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
            }
        }
    }

    public void tagSkipLogin(){
        if(NetworkIds.isBoogi(context)){
            // Firebase tag
            Bundle bundle = new Bundle();
            // Logged under the custom "skip" event name, with the content type "skip_login"
            // marking which skip it was.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_SKIP_LOGIN);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(SKIP_EVENT, bundle);
            }
        }
    }

    public void tagAdCreate(RideSharingAdRequest parameters){
        if(NetworkIds.isBoogi(context)){
            // Firebase tag
            Bundle bundle = new Bundle();
            // The request fills the Bundle with its own fields; it must be non-null whenever the
            // network check passes, because this call runs before the analytics null check.
            parameters.processFirebaseRequest(bundle);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(AD_CREATE_EVENT, bundle);
            }
        }
    }

    public void tagUserJourneyCreate(UserJourneyRequest parameters){
        if(NetworkIds.isBoogi(context)){
            // Firebase tag
            Bundle bundle = new Bundle();
            parameters.processFirebaseRequest(bundle);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(USER_JOURNEY_CREATE_EVENT, bundle);
            }
        }
    }

    public void tagAdSearch(RideSharingAdRequest parameters){
        if(NetworkIds.isBoogi(context)){
            // Firebase tag
            Bundle bundle = new Bundle();
            // Same request type as tagAdCreate, but filled through processAdSearchFirebaseRequest
            // and logged as "search", so search and creation events can carry different fields.
            parameters.processAdSearchFirebaseRequest(bundle);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(AD_SEARCH_EVENT, bundle);
            }
        }
    }

    public void tagAdResponse(RideSharingAdResponseRequest parameters){
        if(NetworkIds.isBoogi(context)){
            // Firebase tag
            Bundle bundle = new Bundle();
            parameters.processFirebaseRequest(bundle);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(AD_RESPONSE_EVENT, bundle);
            }
        }
    }

    public void tagUserJourneyRefuse(String user_id, String userjourney_id) {
        if(NetworkIds.isBoogi(context)){
            Bundle bundle = new Bundle();
            // Bundle.putString accepts null values, so a null id does not throw here.
            bundle.putString(USER_ID_TAG, user_id);
            bundle.putString(USERJOURNEY_ID_TAG, userjourney_id);
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(USER_JOURNEY_REFUSE_EVENT, bundle);
            }
        }
    }

    public void tagUserJourneyCancel(String user_id, String userjourney_id){
        if(NetworkIds.isBoogi(context)){
            Bundle bundle = new Bundle();
            bundle.putString(USER_ID_TAG, user_id);
            bundle.putString(USERJOURNEY_ID_TAG, userjourney_id);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(USER_JOURNEY_CANCEL_EVENT, bundle);
            }
        }
    }

    public void tagNavigationStart(String user_id, String userjourney_id){
        if(NetworkIds.isBoogi(context)){
            Bundle bundle = new Bundle();
            bundle.putString(USER_ID_TAG, user_id);
            bundle.putString(USERJOURNEY_ID_TAG, userjourney_id);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(NAVIGATION_START_EVENT, bundle);
            }
        }
    }

    public void tagNavigationQuit(String user_id, String userjourney_id) {
        if(NetworkIds.isBoogi(context)){
            Bundle bundle = new Bundle();
            bundle.putString(USER_ID_TAG, user_id);
            bundle.putString(USERJOURNEY_ID_TAG, userjourney_id);
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(NAVIGATION_QUIT_EVENT, bundle);
            }
        }
    }
}
