/*
 * A two-choice toggle made of two clickable icon panels, each with a text label. The constructors
 * inflate the layout and give both panels a 2dp outline in the network primary color. A click on a
 * panel, or a call to setSwitchState, stores the new state and runs toggleSwitch. toggleSwitch
 * restyles both sides and then notifies the listener. The LEFT default changes no colors until the
 * first toggleSwitch call, so the panels keep their layout styling until then.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.tools.Tools;

public class UserRoleSwitchIconView extends RelativeLayout {

    private Context context;

    private SwitchToggleState mSwitchToggleState = SwitchToggleState.LEFT;
    private SwitchToggleListener mSwitchToggleListener;
    private LinearLayout leftImage;
    private LinearLayout rightImage;

    private TextView leftTextView;
    private TextView rightTextView;

    /**
     * One listener serves both panels and tells them apart by view id. It re-runs toggleSwitch
     * even when the clicked side is already selected, so the listener is notified again with the
     * same state.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgLeft) {
                mSwitchToggleState = SwitchToggleState.LEFT;
            } else if (id == R.id.imgRight) {
                mSwitchToggleState = SwitchToggleState.RIGHT;
            }
            toggleSwitch();
        }
    };


    public UserRoleSwitchIconView(Context context) {
        super(context);
        init(context);
    }

    public UserRoleSwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * Programmatic changes also reach the SwitchToggleListener, because toggleSwitch ends by
     * notifying it.
     */
    public void setSwitchState(SwitchToggleState switchState) {
        mSwitchToggleState = switchState;
        toggleSwitch();
    }

    /**
     * The four lookups rely on user_role_switch_view containing these ids, with imgLeft and
     * imgRight being LinearLayouts. buildSwitch must run after the lookups because it uses
     * leftImage and rightImage.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.user_role_switch_view, this);
        leftImage = (LinearLayout) findViewById(R.id.imgLeft);
        rightImage = (LinearLayout) findViewById(R.id.imgRight);
        leftTextView = (TextView) findViewById(R.id.textLeft);
        rightTextView = (TextView) findViewById(R.id.textRight);
        buildSwitch();
    }


    public void setSwitchToggleListener(SwitchToggleListener switchToggleListener) {
        this.mSwitchToggleListener = switchToggleListener;
    }

    /**
     * mutate() gives each panel its own copy of the background drawable. Without it, setStroke and
     * the later setColor calls could change the shared drawable of every view using the same
     * resource. The backgrounds must be GradientDrawables or the casts fail.
     */
    private void buildSwitch() {
        leftImage.setOnClickListener(buttonClickListener);
        rightImage.setOnClickListener(buttonClickListener);
        ((GradientDrawable) leftImage.getBackground().mutate()).setStroke((int) Tools.convertDpToPixel(2,
                getContext()), context.getResources().getColor(R.color.networkPrimaryColor));
        ((GradientDrawable) rightImage.getBackground().mutate()).setStroke((int) Tools.convertDpToPixel(2,
                getContext()), context.getResources().getColor(R.color.networkPrimaryColor));

        invalidate();
    }


    /**
     * The selected side gets a primary-colored label, a white icon and a filled background. The
     * other side gets a grey label, a black icon and a transparent outlined background.
     */
    private void toggleSwitch() {
        if (mSwitchToggleState == SwitchToggleState.LEFT) {
            leftTextView.setTextColor(context.getResources().getColor(R.color.networkPrimaryColor));
            rightTextView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
            changeStatusMode(true, leftImage, Color.WHITE, context.getResources().getColor(
                    R.color.networkPrimaryColor));
            changeStatusMode(false, rightImage, Color.BLACK, context.getResources().getColor(
                    R.color.networkPrimaryColor));
        } else {
            rightTextView.setTextColor(context.getResources().getColor(R.color.networkPrimaryColor));
            leftTextView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
            changeStatusMode(false, leftImage, Color.BLACK, context.getResources().getColor(
                    R.color.networkPrimaryColor));
            changeStatusMode(true, rightImage, Color.WHITE, context.getResources().getColor(
                    R.color.networkPrimaryColor));
        }

        // The listener is optional, so a null listener only skips notification.
        if (mSwitchToggleListener != null) {
            mSwitchToggleListener.onSwitchToggle(mSwitchToggleState);
        }
    }

    /**
     * The first child of the panel must be its ImageView. The inactive branch clears the fill and
     * re-applies the 2dp stroke. The active branch only sets the fill, so it keeps whatever stroke
     * was set earlier; that stroke uses the same primary color, so border and fill match.
     */
    private void changeStatusMode(boolean active, LinearLayout icon, int colorImage, int
            colorDrawable) {
        if (!active) {
            Tools.colorImage(((ImageView) icon.getChildAt(0)), colorImage);
            (((GradientDrawable) icon.getBackground())).setColor(getResources().getColor(R.color
                    .transparent));
            ((GradientDrawable) icon.getBackground()).setStroke((int) Tools.convertDpToPixel(2,
                    getContext()), colorDrawable);
        } else {
            Tools.colorImage(((ImageView) icon.getChildAt(0)), colorImage);
            ((GradientDrawable) icon.getBackground()).setColor(colorDrawable);
        }
    }

    public SwitchToggleState getSwitchState() {
        return this.mSwitchToggleState;
    }


    public interface SwitchToggleListener {

        void onSwitchToggle(SwitchToggleState state);
    }

    public enum SwitchToggleState {
        LEFT,
        RIGHT
    }

}
