/*
 * Builds the settings screen from the preference XML resource and attaches click and change
 * listeners to its entries. onCreate loads the resource, keeps references to four categories and
 * detaches the hidden one. configure() then looks up the entries, and updateDisplay() adds or
 * removes categories and entries according to demo mode, ridesharing mode and the current
 * network's flags. Toggling the school-lines switch or submitting a new server address shows a
 * progress dialog, resets Contents and starts FetchNetworkService. A local broadcast receiver for
 * "INTENT_DONE_FETCHING_NETWORK" then either commits the change or restores the saved oldAddress
 * through resetAddress(); loadingDialog and oldAddress are shared by the starting call and that
 * receiver.
 */
package com.is.android.views.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.cache.CacheWebService;
import com.is.android.components.events.main.RedrawMainMenuEvent;
import com.is.android.enumeration.NetworkIds;
import com.is.android.services.FetchNetworkService;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.LocaleHelper;
import com.is.android.utils.Logger;
import com.is.android.views.ChangeNetwork;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Preference fragment hosted by SettingsFragment, which also calls updateDisplay() after demo mode
 * is switched on.
 */
@SuppressWarnings("ResourceType")
public class Preferences extends PreferenceFragment {

    /**
     * Category keys must match the keys in R.xml.preference, because onCreate casts each lookup
     * result straight to PreferenceCategory.
     */
    public static final String PREF_KEY_GENERAL = "pref_general";
    public static final String PREF_KEY_MORE = "pref_more";
    public static final String PREF_KEY_HIDDEN = "pref_hidden";
    public static final String PREF_KEY_LEGALS = "pref_legals";
    public static final String PREF_KEY_WALLET_LEGALS = "pref_wallet_legals";
    public static final String PREF_KEY_TRIP = "pref_trip";

    /**
     * These entries are looked up inside generalCategory, not tripCategory, by configureTripPref.
     */
    public static final String GENERAL_PREF_KEY_WALK_SPEED = "pref_walk_speed";
    public static final String GENERAL_PREF_KEY_BIKE_SPEED = "pref_bike_speed";
    public static final String GENERAL_PREF_KEY_DISPLAY_ACCESSIBILITIES = "pref_display_accessibilities";
    public static final String GENERAL_PREF_KEY_WHEELCHAIR = "pref_wheelchair";

    public static final String GENERAL_PREF_KEY_SCHOOL = "pref_school_lines";

    public static final String CONTACT_US = "pref_contact_us";

    /**
     * Entries of the hidden category, reachable only after updateDisplay re-adds that category in
     * demo mode.
     */
    public static final String HIDDEN_PREF_KEY_SERVER = "pref_ipserver";
    public static final String HIDDEN_PREF_KEY_NETWORK_CHOICE = "pref_network_choice";

    /**
     * Entry references filled in by the configure methods; updateDisplay removes some of them, so
     * configure must run first.
     */
    protected Preference prefWheelchair;
    protected Preference preflegals;
    protected Preference prefbuild;
    protected Preference prefcontactus;
    protected Preference adressip;
    protected Preference changeNetwork;
    protected Preference prefAccessibilities;
    protected ListPreference listPrefWalkSpeed;
    protected ListPreference listPrefBikeSpeed;
    protected ListPreference listPreference;
    private Preference prefWalletTerms;

    private SwitchPreference prefScholar;

    /**
     * Shown by reloadNetworkForScholarLines or changeServer and dismissed by whichever receiver
     * gets the fetch result.
     */
    private ProgressDialog loadingDialog;

    private PreferenceCategory hiddenCategory;
    private PreferenceCategory moreCategory;
    private PreferenceCategory generalCategory;
    private PreferenceCategory tripCategory;

    /**
     * Server address captured just before a reload, so resetAddress can restore it when the fetch
     * reports failure.
     */
    private String oldAddress;

    /**
     * Created lazily in changeServer; non-null means it is currently registered, and resetAddress
     * sets it back to null after unregistering it.
     */
    private BroadcastReceiver networkReloaded;

    public static final String REGISTRATION_COMPLETE = "reg_complete";
    public static final String SENT_TOKEN_TO_SERVER = "sent_toserver";
    /**
     * Exists only when the school switch is present; it is registered before each reload and
     * unregisters itself when the result arrives.
     */
    private BroadcastReceiver schoolOptionChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource must be loaded before any findPreference call below.
        addPreferencesFromResource(R.xml.preference);

        hiddenCategory = (PreferenceCategory) getPreferenceScreen().findPreference(PREF_KEY_HIDDEN);
        moreCategory = (PreferenceCategory) getPreferenceScreen().findPreference(PREF_KEY_MORE);
        generalCategory = (PreferenceCategory) getPreferenceScreen().findPreference(PREF_KEY_GENERAL);
        tripCategory = (PreferenceCategory) getPreferenceScreen().findPreference(PREF_KEY_TRIP);

        // The category is detached from the screen but kept in the field, so updateDisplay can add
        // it back in demo mode.
        getPreferenceScreen().removePreference(hiddenCategory);

        // configure() must run before updateDisplay(), which removes entries that configure() has
        // just looked up.
        configure();
        updateDisplay();
    }

    /**
     * Adjusts the visible entries to the current modes and network. Each network-based removal is
     * skipped when no network is loaded, so those entries then stay visible. In demo mode, each
     * call re-adds the hidden category and re-attaches its listeners.
     */
    protected void updateDisplay() {

        if (Parameters.isDemoMode(getContext())) {
            getPreferenceScreen().addPreference(hiddenCategory);
            configureHiddenPref();
        }
        // The school-lines switch is shown only for networks whose scholarActive() is true.
        if (Contents.get().getNetwork() != null && !Contents.get().getNetwork().scholarActive()) {
            generalCategory.removePreference(prefScholar);
        }

        // In ridesharing mode the contact entry is removed from the "more" category.
        if (Parameters.isRidesharingMode(getActivity())) {
            moreCategory.removePreference(prefcontactus);
        }

        if (Contents.get().getNetwork() != null && !Contents.get().getNetwork().enableWallet()) {
            moreCategory.removePreference(prefWalletTerms);
        }

        // The trip category is kept only for network id NetworkIds.STIF.
        if (Contents.get().getNetwork() != null && Contents.get().getNetwork().getId() != NetworkIds.STIF) {
            getPreferenceScreen().removePreference(tripCategory);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered only if it was created; the school receiver may also have
        // unregistered itself already.
        if (networkReloaded != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReloaded);
        }
        if (schoolOptionChanged != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(schoolOptionChanged);
        }
    }

    /**
     * General entries are configured first; this finds prefScholar and prefbuild, which
     * updateDisplay and the build summary rely on.
     */
    private void configure() {
        configureGeneralPref();
        configureTripPref();
        configureMorePref();
    }

    private void configureTripPref() {
        listPrefWalkSpeed = (ListPreference) generalCategory.findPreference(GENERAL_PREF_KEY_WALK_SPEED);
        listPrefBikeSpeed = (ListPreference) generalCategory.findPreference(GENERAL_PREF_KEY_BIKE_SPEED);
        prefAccessibilities = (ListPreference) generalCategory.findPreference(GENERAL_PREF_KEY_DISPLAY_ACCESSIBILITIES);
        prefWheelchair = (ListPreference) generalCategory.findPreference(GENERAL_PREF_KEY_WHEELCHAIR);

    }

    private void configureMorePref() {
        preflegals = moreCategory.findPreference(PREF_KEY_LEGALS);
        // The disclaimer URL resource is used as a format string, with the value of
        // Parameters.getNetwork as its argument.
        preflegals.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Tools.openExternalViewInBrowser(getActivity(), String.format(getResources().getString(R.string.url_disclamer), Parameters.getNetwork(getContext())));
                return true;
            }
        });

        prefWalletTerms = moreCategory.findPreference(PREF_KEY_WALLET_LEGALS);
        prefWalletTerms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Tools.openExternalViewInBrowser(getActivity(), getResources().getString(R.string.url_wallet_terms));
                return true;
            }
        });

        // The contact entry may be missing from the XML, so it is null-checked, unlike the two
        // legal entries above.
        prefcontactus = moreCategory.findPreference(CONTACT_US);
        if (prefcontactus != null) {
            prefcontactus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    // The network's own contact address is used when it is non-empty; otherwise a
                    // fixed fallback recipient is set.
                    if (Contents.get().getNetwork().getContact() != null && !TextUtils.isEmpty(Contents.get().getNetwork().getContact())) {
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{Contents.get().getNetwork().getContact()});
                    } else {
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@company.example"});
                    }
                    String name = Contents.get().getNetwork().getName();
                    i.putExtra(Intent.EXTRA_SUBJECT, "[Android] " + name);
                    // Starts the mail chooser with request code 201.
                    startActivityForResult(i, 201);
                    return true;
                }
            });
        }
    }

    private void configureGeneralPref() {
        // When the switch is missing, no receiver is created, and reloadNetworkForScholarLines
        // does not register one.
        prefScholar = (SwitchPreference) generalCategory.findPreference(GENERAL_PREF_KEY_SCHOOL);
        if (prefScholar != null) {
            prefScholar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValueObj) {
                    Boolean newValue = (Boolean) newValueObj;
                    // The reload starts before this listener returns, so it begins before the
                    // preference stores the new value.
                    reloadNetworkForScholarLines();
                    // Accepts the change whenever the value is non-null, which covers every toggle
                    // of a switch.
                    return newValue != null;
                }
            });

            schoolOptionChanged = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters itself first, so each reload is handled exactly once;
                    // reloadNetworkForScholarLines registers it again for the next toggle.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    // A missing success extra defaults to false and is treated as a failure.
                    if (intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false)) {
                        Contents.get().clearTripParameters();
                        // The push token is unregistered only when one is stored; a failure there
                        // is only logged and does not affect the result.
                        if (StringTools.isNotEmpty(Parameters.getTokenGcm(context))) {
                            Contents.get().getInstantService().unRegisterGcm(Parameters.getTokenGcm(getContext()), new Callback<Object>() {
                                @Override
                                public void success(Object o, Response response) {

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    Logger.printWarning("Failed to logout " + error);
                                }
                            });
                        }
                        EventBus.getDefault().post(new RedrawMainMenuEvent());

                        Toast.makeText(context, context.getString(R.string.change_option_scholar), Toast.LENGTH_LONG).show();
                    } else {
                        // getResources() throws when the fragment is detached, so the error toast
                        // is shown only while the fragment is added.
                        if (isAdded()) {
                            Tools.toast(getContext(), getResources().getString(R.string.error_change_option_scholar));
                        }
                        // oldAddress was set to the current address in
                        // reloadNetworkForScholarLines, so this re-fetches the network from the
                        // same server.
                        resetAddress();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            };
        }

        // The summary joins name and code; for example, versionName "3.2" and versionCode 45 give
        // "3.2 version 45".
        prefbuild = generalCategory.findPreference("pref_build");
        PackageInfo version = Tools.getVersion(getActivity());
        prefbuild.setSummary(version.versionName + " version " + version.versionCode);
    }

    /**
     * Runs on every updateDisplay call while demo mode is on, replacing the listeners set on the
     * hidden entries.
     */
    private void configureHiddenPref() {
        adressip = hiddenCategory.findPreference(HIDDEN_PREF_KEY_SERVER);

        adressip.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final LayoutInflater inflater = getActivity().getLayoutInflater();
                final View rootView = inflater.inflate(R.layout.settings_preferences_urlchange_layout, null);
                TextView title = (TextView) rootView.findViewById(R.id.title);
                if (Contents.get().getNetwork() != null) {
                    title.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
                }
                final EditText urlEditText = (EditText) rootView.findViewById(R.id.newurl);
                urlEditText.setBackgroundDrawable(null);
                // The current server address is shown as a hint; the typed text is passed to
                // changeServer as is, including when it is empty.
                urlEditText.setHint(Parameters.getServerAddress(getActivity()));
                builder.setView(rootView)
                        .setPositiveButton(R.string.change_base_url, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The keyboard is hidden before the progress dialog that
                                // changeServer opens.
                                hideKeyboard(urlEditText);
                                changeServer(urlEditText.getText().toString());
                            }
                        });
                builder.create().show();
                return true;
            }
        });

        changeNetwork = hiddenCategory.findPreference(HIDDEN_PREF_KEY_NETWORK_CHOICE);

        changeNetwork.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), ChangeNetwork.class));
                // Returning false leaves the click unconsumed after ChangeNetwork has been
                // started.
                return false;
            }
        });

        listPreference = (ListPreference) hiddenCategory.findPreference("pref_languages");
        // Entries and the initial selection are set before the change listener is attached.
        setListPreferenceData(listPreference);
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Locale myLocale = null;
                // The entry values are "1" and "2", so index 0 means English and 1 means French; a
                // value not in the list gives -1 and nothing changes.
                int idx = listPreference.findIndexOfValue(newValue.toString());
                if (idx != -1) {
                    switch (idx) {
                        case 0:
                            myLocale = new Locale(Locale.ENGLISH.getLanguage());
                            break;
                        case 1:
                            myLocale = new Locale(Locale.FRANCE.getLanguage());
                            break;
                        default:
                            break;
                    }
                    if (myLocale != null) {
                        // The locale is applied to the application context; the main menu is then
                        // redrawn and the entries are re-filtered.
                        LocaleHelper.setLocale(ISApp.getAppContext(), myLocale);
                        EventBus.getDefault().post(new RedrawMainMenuEvent());
                        updateDisplay();
                        // The toast shows the label of the chosen entry, for example "Français"
                        // when idx is 1.
                        Toast.makeText(getActivity(), listPreference.getEntries()[idx], Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Steps in order: show the dialog, reset Contents, clear cached data for the network, save the
     * current address, register the receiver, then start the fetch. The receiver must be
     * registered before the service starts, or an early result could be missed.
     */
    private void reloadNetworkForScholarLines() {
        loadingDialog = ProgressDialog.show(getContext(),
                "", getContext().getResources().getString(R.string.loading_data), true);
        Contents.init(getContext());
        CacheWebService.cleanData(Parameters.getNetwork(getContext()));
        oldAddress = Parameters.getServerAddress(getContext());

        if (schoolOptionChanged != null) {
            // Unregistering before registering keeps a single registration when the switch is
            // toggled again before a result arrives.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(schoolOptionChanged);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(schoolOptionChanged,
                    new IntentFilter("INTENT_DONE_FETCHING_NETWORK"));
        }
        // Started without a mode extra, unlike the server change.
        getActivity().startService(new Intent(getContext(), FetchNetworkService.class));
    }

    /**
     * Switches to a user-entered server: caches from the old server are cleared, the new address
     * is stored before Contents.init and before the fetch starts, and the result is handled by
     * networkReloaded.
     */
    private void changeServer(String newUrl) {
        loadingDialog = ProgressDialog.show(getContext(),
                "", getContext().getResources().getString(R.string.loading_data), true);
        oldAddress = Parameters.getServerAddress(getContext());
        //Clean cache result from old server
        CacheWebService.cleanResultsFromNetwork(Parameters.getNetwork(getActivity()));
        setAddress(newUrl, getContext());
        Contents.init(getContext());

        // Registered only once; it stays registered after a successful change and is removed only
        // by resetAddress or onDestroy.
        if (networkReloaded == null) {
            networkReloaded = onNetworkReloaded();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReloaded,
                    new IntentFilter("INTENT_DONE_FETCHING_NETWORK"));
        }

        Intent intent = new Intent(getContext(), FetchNetworkService.class);
        // The CHANGERSERVER mode tells the service that this fetch follows a server change.
        intent.putExtra("FETCH_NETWORK_SERVICE_MODE", FetchNetworkService.CHANGERSERVER);
        getActivity().startService(intent);
    }

    /**
     * The address is stored between an unsubscribe and a subscribe call, so the Firebase topic
     * subscription is redone around every address change, including restores.
     */
    private void setAddress(String server, Context context) {
        ISApp.firebaseUnSubscribeTopic();
        Parameters.setAddress(context, server);
        ISApp.firebaseSubscribeTopic();
    }

    @NonNull
    private BroadcastReceiver onNetworkReloaded() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // As in the school receiver, a missing success extra counts as failure.
                if (intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false)) {
                    Contents.get().initDatabase(getActivity());

                    Contents.get().clearTripParameters();
                    Contents.get().getUserManager().clearUser();

                    if (StringTools.isNotEmpty(Parameters.getTokenGcm(context))) {
                        Contents.get().getInstantService().unRegisterGcm(Parameters.getTokenGcm(getContext()), new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Logger.printWarning("Failed to logout " + error);
                            }
                        });
                    }
                    EventBus.getDefault().post(new RedrawMainMenuEvent());
                    Toast.makeText(getActivity().getApplicationContext(),
                            getActivity().getApplicationContext().getResources().getString(R.string.valid_address), Toast.LENGTH_LONG).show();
                } else {
                    if (isAdded()) {
                        Tools.toast(getContext(), getResources().getString(R.string.error_change_addr));
                    }
                    resetAddress();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        };
    }

    /**
     * Labels and values are set in code, overriding whatever the XML declares. A device language
     * of "fr", for example fr_FR, selects index 1 ("Français"); any other language selects index
     * 0.
     */
    private void setListPreferenceData(ListPreference lp) {
        CharSequence[] entries = {"Anglais", "Français"};
        CharSequence[] entryValues = {"1", "2"};
        lp.setEntries(entries);
        lp.setEntryValues(entryValues);
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale.getLanguage().equals("fr")) {
            lp.setValueIndex(1);
        } else {
            lp.setValueIndex(0);
        }
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Does nothing when the activity is gone or finishing. Otherwise it stores oldAddress again,
     * re-inits Contents, drops networkReloaded so the next changeServer registers a fresh one, and
     * starts a plain fetch against the restored server.
     */
    private void resetAddress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            setAddress(oldAddress, getActivity());
            Contents.init(getActivity());
            if (networkReloaded != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReloaded);
                networkReloaded = null;
            }
            getActivity().startService(new Intent(getContext(), FetchNetworkService.class));
        }
    }
}
