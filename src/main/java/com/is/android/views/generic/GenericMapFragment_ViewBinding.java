/*
 * Binds the map fragment's action container and buttons from the inflated layout and routes button
 * clicks to its handler methods. The constructor looks up required views and attaches debounced
 * click listeners; unbind reverses each step and may run only once.
 */
package com.is.android.views.generic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.is.android.R;

public class GenericMapFragment_ViewBinding<T extends GenericMapFragment> implements Unbinder {
  protected T target;

  /**
   * Each view field keeps a clicked button so unbind can detach its listener.
   */
  private View view2131690035;

  private View view2131690034;

  private View view2131690033;

  /**
   * Any required view missing from source makes the lookup fail instead of leaving a null field.
   */
  @UiThread
  public GenericMapFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionsContainer = Utils.findRequiredViewAsType(source, R.id.actions_container, "field 'actionsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.map_satellite, "field 'mapTypeBtn' and method 'satellitePressed'");
    target.mapTypeBtn = Utils.castView(view, R.id.map_satellite, "field 'mapTypeBtn'", ImageButton.class);
    view2131690035 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.satellitePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_center_to_location, "field 'centerToLocationBtn' and method 'centerToLocationPressed'");
    target.centerToLocationBtn = Utils.castView(view, R.id.map_center_to_location, "field 'centerToLocationBtn'", ImageButton.class);
    view2131690034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.centerToLocationPressed();
      }
    });
    // This button is only wired to a method and is not stored in a field of the target.
    view = Utils.findRequiredView(source, R.id.map_center_to_point, "method 'centerToPointPressed'");
    view2131690033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.centerToPointPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionsContainer = null;
    target.mapTypeBtn = null;
    target.centerToLocationBtn = null;

    view2131690035.setOnClickListener(null);
    view2131690035 = null;
    view2131690034.setOnClickListener(null);
    view2131690034 = null;
    view2131690033.setOnClickListener(null);
    view2131690033 = null;

    this.target = null;
  }
}
