/*
 * Assigns HomeRideSharingFragment's five bound view fields from a root view and clears them again
 * in unbind. Each lookup uses ButterKnife's required-view helpers, which throw when an id is
 * missing or the view has the wrong type.
 */
package com.is.android.views.home.ridesharing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;
import com.is.android.components.view.Loader;

public class HomeRideSharingFragment_ViewBinding<T extends HomeRideSharingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeRideSharingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.userJourneysLastPager = Utils.findRequiredViewAsType(source, R.id.userjourneylast_pager, "field 'userJourneysLastPager'", ViewPager.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'loader'", Loader.class);
    target.passenger = Utils.findRequiredViewAsType(source, R.id.icon_iampassenger, "field 'passenger'", ImageView.class);
    target.driver = Utils.findRequiredViewAsType(source, R.id.icon_iamdriver, "field 'driver'", ImageView.class);
    target.noUserJourneyLastView = Utils.findRequiredView(source, R.id.no_last_userjourneys_view, "field 'noUserJourneyLastView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userJourneysLastPager = null;
    target.loader = null;
    target.passenger = null;
    target.driver = null;
    target.noUserJourneyLastView = null;

    this.target = null;
  }
}
