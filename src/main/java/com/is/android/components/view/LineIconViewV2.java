/*
 * Shows a line icon as a plain ImageView and leaves drawable creation to the shared LineIconLoader
 * instance it gets at construction. Every constructor also applies a uniform padding taken from
 * line_icon_view_padding.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.is.android.R;
import com.is.android.components.drawable.LineIconLoader;
import com.is.android.model.Line;

public class LineIconViewV2 extends ImageView{

    private LineIconLoader lineIconLoader;

    /**
     * for use on xml
     * @param context
     * @param attrs
     */
    public LineIconViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * for use in code
     * @param context
     */
    public LineIconViewV2(Context context) {
        super(context);
        init();
    }

    /**
     * for use in code
     * @param context
     * @param defStyle
     */
    public LineIconViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        lineIconLoader = LineIconLoader.getInstance();
        int lineIconViewPadding = getResources().getDimensionPixelSize(R.dimen.line_icon_view_padding);
        setPadding(lineIconViewPadding, lineIconViewPadding, lineIconViewPadding, lineIconViewPadding);
    }

    /**
     * A null line, or a null drawable from the loader, leaves the current image unchanged, so a
     * reused view can keep showing the previous line.
     */
    public void build(Line line) {
        if(line != null) {
            Drawable drawable = lineIconLoader.getLineDrawable(line);
            if (drawable != null) {
                setImageDrawable(drawable);
            }
        }
    }
}
