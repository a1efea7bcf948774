/*
 * Gives typed access to the three text views of one shift row and creates or attaches that
 * binding. Each inflate and bind overload without a component argument fetches DataBindingUtil's
 * default component and forwards to its twin. That twin hands R.layout.layout_shift_report to the
 * data binding library, which builds the concrete binding for the layout. The view fields are
 * final and are set once, by the subclass constructor, from the mapped views.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

/**
 * Binding for layout_shift_report, one shift in ShiftReportAdapter. The layout declares no variables, so this class
 * only exposes its views.
 */
public abstract class LayoutShiftReportBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCarName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTime;

  protected LayoutShiftReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCarName, TextView tvDate, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCarName = tvCarName;
    this.tvDate = tvDate;
    this.tvTime = tvTime;
  }

  @NonNull
  public static LayoutShiftReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent lets its layout params apply to the row; with attachToRoot false, adding
    // the view is left to the caller, such as a list adapter.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutShiftReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutShiftReportBinding>inflateInternal(inflater, R.layout.layout_shift_report, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShiftReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutShiftReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes are not applied and the view stays
    // unattached.
    return ViewDataBinding.<LayoutShiftReportBinding>inflateInternal(inflater, R.layout.layout_shift_report, null, false, component);
  }

  public static LayoutShiftReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutShiftReportBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutShiftReportBinding)bind(component, view, R.layout.layout_shift_report);
  }
}
