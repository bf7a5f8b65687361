package com.is.android.components.view.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with their children sliding in or out.
 * <p>
 * Its adapter must extend {@link AnimatedExpandableListAdapter}. While a group animates, the
 * adapter shows a single stand-in row for that group, which draws the real children stacked and
 * whose height grows or shrinks; when the animation ends the real children take its place. A
 * group whose row is off screen, or sits at the bottom edge, opens or closes at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * adapter must be an {@link AnimatedExpandableListAdapter}.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (AnimatedExpandableListAdapter) adapter;
    }

    /**
     * Expands the group, its children sliding in below it.
     *
     * @return true if the group was expanded, false if it already was
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null && !isGroupExpanded(groupPos) && isGroupRowAnimatable(groupPos)) {
            adapter.startAnimation(groupPos, true);
        }
        return expandGroup(groupPos);
    }

    /**
     * Collapses the group, its children sliding up under it. The group counts as expanded until
     * the animation ends.
     *
     * @return whether the group is still expanded when this returns
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        if (adapter == null || !isGroupExpanded(groupPos) || !isGroupRowAnimatable(groupPos)) {
            return collapseGroup(groupPos);
        }
        adapter.startAnimation(groupPos, false);
        adapter.notifyDataSetChanged();
        return isGroupExpanded(groupPos);
    }

    /**
     * The group row must be on screen with room below it, or there is nothing to see.
     */
    private boolean isGroupRowAnimatable(int groupPos) {
        int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPos));
        int index = flatPosition - getFirstVisiblePosition();
        if (flatPosition == -1 || index < 0 || index >= getChildCount()) {
            return false;
        }
        return getChildAt(index).getBottom() < getHeight() - getPaddingBottom();
    }

    /**
     * Adapter for an {@link AnimatedExpandableListView}. Subclasses give their children through
     * the getRealChild... methods; the getChild... ones are used by the list and answer for the
     * stand-in row while a group animates.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * View type of the stand-in row; real child types come after it.
         */
        private static final int STAND_IN_TYPE = 0;

        private final SparseArray<GroupAnimation> animations = new SparseArray<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Override with getRealChildTypeCount when children use several layouts.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        void startAnimation(int groupPosition, boolean expanding) {
            GroupAnimation animation = new GroupAnimation();
            animation.expanding = expanding;
            animations.put(groupPosition, animation);
        }

        private void stopAnimation(int groupPosition) {
            animations.remove(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            if (animations.get(groupPosition) != null) {
                return STAND_IN_TYPE;
            }
            return getRealChildType(groupPosition, childPosition) + 1;
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount() + 1;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            if (animations.get(groupPosition) != null) {
                return 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            final GroupAnimation animation = animations.get(groupPosition);
            if (animation == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

            final ExpandableListView listView = (ExpandableListView) parent;
            final StandInView standIn = convertView instanceof StandInView
                    ? (StandInView) convertView : new StandInView(parent.getContext());
            standIn.clearViews();
            standIn.setDivider(listView.getDivider(), listView.getDividerHeight());

            // Measures the real children one after the other; those beyond the list's height
            // would never show, so only their count matters.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int count = getRealChildrenCount(groupPosition);
            int totalHeight = 0;
            for (int i = 0; i < count; i++) {
                View child = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                int heightSpec = params != null && params.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);
                standIn.addView(child);
                totalHeight += child.getMeasuredHeight() + (i < count - 1 ? standIn.dividerHeight : 0);
                if (totalHeight > parent.getHeight() && i < count - 1) {
                    int average = totalHeight / (i + 1);
                    totalHeight += average * (count - i - 1);
                    break;
                }
            }

            if (animation.view != standIn) {
                // First call, or the list rebuilt its rows mid-animation: the animation (re)starts
                // on this row from the height reached so far.
                int from = animation.view != null ? animation.height : (animation.expanding ? 0 : totalHeight);
                int to = animation.expanding ? totalHeight : 0;
                animation.view = standIn;
                final HeightAnimation heightAnimation = new HeightAnimation(animation, from, to);
                heightAnimation.setDuration(ANIMATION_DURATION);
                heightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        // An animation left on a row the list dropped ends without effect.
                        if (animations.get(groupPosition) != animation || animation.view != standIn) {
                            return;
                        }
                        stopAnimation(groupPosition);
                        if (!animation.expanding) {
                            listView.collapseGroup(groupPosition);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                });
                standIn.startAnimation(heightAnimation);
            }
            return standIn;
        }

        /**
         * Where one group's animation stands.
         */
        private static class GroupAnimation {
            boolean expanding;
            /**
             * The stand-in row being animated, and its current height.
             */
            View view;
            int height;
        }

        /**
         * Changes the stand-in row's height from one value to another.
         */
        private static class HeightAnimation extends Animation {
            private final GroupAnimation animation;
            private final View view;
            private final int from;
            private final int delta;

            HeightAnimation(GroupAnimation animation, int from, int to) {
                this.animation = animation;
                this.view = animation.view;
                this.from = from;
                this.delta = to - from;
                setHeight(from);
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setHeight(from + (int) (delta * interpolatedTime));
            }

            private void setHeight(int height) {
                animation.height = height;
                // The list's own layout params are kept: they carry the row's view type.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                } else {
                    params.height = height;
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        }
    }

    /**
     * Row that draws other, already measured, views stacked from its top with the list's divider
     * between them. Anything below its own height is clipped by the list.
     */
    private static class StandInView extends View {
        private final List<View> views = new ArrayList<>();
        private Drawable divider;
        private int dividerHeight;

        StandInView(Context context) {
            super(context);
        }

        void setDivider(Drawable divider, int dividerHeight) {
            this.divider = divider;
            this.dividerHeight = divider != null ? dividerHeight : 0;
        }

        void addView(View view) {
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            views.add(view);
        }

        void clearViews() {
            views.clear();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int saveCount = canvas.save();
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                view.draw(canvas);
                canvas.translate(0, view.getMeasuredHeight());
                if (divider != null && i < views.size() - 1) {
                    divider.setBounds(0, 0, getWidth(), dividerHeight);
                    divider.draw(canvas);
                    canvas.translate(0, dividerHeight);
                }
            }
            canvas.restoreToCount(saveCount);
        }
    }
}
