// Stand-in for SuperSLiM's LayoutManager (com.tonicartos.superslim.LayoutManager): a
// RecyclerView.LayoutManager that lays the items out as one vertical list in adapter order
// (headers take their own row above their section), scrolls vertically, recycles the rows that
// leave the screen and scrolls to a position. Its LayoutParams carry each item's section settings.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutManager extends RecyclerView.LayoutManager {

    private int pendingScrollPosition = RecyclerView.NO_POSITION;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // The first visible item stays where it was, unless a scroll to a position is pending.
        int anchor = 0;
        int anchorOffset = 0;
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            anchor = Math.max(0, Math.min(pendingScrollPosition, itemCount - 1));
        } else if (getChildCount() > 0) {
            View first = getChildAt(0);
            anchor = Math.min(getPosition(first), itemCount - 1);
            anchorOffset = getDecoratedTop(first) - getLayoutParamsTopMargin(first) - getPaddingTop();
        }
        detachAndScrapAttachedViews(recycler);

        int top = getPaddingTop() + anchorOffset;
        int bottom = top;
        int position = anchor;
        while (position < itemCount && bottom < getBottomEdge()) {
            bottom += addRow(recycler, position, bottom, false);
            position++;
        }
        // Past the last item, the list moves down so that it ends at the bottom edge.
        if (bottom < getBottomEdge()) {
            int gap = getBottomEdge() - bottom;
            offsetChildrenVertical(gap);
            top += gap;
        }
        int firstPosition = anchor;
        while (firstPosition > 0 && top > getPaddingTop()) {
            firstPosition--;
            top -= addRow(recycler, firstPosition, top, true);
        }
        // The first item never starts below the top edge.
        if (firstPosition == 0 && top > getPaddingTop() && getChildCount() > 0) {
            offsetChildrenVertical(getPaddingTop() - top);
            fillDown(recycler, itemCount);
        }
        recycleHidden(recycler);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        pendingScrollPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int scrolled;
        if (dy > 0) {
            View last = getChildAt(getChildCount() - 1);
            int position = getPosition(last);
            int bottom = getDecoratedBottom(last) + getLayoutParamsBottomMargin(last);
            while (bottom - dy < getBottomEdge() && position + 1 < state.getItemCount()) {
                position++;
                bottom += addRow(recycler, position, bottom, false);
            }
            scrolled = Math.min(dy, Math.max(0, bottom - getBottomEdge()));
        } else {
            View first = getChildAt(0);
            int position = getPosition(first);
            int top = getDecoratedTop(first) - getLayoutParamsTopMargin(first);
            while (top - dy > getPaddingTop() && position > 0) {
                position--;
                top -= addRow(recycler, position, top, true);
            }
            scrolled = -Math.min(-dy, Math.max(0, getPaddingTop() - top));
        }
        offsetChildrenVertical(-scrolled);
        recycleHidden(recycler);
        return scrolled;
    }

    /**
     * Scroll offset, extent and range for the scroll bars and for canScrollVertically, measured
     * with the average height of the rows on screen.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        View first = getChildAt(0);
        int hiddenPart = getPaddingTop() - (getDecoratedTop(first) - getLayoutParamsTopMargin(first));
        return Math.round(getPosition(first) * getAverageRowHeight()) + hiddenPart;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : getBottomEdge() - getPaddingTop();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : Math.round(state.getItemCount() * getAverageRowHeight());
    }

    private float getAverageRowHeight() {
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        int top = getDecoratedTop(first) - getLayoutParamsTopMargin(first);
        int bottom = getDecoratedBottom(last) + getLayoutParamsBottomMargin(last);
        return (bottom - top) / (float) getChildCount();
    }

    /**
     * Adds the item at position as a row whose top (or, above the others, whose bottom) is at the
     * given edge, and returns the row's height.
     */
    private int addRow(RecyclerView.Recycler recycler, int position, int edge, boolean above) {
        View view = recycler.getViewForPosition(position);
        if (above) {
            addView(view, 0);
        } else {
            addView(view);
        }
        measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
        int left = getPaddingLeft();
        int top = above ? edge - height : edge;
        layoutDecoratedWithMargins(view, left, top, left + width, top + height);
        return height;
    }

    private void fillDown(RecyclerView.Recycler recycler, int itemCount) {
        View last = getChildAt(getChildCount() - 1);
        int position = getPosition(last) + 1;
        int bottom = getDecoratedBottom(last) + getLayoutParamsBottomMargin(last);
        while (position < itemCount && bottom < getBottomEdge()) {
            bottom += addRow(recycler, position, bottom, false);
            position++;
        }
    }

    /**
     * Recycles the rows that lie wholly above or below the visible area.
     */
    private void recycleHidden(RecyclerView.Recycler recycler) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) < getPaddingTop() || getDecoratedTop(child) > getBottomEdge()) {
                removeAndRecycleView(child, recycler);
            }
        }
    }

    private int getBottomEdge() {
        return getHeight() - getPaddingBottom();
    }

    private static int getLayoutParamsTopMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    private static int getLayoutParamsBottomMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    /**
     * An item's place in its section: which section layout it uses, the position of its section's
     * first item, and how the section's header is shown.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        /** The header takes its own row above the section's items. */
        public static final int HEADER_INLINE = 0x01;
        /** The header is drawn over the section's items. */
        public static final int HEADER_OVERLAY = 0x08;

        private String slm = LinearSLM.ID;
        private int firstPosition = RecyclerView.NO_POSITION;
        public int headerDisplay = HEADER_INLINE;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                slm = other.slm;
                firstPosition = other.firstPosition;
                headerDisplay = other.headerDisplay;
            }
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        /**
         * The id of the section layout, such as LinearSLM.ID.
         */
        public void setSlm(String slm) {
            this.slm = slm;
        }

        /**
         * Position of the first item (the header) of this item's section.
         */
        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
