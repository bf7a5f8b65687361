package com.is.android.components.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.is.android.R;
import com.is.android.views.trip.LastTripSearchAdapter;

/**
 * Swiping a recent trip search left or right deletes it. A red band with a cross is drawn behind
 * the row while it is swiped, and, once setUpAnimationDecoratorHelper was called, in the gap
 * that the other rows close afterwards.
 */
public class SwipeHelperHistoryTrip extends ItemTouchHelper.SimpleCallback {

    private final LastTripSearchAdapter adapter;
    private final Paint background = new Paint();
    private final Drawable deleteIcon;
    private final int iconMargin;

    public SwipeHelperHistoryTrip(Context context, LastTripSearchAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        background.setColor(ContextCompat.getColor(context, R.color.is_red));
        deleteIcon = AppCompatResources.getDrawable(context, R.drawable.ic_close_white_24dp).mutate();
        deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        iconMargin = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.dismissHistoryItem(position);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A row already removed from the adapter may still be drawn once; it gets no band.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION && dX != 0) {
            View itemView = viewHolder.itemView;
            int top = itemView.getTop();
            int bottom = itemView.getBottom();
            int iconHeight = deleteIcon.getIntrinsicHeight();
            int iconWidth = deleteIcon.getIntrinsicWidth();
            int iconTop = top + (bottom - top - iconHeight) / 2;
            if (dX > 0) {
                c.drawRect(itemView.getLeft(), top, itemView.getLeft() + dX, bottom, background);
                int iconLeft = itemView.getLeft() + iconMargin;
                deleteIcon.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
            } else {
                c.drawRect(itemView.getRight() + dX, top, itemView.getRight(), bottom, background);
                int iconRight = itemView.getRight() - iconMargin;
                deleteIcon.setBounds(iconRight - iconWidth, iconTop, iconRight, iconTop + iconHeight);
            }
            // The cross shows only once the band is wide enough to hold it.
            if (Math.abs(dX) > iconMargin + iconWidth) {
                deleteIcon.draw(c);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * While the rows below a deleted one move up (or those above move down), fills the space
     * still between them with the red band, so the deletion reads as one motion.
     */
    public void setUpAnimationDecoratorHelper(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (parent.getItemAnimator() == null || !parent.getItemAnimator().isRunning()) {
                    super.onDraw(c, parent, state);
                    return;
                }
                // The last row moving down and the first row moving up bound the gap.
                View lastViewComingDown = null;
                View firstViewComingUp = null;
                int childCount = parent.getLayoutManager().getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getLayoutManager().getChildAt(i);
                    if (child.getTranslationY() < 0) {
                        lastViewComingDown = child;
                    } else if (child.getTranslationY() > 0 && firstViewComingUp == null) {
                        firstViewComingUp = child;
                    }
                }

                int left = 0;
                int right = parent.getWidth();
                int top = 0;
                int bottom = 0;
                if (lastViewComingDown != null && firstViewComingUp != null) {
                    top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                    bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                } else if (lastViewComingDown != null) {
                    top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                    bottom = lastViewComingDown.getBottom();
                } else if (firstViewComingUp != null) {
                    top = firstViewComingUp.getTop();
                    bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                }
                if (bottom > top) {
                    c.drawRect(left, top, right, bottom, background);
                }
                super.onDraw(c, parent, state);
            }
        });
    }
}
