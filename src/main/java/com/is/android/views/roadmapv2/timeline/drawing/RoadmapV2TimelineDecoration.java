/*
 * Draws a trip timeline beneath the rows of a vertical RecyclerView: line segments between steps,
 * stop markers along them, and departure, arrival or mode icons. Each onDraw first asks every
 * visible view holder that implements TimelineStepDecoratable for its departure y, its stop ys and
 * their visibility ratios, and stores them in maps keyed by adapter position. The line, stop and
 * icon passes then read those maps in that order, so icons cover the lines. Steps, step count,
 * colors and icon resources come from the adapter and the step types. Decoded icons are cached by
 * resource id and stop markers by color, and one Rect, Path and set of Paints is reused for every
 * shape drawn.
 */
package com.is.android.views.roadmapv2.timeline.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.is.android.R;
import com.is.android.model.BikeSharingStationStep;
import com.is.android.model.BikeStep;
import com.is.android.model.CarStep;
import com.is.android.model.PTStep;
import com.is.android.model.ParkStep;
import com.is.android.model.PrivateBikeStep;
import com.is.android.model.Step;
import com.is.android.model.WalkStep;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.roadmapv2.timeline.RoadMapV2TimelineAdapter;

import java.util.HashMap;

/**
 * {@link android.support.v7.widget.RecyclerView.ItemDecoration} to draw the timeline of the trip.
 */
public class RoadmapV2TimelineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Maps a public transport line id to its icon resource; created on first use in getResImage
     * and only given positive ids, so failed lookups are retried on later frames.
     */
    private HashMap<String, Integer> ptLinesIconResIds;
    /**
     * Supplies the Step for each adapter position and the itinerary step count; onDraw draws
     * nothing while it is null.
     */
    private RoadMapV2TimelineAdapter adapter;

    /**
     * Stroke width of the line; it is also the smallest diameter a fading stop circle shrinks to.
     */
    private int timelineLineWidth;
    /**
     * Scratch rectangle for every icon and stop drawn; each use sets it again before drawing.
     */
    private Rect rect;
    /**
     * Stroke paint for the line segments, also passed to drawBitmap; configurePaintForStep
     * overwrites its color and path effect for each step.
     */
    private Paint paintMain;
    /**
     * Switched between a white fill and a colored stroke for each fading stop circle, so its state
     * is set before every circle.
     */
    private Paint paintFirstStop;
    /**
     * Fills the rectangle under each main icon so the line does not show through the icon.
     */
    private Paint paintBackground;

    /**
     * Adapter position to departure point y for the visible rows, rebuilt each frame; a missing
     * entry is read back as Integer.MIN_VALUE or Integer.MAX_VALUE as a sentinel.
     */
    private SparseIntArray departurePointsMap;
    /**
     * Adapter position to the y of each stop in that row.
     */
    private SparseArrayCompat<int[]> intermediatePointsMap;
    /**
     * Adapter position to visibility ratios, read with the same index i as the matching array in
     * intermediatePointsMap.
     */
    private SparseArrayCompat<float[]> intermediatePointsVisibilityMap;

    /**
     * Half of the left margin dimension, so the line runs down the middle of that margin; a 48 px
     * margin gives x = 24.
     */
    private int timelineCenterX;
    private int departurePointsBitmapSize;
    private int departurePointsMargin;
    /**
     * Gap from a departure point's center to where a line segment starts or ends; a 30 px icon
     * with a 4 px margin gives 4 + 15 = 19.
     */
    private int halfDepartureBitmapSizeAndMargin;

    /**
     * Diameter of a stop marker when it is fully visible.
     */
    private int stopPointSize;
    /**
     * Stroke width for stop circle outlines; the outline radius is cut by half of it so the stroke
     * stays inside the rect.
     */
    private int stopDefaultBorderSize;

    private SparseArrayCompat<Bitmap> departureBitmaps; // Departure, arrival, and vehicle images of timeline.
    private SparseArrayCompat<Bitmap> intermediateBitmaps; // Stops.

    /**
     * Reused for dashed segments and reset before each one.
     */
    private Path path;
    /**
     * Built on the first dashed step and then shared by every dashed step.
     */
    private DashPathEffect dashPathEffect;
    private static final boolean DEBUG = false;
    /**
     * When true, drawMainPoints pins the icon of the first visible step near the top of the list.
     */
    private static final boolean FIXED_POINT = true;

    /**
     * Reads every dimension once; the point maps stay empty until the first onDraw.
     */
    public RoadmapV2TimelineDecoration(Context context, RoadMapV2TimelineAdapter adapter) {

        this.adapter = adapter;
        this.departurePointsMap = new SparseIntArray();
        this.intermediatePointsMap = new SparseArrayCompat<>();
        this.intermediatePointsVisibilityMap = new SparseArrayCompat<>();
        this.departureBitmaps = new SparseArrayCompat<>();
        this.intermediateBitmaps = new SparseArrayCompat<>();

        // Timeline
        timelineLineWidth = context.getResources().getDimensionPixelSize(R.dimen.roadmap_v2_timeline_line_width);
        timelineCenterX = context.getResources().getDimensionPixelSize(R.dimen.roadmap_v2_timeline_margin_left) / 2;


        // Points
        departurePointsBitmapSize = context.getResources().getDimensionPixelSize(R.dimen.roadmap_v2_timeline_main_marker_size);
        departurePointsMargin = context.getResources().getDimensionPixelSize(R.dimen.roadmap_v2_timeline_main_marker_margin);
        halfDepartureBitmapSizeAndMargin = departurePointsMargin + (departurePointsBitmapSize / 2);

        stopPointSize = context.getResources().getDimensionPixelSize(R.dimen.roadmap_v2_timeline_small_marker_size);
        stopDefaultBorderSize = context.getResources().getDimensionPixelSize(R.dimen.roadmap_v2_marker_border_width);

        // Drawing objects
        rect = new Rect();
        path = new Path();

        // main paint
        paintMain = new Paint();
        paintMain.setAntiAlias(true);
        paintMain.setStyle(Paint.Style.STROKE);
        paintMain.setStrokeWidth(timelineLineWidth);
        paintMain.setStrokeCap(Paint.Cap.ROUND);

        // paint for first icon => filled circle point
        paintFirstStop = new Paint();
        paintFirstStop.setAntiAlias(true);
        paintFirstStop.setStyle(Paint.Style.FILL);
        paintFirstStop.setStrokeWidth(stopDefaultBorderSize);

        // background paint (to hide the line)
        paintBackground = new Paint();
        paintBackground.setColor(context.getResources().getColor(R.color.grey_100));
    }

    /**
     * Adds no item offsets, so the timeline has to fit within the space the row layouts already
     * leave on the left.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    /**
     * Runs before the children are drawn, so the timeline sits beneath the row views; the cast
     * requires a LinearLayoutManager.
     */
    @Override
    public void onDraw(Canvas canvas, final RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0 && adapter != null) {
            getTimelinePoints(parent, layoutManager);
            // If no visible holder reported a departure point, nothing is drawn, not even stops.
            boolean hasDeparturePoints = departurePointsMap.size() != 0;

            if (hasDeparturePoints) {
                drawLines(canvas, parent, layoutManager);
                drawIntermediatePoints(canvas, parent, layoutManager);
                drawMainPoints(canvas, parent, layoutManager);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Draw the line from the departure point till the next departure point.
     */
    private void drawLines(Canvas canvas, RecyclerView parent, LinearLayoutManager layoutManager) {

        // Each visible step gets one segment, from just below its own icon to just above the next
        // step's icon.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        for (int adapterPos = firstVisiblePosition; adapterPos <= lastVisiblePosition; adapterPos++) {
            Step step = adapter.getStepForAdapterPos(adapterPos);
            if (step != null) {
                int yFrom = getLineYFrom(adapterPos);
                int yTo = getLineYTo(parent, adapterPos);
                // yFrom can pass yTo when the clamp in getLineYFrom pushes the start below a
                // nearby next icon; such segments are skipped rather than drawn upward.
                if (yFrom <= yTo) {
                    drawLine(parent, canvas, step, adapterPos, yFrom, yTo);
                }
            }
        }
    }

    /**
     * Draw a timeline line between the step departure point and the next step departure point.
     */
    private void drawLine(RecyclerView parent, Canvas canvas, Step step, int adapterPos, int yFrom, int yTo) {
        // The paint must be set first because color and dash pattern depend on the step.
        configurePaintForStep(parent, adapterPos, step);
        boolean dashEffect = shouldUseDashEffect(step);

        if (dashEffect) {
            path.reset();
            path.moveTo(timelineCenterX, yFrom);
            path.lineTo(timelineCenterX, yTo);
            canvas.drawPath(path, paintMain);
        } else {
            canvas.drawLine(timelineCenterX, yFrom, timelineCenterX, yTo, paintMain);
        }
    }

    /**
     * A position without a recorded point yields Integer.MIN_VALUE plus the gap, which the clamp
     * below then raises, so a step whose row top has scrolled away still draws its line from just
     * under the pinned top icon.
     */
    private int getLineYFrom(int adapterPos) {
        int yFrom = departurePointsMap.get(adapterPos, Integer.MIN_VALUE);
        yFrom += halfDepartureBitmapSizeAndMargin;

        // Lower bound keeps the line start below the pinned icon area; with a 30 px icon and a 19
        // px gap the start is at least 49.
        if (yFrom < departurePointsBitmapSize + halfDepartureBitmapSizeAndMargin) {
            yFrom = departurePointsBitmapSize + halfDepartureBitmapSizeAndMargin;
        }

        return yFrom;
    }

    /**
     * @return y in adapterPos + 1, or y in bottom of parent if it was not found.
     */
    private int getLineYTo(RecyclerView parent, int adapterPos) {

        // When the next step's point is not on screen, the segment runs to the parent's bottom.
        int yTo = departurePointsMap.get(adapterPos + 1, Integer.MIN_VALUE);
        if (yTo == Integer.MIN_VALUE) {
            yTo = parent.getBottom();
        } else {
            // Stops the segment above the next icon by the same gap used at its start.
            yTo -= halfDepartureBitmapSizeAndMargin;
        }

        return yTo;
    }

    /**
     * Parse all views implementing {@link TimelineStepDecoratable} to get all
     * positions of important points (departure/arrival and stops).
     */
    private void getTimelinePoints(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        // All three maps are cleared each frame so points from rows that scrolled away or were
        // recycled are not drawn.
        int childCount = layoutManager.getChildCount();
        departurePointsMap.clear();
        intermediatePointsMap.clear();
        intermediatePointsVisibilityMap.clear();

        for (int i = 0; i < childCount; i++) {
            View childView = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            int adapterPos = recyclerView.getChildAdapterPosition(childView);

            if (viewHolder instanceof TimelineStepDecoratable) {
                TimelineStepDecoratable stepViewHolder = (TimelineStepDecoratable) viewHolder;

                int mainPointY = stepViewHolder.getDeparturePointY();
                // Integer.MIN_VALUE from a holder means the row has no departure point.
                if (mainPointY != Integer.MIN_VALUE) {
                    departurePointsMap.put(adapterPos, mainPointY);
                }

                // A null array means the row has no stops; the same rule applies to the visibility
                // array below.
                int[] minorPoints = stepViewHolder.getIntermediatesPointsY();
                if (minorPoints != null) {
                    intermediatePointsMap.put(adapterPos, minorPoints);
                }

                float[] minorPointsVisibility = stepViewHolder.getIntermediatesPointsYVisibility();
                if (minorPointsVisibility != null) {
                    intermediatePointsVisibilityMap.put(adapterPos, minorPointsVisibility);
                }
            }
        }
    }

    /**
     * Draw the departure, arrival and mode icons of the visible steps.
     * The icon of the first visible step stays fixed at the top of the list.
     */
    private void drawMainPoints(Canvas canvas, RecyclerView parent, LinearLayoutManager layoutManager) {

        // Goes one past the last visible position so the icon of a laid-out child just beyond that
        // range is still drawn if its point was recorded.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition() + 1;

        for (int adapterPos = firstVisiblePosition; adapterPos <= lastVisiblePosition; adapterPos++) {
            final int adapterItemsCount = adapter.getItineraryStepsCount();
            // Positions outside the itinerary steps are ignored.
            if (adapterPos >= 0 && adapterPos < adapterItemsCount) {
                // Paint departure point if exists
                final int yBitmapCenter = departurePointsMap.get(adapterPos, Integer.MIN_VALUE);
                if (yBitmapCenter != Integer.MIN_VALUE) {
                    Bitmap bitmap = getBitmap(adapterPos, parent.getContext());

                    if (bitmap != null) {
                        // Get bitmap width and height for the given adaptive dimension (equals to base dimension)
                        final int bitmapHeight = departurePointsBitmapSize;
                        final int halfBitmapHeight = bitmapHeight / 2;
                        final int bitmapWidth;
                        // Height is fixed to the icon size and a non-square bitmap's width is that
                        // height times smaller side over larger side; a 20x40 bitmap with a 30 px
                        // size gives 0.5 * 30 = 15 px wide.
                        if (bitmap.getWidth() == bitmap.getHeight()) {
                            bitmapWidth = departurePointsBitmapSize;
                        } else {
                            final float bitmapHeightF = bitmapHeight;
                            final float bitmapWidthF;
                            if (bitmap.getWidth() < bitmap.getHeight()) {
                                bitmapWidthF = ((float) bitmap.getWidth()) / bitmap.getHeight();
                            } else {
                                bitmapWidthF = ((float) bitmap.getHeight()) / bitmap.getWidth();
                            }
                            bitmapWidth = (int) (bitmapWidthF * bitmapHeightF);
                        }

                        final int halfBitmapWidth = bitmapWidth / 2;

                        int yBitmapTop = yBitmapCenter - halfBitmapHeight;
                        int xBitmapLeft = timelineCenterX - halfBitmapWidth;

                        // Only the first visible step is pinned, and never the last step, so the
                        // arrival icon always scrolls with its row.
                        if (FIXED_POINT && adapterPos == firstVisiblePosition && adapterPos < adapterItemsCount - 1) {

                            // Only main points of the top are fixed
                            if (yBitmapTop < departurePointsMargin) {
                                yBitmapTop = departurePointsMargin;
                            }

                            // Push the fixed point up so it does not overlap the next point
                            int nextYBitmapCenter = departurePointsMap.get(adapterPos + 1, Integer.MAX_VALUE);
                            int diffWithNextBitmap = nextYBitmapCenter - (yBitmapTop + halfBitmapHeight);

                            // With a 30 px icon, 4 px margin and top pinned at 4 (center 19), a
                            // next center at 45 leaves 26, which is under 34, so the icon moves up
                            // by 8 to top -4; the next icon pushes the pinned one off as it
                            // arrives.
                            boolean willHitBottomCard = diffWithNextBitmap < bitmapHeight + departurePointsMargin;
                            if (willHitBottomCard) {
                                int diffYPos = bitmapHeight + departurePointsMargin - diffWithNextBitmap;
                                yBitmapTop -= diffYPos;
                            }
                        }

                        // paint departure/arrival point (instead of simple dot)
                        rect.set(xBitmapLeft, yBitmapTop, xBitmapLeft + bitmapWidth, yBitmapTop + bitmapHeight);

                        // Background first, then the bitmap, so transparent parts of the icon hide
                        // the line rather than show it.
                        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paintBackground);
                        canvas.drawBitmap(bitmap, null, rect, paintMain);
                    }
                }
            }
        }
    }


    /**
     * Paint stops of each {@link com.is.android.views.roadmapv2.timeline.RoadMapV2BaseViewHolder} having stops that are visible on screen.
     */
    private void drawIntermediatePoints(Canvas canvas, RecyclerView parent, LinearLayoutManager layoutManager) {

        // Nothing to draw when no visible row reported stops.
        if (intermediatePointsMap == null || intermediatePointsMap.size() == 0) {
            return;
        }

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        for (int adapterPos = firstVisiblePosition; adapterPos <= lastVisiblePosition; adapterPos++) {
            final int adapterItemsCount = adapter.getItineraryStepsCount();
            if (adapterPos >= 0 && adapterPos < adapterItemsCount) {
                // Paint stop points if exists
                int[] intermediatePoints = intermediatePointsMap.get(adapterPos, null);
                if (intermediatePoints != null) {

                    Step step = adapter.getStepForAdapterPos(adapterPos);
                    final int color = getColorForStep(parent.getContext(), step);

                    // Stop markers are cached by color value, so steps that share a line color
                    // share one bitmap.
                    Bitmap bitmap = intermediateBitmaps.get(color);

                    // Create and cache the stop marker for this color
                    if (bitmap == null) {
                        bitmap = MapTools.getColoredMarkerBitmap(parent.getResources(), color);
                        intermediateBitmaps.put(color, bitmap);
                    }

                    if (bitmap != null) {
                        int yBitmapTop, yBitmapBottom;

                        final int halfBitmapSize = stopPointSize / 2;

                        // if view is in touch with top
                        final int maxTopPosition = departurePointsBitmapSize + departurePointsMargin * 2;
                        // start fading from this top position
                        final int startTopPositionForAnim = maxTopPosition + departurePointsBitmapSize;

                        for (int i = 0; i < intermediatePoints.length; i++) {
                            final int yBitmapCenter = intermediatePoints[i];
                            yBitmapTop = yBitmapCenter - halfBitmapSize;

                            // Stops above the pinned area or below the parent's bottom are
                            // skipped.
                            if (yBitmapTop < maxTopPosition || yBitmapTop > parent.getBottom()) {
                                // Do not display this stop
                                continue;
                            }

                            yBitmapBottom = yBitmapTop + stopPointSize;

                            rect.set(timelineCenterX - halfBitmapSize, yBitmapTop, timelineCenterX + halfBitmapSize, yBitmapBottom);

                            // Requires the row to have reported a visibility array at least as
                            // long as its stop array.
                            float ratioViewVisibility = intermediatePointsVisibilityMap.get(adapterPos)[i];

                            // if icon has been already drawn as a bitmap (dot),
                            // continue to draw bitmap (circle + icon) when user scrolls more
                            if (ratioViewVisibility == 1 && yBitmapTop > startTopPositionForAnim) {
                                canvas.drawBitmap(bitmap, null, rect, paintMain);
                            } else {

                                // Bitmap will be resized
                                if (ratioViewVisibility == 1) {
                                    // from bottom to top
                                    float topIconYAfterMaxRatio = yBitmapTop - maxTopPosition;
                                    float totalRatioTop = startTopPositionForAnim - maxTopPosition;
                                    ratioViewVisibility = topIconYAfterMaxRatio / totalRatioTop;
                                }

                                float ratioViewVisibilityToDraw = 1.0f - ratioViewVisibility;

                                // Each side is inset by (stop size - line width) * (1 - ratio) /
                                // 2; a 20 px stop, 4 px line and ratio 0.5 give 4, so the circle
                                // is 12 px wide, and ratio 0 shrinks it to the 4 px line width.
                                int insetSize = (int) (
                                        ((stopPointSize - timelineLineWidth) * ratioViewVisibilityToDraw) / 2.0f);

                                rect.inset(insetSize, insetSize);

                                int radius = rect.width() / 2;
                                // White fill then a colored ring, so the line behind the circle is
                                // covered.
                                paintFirstStop.setColor(Color.WHITE);
                                paintFirstStop.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paintFirstStop);
                                paintFirstStop.setColor(color);
                                paintFirstStop.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(rect.centerX(), rect.centerY(), radius - (stopDefaultBorderSize / 2),
                                        paintFirstStop);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Return the icon to display for this step at the given position.
     */
    private Bitmap getBitmap(int adapterPos, Context context) {
        // Decoded bitmaps are cached by resource id; a resource id of 0 returns no bitmap and the
        // icon is skipped.
        final int adapterItemsCount = adapter.getItineraryStepsCount();
        // The first position always gets the start icon and the last the end icon, whatever the
        // step type.
        final boolean isDepartureStep = adapterPos == 0;
        final boolean isArrivalStep = adapterPos == adapterItemsCount - 1;

        Step step = adapter.getStepForAdapterPos(adapterPos);
        int resDrawable = getResImage(context, isDepartureStep, isArrivalStep, step);

        Bitmap bitmap = departureBitmaps.get(resDrawable);
        if (bitmap == null && resDrawable > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeResource(context.getResources(), resDrawable, options);
            departureBitmaps.put(resDrawable, bitmap);
        }

        return bitmap;
    }

    /**
     * Return the {@link DrawableRes} to use for the timeline icon
     *
     * @param isDepartureStep true if the step is the first one (departure point)
     * @param isArrivalStep   true if the step is the last one (arrival point)
     * @param step            the step to translate into {@link DrawableRes}
     */
    @DrawableRes
    private int getResImage(Context context, boolean isDepartureStep, boolean isArrivalStep, Step step) {
        // Resolution order for middle steps: public transport uses the cached id, then the line's
        // own resource, then the mode icon; walking uses the walk icon; the rest use the mode
        // icon; a bike-sharing station with still no icon gets a start or end station icon. The
        // result can stay 0.
        int resDrawable = 0;

        if (isDepartureStep) {
            resDrawable = R.drawable.ic_trip_start_30dp;
        } else if (isArrivalStep) {
            resDrawable = R.drawable.ic_trip_end_30dp;
        } else {
            // Mode-specific icon
            if (step instanceof PTStep) {
                if (ptLinesIconResIds == null) {
                    ptLinesIconResIds = new HashMap<>();
                }

                String lineId = ((PTStep) step).getLineId();
                Integer cacheResId = ptLinesIconResIds.get(lineId);
                if (cacheResId != null) {
                    resDrawable = cacheResId;
                }
                // Cache miss or a cached non-positive value, so the lookup runs again.
                if (resDrawable <= 0) {
                    resDrawable = Tools.getResourcesFromLineId(context, lineId);
                    if (resDrawable == 0) {
                        resDrawable = ViewBuilder.getImgResByModes(context, step.getMode());
                    }
                    // Only positive ids are cached, so a line with no icon is looked up again next
                    // time.
                    if (resDrawable > 0) {
                        ptLinesIconResIds.put(lineId, resDrawable);
                    }
                }
            } else if (step instanceof WalkStep) {
                resDrawable = R.drawable.ic_walk;
            }

            // Also retries the mode icon for public transport steps whose lookups all returned 0.
            if (resDrawable == 0) {
                resDrawable = ViewBuilder.getImgResByModes(context, step.getMode());
            }
            if (resDrawable == 0) {
                // Bike station start or end icon
                if (step instanceof BikeSharingStationStep) {
                    final BikeSharingStationStep bikeSharingStationStep = (BikeSharingStationStep) step;
                    // Type BikeSharingStationStep.START selects the station start icon, and any
                    // other type selects the end icon.
                    if (bikeSharingStationStep.getType() == BikeSharingStationStep.START) {
                        resDrawable = R.drawable.ic_bikestation_start;
                    } else {
                        resDrawable = R.drawable.ic_bikestation_end;
                    }
                }
            }
        }

        return resDrawable;
    }

    /**
     * Walking, bike-sharing station and parking segments are dashed; every other type is solid.
     */
    private static boolean shouldUseDashEffect(Step step) {
        return step instanceof WalkStep ||
                step instanceof BikeSharingStationStep ||
                step instanceof ParkStep;
    }

    /**
     * Configure the paint (color and path effect) to paint the timeline part linked to the given step
     */
    private void configurePaintForStep(RecyclerView recyclerView, int pos, Step step) {
        int color = getColorForStep(recyclerView.getContext(), step);
        // Public transport is always solid; other steps get the shared dash of 8 dp drawn and 10
        // dp gap, or no effect.
        if (step instanceof PTStep) {
            paintMain.setPathEffect(null);
        } else {
            // Use same dash effect for all
            if (shouldUseDashEffect(step)) {
                if (dashPathEffect == null) {
                    dashPathEffect = new DashPathEffect(new float[]{
                            Tools.convertDpToPixel(8, recyclerView.getContext()),
                            Tools.convertDpToPixel(10, recyclerView.getContext())}, 0);
                }

                paintMain.setPathEffect(dashPathEffect);
            } else {
                paintMain.setPathEffect(null);
            }
        }
        paintMain.setColor(color);
    }

    /**
     * Return the color to use for displaying the line and stops for {@code step}.
     */
    private static int getColorForStep(Context context, Step step) {
        // Black is the fallback for any step type not matched below, including a null step.
        int color = Color.BLACK;

        if (step instanceof PTStep) {
            PTStep ptStep = (PTStep) step;
            color = ptStep.getLineColorToDisplay();
        } else if (step instanceof WalkStep) {
            color = context.getResources().getColor(android.R.color.black);
        } else if (step instanceof PrivateBikeStep || step instanceof BikeStep || step instanceof BikeSharingStationStep) {
            color = context.getResources().getColor(R.color.is_green);
        } else if (step instanceof CarStep) {
            color = context.getResources().getColor(R.color.car_color);
        } else if (step instanceof ParkStep) {
            color = context.getResources().getColor(R.color.car_color);
        }

        return color;
    }
}
