/*
 * Hosts the Preferences fragment in a child frame and turns an invisible toolbar item into a
 * demo-mode unlock. Fifteen taps, each within a second of the previous one, open a name and
 * password dialog. When both entries match a string-array resource, demo mode is enabled, the main
 * menu is redrawn, and the hosted Preferences re-runs updateDisplay() so its hidden category
 * appears.
 */
package com.is.android.views.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.events.main.RedrawMainMenuEvent;
import com.is.android.tools.Tools;

import de.greenrobot.event.EventBus;

public class SettingsFragment extends Fragment {


    /**
     * Kept so that a successful demo activation can refresh the visible settings.
     */
    private Preferences preferences;
    /**
     * Time of the last counted tap, in milliseconds; together with clickNumber it detects a quick
     * series of taps.
     */
    private long mClickLastTime = 0;
    private int clickNumber;
    private static final int TAPS_TO_BE_A_DEVELOPER = 15;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        preferences = new Preferences();
        // The Preferences instance replaces whatever is in hidden_frame.
        getChildFragmentManager().beginTransaction().replace(R.id.hidden_frame, preferences).commit();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.trash, menu);
        final MenuItem button = menu.findItem(R.id.trash);
        // Alpha 0 makes the icon invisible, but the item can still be tapped.
        button.getIcon().setAlpha(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        boolean handled;
        if (itemId == R.id.trash) {
            handled = true;
            manageDemoActivation();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    //Offers demo mode activation after repeated quick taps on the hidden menu item
    private void manageDemoActivation() {
        if (!Parameters.isDemoMode(getActivity())) {
            // A gap of more than 1000 ms restarts the count. For example, taps at 0, 600 and 1700
            // ms give counts 1, 2, then 1 again.
            if (System.currentTimeMillis() - mClickLastTime > 1000) {
                clickNumber = 0;
            }
            mClickLastTime = System.currentTimeMillis();
            ++clickNumber;
            // Equality means the dialog opens once at the fifteenth tap; taps 16 and later do
            // nothing until a pause restarts the count.
            if (clickNumber == TAPS_TO_BE_A_DEVELOPER)
                showDemoModalView();
        }
    }

    private void showDemoModalView() {
        final android.app.AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialog_view = inflater.inflate(R.layout.settings_demo_dialog, null);
        alert.setView(dialog_view);
        alert.setCancelable(false);
        final EditText name = (EditText) dialog_view.findViewById(R.id.name);
        final EditText password = (EditText) dialog_view.findViewById(R.id.password);
        // Null listeners here, with the positive button's listener replaced after show(), keep the
        // dialog open while validation fails; getButton returns the button only once the dialog is
        // shown.
        alert.setPositiveButton(getResources().getString(android.R.string.ok), null);
        alert.setNegativeButton(getResources().getString(android.R.string.cancel), null);

        final AlertDialog d = alert.create();
        d.show();
        final Button b = d.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDemoActivation(name, password, d);
            }
        });
    }

    private void confirmDemoActivation(EditText name, EditText password, AlertDialog d) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (name != null && imm != null) {
            imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
        }
        if (password != null && imm != null) {
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }

        final String[] nameAndPass = getActivity().getResources().getStringArray(R.array.name_pass_demo);
        View focusView = null;
        name.setError(null);
        password.setError(null);
        final String enteredName = name.getText().toString();
        final String enteredPassword = password.getText().toString();

        boolean cancel = false;

        // Both fields are checked, and the name check runs last, so focus goes to the name field
        // when both are empty.
        if (TextUtils.isEmpty(enteredPassword)) {
            password.setError(getString(R.string.error_incorrect_password));
            focusView = password;
            cancel = true;
        }

        if (TextUtils.isEmpty(enteredName)) {
            name.setError(getString(R.string.error_field_required));
            focusView = name;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // The first array element is compared with the name and the second with the password.
            if (enteredName.equals(nameAndPass[0]) && enteredPassword.equals(nameAndPass[1])) {
                Tools.toast(getActivity(), getActivity().getResources().getString(R.string.active_demo));

                Parameters.setDemoMode(getActivity(), true);
                //this network also gets ridesharing mode in demo
                if (Parameters.getNetwork(getContext()) == 7) {
                    Parameters.setRidesharingMode(getContext(), true);
                }
                EventBus.getDefault().post(new RedrawMainMenuEvent());
                if (preferences != null) {
                    preferences.updateDisplay();
                }

                if (d != null) {
                    d.dismiss();
                }
            } else {
                Tools.toast(getActivity(), getActivity().getResources().getString(R.string.error_active_demo));
                if (d != null) {
                    d.dismiss();
                }
            }
        }
    }
}
