/*
 * getItemOffsets reserves a strip of at least one pixel above every row except the first, and
 * onDraw fills that strip with the grey paint, so lines appear only between rows.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.is.android.R;

/**
 * A thin grey line between the rows of a vertical list, indented like the list's padding.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final float HEIGHT_DP = 1f;

    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.grey_300));
        paint.setStyle(Paint.Style.FILL);
        // Rounded to whole pixels, never below 1, so a line always shows; at density 2.0 it is 2
        // pixels.
        height = Math.max(1, Math.round(HEIGHT_DP * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, and a row without an adapter position (-1), get no strip.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.set(0, height, 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip ends at the row's top less its top margin, moved by the row's translation,
            // so the line follows a row while it animates.
            int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, bottom - height, right, bottom, paint);
        }
    }
}
