/*
 * start and stop only switch visibility, and the indeterminate flag from the constructors keeps
 * the wheel turning. GONE frees its layout space.
 */
package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning wheel shown only while something loads.
 */
public class Loader extends ProgressBar {

    public Loader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public Loader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void start() {
        setVisibility(VISIBLE);
    }

    public void stop() {
        setVisibility(GONE);
    }
}
