/*
 * Draws map markers for clustered places. Single items get a resource icon: car parks that are not
 * park-and-ride get a color showing their availability, and everything else gets the icon from
 * getIcon. Clusters get a circle image showing their size. Clustering starts at four items.
 * Subclasses supply the icon, title and snippet; the click callbacks only log.
 */
package com.is.android.components.view.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.R;
import com.is.android.components.view.CircleTextView;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Place;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

public abstract class ClusterRenderer extends DefaultClusterRenderer implements ClusterManager.OnClusterClickListener, ClusterManager.OnClusterInfoWindowClickListener {

    private IconGenerator mIconGenerator;
    private IconGenerator mClusterIconGenerator;
    private ImageView mImageView;
    private ImageView mClusterImageView;
    private Context context;

    /**
     * getIcon is called here, from the constructor, so a subclass must be able to answer it before
     * its own constructor body runs. setBackground(null) removes the generator's default bubble so
     * only the circle view is drawn.
     */
    public ClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        mIconGenerator = new IconGenerator(context.getApplicationContext());
        mClusterIconGenerator = new IconGenerator(context.getApplicationContext());
        mImageView = new ImageView(context.getApplicationContext());
        mClusterImageView = new ImageView(context.getApplicationContext());
        mImageView.setImageResource(getIcon());
        mIconGenerator.setContentView(mImageView);
        mClusterIconGenerator.setContentView(makeTextViewCircle(context));
        mClusterIconGenerator.setBackground(null);
    }

    private View makeTextViewCircle(Context context) {
        CircleTextView textView = new CircleTextView(context);
        textView.setId(R.id.text);
        // Padding is 8dp converted to pixels; for example, a density of 2.0 gives 16px on every
        // side.
        int padding = (int) (8 * Tools.getDensity(context));
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
        // The ParkAndRide exclusion sends park-and-ride items down the generic branch, so they get
        // the plain getIcon image instead of an availability color.
        if (item instanceof Park && !(item instanceof ParkAndRide)) {
            markerOptions.title(getTitle((Place) item)).snippet(getSnippet((Place) item)).icon(BitmapDescriptorFactory.fromResource(getParkIconColor(((Park) item).getCapacity(), ((Park) item).getAvailableparks(), ((Park) item).getAvailability())));
        } else {
            markerOptions.title(getTitle((Place) item)).snippet(getSnippet((Place) item)).icon(BitmapDescriptorFactory.fromResource(getIcon()));
        }
    }

    private int getParkIconColor(int capacity, Integer places, int availability) {
        // Checks run in this order: unknown capacity (-1) or zero availability gives the neutral
        // icon. Otherwise 10 or more free places gives green, 1 to 9 gives orange, exactly 0 gives
        // red, and a negative count falls back to neutral. For example, capacity 50 and 3 places
        // gives orange.
        return capacity == -1 ? R.drawable.ic_park_map : availability == 0 ? R.drawable.ic_park_map : places >= 10 ? R.drawable.ic_park_green_map : places < 10 && places > 0 ? R.drawable.ic_park_orange_map : places == 0 ? R.drawable.ic_park_red_map : R.drawable.ic_park_map;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {
        // Draw the cluster size in a circle as the marker icon.
        try {
            // If building the bitmap throws, the exception is swallowed and the marker keeps its
            // default icon.
            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        } catch (Exception ex) {
        }

    }

    @Override
    public boolean onClusterClick(Cluster cluster) {
        Logger.print("onClusterClick");
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster cluster) {
        Logger.print("onClusterInfoWindowClick");
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Groups of 3 or fewer items are drawn as separate markers; 4 or more become one cluster
        // marker.
        return cluster.getSize() > 3;
    }

    protected abstract int getIcon();

    protected abstract String getTitle(Place item);

    protected abstract String getSnippet(Place item);

}
