/*
 * Fragment showing the logged-in user's contact details, preferences and vehicle, plus an options
 * menu for editing, logout and, in demo mode only, account deletion. onCreateView keeps the
 * content hidden behind a progress bar; the host later calls setUser, which stores the user, fills
 * the views through buildView and reveals the content. Logout and deletion each go through a
 * confirmation dialog and then a server call, and both can end in logout, which clears local user
 * data and finishes the activity.
 */
package com.is.android.views.user.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.events.main.RedrawMainMenuEvent;
import com.is.android.model.User;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserProfileFragment extends Fragment {


    private LinearLayout addressContainer;
    private UserPreferencesView preferencesView;
    private TextView mEmail;
    private TextView mPhone;
    private EditText mAddress;
    private EditText mCity;
    private EditText mPostalCode;
    /**
     * Shown from onCreateView until setUser hides it.
     */
    private View progressBar;

    private View cardVehicle;
    private View cardCommunity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_profile_fragment, container, false);
        int primary = Contents.get().getNetwork().getFirstColor();

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The content stays INVISIBLE until setUser reveals it, so half-filled fields are not
        // shown while the user loads.
        rootView.findViewById(R.id.content).setVisibility(View.INVISIBLE);

        TextView title = (TextView) rootView.findViewById(R.id.title_info_profil);
        title.setTextColor(primary);

        // The username row is hidden in this fragment.
        rootView.findViewById(R.id.usernameContainer).setVisibility(View.GONE);

        mEmail = (TextView) rootView.findViewById(R.id.txt_item_email);
        mPhone = (TextView) rootView.findViewById(R.id.txt_item_phone);
        mAddress = (EditText) rootView.findViewById(R.id.text_item_address);
        mCity = (EditText) rootView.findViewById(R.id.text_item_city);
        mPostalCode = (EditText) rootView.findViewById(R.id.text_item_postalcode);

        addressContainer = (LinearLayout) rootView.findViewById(R.id.addressContainer);

        preferencesView = (UserPreferencesView) rootView.findViewById(R.id.infoPrefUser);

        cardVehicle = rootView.findViewById(R.id.infoVehicle);
        cardCommunity = rootView.findViewById(R.id.infoCommunity);
        // The community card stays hidden; nothing in this fragment shows it again.
        cardCommunity.setVisibility(View.GONE);

        // Tints the phone, mail and address icons with the network's first color, matching the
        // title.
        Tools.colorImage((ImageView) rootView.findViewById(R.id.ic_phone), primary);
        Tools.colorImage((ImageView) rootView.findViewById(R.id.ic_mail), primary);
        Tools.colorImage((ImageView) rootView.findViewById(R.id.ic_address), primary);


        return rootView;
    }

    /**
     * Makes the contact fields read-only by removing their key listeners, then closes any keyboard
     * opened for the three address fields and hides their cursors.
     */
    private void disableListenerContactsFields() {
        mEmail.setKeyListener(null);
        mPhone.setKeyListener(null);
        mPostalCode.setKeyListener(null);
        mCity.setKeyListener(null);
        mAddress.setKeyListener(null);
        hideKeyboard(mAddress);
        hideKeyboard(mPostalCode);
        hideKeyboard(mCity);
    }

    /**
     * Skipped when the fragment is detached, since getContext would then be null and the system
     * service lookup would fail.
     */
    private void hideKeyboard(EditText mEditText) {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            mEditText.setCursorVisible(false);
        }
    }

    // ------------------------------------------------------------------------------
    // UI
    // ------------------------------------------------------------------------------

    private void buildView(User user) {

        // Fills the views from the user and must run after onCreateView, since it uses the fields
        // set there.
        mEmail.setText(user.getEmail());

        mPhone.setText(user.getPhone());

        addressContainer.setVisibility(View.VISIBLE);
        mAddress.setText(user.getAddress());
        mCity.setText(user.getCity());
        mPostalCode.setText(user.getPostalcode());

        // Contact fields are display-only here; edits go through UserUpdateActivity via the update
        // menu item.
        disableListenerContactsFields();

        // PreferencesView
        preferencesView.setPreferences(user);

        // Vehicle
        UserVehicleView vehicleView = (UserVehicleView) cardVehicle.findViewById(R.id.vehicleView);
        // setVehicle is called even when the user has no vehicle; only the visibility depends on
        // hasVehicle.
        vehicleView.setVehicle(user);
        if (user.hasVehicle()) {
            vehicleView.setVisibility(View.VISIBLE);
        } else {
            vehicleView.setVisibility(View.GONE);
        }

    }

    private void updateUser() {
        // Request code 1500; when hosted by UserProfileTabActivity, closing the opened activity
        // resumes the host, whose onResume reloads the user and passes it back through setUser.
        startActivityForResult(new Intent(getContext(), UserUpdateActivity.class), 1500);
    }

    // ------------------------------------------------------------------------------
    // Menu
    // ------------------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_menu, menu);

        // Account deletion is offered only in demo mode.
        MenuItem deleteAccount = menu.findItem(R.id.delete_cpt);
        if (Parameters.isDemoMode(getContext())) {
            deleteAccount.setVisible(true);
        } else {
            deleteAccount.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; anything else goes to the superclass.
        boolean returning;
        int itemId = item.getItemId();
        if (itemId == R.id.update) {
            updateUser();
            returning = true;
        } else if (itemId == R.id.logout) {
            confirmLogout();
            returning = true;
        } else if (itemId == R.id.delete_cpt) {
            // Demo mode is checked again here, so the item does nothing outside it even if it was
            // shown.
            if (Parameters.isDemoMode(getContext())) {
                confirmDeleteCpt();
            }
            returning = true;
        } else {
            returning = super.onOptionsItemSelected(item);
        }
        return returning;
    }

    // ------------------------------------------------------------------------------
    // Logout
    // ------------------------------------------------------------------------------

    private void confirmLogout() {
        // Logout happens only after the user confirms; the negative button just closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.user_profile_disconnect_alert));
        alert.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                logoutServer();
            }
        });
        alert.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();
    }

    private void logoutServer() {
        // Unregisters this device's GCM token on the server; success and failure both toast the
        // same message and call logout, so a network error does not keep the user logged in
        // locally.
        Contents.get().getInstantService().unRegisterGcm(Parameters.getTokenGcm(getContext()),
                new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        Tools.toast(getActivity(), getString(R.string.user_profile_disconnected));
                        logout();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.printWarning("Failed to logout " + error);
                        Tools.toast(getActivity(), getString(R.string.user_profile_disconnected));
                        logout();
                    }
                });
    }

    /**
     * Clears stored parameters and the current user, asks the main menu to redraw, then finishes
     * the host activity; if any step throws, the remaining steps are skipped and an error toast is
     * shown.
     */
    private void logout() {
        try {
            Parameters.clearParametersOnUserDelate(getActivity());
            Contents.get().getUserManager().clearUser();
            // Subscribers to RedrawMainMenuEvent can rebuild the main menu for the logged-out
            // state before the activity closes.
            EventBus.getDefault().post(new RedrawMainMenuEvent());
            /* Ends the activity */
            getActivity().finish();
        } catch (Exception e) {
            Logger.printWarning("Failed to logout", e);
            Tools.toast(getActivity(), getString(R.string.user_profile_disconnect_error));
        }
    }

    // ------------------------------------------------------------------------------
    // Delete
    // ------------------------------------------------------------------------------

    private void confirmDeleteCpt() {
        // Same dialog pattern as confirmLogout, with an extra message describing the deletion.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.user_profile_delete_account_alert));
        alert.setMessage(getString(R.string.user_profile_delete_account_alert_message));
        alert.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteUser();
            }
        });
        alert.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();
    }

    private void deleteUser() {
        // Deletes by the current user's email. Only status HTTP_OK counts as success and leads to
        // logout.
        Contents.get().getInstantService().deleteUser(Contents.get().getUserManager().getUser().getEmail(), new ResponseCallback() {

            @Override
            public void success(Response response) {
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    Tools.toast(getActivity(), getString(R.string.user_profile_deleted_account));
                    logout();
                } else {
                    // Any other success status, such as 204, leaves the user logged in and only
                    // shows the error toast.
                    Tools.toast(getActivity(), getString(R.string.user_profile_deleted_account_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // For HTTP_BAD_REQUEST, the server's reason phrase is appended to the message.
                // getResponse is null when no response was received.
                if (error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // Example: a 400 with reason Bad Request gives the error text followed by a
                    // space, a double quote and (Bad Request).
                    Tools.toast(getActivity(), getString(R.string.user_profile_deleted_account_error) + " \"(" + error.getResponse().getReason() + ")");
                } else {
                    Tools.toast(getActivity(), getString(R.string.user_profile_deleted_account_error));
                }
                // The error is logged whichever toast was shown.
                Logger.printWarning(error.toString());
            }

        });
    }

    // ------------------------------------------------------------------------------
    // UpdateUser
    // ------------------------------------------------------------------------------


    public void setUser(User user) {
        // Stores the loaded user as the current one first, so handlers such as deleteUser read its
        // email; requires onCreateView to have run, since buildView and progressBar use the fields
        // set there.
        Contents.get().getUserManager().setUser(user);
        // buildView runs before the content is revealed, so the fields are already filled when
        // they appear.
        buildView(user);
        progressBar.setVisibility(View.GONE);
        // The content view is looked up through the activity, and only when the activity is still
        // attached and contains it.
        if (getActivity() != null && getActivity().findViewById(R.id.content) != null)
            getActivity().findViewById(R.id.content).setVisibility(View.VISIBLE);
        /* Inform the main menu that it needs to redraw */
        EventBus.getDefault().post(new RedrawMainMenuEvent());
    }


}
