// Stand-in for TileView (com.qozix.tileview.TileView): a ZoomPanLayout that draws an image cut
// into tiles. Each detail level added holds the tiles of the image at one scale; the view draws
// the visible tiles of the level that fits the current scale, decoding them in the background from
// the app's assets (the level's data is a path pattern taking the column and row) and keeping the
// decoded bitmaps in a memory cache.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;

import com.qozix.tileview.widgets.ZoomPanLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileView extends ZoomPanLayout {

    private static final String TAG = "TileView";

    private final List<DetailLevel> detailLevels = new ArrayList<>();
    private final LruCache<String, Bitmap> tileCache;
    /** Tiles being decoded, and tiles that could not be read (so they are not asked for again). */
    private final Set<String> pendingTiles = new HashSet<>();
    private final Set<String> missingTiles = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect sourceRect = new Rect();
    private final RectF destRect = new RectF();

    private ExecutorService decodeExecutor;
    private boolean shouldRenderWhilePanning;
    private boolean paused;
    private boolean destroyed;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        tileCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Adds the tiles of the image shown at the given scale (1 is full size). data is the asset
     * path pattern of a tile, formatted with its column and row, e.g. "tiles/1/%d_%d.png".
     */
    public void addDetailLevel(float detailScale, Object data, int tileWidth, int tileHeight) {
        detailLevels.add(new DetailLevel(detailScale, data, tileWidth, tileHeight));
        Collections.sort(detailLevels, new Comparator<DetailLevel>() {
            @Override
            public int compare(DetailLevel a, DetailLevel b) {
                return Float.compare(a.scale, b.scale);
            }
        });
        invalidate();
    }

    /**
     * With false, no tiles are decoded while the content is dragged, flung or pinched, only once
     * it comes to rest.
     */
    public void setShouldRenderWhilePanning(boolean shouldRender) {
        this.shouldRenderWhilePanning = shouldRender;
    }

    /**
     * Scrolls so that the point at the given share (0 to 1) of the content's width and height is
     * in the middle of the view.
     */
    public void scrollToAndCenter(double x, double y) {
        scrollToAndCenter((int) (x * getScaledWidth()), (int) (y * getScaledHeight()));
    }

    /**
     * Stops decoding new tiles until resume.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    /**
     * Stops the decoding and frees the decoded tiles; the view draws nothing afterwards.
     */
    public void destroy() {
        destroyed = true;
        if (decodeExecutor != null) {
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        tileCache.evictAll();
        pendingTiles.clear();
    }

    /**
     * The level with the least detail that is still at least as detailed as the current scale,
     * or the most detailed level when the scale is larger than all of them.
     */
    private DetailLevel getCurrentDetailLevel() {
        if (detailLevels.isEmpty()) {
            return null;
        }
        float scale = getScale();
        for (DetailLevel level : detailLevels) {
            if (level.scale >= scale) {
                return level;
            }
        }
        return detailLevels.get(detailLevels.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DetailLevel level = getCurrentDetailLevel();
        float scale = getScale();
        if (destroyed || level == null || scale <= 0 || getBaseWidth() <= 0 || getBaseHeight() <= 0) {
            return;
        }
        // The canvas is already shifted by the scroll, so tiles are drawn at content coordinates.
        // Level pixels are turned into view pixels by this factor.
        float factor = scale / level.scale;
        int levelWidth = (int) Math.ceil(getBaseWidth() * level.scale);
        int levelHeight = (int) Math.ceil(getBaseHeight() * level.scale);
        int lastColumn = (levelWidth - 1) / level.tileWidth;
        int lastRow = (levelHeight - 1) / level.tileHeight;
        float left = Math.max(0, getScrollX()) / factor;
        float top = Math.max(0, getScrollY()) / factor;
        float right = (getScrollX() + getWidth()) / factor;
        float bottom = (getScrollY() + getHeight()) / factor;
        int firstColumn = Math.max(0, (int) (left / level.tileWidth));
        int firstRow = Math.max(0, (int) (top / level.tileHeight));
        int endColumn = Math.min(lastColumn, (int) Math.ceil(right / level.tileWidth) - 1);
        int endRow = Math.min(lastRow, (int) Math.ceil(bottom / level.tileHeight) - 1);
        boolean mayDecode = !paused && (shouldRenderWhilePanning || !isPanning());

        for (int row = firstRow; row <= endRow; row++) {
            for (int column = firstColumn; column <= endColumn; column++) {
                String key = level.getTileKey(column, row);
                Bitmap bitmap = tileCache.get(key);
                if (bitmap != null) {
                    float x = column * level.tileWidth * factor;
                    float y = row * level.tileHeight * factor;
                    sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    destRect.set(x, y, x + bitmap.getWidth() * factor, y + bitmap.getHeight() * factor);
                    canvas.drawBitmap(bitmap, sourceRect, destRect, tilePaint);
                } else if (mayDecode) {
                    requestTile(key);
                }
            }
        }
    }

    private void requestTile(final String path) {
        if (pendingTiles.contains(path) || missingTiles.contains(path)) {
            return;
        }
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newFixedThreadPool(2);
        }
        pendingTiles.add(path);
        final Context appContext = getContext().getApplicationContext();
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeTile(appContext, path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingTiles.remove(path);
                        if (destroyed) {
                            return;
                        }
                        if (bitmap == null) {
                            missingTiles.add(path);
                        } else {
                            tileCache.put(path, bitmap);
                            invalidate();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decodeTile(Context context, String path) {
        InputStream input = null;
        try {
            input = context.getAssets().open(path);
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.w(TAG, "No tile at " + path);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The tiles of the image at one scale.
     */
    private static class DetailLevel {
        final float scale;
        final Object data;
        final int tileWidth;
        final int tileHeight;

        DetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
            this.scale = scale;
            this.data = data;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }

        /**
         * The asset path of the tile at the given column and row.
         */
        String getTileKey(int column, int row) {
            return String.format(Locale.US, String.valueOf(data), column, row);
        }
    }
}
