package com.is.android.components.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.model.Line;
import com.is.android.tools.Tools;

import java.util.Locale;

/**
 * Resolves a drawable for a line. It tries the cache first, then a drawable resource named after
 * the line id, then a generated rounded badge.
 */
public class LineIconLoader {

    private static boolean LOG_ENABLED = false;
    private static String LOG_TAG = "LineIconLoader";

    public static final int CACHE_MAX_CAPACITY = 40;

    /**
     * Static and shared by every caller, and created lazily on the first lookup. LruCache counts
     * entries here, so it holds at most 40 drawables and evicts the least recently used.
     */
    private static LruCache<String, Drawable> cache;
    private static LineIconLoader instance;

    private LineIconLoader() {
    }

    public static LineIconLoader getInstance() {
        if (instance == null) {
            instance = new LineIconLoader();
        }
        return instance;
    }

    private void initCache() {
        cache = new LruCache<>(CACHE_MAX_CAPACITY);
    }

    /**
     * Clears all the DrawableCache's entries
     */
    public void clearCache() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    /**
     * Returns the drawable for a line, taken from the cache, from an asset or generated
     *
     * @param line the line
     * @return the drawable (null if it was not found or can't be generated)
     */
    public Drawable getLineDrawable(Line line) {
        Drawable result = null;
        // A null line or an empty id returns null without creating the cache.
        if (line != null && !TextUtils.isEmpty(line.getId())) {
            if (cache == null) {
                initCache();
            }

            // Load the drawable from cache if present
            result = cache.get(line.getId());
            // Every caller receives the same cached instance, so bounds or alpha set by one view
            // show up in the others.
            if (result != null) {
                if (LOG_ENABLED) {
                    Log.i(LOG_TAG, "Drawable found in cache for lineId " + line.getId());
                }
            } else {

                // Load the drawable and add it to the cache if present
                int resId = getResLineAssetDrawable(line);
                // getIdentifier returns 0 when no resource matches, which routes the line to the
                // generated badge.
                if (resId != 0) {
                    result = getDrawableFromResId(resId);
                } else {

                    // Generate a custom drawable for the line
                    result = getLineCustomDrawable(line);
                }

                // Store the found drawable
                if (result != null) {
                    cache.put(line.getId(), result);
                    if (LOG_ENABLED) {
                        String message = (resId != 0) ? "Adding asset drawable" : " Adding custom drawable";
                        message += " for lineId " + line.getId();
                        Log.i(LOG_TAG, message);
                    }
                } else {
                    // Failures are not cached, so the same line is looked up again on every call.
                    if (LOG_ENABLED) {
                        Log.i(LOG_TAG, "Couldn't load drawable for lineId " + line.getId());
                    }
                }
            }
        }

        return result;
    }


    /**
     * Builds the resource name from the line id: "A:12-B" gives "icon_line_a_12_b". Resource names
     * cannot contain ':' or '-', hence the replacements. Lowercasing uses the root locale.
     */
    private String getLineAssetIdentifierName(String lineId) {
        return "icon_line_" + lineId.toLowerCase(Locale.ROOT)
                .replace(':', '_')
                .replace('-', '_');
    }

    /**
     * Returns the drawable resource id for a line, if an asset is found
     *
     * @param line the line
     * @return the resource id (0 if not found)
     */
    private int getResLineAssetDrawable(Line line) {
        Context context = ISApp.getAppContext();
        Resources resources = context.getResources();
        String processedLineId = getLineAssetIdentifierName(line.getId());
        return resources.getIdentifier(processedLineId, "drawable", context.getPackageName());
    }

    /**
     * Loads a drawable from a resource id
     *
     * @param resId the resource id
     * @return the drawable
     */
    private Drawable getDrawableFromResId(int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            Context context = ISApp.getAppContext();
            Resources res = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            drawable = new BitmapDrawable(res, bitmap);
        }

        return drawable;
    }

    /**
     * line must not be null; its colors and short name feed the overload below.
     */
    public static Drawable getLineCustomDrawable(Line line) {
        // Use the line colors and short name to generate a drawable
        int lineBackgroundColor = line.getLineColor();
        int lineTextColor = line.getTextLineColor();
        String text = line.getSname();
        return getLineCustomDrawable(lineBackgroundColor, lineTextColor, text);
    }

    /**
     * Generates a custom drawable for a line
     *
     * @param lineBackgroundColor the background color
     * @param lineTextColor       the text color
     * @param textContent         the text content
     * @return the drawable
     */
    public static Drawable getLineCustomDrawable(int lineBackgroundColor, int lineTextColor, String textContent) {
        Context context = ISApp.getAppContext();
        Resources res = context.getResources();

        int background = lineBackgroundColor;
        int foreground = lineTextColor;
        // Only exact white or black backgrounds are swapped for the dark grey color with white
        // text, and the line's own text color is dropped in that case. Near-white or near-black
        // colors keep their values.
        if (background == Color.WHITE || background == Color.BLACK) {
            background = res.getColor(R.color.grey_dark);
            foreground = res.getColor(R.color.white);
        }

        // Default drawable
        int textSize = res.getDimensionPixelSize(R.dimen.line_custom_drawable_text_size);
        int cornerRadius = res.getDimensionPixelSize(R.dimen.line_custom_drawable_corner_radius);
        int widthInnerPadding = res.getDimensionPixelSize(R.dimen.line_custom_drawable_text_padding_width);
        int outsideMargins = res.getDimensionPixelSize(R.dimen.line_custom_drawable_outside_margins);

        // Width follows the measured text plus padding. Height is left unset, so the drawable
        // sizes it from the text bounds.
        ShapeTextDrawable.Builder builder = ShapeTextDrawable.builder().bgColor(background).textColor(foreground)
                .textSize(textSize).roundRect(cornerRadius).bold().outsideMargins(outsideMargins)
                .autoSetWidth(true).widthPadding(widthInnerPadding);

        if (Tools.isTooBright(foreground)) {
            // Add a small shadow on the text to improve its readability
            builder.shadowLayerRadius(2f).shadowLayerDx(0f).shadowLayerDY(0f).shadowLayerColor(Color.BLACK);
        }

        // Generates the actual drawable
        return builder.build(textContent);
    }
}
