package com.is.android.components.view.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section being scrolled through pinned at its top. The
 * next section's header pushes it up as it arrives.
 * <p>
 * The adapter must implement {@link PinnedSectionListAdapter}: rows whose view type it calls
 * pinned are section headers, and each section runs from its header to the next one. Tapping the
 * pinned header clicks that header's row.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Adapter whose section header rows are recognised by their view type.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateOnScrollListener;

    /**
     * Copy of the current section's header drawn over the list, its adapter position (-1 when
     * none is pinned), and how far it is pushed up by the next header.
     */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedTranslateY;
    private boolean pinnedTouched;
    private final Rect touchRect = new Rect();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            recreatePinnedView();
        }

        @Override
        public void onInvalidated() {
            recreatePinnedView();
        }
    };

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView();
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(onScrollListener);
    }

    /**
     * The list listens to its own scrolling; l is called as well.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        delegateOnScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        recreatePinnedView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && pinnedView != null) {
            recreatePinnedView();
        }
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void recreatePinnedView() {
        pinnedView = null;
        pinnedPosition = -1;
        updatePinnedView();
    }

    private void updatePinnedView() {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        int firstItem = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || getChildCount() == 0 || firstItem < 0 || firstItem >= adapter.getCount()) {
            clearPinnedView();
            return;
        }

        int section = firstItem;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No section above, or its header row is itself fully in view.
        if (section < 0 || (section == firstItem && getChildAt(0).getTop() >= getPaddingTop())) {
            clearPinnedView();
            return;
        }

        if (section != pinnedPosition || pinnedView == null) {
            createPinnedView(adapter, section);
        }

        // The next header in view pushes the pinned one up once they touch.
        pinnedTranslateY = 0;
        int count = adapter.getCount();
        for (int i = 1; i < getChildCount() && firstItem + i < count; i++) {
            if (isPinned(adapter, firstItem + i)) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                if (nextTop < pinnedView.getHeight()) {
                    pinnedTranslateY = nextTop - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(PinnedSectionListAdapter adapter, int position) {
        // The previous copy is recycled only if it has the same view type.
        View convertView = pinnedView != null && pinnedPosition >= 0 && pinnedPosition < adapter.getCount()
                && adapter.getItemViewType(pinnedPosition) == adapter.getItemViewType(position) ? pinnedView : null;
        View view = adapter.getView(position, convertView, this);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        pinnedView = view;
        pinnedPosition = position;
    }

    private void clearPinnedView() {
        if (pinnedView != null) {
            pinnedPosition = -1;
            pinnedView = null;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedTranslateY);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Touches on the pinned header go to it, not to the row drawn under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pinnedTouched = false;
            if (pinnedView != null) {
                int top = getPaddingTop() + pinnedTranslateY;
                touchRect.set(getPaddingLeft(), top, getPaddingLeft() + pinnedView.getWidth(), top + pinnedView.getHeight());
                pinnedTouched = touchRect.contains((int) event.getX(), (int) event.getY());
            }
        }
        if (!pinnedTouched) {
            return super.dispatchTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP) {
            pinnedTouched = false;
            if (pinnedView != null && touchRect.contains((int) event.getX(), (int) event.getY())) {
                int listPosition = pinnedPosition + getHeaderViewsCount();
                performItemClick(pinnedView, listPosition, getAdapter().getItemId(listPosition));
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pinnedTouched = false;
        }
        return true;
    }
}
