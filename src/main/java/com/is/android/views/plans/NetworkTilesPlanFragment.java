/*
 * Shows a large network map as a zoomable, pannable TileView built from tile images under
 * map_tiles/. configureTileView registers five detail levels, from full size down to one
 * sixteenth, each with its own tile set. Lifecycle callbacks pause, resume and destroy the
 * TileView to match the fragment. Once the view exists, the map is centred on its middle.
 */
package com.is.android.views.plans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qozix.tileview.TileView;
import com.qozix.tileview.widgets.ZoomPanLayout;

public class NetworkTilesPlanFragment extends Fragment {

    /**
     * Full-size map of 8192 x 8192 pixels; with 512-pixel tiles that is a 16 x 16 grid at the top
     * detail level.
     */
    private static final int MAP_WIDTH = 8192;
    private static final int MAP_HEIGHT = 8192;

    private static final int MAP_TILES_WIDTH = 512;
    private static final int MAP_TILES_HEIGHT = 512;
    private static final String MAP_TILES_FOLDER = "map_tiles/";

    private TileView tileView;

    public static NetworkTilesPlanFragment newInstance() {
        Bundle args = new Bundle();
        NetworkTilesPlanFragment fragment = new NetworkTilesPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated view releases the old TileView before it builds a new one.
        if (tileView != null) {
            tileView.destroy();
        }
        tileView = new TileView(getActivity());
        configureTileView();
        return tileView;
    }

    private void configureTileView() {

        // supply width and height of the largest detail level
        tileView.setSize(MAP_WIDTH, MAP_HEIGHT);

        // downsample images to provide lower detail levels
        int maxZoom = 16;
        // Each scale halves the detail of the one before it, giving the levels 1, 0.5, 0.25, 0.125
        // and 0.0625.
        int[] scales = {1, 2, 4, 8, 16};
        for (int scale : scales) {
            addDetailLevel(scale, maxZoom);
        }
        // start at scale 0
        tileView.setScale(0);

        // set the minimum scale to fit the view if too small
        tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);

        // render while panning
        tileView.setShouldRenderWhilePanning(true);

    }

    private void addDetailLevel(int scale, int maxZoom) {
        float scaleValue = 1f / scale;
        // The folder number shrinks as the scale grows. For example, scale 2 gives level 0.5 with
        // the pattern "map_tiles/8/8_%d_%d.png", while scale 16 uses folder 1. maxZoom must be
        // divisible by each scale to give a whole number.
        int subScale = maxZoom / scale;
        tileView.addDetailLevel(scaleValue, MAP_TILES_FOLDER + subScale + "/" + subScale + "_%d_%d.png",
                MAP_TILES_WIDTH, MAP_TILES_HEIGHT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Center the TileView in the network.
        frameTo(0.5, 0.5);
    }

    @Override
    public void onPause() {
        super.onPause();
        tileView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        tileView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after destroy so that frameTo's deferred Runnable finds null and does nothing.
        tileView.destroy();
        tileView = null;
    }

    public TileView getTileView() {
        return tileView;
    }

    public void frameTo(final double x, final double y) {
        // getTileView() must not be null at call time. The scroll is posted so it runs after
        // layout, and the view is fetched again because the fragment may be destroyed in between.
        getTileView().post(new Runnable() {
            @Override
            public void run() {
                TileView view = getTileView();
                if (view != null) {
                    view.scrollToAndCenter(x, y);
                }
            }
        });
    }
}
