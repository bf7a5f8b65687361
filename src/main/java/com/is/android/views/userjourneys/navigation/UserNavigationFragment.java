/*
 * Shows one other ride-sharing user as a pager page. onCreateView inflates the layout and, when a
 * UserNavigation has been set, binds it to a UserNavigationViewHolder together with the source
 * ride-sharing type; without one, the user view is hidden. Fields are filled through newInstance
 * or the setters before the view exists, and update or redraw rebind the holder afterwards.
 */
package com.is.android.views.userjourneys.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.is.android.R;

public class UserNavigationFragment extends Fragment {

    private UserNavigation user;
    private int position;
    private int size;
    private String rideSharingTypeSrc;
    private UserNavigationViewHolder holder;
    private RelativeLayout zoomArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.user_navigation_fragment, container, false);

        // user is read here, so it must be set before the view is created.
        if (user != null) {
            holder = new UserNavigationViewHolder(rootView.findViewById(R.id.user_navigation_view));
            holder.bindView(getActivity(), user, rideSharingTypeSrc);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            rootView.findViewById(R.id.user_navigation_view).setVisibility(View.INVISIBLE);
        }

        zoomArea = (RelativeLayout)rootView.findViewById(R.id.areaForZoom);
        return rootView;
    }


    /**
     * Does nothing when called before onCreateView has found the zoom area.
     */
    protected void setListenerForZoomArea(View.OnClickListener clickListener) {
        if (zoomArea != null) {
            zoomArea.setOnClickListener(clickListener);
        }
    }

    public void setRideSharingTypeSrc(String rideSharingTypeSrc) {
        this.rideSharingTypeSrc = rideSharingTypeSrc;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUser(UserNavigation user) {
        this.user = user;
    }

    /**
     * Values are stored in fields, not in the fragment's arguments Bundle, so they exist only on
     * this instance.
     */
    public static Fragment newInstance(String rideSharingType, UserNavigation userNavigation, int position, int size) {
        UserNavigationFragment userNavigationFragment = new UserNavigationFragment();
        userNavigationFragment.user = userNavigation;
        userNavigationFragment.rideSharingTypeSrc = rideSharingType;
        userNavigationFragment.size = size;
        userNavigationFragment.position = position;
        return userNavigationFragment;
    }

    /**
     * holder exists only after onCreateView has run with a non-null user; update and redraw both
     * depend on it.
     */
    public void update(UserNavigation user) {
        this.user = user;
        holder.bindView(getActivity(), user, rideSharingTypeSrc);
    }

    public void redraw() {
        holder.bindView(getActivity(), user, rideSharingTypeSrc);
    }

    /**
     * Typed as Object; the pager adapter looks it up in its list with indexOf, which uses equals.
     */
    public Object getUserNavigation() {
        return user;
    }
}
