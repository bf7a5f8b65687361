/*
 * A spinner that, when opened while its first item is selected, first moves the selection to a
 * stored default index and then shows its dropdown. The default index and a boolean scroll flag
 * are plain stored state, and only the index is read, in performClick.
 */
package com.is.android.components.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * La classe {@code CreateAdSchedulesSpinner} ajoute une position par défaut : lors d'un clic, si le premier item
 * est sélectionné, l'item à cette position sera automatiquement sélectionné.
 */
public class CreateAdSchedulesSpinner extends AppCompatSpinner {
    private boolean scroll;
    /**
     * Index chosen on click when item 0 is current. It defaults to 0, which makes a click behave
     * like a plain spinner.
     */
    private int position;

    public CreateAdSchedulesSpinner(Context context) {
        super(context);
        setPosition(0);
        setScroll(false);
    }

    public CreateAdSchedulesSpinner(Context context, int mode) {
        super(context, mode);
        setPosition(0);
        setScroll(false);
    }

    public CreateAdSchedulesSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPosition(0);
        setScroll(false);
    }

    public CreateAdSchedulesSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public CreateAdSchedulesSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        setPosition(0);
        setScroll(false);
    }

    public CreateAdSchedulesSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
        setPosition(0);
        setScroll(false);
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Not range-checked: the value goes straight to setSelection on the next click, so it must be
     * a valid adapter index.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Set default position checked by spinner
     */
    @Override
    public boolean performClick() {
        // Only item 0 triggers the jump, so a choice the user already made is kept. With position
        // 3, selection 0 becomes 3 before the popup opens, while selection 2 stays 2.
        if(getSelectedItemPosition() == 0 ){
            setSelection(position);
        }
        // The selection changes before the superclass opens the popup, so the dropdown opens on
        // the default item.
        return super.performClick();
    }
}
