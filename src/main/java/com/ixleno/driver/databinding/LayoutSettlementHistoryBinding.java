/*
 * Gives typed access to the four text views of a settlement history row, for amount, date, payment
 * and status, through final fields set once by the constructor. Static inflate methods create the
 * row from layout_settlement_history, and bind wraps an existing row. Each goes through
 * DataBindingUtil's default component unless another is given.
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
 * Binding for layout_settlement_history, one row of the settlement history and request lists. The layout declares
 * no variables, so this class only exposes its views.
 */
public abstract class LayoutSettlementHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvPayment;

  @NonNull
  public final TextView tvStatus;

  /**
   * Parameters are alphabetical and all TextViews, so only the order of the subclass call keeps
   * amount, date, payment and status in their own views.
   */
  protected LayoutSettlementHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAmount, TextView tvDate, TextView tvPayment, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvPayment = tvPayment;
    this.tvStatus = tvStatus;
  }

  @NonNull
  public static LayoutSettlementHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the row is returned
    // unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettlementHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here selects which binding class inflateInternal returns.
    return ViewDataBinding.<LayoutSettlementHistoryBinding>inflateInternal(inflater, R.layout.layout_settlement_history, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSettlementHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettlementHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout params from the XML root are dropped.
    return ViewDataBinding.<LayoutSettlementHistoryBinding>inflateInternal(inflater, R.layout.layout_settlement_history, null, false, component);
  }

  public static LayoutSettlementHistoryBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSettlementHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base lookup for layout_settlement_history to this type.
    return (LayoutSettlementHistoryBinding)bind(component, view, R.layout.layout_settlement_history);
  }
}
