/*
 * Compound view offering a two-option switch between driver and passenger roles. init inflates the
 * layout, reads the left and right containers and the label, and gives both containers one click
 * listener. A click stores the chosen role, repaints through toggleSwitch and publishes it with
 * Contents.setRole, while setState and defaultMode repaint without publishing. toggleSwitch
 * expects the first child of each container to be an ImageView.
 */
package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;

public class RideSharingSwitchRoleView extends RelativeLayout {

    public enum UserRole {
        DRIVER, PASSENGER
    }

    private RelativeLayout driverMode;
    private RelativeLayout passagerMode;
    /**
     * The label and icon tints stay as the layout defines them until setState, defaultMode or a
     * click runs toggleSwitch.
     */
    private UserRole mSwitchToggleState = UserRole.DRIVER;
    private int colorSelected;
    private int colorUnSelected;
    private TextView userRoleText;

    public RideSharingSwitchRoleView(Context context) {
        super(context);
        init();
    }

    public RideSharingSwitchRoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RideSharingSwitchRoleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Forces PASSENGER and repaints; unlike a click, it does not call Contents.setRole.
     */
    public void defaultMode() {
        mSwitchToggleState = UserRole.PASSENGER;
        toggleSwitch();
    }

    private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final int clickedId = v.getId();

            // A click from any other id keeps the current role, but the view is still repainted
            // and the role republished.
            if (clickedId == R.id.left) {

                mSwitchToggleState = UserRole.DRIVER;
            } else if (clickedId == R.id.right) {

                mSwitchToggleState = UserRole.PASSENGER;
            }

            toggleSwitch();
            Contents.setRole(mSwitchToggleState);
        }
    };

    public void setState(UserRole state) {
        mSwitchToggleState = state;

        toggleSwitch();
    }

    public UserRole getState() {
        return mSwitchToggleState;
    }

    /**
     * Returns null only after setState(null), although toggleSwitch then paints the passenger look
     * because null is not DRIVER.
     */
    public String getRole() {
        return mSwitchToggleState != null ? (mSwitchToggleState.equals(UserRole.DRIVER) ? "DRIVER" : "PASSENGER") : null;
    }

    private void init() {
        inflate(getContext(), R.layout.ridesharing_switch_action_view, this);

        driverMode = (RelativeLayout) findViewById(R.id.left);
        passagerMode = (RelativeLayout) findViewById(R.id.right);

        colorSelected = Tools.color(R.color.networkSecondaryColor);
        colorUnSelected = Tools.color(R.color.grey_300);

        userRoleText = (TextView) findViewById(R.id.user_role_text);


        buildSwitch();
    }

    private void buildSwitch() {
        driverMode.setOnClickListener(buttonClickListener);
        passagerMode.setOnClickListener(buttonClickListener);

        invalidate();
    }

    private void toggleSwitch() {
        if (mSwitchToggleState == UserRole.DRIVER) {
            userRoleText.setText(getResources().getString(R.string.iam_driver));
            // The selected role's icon is tinted networkSecondaryColor and the other grey_300.
            Tools.colorImage(((ImageView) driverMode.getChildAt(0)), colorSelected);
            Tools.colorImage(((ImageView) passagerMode.getChildAt(0)), colorUnSelected);
        } else {
            userRoleText.setText(getResources().getString(R.string.iam_passenger));
            Tools.colorImage(((ImageView) passagerMode.getChildAt(0)), colorSelected);
            Tools.colorImage(((ImageView) driverMode.getChildAt(0)), colorUnSelected);
        }
    }
}
