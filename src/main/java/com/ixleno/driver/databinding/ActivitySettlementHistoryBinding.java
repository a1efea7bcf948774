/*
 * Gives typed access to the views of the activity_settlement_history layout, and builds that
 * access either by inflating the layout or by attaching to a root view that is already inflated.
 * Each static factory hands the layout id to ViewDataBinding. ViewDataBinding creates the concrete
 * subclass, and that subclass passes the views it found through the protected constructor into the
 * public final fields. The fields are set once, at construction, and callers read them directly
 * once inflate or bind returns.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ixleno.driver.R;

public abstract class ActivitySettlementHistoryBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatButton btnRaiseRequest;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TableLayout layLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvAmount;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvPayment;

  @NonNull
  public final AppCompatTextView tvStatus;

  @NonNull
  public final AppCompatTextView tvYourCredit;

  /**
   * Views arrive in alphabetical field order, not in layout order, so a subclass must pass them in
   * exactly this sequence. A mismatch between different types throws ClassCastException at the
   * caller's cast. A mismatch among the five AppCompatTextView parameters passes silently and
   * leaves the fields pointing at the wrong text views.
   */
  protected ActivitySettlementHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, AppCompatButton btnRaiseRequest,
      AppCompatImageView ivBack, TableLayout layLabel, RecyclerView recyclerView, Toolbar toolbar,
      AppCompatTextView tvAmount, AppCompatTextView tvDate, AppCompatTextView tvPayment,
      AppCompatTextView tvStatus, AppCompatTextView tvYourCredit) {
    // _localFieldCount tells the base class how many observable fields to watch; the
    // implementation below passes 0, because this layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnRaiseRequest = btnRaiseRequest;
    this.ivBack = ivBack;
    this.layLabel = layLabel;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvPayment = tvPayment;
    this.tvStatus = tvStatus;
    this.tvYourCredit = tvYourCredit;
  }

  @NonNull
  public static ActivitySettlementHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default component from DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettlementHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Even when attachToRoot is false, root still supplies the layout params for the inflated
    // view, as with LayoutInflater.
    return ViewDataBinding.<ActivitySettlementHistoryBinding>inflateInternal(inflater, R.layout.activity_settlement_history, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettlementHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettlementHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Has no parent and does not attach, so the caller must place binding.getRoot() itself, for
    // example through setContentView.
    return ViewDataBinding.<ActivitySettlementHistoryBinding>inflateInternal(inflater, R.layout.activity_settlement_history, null, false, component);
  }

  public static ActivitySettlementHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettlementHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree that was already inflated from this layout; the layout id selects the
    // concrete class, which is why the cast holds.
    return (ActivitySettlementHistoryBinding)bind(component, view, R.layout.activity_settlement_history);
  }
}
