package com.is.android.components.view.stepper;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.is.android.R;
import com.is.android.views.generic.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that walks through a list of {@link StepperFragment}s, one at a time, with a bar of
 * previous and next buttons under them.
 * <p>
 * onCreate sets the R.layout.stepper_activity layout (its R.id.toolbar, the R.id.snackbarPosition
 * coordinator, the R.id.frame_container holding the current step and the R.id.stepper_button_bar
 * holding R.id.stepper_previous and R.id.stepper_next), hands the toolbar to initToolbar, then
 * calls initApp, where a subclass builds its steps, passes them to setFragment and calls init to
 * show the first one.
 * <p>
 * Next asks the current step's onNextButton: when it returns true the following step is shown,
 * or, after the last one, onStepperCompleted is called. Previous, back and up return to the step
 * before, and leave the screen from the first one. Step fragments are kept, so a step shown again
 * keeps what it held.
 */
public abstract class StepperActivity extends BaseActivity {

    /**
     * Parent view for snackbars shown over the steps.
     */
    protected View coordinatorLayoutView;

    private List<StepperFragment> fragments = new ArrayList<>();
    private int currentStep = -1;
    private View buttonBar;
    private Button previousButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stepper_activity);

        coordinatorLayoutView = findViewById(R.id.snackbarPosition);
        buttonBar = findViewById(R.id.stepper_button_bar);
        previousButton = (Button) findViewById(R.id.stepper_previous);
        nextButton = (Button) findViewById(R.id.stepper_next);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousButtonClicked();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            }
        });

        initToolbar((Toolbar) findViewById(R.id.toolbar));
        initApp(savedInstanceState);
    }

    /**
     * Sets up the layout's toolbar (title, up button).
     */
    protected abstract void initToolbar(Toolbar toolbar);

    /**
     * Builds the steps, gives them to setFragment, then calls init.
     */
    public abstract void initApp(Bundle savedInstanceState);

    /**
     * Called when next is accepted on the last step.
     */
    public abstract void onStepperCompleted();

    protected void setFragment(List<StepperFragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Shows the first step.
     */
    protected void init() {
        if (!fragments.isEmpty()) {
            showStep(0, true);
        }
    }

    /**
     * What the next button does. A step may call it itself, e.g. once the data its onNextButton
     * waited for has arrived.
     */
    public void onNextButtonClicked() {
        StepperFragment current = getCurrentFragment();
        if (current == null || !current.onNextButton()) {
            return;
        }
        if (currentStep < fragments.size() - 1) {
            showStep(currentStep + 1, true);
        } else {
            onStepperCompleted();
        }
    }

    public void onPreviousButtonClicked() {
        if (currentStep > 0) {
            showStep(currentStep - 1, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentStep > 0) {
            onPreviousButtonClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the current step block or allow going on; each step starts with it enabled.
     */
    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void hideButtonBar() {
        buttonBar.setVisibility(View.GONE);
    }

    public void showButtonBar() {
        buttonBar.setVisibility(View.VISIBLE);
    }

    /**
     * The step shown, or null before init.
     */
    private StepperFragment getCurrentFragment() {
        return currentStep >= 0 && currentStep < fragments.size() ? fragments.get(currentStep) : null;
    }

    private void showStep(int step, boolean forward) {
        currentStep = step;
        StepperFragment fragment = fragments.get(step);

        getSupportFragmentManager().beginTransaction()
                .setTransition(forward ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .replace(R.id.frame_container, fragment)
                .commitAllowingStateLoss();

        nextButton.setText(fragment.getNextButtonText());
        nextButton.setEnabled(true);
        previousButton.setVisibility(step > 0 ? View.VISIBLE : View.INVISIBLE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            CharSequence title = fragment.getTitle();
            actionBar.setSubtitle(TextUtils.isEmpty(title) ? null : title);
        }
    }
}
