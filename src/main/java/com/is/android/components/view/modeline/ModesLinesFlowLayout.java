/*
 * Lays out transport modes and their lines in rows that wrap as needed. build walks a list of
 * ModeLineItem in order and starts a new group each time the mode differs from the previous item:
 * a grey-dot divider, then a mode icon, then a LineInfoView for each item that has a line.
 * setModeMini switches to smaller icons without dividers. It should be called before build, since
 * build reads the icon size and mini flag as they stand.
 */
package com.is.android.components.view.modeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.LineInfoView;
import com.is.android.components.view.ModeIconView;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.tools.Tools;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ModesLinesFlowLayout extends FlowLayout {
    private boolean modeMini;
    private int modeIconSize;

    public ModesLinesFlowLayout(Context context) {
        super(context);
        init();
    }

    public ModesLinesFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModesLinesFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        modeIconSize = (int) Tools.convertDpToPixel(30f, getContext());
    }

    /**
     * Icon size becomes 20 dp in mini mode or 30 dp otherwise, converted to pixels; views already
     * added keep their old size.
     */
    public void setModeMini(boolean modeMini) {
        this.modeMini = modeMini;
        if (modeMini) {
            modeIconSize = (int) Tools.convertDpToPixel(20f, getContext());
        } else {
            modeIconSize = (int) Tools.convertDpToPixel(30f, getContext());
        }
    }

    public void build(List<ModeLineItem> modeLineItems) {
        clear();

        Context context = getContext();
        Modes modePreviousItem = null;
        for (ModeLineItem modeLineItem : modeLineItems) {

            boolean isNewMode;
            Modes modeCurrentItem = modeLineItem.getMode();

            // Only consecutive items are grouped: for BUS, BUS, TRAM, BUS the BUS icon is added
            // twice, once at the start and again after TRAM.
            isNewMode = !(modePreviousItem != null && modePreviousItem.equals(modeCurrentItem));

            if (isNewMode) {
                // A divider goes only between groups, never before the first view, and never in
                // mini mode.
                if (shouldDisplayDivider()) {
                    addImageDivider();
                }
                if (shouldDisplayModeIcon(context)) {
                    ModeIconView modeIconView = new ModeIconView(context);
                    modeIconView.build(modeCurrentItem);
                    addView(modeIconView, new LinearLayout.LayoutParams(modeIconSize, modeIconSize));
                }

            }
            // An item with no line adds nothing further, leaving just the mode icon, or nothing
            // where mode icons are hidden.
            if (modeLineItem.getLine() != null) {
                LineInfoView lineInfoView = new LineInfoView(context);
                lineInfoView.build(modeLineItem.getLine(), modeLineItem.getDisruption());
                addView(lineInfoView);
            }

            modePreviousItem = modeCurrentItem;
        }
    }

    private boolean shouldDisplayModeIcon(Context context) {
        // mode icons are hidden on network STIVO
        return NetworkIds.STIVO != Parameters.getNetwork(context);
    }

    private boolean shouldDisplayDivider() {
        return getChildCount() > 0 && !modeMini;
    }

    private void addImageDivider() {
        Context context = getContext();
        ImageView imageViewDivider = new ImageView(context);
        imageViewDivider.setImageResource(R.drawable.ic_grey_dot);
        LayoutParams dividerLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are 8 dp left and 12 dp right; in mini mode the pixel values are halved with
        // integer division, e.g. 12 dp at density 2.0 is 24 px, then 12 px.
        int dividerMarginRight = (int) Tools.convertDpToPixel(12, context);
        int dividerMarginLeft = (int) Tools.convertDpToPixel(8, context);
        if (modeMini) {
            dividerMarginRight /= 2;
            dividerMarginLeft /= 2;
        }
        dividerLP.setMargins(dividerMarginLeft, 0, dividerMarginRight, 0);
        addView(imageViewDivider, dividerLP);
    }

    public void clear() {
        removeAllViews();
    }
}
