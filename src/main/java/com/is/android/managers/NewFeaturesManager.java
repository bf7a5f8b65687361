/*
 * Decides whether to show a one-time "new features" dialog and shows it. hasNewFeatures combines
 * the network, the installed version code and a stored seen flag. showDialog inflates the
 * network's layout into a modal dialog whose only button runs the caller's listener. done stores
 * the flag, and after that hasNewFeatures returns false.
 */
package com.is.android.managers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;

public class NewFeaturesManager {
    /**
     * The lowest installed versionCode that gets the dialog; hasNewFeatures compares against it
     * with >=.
     */
    private static final int BOOGI_NICE_VERSION_CODE_NEW_FEATURES = 304;

    private int networkId;
    /**
     * Holds the dialog layout resource, or -1 when the network has none.
     */
    private int layoutId;

    /**
     * Only network BOOGINICE has a dialog. Any other network gets layoutId -1, so showDialog does nothing
     * and hasNewFeatures returns false.
     */
    public NewFeaturesManager(int networkId){
        this.networkId = networkId;

        // add supported networks here ( with NetworkID and Dialog Layout )
        if (this.networkId == NetworkIds.BOOGINICE){
            this.layoutId = R.layout.newfeature_addmoney_dialog;
        }
        else{
            this.layoutId = -1;
        }
   }

    public void showDialog(AppCompatActivity activity, DialogInterface.OnClickListener onClickListener){
        if (this.layoutId != -1) {
            try {
                AlertDialog.Builder alertDialogBuilder = ViewBuilder.createEmptyDialog(activity, R.style.AlertDialogNetworkColor);
                AlertDialog alert;

                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated with no parent because the dialog supplies the container through
                // setView.
                final View rootView = inflater.inflate(this.layoutId, null);
                alertDialogBuilder
                        .setView(rootView)
                        .setPositiveButton(R.string.iunderstand, onClickListener);


                alert = alertDialogBuilder.create();

                // With both settings off, the dialog closes only through the positive button; back
                // presses and outside taps are ignored.
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);

                alert.show();
            } catch (WindowManager.BadTokenException e) {
                Crashlytics.logException(e);
                if (activity.isFinishing()) {
                    Crashlytics.log("Activity finishing");
                }
            }
        }
    }

    public boolean hasNewFeatures(AppCompatActivity splashActivity) {
        PackageInfo info = Tools.getVersion(splashActivity);
        // The dialog is shown once, for network BOOGINICE at version code 304 or later, until done()
        // records it as seen.
        return this.networkId == NetworkIds.BOOGINICE && info.versionCode >= BOOGI_NICE_VERSION_CODE_NEW_FEATURES
                && !Parameters.getStateNewFeaturesDialog(splashActivity);
    }

    public void done(AppCompatActivity splashActivity) {
        // Saves the seen state, so later hasNewFeatures calls for this install return false.
        Parameters.setStateNewFeaturesDialog(splashActivity, true);
    }
}
