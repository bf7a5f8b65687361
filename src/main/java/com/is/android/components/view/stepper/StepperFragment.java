package com.is.android.components.view.stepper;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.is.android.R;

/**
 * One page of a stepper. onNextButton decides whether advancing happens; the other methods only
 * supply labels.
 */
public abstract class StepperFragment extends Fragment {

    /**
     * It is call when user click on the next button.
     * Override it to handle the click.

     * @return true if stepper must go to the next step, else return false.
     */
    public abstract boolean onNextButton();

    /**
     * Here you can define the title of your step.
     * @return the name of the page
     */
    public CharSequence getTitle() {
        // The default title is empty; override to show one.
        return "";
    }

    /**
     * Override this method to change the next button text.
     * @return default next button text or custom one.
     */
    @StringRes
    public int getNextButtonText() {
        return R.string.stepper_next;
    }
}
