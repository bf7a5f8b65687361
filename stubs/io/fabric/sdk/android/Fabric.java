// Stand-in for Fabric (io.fabric.sdk.android.Fabric): keeps whether it was set up and starts the
// kits it is given once. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    /**
     * Sets Fabric up with the given kits. Only the first call counts; later calls return the
     * instance made by the first one.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    Fabric fabric = new Fabric(appContext, Collections.unmodifiableList(Arrays.asList(kits)));
                    for (Kit kit : fabric.kits) {
                        kit.onInitialize(appContext);
                    }
                    singleton = fabric;
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
