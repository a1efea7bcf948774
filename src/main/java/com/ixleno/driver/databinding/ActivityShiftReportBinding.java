/*
 * Gives typed access to the activity_shift_report layout's views: a RelativeLayout header, a back
 * image, a BarChart, a SwipeRefreshLayout, a RecyclerView and two text views. The binding is
 * created by inflating that layout or by attaching to an existing root. Either way, the static
 * factories pass the layout id to ViewDataBinding, which builds the concrete subclass. The views
 * it finds go through the protected constructor into final fields that callers read directly.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.ixleno.driver.R;

public abstract class ActivityShiftReportBinding extends ViewDataBinding {
  /**
   * Named appBar like the header on the other screens, but typed RelativeLayout in this layout.
   */
  @NonNull
  public final RelativeLayout appBar;

  @NonNull
  public final AppCompatImageView ivBack;

  /**
   * BarChart from MPAndroidChart; the binding only exposes it, and callers supply the data and
   * styling.
   */
  @NonNull
  public final BarChart mChart;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Callers attach the refresh listener and stop the refresh indicator; this binding does neither.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView tvLastUpdatedLabel;

  @NonNull
  public final AppCompatTextView tvRefresh;

  /**
   * The views arrive in the order of the field declarations above, so a subclass must keep that
   * order. Swapping the two AppCompatTextView arguments would pass every cast.
   */
  protected ActivityShiftReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout appBar, AppCompatImageView ivBack, BarChart mChart,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh,
      AppCompatTextView tvLastUpdatedLabel, AppCompatTextView tvRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.ivBack = ivBack;
    this.mChart = mChart;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.tvLastUpdatedLabel = tvLastUpdatedLabel;
    this.tvRefresh = tvRefresh;
  }

  @NonNull
  public static ActivityShiftReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShiftReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Even without attaching, root supplies the layout params for the inflated view.
    return ViewDataBinding.<ActivityShiftReportBinding>inflateInternal(inflater, R.layout.activity_shift_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShiftReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShiftReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the view with no parent, so the caller must add getRoot() itself, for example
    // through setContentView.
    return ViewDataBinding.<ActivityShiftReportBinding>inflateInternal(inflater, R.layout.activity_shift_report, null, false, component);
  }

  public static ActivityShiftReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShiftReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_shift_report, because that layout id is what makes the cast
    // to this type hold.
    return (ActivityShiftReportBinding)bind(component, view, R.layout.activity_shift_report);
  }
}
