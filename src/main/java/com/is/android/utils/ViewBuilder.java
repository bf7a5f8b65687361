/*
 * Builds Android views for journey display: themed dialog builders, mode and line icons, and the
 * colored segments of a horizontal journey bar. Segment builders size each view with TableRow
 * weights, so that the segments for a path together fill the row in proportion to their percent
 * values. Each segment is getHeightBar pixels tall. A caller may pass a GradientDrawable, which is
 * recolored and used as the background; otherwise a new one is created. Helpers return null or -1
 * where no icon or view fits, so callers must check for these.
 */
package com.is.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Line;
import com.is.android.model.Path;
import com.is.android.model.SearchPlace;
import com.is.android.tools.Tools;

import java.util.Locale;

public class ViewBuilder {



    /**
     * Wraps the context in the given theme style so that the dialog takes that style; the caller
     * sets content on the returned builder and shows it.
     */
    public static AlertDialog.Builder createEmptyDialog(Context context, int style) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, style);
        return new AlertDialog.Builder(ctw);
    }

    /**
     * The icon is square, with both sides taken from size_icon_img_mode and truncated to int, and
     * it is centered inside a LinearLayout.
     */
    public static ImageView getImgById (Context context, int id) {
        ImageView image = new ImageView(context);
        image.setImageResource(id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.size_icon_img_mode), (int) context.getResources().getDimension(R.dimen.size_icon_img_mode));
        layoutParams.gravity = Gravity.CENTER;

        image.setLayoutParams(layoutParams);
        return image;
    }

    /**
     * Finds a drawable by name: the line id is lowercased, and ':' and '-' become '_'. For
     * example, id "AB:1-X" looks up icon_line_ab_1_x. The method returns null when the context is
     * null or no such drawable exists, since getIdentifier gives 0 then. A sizeImg of -1 means the
     * default size_icon_img_mode.
     */
    public static View viewLineIconFromResources(Context context, Line line, int sizeImg) {
        ImageView img = null;
        if (context != null) {
            Resources resources = context.getResources();
            final String processedLineId = line.getId().toLowerCase(Locale.ROOT).replace(':', '_').replace('-', '_');
            final int resourceId = resources.getIdentifier("icon_line_" + processedLineId, "drawable",
                    context.getPackageName());
            if (resourceId > 0) {
                img = new ImageView(context);
                if (sizeImg == -1) {
                    sizeImg = (int) context.getResources().getDimension(R.dimen.size_icon_img_mode);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeImg, sizeImg);
                img.setLayoutParams(layoutParams);
                img.setImageResource(resourceId);
            }
        }
        return img;
    }

    /**
     * The context is used here before the null check in the three-argument form, so it must not be
     * null. The size comes from size_icon_line in whole pixels.
     */
    public static View viewLineIconFromResources(Context context, Line line) {
        return viewLineIconFromResources(context,line,context.getResources().getDimensionPixelSize(R.dimen.size_icon_line));
    }

    /**
     * Returns -1 as the no-drawable marker for a null mode.
     */
    public static int getImgResByModes(Context context, Modes modes) {
        return modes == null ? -1 : modes.getDrawable(context);
    }

    /**
     * Returns null for a null mode. PARKANDRIDE uses the larger size_icon_img_pmr dimension in
     * place of the default icon size, and every icon gets a left margin.
     */
    public static View getViewByModes(Context context, Modes modes) {
        ImageView image;
        image = modes == null ? null : new ImageView(context);
        if (image != null) {
            int size_img = (int) context.getResources().getDimension(R.dimen.size_icon_img_mode);
            image.setImageResource(modes.getDrawable(context));

            if (modes.equals(Modes.PARKANDRIDE)) {
                size_img = (int) context.getResources().getDimension(R.dimen.size_icon_img_pmr);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size_img, size_img);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.basic_margin_view);
            image.setLayoutParams(layoutParams);
        }
        return image;
    }

    /**
     * A null type, or any type not listed below, falls back to ic_poi.
     */
    public static int getDrawableByType(SearchPlace.PlaceType type) {
        int ic_poi;
        if (type == null) {
            ic_poi = R.drawable.ic_poi;
        } else {
            switch (type) {
                case CITY:
                    ic_poi = R.drawable.ic_city;
                    break;
                case POI:
                    ic_poi = R.drawable.ic_site;
                    break;
                case ADDR:
                    ic_poi = R.drawable.ic_poi_gray;
                    break;
                case STOP:
                    ic_poi = R.drawable.ic_stoparea;
                    break;
                default:
                    ic_poi = R.drawable.ic_poi;
                    break;
            }
        }
        return ic_poi;
    }

    /**
     * Scales the density-independent bar height to pixels and truncates it: density 1.5 gives 45
     * px, and density 2.0 gives 60 px.
     */
    public static int getHeightBar(Context c) {
        return (int) (Tools.getDensity(c) * Constants.BAR_HEIGHT_SIZE_PX);
    }

    /**
     * Builds one bar segment for a transport mode. Width 0 with weight percent lets the TableRow
     * share out its width, so segments with weights 0.25 and 0.75 take a quarter and three
     * quarters of it. A null mode throws NullPointerException at the enum switch. Modes not
     * handled below return null.
     */
    public static ImageView buildImageViewFromPath(Context c, Modes mode, float percent, GradientDrawable g) {
        ImageView pr;
        ImageView walk;
        ImageView car;
        TableRow.LayoutParams paramsWalk;
        TableRow.LayoutParams paramsPr;
        TableRow.LayoutParams paramsPrk;
        TableRow.LayoutParams paramsFlight;
        TableRow.LayoutParams paramsCar;
        TableRow.LayoutParams paramsTrain;
        switch (mode) {
            case PARKANDRIDE:
                pr = new ImageView(c.getApplicationContext());
                paramsPr = new TableRow.LayoutParams(0, getHeightBar(c), percent);
                // Every segment gets a 2 px left margin, which leaves a small gap between
                // neighbors.
                paramsPr.leftMargin = 2;
                pr.setLayoutParams(paramsPr);
                pr.setPadding(c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), 0, c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), 0);
                pr.setImageResource(R.drawable.ic_pr);
                // A passed drawable is changed in place by setColor, so any other view that uses
                // the same instance changes color with it.
                if (g != null) {
                    g.setColor(c.getResources().getColor(R.color.pr_color));
                    pr.setBackgroundDrawable(g);
                } else {
                    GradientDrawable tmp = new GradientDrawable();
                    tmp.setColor(c.getResources().getColor(R.color.pr_color));
                    pr.setBackgroundDrawable(tmp);
                }

                return pr;

            case CAR:
            case RIDESHARING:
                car = new ImageView(c.getApplicationContext());
                paramsCar = new TableRow.LayoutParams(0, getHeightBar(c), percent);
                paramsCar.leftMargin = 2;
                car.setLayoutParams(paramsCar);
                car.setPadding(c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), 0, c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), 0);
                car.setImageResource(R.drawable.ic_car);
                // Tints the car icon white so it shows on the car_color background.
                car.setColorFilter(Color.WHITE);
                car.setBackgroundColor(c.getResources().getColor(R.color.car_color));
                if (g != null) {
                    g.setColor(c.getResources().getColor(R.color.car_color));
                    car.setBackgroundDrawable(g);
                } else {
                    GradientDrawable tmp = new GradientDrawable();
                    tmp.setColor(c.getResources().getColor(R.color.car_color));
                    car.setBackgroundDrawable(tmp);
                }

                return car;
            case FLIGHT:
                ImageView flight = new ImageView(c.getApplicationContext());
                paramsFlight = new TableRow.LayoutParams(0, getHeightBar(c), percent);
                paramsFlight.leftMargin = 2;
                flight.setLayoutParams(paramsFlight);
                // Flight uses padding_flight_img horizontally and basic padding vertically, while
                // park and car segments have no vertical padding.
                flight.setPadding(c.getResources().getDimensionPixelSize(R.dimen.padding_flight_img), c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), c.getResources().getDimensionPixelSize(R.dimen.padding_flight_img), c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view));
                flight.setImageResource(R.drawable.ic_airport_white);
                flight.setBackgroundColor(c.getResources().getColor(R.color.pr_color));
                if (g != null) {
                    g.setColor(c.getResources().getColor(R.color.pr_color));
                    flight.setBackgroundDrawable(g);
                } else {
                    GradientDrawable tmp = new GradientDrawable();
                    tmp.setColor(c.getResources().getColor(R.color.pr_color));
                    flight.setBackgroundDrawable(tmp);
                }

                return flight;
            case TRAIN:
                // When getNetwork returns STIVO, no train segment is built and null is returned.
                if (Parameters.getNetwork(c) != NetworkIds.STIVO) {
                    ImageView train = new ImageView(c.getApplicationContext());
                    paramsTrain = new TableRow.LayoutParams(0, getHeightBar(c), percent);
                    paramsTrain.leftMargin = 2;
                    train.setLayoutParams(paramsTrain);
                    train.setPadding(c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view),  c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view));
                    train.setImageResource(R.drawable.ic_train_white);
                    // The two branches color differently: a passed drawable is set to white, while
                    // a new one gets the fixed color below.
                    if (g != null) {
                        g.setColor(Color.WHITE);
                        train.setBackgroundDrawable(g);
                    } else {
                        GradientDrawable tmp = new GradientDrawable();
                        tmp.setColor(Color.parseColor("#932b6e"));
                        train.setBackgroundDrawable(tmp);
                    }
                    return train;
                }
                return null;
            case AIRPARK:
            // AIRPARK and PARK share the park icon and pr_color, the same color as park-and-ride.
            case PARK:
                pr = new ImageView(c.getApplicationContext());
                paramsPrk = new TableRow.LayoutParams(0, getHeightBar(c), percent);
                paramsPrk.leftMargin = 2;
                pr.setLayoutParams(paramsPrk);
                pr.setPadding(c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), 0, c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), 0);
                pr.setImageResource(R.drawable.ic_park);
                if (g != null) {
                    g.setColor(c.getResources().getColor(R.color.pr_color));
                    pr.setBackgroundDrawable(g);
                } else {
                    GradientDrawable tmp = new GradientDrawable();
                    tmp.setColor(c.getResources().getColor(R.color.pr_color));
                    pr.setBackgroundDrawable(tmp);
                }

                return pr;

            case WALK:
                walk = new ImageView(c.getApplicationContext());
                paramsWalk = new TableRow.LayoutParams(0, getHeightBar(c), percent);
                paramsWalk.leftMargin = 2;
                walk.setLayoutParams(paramsWalk);
                walk.setPadding(c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view), c.getResources().getDimensionPixelSize(R.dimen.basic_padding_view));
                walk.setImageResource(R.drawable.ic_walk_grey);
                // With a passed drawable, only a 1 px black stroke is added and its current color
                // is kept; a new drawable uses walk_background_color.
                if (g != null) {
                    g.setStroke(1, Color.BLACK);
                    walk.setBackgroundDrawable(g);
                } else {
                    GradientDrawable tmp = new GradientDrawable();
                    tmp.setColor(c.getResources().getColor(R.color.walk_background_color));
                    walk.setBackgroundDrawable(tmp);
                }
                return walk;
        }

        // Reached for any mode without a case above; the TRAIN case on a STIVO network also
        // returns null.
        return null;
    }

    /**
     * Same as the four-argument form with no shared drawable, so each segment gets its own new
     * background.
     */
    public static ImageView buildImageViewFromPath(Context c, Modes mode, float percent) {
        return buildImageViewFromPath(c, mode, percent, null);
    }


    /**
     * Builds a line segment as centered text on the line's color, weighted like the image
     * segments. Colors come from hex strings with '#' added in front, so coloururl FF0000 becomes
     * #FF0000. Color.parseColor throws IllegalArgumentException on text it cannot parse.
     */
    public static TextView buildTextViewFromPath(Context c, Path path, float percent, GradientDrawable g) {

        Line l = Line.createUnknownLine(path.getVehiclejourney());

        int lineColor = Color.parseColor("#" + l.getColoururl());
        int lineTextColor = Color.parseColor("#" + l.getTextcoloururl());

        TableRow.LayoutParams params;
        TextView lineView;

        lineView = new TextView(c.getApplicationContext());
        params = new TableRow.LayoutParams(0, getHeightBar(c),percent);
        params.leftMargin = 2;
        lineView.setLayoutParams(params);
        // Width 0 lets the layout weight alone decide the width, in line with the zero width in
        // the params.
        lineView.setWidth(0);
        lineView.setText(l.getSname());
        lineView.setGravity(Gravity.CENTER);
        lineView.setTextColor(lineTextColor);
        boolean isTooBright = false;

        if (l != null) {
            // When Tools.isTooBright reports the background color as bright, a black shadow of
            // radius 2 is drawn around the text.
            isTooBright = Tools.isTooBright(lineColor);
        }
        if (isTooBright) {
            lineView.setShadowLayer(2f, 0f, 0f, Color.BLACK);
        }
        // A passed drawable is recolored with the line color; otherwise a plain background color
        // is set.
        if (g != null) {
            g.setColor(lineColor);
            lineView.setBackgroundDrawable(g);
        } else {
            lineView.setBackgroundColor(lineColor);
        }

        return lineView;
    }

    public static TextView buildTextViewFromPath(Context c, Path path, float percent) {
        return buildTextViewFromPath(c, path, percent, null);
    }

    /**
     * Turns a mode string into its base drawable id, or -1 when Modes.fromEnum finds no match and
     * returns null.
     */
    public static int getDepartureNowIconByMode(String linemode){
        final Modes modes = Modes.fromEnum(linemode);

        return modes == null ? -1 : modes.getBaseDrawable();
    }

}
