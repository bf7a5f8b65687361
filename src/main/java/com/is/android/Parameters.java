/*
 * Static access to app settings, merging values saved in default SharedPreferences with values
 * built into string, integer and boolean resources. Several flags (demo, guidance, ride-sharing)
 * are true when either the saved preference or the resource string is true. The network id and the
 * server address each carry a version number: a resource version higher than the saved one
 * replaces the saved value with the resource default. Changing the address goes through ISApp's
 * topic helpers, so the Firebase topic built by getTopicName follows the network id and the
 * address kind.
 */
package com.is.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.is.android.tools.StringTools;
import com.is.android.utils.Logger;

import java.io.File;

public class Parameters {

	private static final String KEY_ADDRESS_IP = "KEY_ADDRESS_IP";
	private static final String KEY_ADDRESS_VERSION = "KEY_ADDRESS_VERSION";
	private static final String KEY_DEMO_MODE = "demo_mode_force";
	private static final String KEY_GUIDANCE_MODE = "guidance_force";
	private static final String KEY_RIDESHARING_MODE = "ridesharing_active";
	private static final String KEY_NETWORK = "KEY_NETWORK";
	private static final String KEY_NETWORK_VERSION = "KEY_NETWORK_VERSION";
	private static final String KEY_NAME_DIRECTORY = "nameDirectory";
	private static final String KEY_TOKEN_GCM = "token_gcm";
	private static final String KEY_QUICK_CREATE_ADVIEW = "quick_create_ad_view";
	private static final String KEY_NEW_FEATURES = "key_new_features";

	/**
	 * Cached from the first context passed in; later calls return the same instance whatever
	 * context they pass.
	 */
	private static SharedPreferences preferences = null;

	public static SharedPreferences getSharedPreferences(Context context) {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences;
	}

	/**
	 * The directory name comes from preferences, seeded from the resource on first use; mkdir
	 * creates only the last path level. The network id is checked after that.
	 */
	public static void init(Context c) {
		final String nameDirectory = Parameters.getDirectoryName(c);
		if (nameDirectory != null) {
			final String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			final File folder = new File(extStorageDirectory, nameDirectory);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}

		configureNetworkId(c);
	}

	private static void configureNetworkId(Context c) {
		// -1 is the sentinel for a value that was never stored.
		int networkId = getSharedPreferences(c).getInt(KEY_NETWORK, -1);
		// Get network ID form resources (stored)
		int networkIdStored = c.getResources().getInteger(R.integer.KEY_NETWORK);

		// The saved version is read before setNetworkVersion overwrites it; comparing after the
		// write would always find both versions equal.
		int localNetworkVersion = getSharedPreferences(c).getInt(KEY_NETWORK_VERSION, -1);
		int writtenNetworkVersion = -1;
		// Get network version from values
		try {
			writtenNetworkVersion = c.getResources().getInteger(R.integer.KEY_NETWORK_VERSION);
			// Store the version
			setNetworkVersion(c, writtenNetworkVersion);
		}catch (Resources.NotFoundException e){
			Logger.printWarning("Version number not found", e);
		}

		// Example: saved version 3 and resource version 4 give 3 < 4, so the network is reset to
		// the resource id. Version 4 is already saved, so the next launch keeps whatever network
		// the user set. If the version resource is missing, written stays -1, and only a missing
		// id or missing saved version triggers the reset.
		if(networkId == -1 || localNetworkVersion == -1 || localNetworkVersion < writtenNetworkVersion){
			setNetwork(c, networkIdStored);
		}
	}

	public static int getNetwork(Context context) {
		// Falls back to the resource network id when nothing is saved.
		return getSharedPreferences(context).getInt(KEY_NETWORK, context.getResources().getInteger(R.integer.KEY_NETWORK));
	}

	public static String getDirectoryName(Context context) {
		// The first call copies the resource name into preferences, so a later change to the
		// resource has no effect until the preference is replaced.
		String nameDirectory = getSharedPreferences(context).getString(KEY_NAME_DIRECTORY, null);
		if (nameDirectory == null) {
			nameDirectory = context.getString(R.string.nameDirectory);
			setDirectoryName(context, nameDirectory);
		}
		return nameDirectory;
	}

	public static void setDirectoryName(Context c, String dirName) {
		getSharedPreferences(c).edit().putString(KEY_NAME_DIRECTORY, dirName).apply();
	}

	public static boolean isTheoricOnly(Context context) {
		String theoricTimetableOnly = context.getString(R.string.theoric_timetable_only);
		// Boolean.parseBoolean yields true only for "true" in any letter case; any other text or
		// an empty string gives false.
		return Boolean.parseBoolean(theoricTimetableOnly);
	}

	public static boolean isTextPres(Context context) {
		String textPresDisable = context.getString(R.string.text_pres_disable);
		return Boolean.parseBoolean(textPresDisable);
	}

	public static String getServerAddress(Context context) {
		String address = getSharedPreferences(context).getString(KEY_ADDRESS_IP, null);
		// Read before setAddressVersion below overwrites it, for the same reason as in
		// configureNetworkId.
		final int localVersion = getSharedPreferences(context).getInt(KEY_ADDRESS_VERSION, -1);
		final String prefixIpForLocalBuild = context.getString(R.string.server_address_default);
		// Uses the local server address when that resource is non-empty, otherwise the default
		// address.
		String prefixIfKnowOrRequired = StringTools.isNotEmpty(context.getString(R.string.server_address_local)) ? context.getString(R.string.server_address_local) : prefixIpForLocalBuild;
		int writtenVersion = -1;
		// Get server address version from values
		try {
			writtenVersion = context.getResources().getInteger(R.integer.KEY_ADDRESS_VERSION);
			// Store the version
			setAddressVersion(context, writtenVersion);
		}catch (Resources.NotFoundException e){
			Logger.printWarning("Version number not found", e);
		}

		// Check if address is null or saved IP version is lower a written one
		// This ensure changes for every updated server address & subscribe to new topic
		if (address == null || localVersion == -1 || localVersion < writtenVersion) {
			// Example: saved version 2 and resource version 3 replace any saved address, even one
			// chosen by the user, with the prefix chosen above, passed through setAddress. Later
			// calls return the saved address until the resource version rises again.
			address = configureFirebaseAndAddress(context, prefixIfKnowOrRequired);
		}

		return address;
	}

	private static String configureFirebaseAndAddress(Context context, String prefix){
		// Unsubscribes before the address is stored and subscribes after, so the topic name is
		// taken first from the old address and then from the new one.
		ISApp.firebaseUnSubscribeTopic();
		String address = setAddress(context, prefix);
		ISApp.firebaseSubscribeTopic();
		return address;
	}

	public static void setAddressVersion(Context context, int version) {
		getSharedPreferences(context).edit().putInt(KEY_ADDRESS_VERSION, version).apply();
	}

	public static void setNetworkVersion(Context context, int version) {
		getSharedPreferences(context).edit().putInt(KEY_NETWORK_VERSION, version).apply();
	}

	public static boolean isDemoMode(Context context) {
		// Either source being true wins, so a resource value of "true" keeps demo mode on even
		// after setDemoMode(false).
		return getSharedPreferences(context).getBoolean(KEY_DEMO_MODE, false)
				|| Boolean.parseBoolean(context.getString(R.string.force_demo));
	}

	public static void setDemoMode(Context context, boolean forcingDemo) {
		getSharedPreferences(context).edit().putBoolean(KEY_DEMO_MODE, forcingDemo).apply();
	}

	public static void setTokenGcm(Context context, String tokenGcm) {
		getSharedPreferences(context).edit().putString(KEY_TOKEN_GCM, tokenGcm).apply();
	}

	public static String getTokenGcm(Context context) {
		return getSharedPreferences(context).getString(KEY_TOKEN_GCM, null);
	}

	public static boolean isRidesharingMode(Context context) {
		return getSharedPreferences(context).getBoolean(KEY_RIDESHARING_MODE, false)
				|| Boolean.parseBoolean(context.getString(R.string.ridesharing_active));
	}

	public static void setRidesharingMode(Context context, boolean isRidesharing) {
		getSharedPreferences(context).edit().putBoolean(KEY_RIDESHARING_MODE, isRidesharing).apply();
	}


	/**
	 * An empty or null address picks local or default. The keywords "prod", "dev" and "preprod"
	 * map to their resource addresses, and any other text is stored as given.
	 */
	public static String setAddress(Context c, String address) {
		if (address == null || address.equals("")){
			address = StringTools.isNotEmpty(c.getString(R.string.server_address_local)) ? c.getString(R.string.server_address_local) : c.getString(R.string.server_address_default);
		}else if(address.equals("prod")){
			address = c.getString(R.string.server_address_default);
		} else if(address.equals("dev")){
			address = c.getString(R.string.server_address_default_dev);
		} else if(address.equals("preprod")){
			address = c.getString(R.string.server_address_default_preprod);
		}

		// Ensures a trailing slash, e.g. "abc" is stored as "abc/"; getTopicName's exact
		// comparisons depend on this stored form.
		if(!address.endsWith("/")) address += "/";

		getSharedPreferences(c).edit().putString(KEY_ADDRESS_IP, address).apply();
		return address;
	}

	public static void clearAddress(Context context) {
		getSharedPreferences(context).edit().remove(KEY_ADDRESS_IP).apply();
	}

	public static void setNetwork(Context c, Integer networkId) {
		getSharedPreferences(c).edit().putInt(KEY_NETWORK, networkId).apply();
	}

	public static String getUserServerAddress(Context c) {
		return getServerAddress(c);
	}

	public static boolean useLocationHack(Context context) {
		return Boolean.parseBoolean(context.getString(R.string.use_location_hack));
	}

	public static boolean isGuidanceActive(Context context) {
		return Parameters.getSharedPreferences(context).getBoolean(KEY_GUIDANCE_MODE, false)
				|| Boolean.parseBoolean(context.getString(R.string.guidance_force));
	}

	public static boolean isJcdecaux(Context context){
		// A null context yields false instead of a resource lookup.
		if (context == null)
			return false;
		return Boolean.parseBoolean(context.getString(R.string.jcdecaux_bypass));
	}

	public static boolean byPassUserOn(Context context){
		// Read as a boolean resource directly, unlike the flags parsed from strings.
		return context.getResources().getBoolean(R.bool.use_bypassusersplash_hack);
	}

	public static boolean quickCreateAdView(Context context){
		return Parameters.getSharedPreferences(context).getBoolean(KEY_QUICK_CREATE_ADVIEW, false);
	}

	public static boolean setQuickCreateAdView(Context context, boolean isQuickCreateAdView){
		// commit writes synchronously and returns whether the write succeeded, unlike the apply
		// calls elsewhere.
		return Parameters.getSharedPreferences(context).edit().putBoolean(KEY_QUICK_CREATE_ADVIEW, isQuickCreateAdView).commit();
	}

	public static void clearParametersOnUserDelate(Context context){
		getSharedPreferences(context).edit().putBoolean(KEY_QUICK_CREATE_ADVIEW, false).apply();
		// Putting a null string removes the key, so getTokenGcm returns null afterwards.
		getSharedPreferences(context).edit().putString(KEY_TOKEN_GCM, null).apply();
	}

	public static boolean getStateNewFeaturesDialog(Context context){
		return getSharedPreferences(context).getBoolean(KEY_NEW_FEATURES, false);
	}

	public static void setStateNewFeaturesDialog(Context context, boolean seen){
		getSharedPreferences(context).edit().putBoolean(KEY_NEW_FEATURES, seen).apply();
	}

	public static boolean isShowingETA(Context context) {
        // ETA display follows demo mode exactly.
        return Parameters.isDemoMode(context);
    }

	public static String getTopicName(Context context){
		// Example: network 12 with an address equal to the default production resource gives
		// "12_prod". Any address matching none of the three resources gives the "_local" suffix.
		int network = getNetwork(context);
		String ip = getServerAddress(context);

		if(ip == null){
			return null;
		}
		else if(ip.equals(context.getString(R.string.server_address_default))){//Prod
			ip = "_prod";
		}else if(ip.equals(context.getString(R.string.server_address_default_preprod))){//PreProd
			ip = "_preprod";
		}else if(ip.equals(context.getString(R.string.server_address_default_dev))){//Dev
			ip = "_dev";
		}else{//local
			ip = "_local";
		}
		return network + ip;
	}
}
