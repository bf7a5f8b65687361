package com.is.android.components.view.list;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView placed in a bottom sheet. It scrolls its own rows while it can still scroll up, and
 * lets the sheet be dragged down only once it shows its first row.
 */
public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context) {
        super(context);
        init();
    }

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSheetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // BottomSheetBehavior follows the nested scrolling child to know when the list is at its
        // top (Lollipop and later).
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before Lollipop there is no nested scrolling: the list keeps the gesture from the sheet
        // itself as long as it can scroll up.
        if (canScrollVertically(-1) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
