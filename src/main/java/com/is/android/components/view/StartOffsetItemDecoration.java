package com.is.android.components.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an empty space above the first item of a vertical list, so it starts below a header
 * drawn behind the list (such as a map). The space scrolls away with the list.
 */
public class StartOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    /**
     * @param offset in pixels
     */
    public StartOffsetItemDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = offset;
        }
    }
}
