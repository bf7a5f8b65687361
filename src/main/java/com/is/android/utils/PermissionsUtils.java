package com.is.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Explains why a permission is needed before asking for it again.
 * <p>
 * The dialog's OK button either asks Android for the permission once more, or, with
 * openSettings, opens the app's system settings screen, since Android no longer prompts once the
 * user chose "don't ask again". The answer then comes back under requestCode: in
 * onRequestPermissionsResult for a new request, in onActivityResult for the settings screen. It
 * reaches the Activity, or the Fragment in the forms that take one.
 */
public class PermissionsUtils {

    private PermissionsUtils() {
    }

    /**
     * context must be an Activity. cancelListener runs when the user declines.
     */
    public static void showRationale(Context context, String permission, int requestCode, String message,
                                     DialogInterface.OnClickListener cancelListener) {
        showRationale(context, permission, requestCode, message, false, cancelListener);
    }

    /**
     * context must be an Activity. cancelListener runs when the user declines.
     */
    public static void showRationale(Context context, final String permission, final int requestCode, String message,
                                     final boolean openSettings, DialogInterface.OnClickListener cancelListener) {
        final Activity activity = (Activity) context;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (openSettings) {
                            activity.startActivityForResult(appSettingsIntent(activity), requestCode);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    /**
     * Same dialog, but the request or the settings screen is started by fragment, so the answer
     * reaches the fragment. Declining only closes the dialog.
     */
    public static void showRationale(Activity activity, Fragment fragment, String permission, int requestCode,
                                     String message) {
        showRationale(activity, fragment, permission, requestCode, message, false);
    }

    public static void showRationale(final Activity activity, final Fragment fragment, final String permission,
                                     final int requestCode, String message, final boolean openSettings) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (openSettings) {
                            fragment.startActivityForResult(appSettingsIntent(activity), requestCode);
                        } else {
                            fragment.requestPermissions(new String[]{permission}, requestCode);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static Intent appSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
