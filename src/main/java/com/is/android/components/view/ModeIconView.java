package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.is.android.enumeration.Modes;

/**
 * This ImageView displays the good icon according to the mode
 */
public class ModeIconView extends ImageView {

    /**
     * for use on xml
     * @param context
     * @param attrs
     */
    public ModeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * for use in code
     * @param context
     */
    public ModeIconView(Context context) {
        super(context);
    }

    /**
     * for use in code
     * @param context
     * @param defStyle
     */
    public ModeIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mode must not be null. The drawable is resolved against this view's context.
     */
    public void build(Modes mode) {

        int drawable = mode.getDrawable(getContext());
        setImageResource(drawable);
    }
}
