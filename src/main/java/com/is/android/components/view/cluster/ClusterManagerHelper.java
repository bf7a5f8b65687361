/*
 * Keeps one map-utils ClusterManager for items of type T on a single GoogleMap. Each updateCluster
 * call replaces all items, installs a fresh renderer, routes camera changes to the manager and
 * reclusters. The renderer is an anonymous ClusterRenderer whose icon, title and snippet come from
 * this helper. Its icon is read live from drawableIcon, and its text is built from item type and
 * availability figures.
 */
package com.is.android.components.view.cluster;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.is.android.R;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.Park;
import com.is.android.model.Place;
import com.is.android.model.ridesharing.RideSharingPark;

import java.util.List;

public abstract class ClusterManagerHelper<T extends ClusterItem> {

    private Context context;
    private ClusterManager<T> clusterManager;
    private GoogleMap map;
    private int drawableIcon;

    public ClusterManagerHelper(Context c, GoogleMap gMap, int drawableIcon) {
        this.context = c;
        this.map = gMap;
        this.drawableIcon = drawableIcon;
        clusterManager = new ClusterManager<T>(this.context, this.map);
    }

    /**
     * The renderer reads the field whenever it needs an icon, so a new value applies to markers
     * drawn afterwards and to the next updateCluster.
     */
    public void setDrawableIcon(int drawableIcon) {
        this.drawableIcon = drawableIcon;
    }

    /**
     * Items and the new renderer are installed before cluster() so the recluster uses the current
     * data and drawing. Registering the manager as camera listener lets zoom changes trigger
     * reclustering.
     */
    public ClusterManager updateCluster(List<T> data) {
        clusterManager.clearItems();
        clusterManager.addItems(data);
        clusterManager.setRenderer(getClusterRenderer(clusterManager));
        map.setOnCameraChangeListener(clusterManager);
        clusterManager.cluster();
        return clusterManager;
    }

    private DefaultClusterRenderer getClusterRenderer(ClusterManager clusterManager) {
        return new ClusterRenderer(context, map, clusterManager) {

            @Override
            protected int getIcon() {
                return drawableIcon;
            }

            @Override
            protected String getSnippet(Place item) {
                return itemSnippet(item);
            }

            @Override
            protected String getTitle(Place item) {
                return itemTitle(item);
            }

        };
    }

    private String itemTitle(Place item) {
        // A null item yields an empty title instead of failing.
        return item != null ? item.getName() : "";
    }

    private String itemSnippet(ClusterItem item) {
        String s;
        if (item instanceof BikeSharingStation) {
            BikeSharingStation station = (BikeSharingStation) item;
            // Produces, for example, "<bikes> : 4 | <places> : 7" for 4 bikes and 7 stands, with
            // the labels taken from string resources.
            s = ((item != null) ? (context.getResources().getString(R.string.bikes) + " : " + station.getBikes() + " | "
                    + context.getResources().getString(R.string.places) + " : " + station.getStands())
                    : null);
        } else if (item instanceof Park || item instanceof RideSharingPark) {
            // A capacity of -1 gives an empty snippet. Zero available spaces shows only the
            // capacity. Otherwise both figures are shown, for example "<parks> : 5 | <capacity> :
            // 20". Items of any other type get an empty snippet.
            if (((Park) item).getCapacity() == -1) {
                s = "";
            } else if (((Park) item).getAvailableparks() == 0) {
                s = context.getResources().getString(R.string.capacity) + " : " + ((Park) item).getCapacity();
            } else {
                s = context.getResources().getString(R.string.parks) + " : " + ((Park) item).getAvailableparks()
                        + " | " + context.getResources().getString(R.string.capacity) + " : " + ((Park) item).getCapacity();
            }
        } else {
            s = "";
        }
        return s;
    }

    public ClusterManager<T> getClusterManager() {
        return clusterManager;
    }

}
