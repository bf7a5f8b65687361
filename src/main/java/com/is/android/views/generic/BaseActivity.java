/*
 * Common base activity for the app's screens. It saves the shared Contents state into the instance
 * bundle and restores it on creation. It also tints the status bar with the current network's dark
 * colour and starts Crashlytics through Fabric if no earlier activity has done so.
 */
package com.is.android.views.generic;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.is.android.Contents;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.MainInstantSystem;

import io.fabric.sdk.android.Fabric;

/**
 * Une classe de base Generic pour les {@link android.app.Activity}
 */
public class BaseActivity  extends AppCompatActivity {


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Contents is written before the superclass call so its data goes into the same bundle the
        // framework saves.
        Contents.get().save(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restore reports whether state came back from the bundle; the warning is logged only in
        // that case, and only for the main screen.
        boolean contentRestored = Contents.restore(this, savedInstanceState);
        if (contentRestored && this instanceof MainInstantSystem) {
            Logger.printWarning("setFragment");
        }
        // setStatusBarColor exists only from API 21, and the colour depends on a loaded network,
        // so both are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Contents.get().getNetwork() != null) {
                getWindow().setStatusBarColor(Tools.firstColorDark());
            }
        }
        // Once Fabric is initialized this is skipped, so later activities reuse the first kit.
        if (!Fabric.isInitialized()) {
            CrashlyticsCore core = new CrashlyticsCore.Builder()
                    .disabled(false)
                    .build();
            Crashlytics crashlyticsKit = new Crashlytics.Builder()
                    .core(core)
                    .build();
            Fabric.with(getApplication(), crashlyticsKit);
        }
    }

    protected void setLocationFused() {

    }
}
