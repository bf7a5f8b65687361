/*
 * Reserves space above each footer row that follows another footer and paints a line into it.
 * getItemOffsets and onDraw both decide through hasDividerAbove, which asks the
 * RoadMapV2TimelineAdapter whether the row and the one before it are footers, so the space and the
 * line always appear together.
 */
package com.is.android.views.roadmapv2.timeline.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.RoadMapV2TimelineAdapter;

/**
 * {@link android.support.v7.widget.RecyclerView.ItemDecoration} that draws a thin line between two
 * footer rows of the timeline (price, CO2, ...). The itinerary rows get nothing.
 */
public class FooterDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int dividerHeight;

    public FooterDividerItemDecoration(Context context) {
        // At least 1 px, so screens where 1 dp truncates to 0 still get a line.
        dividerHeight = Math.max(1, (int) Tools.convertDpToPixel(1, context));
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.grey_300));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top offset is set; the other sides keep whatever outRect already holds.
        if (hasDividerAbove(parent, parent.getChildAdapterPosition(view))) {
            outRect.top = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width between its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDividerAbove(parent, parent.getChildAdapterPosition(child))) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line ends at the child's outer top edge and follows its translationY during
                // item animations: top 200, margin 0 and a 3 px divider give a rectangle from 197
                // to 200.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                c.drawRect(left, bottom - dividerHeight, right, bottom, paint);
            }
        }
    }

    /**
     * True for a footer whose previous row is a footer too.
     */
    private static boolean hasDividerAbove(RecyclerView parent, int adapterPosition) {
        // A view with no adapter position, or any other adapter, gets no divider.
        if (adapterPosition == RecyclerView.NO_POSITION || !(parent.getAdapter() instanceof RoadMapV2TimelineAdapter)) {
            return false;
        }
        RoadMapV2TimelineAdapter adapter = (RoadMapV2TimelineAdapter) parent.getAdapter();
        return adapter.isViewAtPosIsFooter(adapterPosition) && adapter.isViewAtPosIsFooter(adapterPosition - 1);
    }
}
