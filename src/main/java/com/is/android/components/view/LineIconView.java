/*
 * Builds a line badge inside a layout inflated from line_icon_view: a container that holds the
 * icon plus two overlay images, one for school lines and one for disruptions. The build overloads
 * find a Line, either from the line manager or as an unknown line made from a departure or
 * journey, clear the previous icon, create the new icon view and then set each overlay's
 * visibility. Icon creation prefers a packaged drawable named after the line id and otherwise
 * draws a rounded colored badge with the short name; bike mode gets its own image or green badge.
 * A size of -1 means "use the default dimension resource".
 */
package com.is.android.components.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Disruption;
import com.is.android.model.Line;
import com.is.android.model.NextDeparture;
import com.is.android.model.VehicleJourney;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;
import com.is.android.tools.Tools;

import java.util.Locale;

/**
 * UI component that handles line icon.
 * use createViewLine(Line line, int sizeImg) to create icon view
 */
public class LineIconView extends RelativeLayout {

    /**
     * Base sizes for the bike badge; getViewBike halves the height and doubles the width before
     * adding a density-dependent margin.
     */
    public static final int BASEINTRINSICWIDTH  = 30;
    public static final int BASEINTRINSICHEIGHT = 60;
    /**
     * Holds the generated icon; each build clears it first, so one build leaves at most one icon
     * in it.
     */
    private LinearLayout    viewContainer;
    private View            schoolLine;
    private ImageView       warningLine;

    /**
     * for use on xml
     * @param context
     * @param attrs
     */
    public LineIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * for use in code
     * @param context
     */
    public LineIconView(Context context) {
        super(context);
        init(context);
    }

    /**
     * for use in code
     * @param context
     * @param defStyle
     */
    public LineIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must run before any build method, because they all use the views looked up here; the layout
     * is attached directly to this view.
     */
    private void init(Context context) {
        inflate(context, R.layout.line_icon_view, this);

        viewContainer = (LinearLayout) findViewById(R.id.line_view_container);
        schoolLine = findViewById(R.id.school_line);
        warningLine = (ImageView) findViewById(R.id.warning_line);

        // Hide icons by default
        schoolLine.setVisibility(INVISIBLE);
        warningLine.setVisibility(INVISIBLE);
    }

    // create the Icon as a small icon
    public boolean buildSmallLineIcon(Line line) {

        // Draws only the icon, at the small_size_icon_img_mode size, and never shows the overlays:
        // they end GONE on success and on an empty id, which returns true with no icon. A null
        // icon returns false and leaves both overlays INVISIBLE, so they keep their space.
        clear();

        final String lineId = line.getId();
        if (lineId == null || lineId.equals("")) {
            schoolLine.setVisibility(View.GONE);
            warningLine.setVisibility(View.GONE);
            return true;
        }
        View v = getSmallViewLine(line);
        if(v == null) {
            System.out.println("Err View");
            schoolLine.setVisibility(View.INVISIBLE);
            warningLine.setVisibility(View.INVISIBLE);
            return false;
        } else {
            viewContainer.addView(v, 0);
        }

        schoolLine.setVisibility(View.GONE);
        warningLine.setVisibility(View.GONE);

        return true;
    }

    // create the Icon with the classic size
    public boolean build(Line line) {
        // Reads the user's school-line preference on every call; the school badge needs both this
        // preference and getScholar() == 1.
        clear();
        boolean showSchoolLine = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_school_lines", false);

        final String lineId = line.getId();
        // A null or empty id skips the icon but still updates both overlays, so such a line can
        // show badges alone.
        if (lineId != null && !lineId.equals("")) {
            View v = getViewLine(line);
            if(v == null) {
                System.out.println("Err View");
                schoolLine.setVisibility(View.INVISIBLE);
                warningLine.setVisibility(View.INVISIBLE);
                return false;
            } else {
                viewContainer.addView(v, 0);
            }
        }

        //Scholar icon
        if(line.getScholar() == 1 && showSchoolLine) {
            schoolLine.setVisibility(View.VISIBLE);
        }
        else {
            schoolLine.setVisibility(View.INVISIBLE);
        }

        //incident
        if (line.hasDisruption()) {
            // The badge image comes from the highest-priority disruption that Contents holds for
            // this line id.
            Disruption disruption = Contents.get().getHighestPriorityDisruptionByLineId(line.getId());
            warningLine.setImageResource(disruption.getDrawableLevel());
            warningLine.setVisibility(View.VISIBLE);
        } else {
            warningLine.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    public void buildViewBike() {
        clear();
        View v = getViewBike();
        if (v != null) {
            viewContainer.addView(v);
        }
        schoolLine.setVisibility(View.INVISIBLE);
        warningLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Falls back to an unknown line built from the favorite when the line manager does not know
     * the id, so an unrecognised id still gets a badge; build's result is discarded.
     */
    public void build(FavoriteNextDeparture fav, String lineId) {
        Line line = Contents.get().getLineManager().getLineById(lineId);
        if (line == null) {
            line = Line.createUnknownLine(fav);
        }
        if (line != null) {
            build(line);
        }
    }

    public void build(NextDeparture nextDeparture, String lineId) {
        Line line = Contents.get().getLineManager().getLineById(lineId);
        if (line == null) {
            line = Line.createUnknownLine(nextDeparture);
        }
        if (line != null) {
            build(line);
        }
    }

    /**
     * Same fallback as the other departure overloads, but it returns build's result, which is
     * false when no icon view could be created.
     */
    public boolean build(VehicleJourney vehicleJourney, String lineId) {
        boolean result = false;
        Line line = Contents.get().getLineManager().getLineById(lineId);
        if (line == null) {
            line = Line.createUnknownLine(vehicleJourney);
        }
        if (line != null) {
            result = build(line);
        }
        return result;
    }

    /**
     * Resets to an empty icon with hidden overlays; INVISIBLE keeps the overlays' layout space,
     * unlike GONE.
     */
    public void clear() {
        if (viewContainer != null) {
            viewContainer.removeAllViews();
        }
        schoolLine.setVisibility(View.INVISIBLE);
        warningLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike the overloads that take a departure, an unknown id creates no fallback line: the
     * method returns false without clearing, so the view keeps its previous content.
     */
    public boolean build(String lineId) {
        boolean result = false;
        Line line = Contents.get().getLineManager().getLineById(lineId);
        if (line != null) {
            result = build(line);
        }
        return result;
    }

    public void buildPrivateViewBike() {
        clear();
        View v = getViewBike();
        if (v != null) {
            viewContainer.addView(v);
        }
        schoolLine.setVisibility(View.INVISIBLE);
        warningLine.setVisibility(View.INVISIBLE);
    }

    /**
     * this method is used to create line view.
     *
     * @param line    line to display
     * @param sizeImg size of the displayed icon in px
     * @return line icon if exist or default view to display the line name
     */
    public View createViewLine(Line line, int sizeImg) {
        // Returns null when there is no context or no line, and build treats null as a failure.
        View view = null;

        //check context
        if (getContext() != null) {

            //get image size
            int mSizeImg = sizeImg;
            // Here -1 selects size_icon_img_mode, which only the bike image uses; the badge path
            // below resolves -1 to size_icon_line instead.
            if (sizeImg == -1) {
                mSizeImg = (int) getResources().getDimension(R.dimen.size_icon_img_mode);
            }

            if (line != null) {
                if (line.getMode() != null && line.getMode().equals(Modes.BIKE.getMode())) {
                    ImageView imageView = new ImageView(getContext());
                    view = imageView;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mSizeImg, mSizeImg);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.ic_bike);
                } else {
                    int fixedSizeImgWidth = sizeImg;
                    if (sizeImg == -1) {
                        fixedSizeImgWidth = getResources().getDimensionPixelSize(R.dimen.size_icon_line);
                    }
                    // A packaged drawable for the line wins over the generated colored badge.
                    View customLineIcon = viewLineIconFromResources(line, fixedSizeImgWidth);
                    view = customLineIcon == null ? createLineIcon(line, fixedSizeImgWidth) : customLineIcon;
                }
            }
        }
        return view;
    }

    /**
     * this method is used to check if line icon exist in Resources file, and create
     * the imageView for this icon
     *
     * @param line
     * @param sizeImg
     * @return null or ImageView for this
     */
    public View viewLineIconFromResources(Line line, int sizeImg) {
        ImageView img = null;
        if (getContext() != null) {

            final Resources r = getResources();

            final String line_id = line.getId();
            // Turns the id into a resource name, e.g. "AB:L-1" becomes icon_line_ab_l_1; the id
            // must not be null.
            final String lineIdFixed = line_id.toLowerCase(Locale.ROOT).replace(':', '_').replace('-', '_');
            int rawId = r.getIdentifier("icon_line_" + lineIdFixed, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so a missing icon makes the
            // method return null.
            if (rawId > 0) {
                img = new ImageView(getContext());
                // The -1 check only matters for direct callers, because createViewLine has already
                // replaced -1 with a pixel size.
                int mSizeImg = sizeImg == -1 ? (int) getResources().getDimension(R.dimen.size_icon_img_mode) : sizeImg;
                img.setLayoutParams(new LinearLayout.LayoutParams(mSizeImg, mSizeImg));
                img.setImageResource(rawId);
            }
        }
        return img;
    }

    public View getViewLine(Line line) {
        return getViewLine(line, -1);
    }

    /**
     * @param line to show
     * @return line icon if exist or custom line view
     */
    public View getViewLine(Line line, int sizeImg) {
        // When the manager knows this id, its cached line is drawn instead of the one passed in,
        // so its color, name and mode win; an unknown line built from a departure is then replaced
        // by the real line.
        Line lineFromCache = Contents.get().getLineManager().getLineById(line.getId());
        View view;
        if (lineFromCache != null) {
            view = createViewLine(lineFromCache, sizeImg);
        } else {
            view = createViewLine(line, sizeImg);
        }
        return view;
    }

    /**
     * @param line to show
     * @return name small line icon if exist
     */
    public View getSmallViewLine(Line line) {
        // Passing the small dimension explicitly also makes setLineTextViewPadding choose the
        // reduced padding.
        return getViewLine(line, getContext().getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode));
    }

    public View getViewBike() {
        Context c = getContext();

        int colorLineBack = c.getResources().getColor(R.color.is_green);
        int colorLineText = c.getResources().getColor(android.R.color.white);
        float[] cornerRadii = new float[]{15, 20, 15, 20, 15, 20, 15, 20};
        ShapeDrawable rndrect = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        // The margin grows with screen density. At density 2, mul is 1, which gives an intrinsic
        // height of 30 + 20 = 50 px and a width of 60 + 20 = 80 px. At density 1 the margin is 0.
        float mul = Tools.getDensity(c) - 1;
        rndrect.setIntrinsicHeight((int) (BASEINTRINSICHEIGHT / 2 + 20 * mul));
        rndrect.setIntrinsicWidth((int) (BASEINTRINSICWIDTH * 2 + 20 * mul));
        rndrect.getPaint().setColor(colorLineBack);

        TextView t = new TextView(c);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(colorLineText);
        t.setText(c.getResources().getString(R.string.bike_mode));
        t.setBackgroundDrawable(rndrect);
        return t;
    }

    /**
     * create view to display line name and color using line shape
     */
    protected View createLineIcon(Line line, int sizeImg) {
        TextView t = null;
        if (getContext() != null) {
            // A background of -1 marks an undefined color; the text color is then replaced as
            // well, whatever the line supplies.
            int colorLineBack = line.getLineColor();
            int colorLineText = line.getTextLineColor();

            //if undefined line color
            if (colorLineBack == -1) {
                colorLineBack = getResources().getColor(R.color.grey_dark);
                colorLineText = getResources().getColor(R.color.white);
            }

            final int round = (int) Tools.convertDpToPixel(5f, getContext());
            float[] cornerRadii = new float[]{round, round, round, round, round, round, round, round};
            ShapeDrawable rndrect = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
            // The badge height is three quarters of the width, e.g. 40 px wide gives 30 px high;
            // the layout params below reuse the same height.
            int height = (int) (0.75 * sizeImg);
            rndrect.setIntrinsicHeight(height);
            rndrect.setIntrinsicWidth(sizeImg);
            rndrect.getPaint().setStrokeWidth(2);
            rndrect.getPaint().setColor(colorLineBack);

            t = new TextView(getContext());
            t.setId(R.id.idIconLine);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(colorLineText);
            t.setText(line.getSname());
            // Sizes below size_icon_line get 12sp text, and the default size or larger gets 15sp.
            if (sizeImg < getResources().getDimensionPixelSize(R.dimen.size_icon_line)) {
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            t.setBackgroundDrawable(rndrect);

            //add shadow if line color is to bright
            boolean tooBright = Tools.isTooBright(colorLineText);
            if (tooBright) {
                t.setShadowLayer(2, 0, 0, Color.BLACK);
            }
            // The width wraps the text, so a long name can make the badge wider than sizeImg while
            // its height stays fixed.
            t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
            //Padding horizontal and vertical of the custom line icon
            setLineTextViewPadding(sizeImg, t);

            // Only network CARSPASCAL allows a line name to wrap onto two lines.
            if(Parameters.getNetwork(getContext()) != NetworkIds.CARSPASCAL) {
                t.setMaxLines(1);
            }else{
                t.setMaxLines(2);
            }
        }
        return t;
    }

    private void setLineTextViewPadding(int sizeImg, TextView t) {
        final Context context = getContext();
        int horizontalPadding = (int) Tools.convertDpToPixel(8f, context);
        int verticalPadding = (int) Tools.convertDpToPixel(2f, context);

        // Only an exact match with the small dimension cuts the padding to 4dp by 1dp; any other
        // size keeps 8dp by 2dp.
        if (sizeImg == getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode)) {
            horizontalPadding = (int) Tools.convertDpToPixel(4f, context);
            verticalPadding = (int) Tools.convertDpToPixel(1f, context);
        }
        t.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * Hides the warning overlay, but a later build or clear resets its visibility, so this must be
     * called after building.
     */
    public void disableTrafficIcon(){
        if(warningLine != null)
            warningLine.setVisibility(View.GONE);
    }
}
