/*
 * Draws one vertical segment of a timeline column, sized to one list row. init turns the cell
 * height and density into paints and the top, middle and bottom points of a line at x = offset.
 * onDraw chooses by mode: a dashed full line for walking, a solid upper half over a dashed lower
 * half for PR, a solid line with a white centre line for flights, and otherwise solid halves
 * trimmed by position with a ring or dot at the middle. setMode and setCellHeight rerun init, so
 * geometry follows them. Nothing is drawn while colorBg is -1.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.is.android.tools.Tools;

public class ThermometerView extends View {


	protected String mode = MODE_NORMAL;
	public static final String MODE_NORMAL = "MODE_NORMAL";
	public static final String MODE_TIMETABLE = "MODE_TIMETABLE";
	public static final String MODE_PR = "MODE_PR";
	public static final String MODE_FLIGHT = "MODE_FLIGHT";
	public static final String MODE_ROADMAP_WALK = "MODE_WALK";
	public static final String MODE_ROADMAP_TC = "MODE_ROADMAP";
	public static final String MODE_ROADMAP_TC_CHILD = "MODE_ROADMAP_CHILD";
	/**
	 * DENSITY and BASE_WIDTH are static, so each instance's init overwrites them for all
	 * instances.
	 */
	public static float DENSITY = 1;
	/**
	 * Height in dp; init and onMeasure multiply it by DENSITY.
	 */
	public float cellHeight = CELL_HEIGHT_BASE;
	public static float BASE_WIDTH;

	protected int strokeWidth = 4;
	protected int offset = 16;
	protected Paint paint;
	protected Paint innerPaint;
	protected int colorBg;
	protected int colorInner;
	protected int arrowLineWidth = 2;
	/**
	 * Defaults to 0, which equals THERMOMETER_IMAGE_POSITION_FIRST_DEPARTURE, so the upper half
	 * line is hidden until updatePosition is called.
	 */
	protected int position;

	/** CONSTANT **/
	public final static float CELL_HEIGHT_BASE = 60;

	protected Point startPoint;
	protected Point endPoint;
	protected Point middlePoint;

	protected Paint arrowPaint;
	protected Path arrowPath;
    private DashPathEffect effects;
	private Path path;
	private Path pathPr;

	public final static int THERMOMETER_IMAGE_POSITION_FIRST_DEPARTURE = 0;
	public final static int THERMOMETER_IMAGE_POSITION_INTERMEDIATE = 2;
	public final static int THERMOMETER_IMAGE_POSITION_END = 3;
	public final static int THERMOMETER_IMAGE_POSITION_TC_CHILD = 4;



	/** CONSTRUCTOR(S) **/

	public ThermometerView(final Context context) {
		super(context);
		init();

	}

	public ThermometerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public ThermometerView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** PUBLIC METHOD(S) **/

	@Override
	protected void onDraw(final Canvas canvas) {

		super.onDraw(canvas);

		if (this.colorBg != -1) {
			paint.setColor(this.colorBg);
			if(mode.equals(MODE_ROADMAP_WALK)){

                paint.setPathEffect(effects);
                // Stroke style
                paint.setStyle(Paint.Style.STROKE);

                canvas.drawPath(path, paint);

			} else if(mode.equals(MODE_PR)){

                paint.setPathEffect(effects);
                // Stroke style
                paint.setStyle(Paint.Style.STROKE);

                canvas.drawPath(pathPr, paint);

                paint.setPathEffect(null);

                // Fill style
                paint.setStyle(Paint.Style.FILL_AND_STROKE);

                // The solid upper half runs from the top to the middle and meets the dashed lower
                // half drawn just before.
                canvas.drawLine(startPoint.x, startPoint.y, middlePoint.x,
                        middlePoint.y, paint);

            } else if(mode.equals(MODE_FLIGHT)){
				paint.setPathEffect(null);
				// Fill style
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
						endPoint.y, paint);

				// Fill style
				this.innerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

				// innerPaint is 3 dp narrower than paint, so this white line over the coloured one
				// leaves thin coloured edges and a hollow look.
				canvas.drawLine(middlePoint.x, startPoint.y, middlePoint.x,
						endPoint.y, this.innerPaint);

			} else {
				paint.setPathEffect(null);
				// Fill style
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				// The first departure drops the line above the middle and the end drops the line
				// below; other positions draw both halves.
				if (position != THERMOMETER_IMAGE_POSITION_FIRST_DEPARTURE) {
					canvas.drawLine(startPoint.x, startPoint.y, middlePoint.x,
							middlePoint.y, paint);
				}
				if (position != THERMOMETER_IMAGE_POSITION_END) {
					canvas.drawLine(middlePoint.x, middlePoint.y, endPoint.x,
							endPoint.y, paint);
				}

				if(mode.equals(MODE_ROADMAP_TC_CHILD)){

					// Child stops get a small filled dot: with stroke 4 at density 2, radius
					// 4*2*1.2 = 9.6, rounded to 10 px.
					canvas.drawCircle(middlePoint.x,
							middlePoint.y,
							Math.round(strokeWidth*DENSITY*1.2),
							paint);
				} else{
					if (mode.equals(MODE_NORMAL)
							|| mode.equals(MODE_TIMETABLE)) {

						canvas.drawCircle(middlePoint.x,
								middlePoint.y,
								Math.round(strokeWidth * DENSITY * 2),
								paint);

						// A white disc of radius 1.9*stroke over the coloured disc of radius
						// 2*stroke leaves a ring; at density 2 the radii are 16 and 15 px. paint
						// stays white afterwards, and the next onDraw resets it first.
						paint.setColor(colorInner);

						canvas.drawCircle(
								middlePoint.x,
								middlePoint.y,
								Math.round(strokeWidth * 1.9
										* DENSITY), paint);
					}
				}

			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// With stroke 4 and offset 16 at density 2 this is (4 + 32) * 2 = 72 px, whatever the
		// width spec says.
		int desiredWidth = Math.round((strokeWidth + (offset * 2)) * DENSITY);
		// Used only for an UNSPECIFIED height spec; AT_MOST takes the whole offered height, not
		// this value.
		int desiredHeight = Math.round(getHeightCell() * DENSITY);

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int height;

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Take the whole available height
			height = heightSize;
		} else {
			// Be whatever you want
			height = desiredHeight;
		}

		// Width is always the desired one
		setMeasuredDimension(desiredWidth, height);
	}

	public void reset() {

	}

	/** SETTER(S) **/

	public void setCellHeight(final float cellHeight) {
		this.cellHeight = cellHeight;

		init();
	}

	/** GETTER(S) **/

	public float getHeightCell() {
		return this.cellHeight;
	}

	/** PRIVATE METHOD(S) **/

	private void init() {

		// strokeWidth is never set back, so a view that was once in timetable mode keeps 6 after
		// switching to another mode.
		if (mode.equals(MODE_TIMETABLE)) {
			strokeWidth = 6;
		}

		DENSITY = Tools.getDensity(getContext());

		BASE_WIDTH = strokeWidth * DENSITY;

		colorInner = getContext().getResources().getColor(
				android.R.color.white);

		paint = new Paint();
		paint.setStrokeWidth(BASE_WIDTH);
		paint.setAntiAlias(true);

		innerPaint = new Paint();
		innerPaint.setStrokeWidth((strokeWidth - 3) * DENSITY);
		innerPaint.setAntiAlias(true);
		innerPaint.setColor(Color.WHITE);

		int offsetLeft = Math.round(offset * DENSITY);
		startPoint = new Point(offsetLeft, 0);
		// With cellHeight 60 at density 2 the points are (32, 0), (32, 60) and (32, 120).
		endPoint = new Point(offsetLeft, Math.round(getHeightCell() * DENSITY));
		middlePoint = new Point(offsetLeft, Math.round(
				getHeightCell() * DENSITY / 2));

		//PathEffects line dot
		effects = new DashPathEffect(new float[]{20, 20}, 5);


        arrowPaint = new Paint();
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setStrokeWidth(arrowLineWidth * DENSITY);
		arrowPaint.setStrokeCap(Paint.Cap.ROUND);
		arrowPaint.setAntiAlias(true);
		arrowPaint.setStrokeJoin(Paint.Join.ROUND);

		// On screens denser than 1 the arrow is shortened by 2*DENSITY at each end; otherwise it
		// keeps full length.
		float densityRide = DENSITY > 1 ? 2 * DENSITY : 0;

		// BASE_WIDTH already includes DENSITY, so the arrow's half-length scales with density
		// squared: at density 2 and stroke 4 it is 8*2/2 = 8, giving start y 60-8+4 = 56 and end y
		// 64.
		Point start = new Point(offsetLeft, (int) (getHeightCell() * DENSITY
				/ 2 - (BASE_WIDTH * DENSITY / 2.0) + densityRide));

		Point end = new Point(offsetLeft, (int) (getHeightCell() * DENSITY / 2
				+ (BASE_WIDTH * DENSITY / 2.0) - densityRide));

		int weightCircle = (int) (BASE_WIDTH * DENSITY / 2.0);

		int y = (int) (getHeightCell() * DENSITY / 2);

		Point left = new Point((int) (offsetLeft - weightCircle + densityRide),
				y);
		Point right = new Point((int) (offsetLeft + weightCircle - densityRide),
				y);

		// A stroke down through the middle and two arms from its lower end out to left and right
		// form a downward chevron.
		arrowPath = new Path();
		arrowPath.moveTo(start.x, start.y);
		arrowPath.lineTo(end.x, end.y);
		arrowPath.lineTo(left.x, left.y);
		arrowPath.lineTo(end.x, end.y);
		arrowPath.lineTo(right.x, right.y);


		// path covers the full height for walking; pathPr covers only the middle-to-bottom half
		// for PR.
		path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(endPoint.x, endPoint.y);

		pathPr = new Path();
		pathPr.moveTo(middlePoint.x, middlePoint.y);
		pathPr.lineTo(endPoint.x, endPoint.y);
	}

	/** INNER CLASS(ES) **/

	private class Point {
		int x;
		int y;

		/**
		 * Constructe un point unitaire .
		 * 
		 * @param x
		 *            int Position X
		 * @param y
		 *            int Position Y
		 */
		Point(final int x, final int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return "POINT: [x: " + x + " " + "y: " + y + "]";
		}
	}

	public void updatePosition(int position) {
		this.position = position;

		// Only changes which halves the next onDraw draws; geometry is not rebuilt.
		super.invalidate();
	}

	public void setColor(int c) {
		colorBg = c;
		invalidate();
	}

	public void setMode(String s) {
		mode = s;
		// init rebuilds all paints and points, so the timetable stroke width takes effect on the
		// next draw.
		init();
		invalidate();
	}
}
