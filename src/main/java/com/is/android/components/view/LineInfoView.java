/*
 * Combines a LineIconViewV2 with a disruption badge and a school-line badge from the
 * line_info_view layout; build draws the icon and then sets each badge to VISIBLE or GONE.
 */
package com.is.android.components.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.is.android.R;
import com.is.android.model.Disruption;
import com.is.android.model.Line;

/**
 * Displays information about the current line:
 *  - Line icon
 *  - Disruption warning
 *  - Scholar line display
 */
public class LineInfoView extends RelativeLayout {

    protected LineIconViewV2 lineIconView;
    protected ImageView lineWarningView;
    protected ImageView schoolLineView;

    public LineInfoView(Context context) {
        super(context);
        init();
    }

    public LineInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.line_info_view, this);

        lineIconView = (LineIconViewV2) findViewById(R.id.line_icon_view);
        lineWarningView = (ImageView) findViewById(R.id.warning_line);
        schoolLineView = (ImageView) findViewById(R.id.school_line);
    }


    /**
     * Derives the school flag from getScholar() == 1; any other value counts as not a school line.
     */
    public void build(@NonNull Line line, Disruption disruption) {
        build(line, disruption, line.getScholar() == 1);
    }

    public void build(@NonNull Line line, Disruption disruption, boolean isSchoolLine) {
        lineIconView.build(line);

        // A null disruption hides the badge with GONE, which also frees its space; otherwise the
        // drawable for the disruption's level is shown.
        final boolean displayLineDisruption = disruption != null;
        lineWarningView.setVisibility(displayLineDisruption ? View.VISIBLE : View.GONE);
        if (displayLineDisruption) {
            lineWarningView.setImageResource(disruption.getDrawableLevel());
        }

        // The flag alone is not enough: the pref_school_lines preference, false by default, must
        // also be on.
        boolean displaySchoolLine = isSchoolLine && PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_school_lines", false);
        schoolLineView.setVisibility(displaySchoolLine ? View.VISIBLE : View.GONE);
    }
}
