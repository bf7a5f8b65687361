/*
 * Fills each @BindView field of a LineDisruptionView from a source view by id and clears them all
 * in unbind. findRequiredViewAsType fails during construction when a view is missing or has the
 * wrong type, so the layout must match these ids and types.
 */
package com.is.android.components.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;
import com.is.android.components.view.modeline.ModesLinesFlowLayout;

public class LineDisruptionView_ViewBinding<T extends LineDisruptionView> implements Unbinder {
  protected T target;

  @UiThread
  public LineDisruptionView_ViewBinding(T target, View source) {
    this.target = target;

    target.lineInfoView = Utils.findRequiredViewAsType(source, R.id.line_info_view, "field 'lineInfoView'", LineInfoView.class);
    target.disruptionTitle = Utils.findRequiredViewAsType(source, R.id.disruption_title, "field 'disruptionTitle'", TextView.class);
    target.disruptionDate = Utils.findRequiredViewAsType(source, R.id.disruption_date, "field 'disruptionDate'", TextView.class);
    target.disruptionText = Utils.findRequiredViewAsType(source, R.id.disruption_text, "field 'disruptionText'", TextView.class);
    target.linesAffectedLayout = Utils.findRequiredViewAsType(source, R.id.lines_affected_layout, "field 'linesAffectedLayout'", ViewGroup.class);
    target.linesAffectedFlowLayout = Utils.findRequiredViewAsType(source, R.id.lines_affected_flow_layout, "field 'linesAffectedFlowLayout'", ModesLinesFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineInfoView = null;
    target.disruptionTitle = null;
    target.disruptionDate = null;
    target.disruptionText = null;
    target.linesAffectedLayout = null;
    target.linesAffectedFlowLayout = null;

    // Clearing target marks this binder as used, so later unbind calls fail.
    this.target = null;
  }
}
