/*
 * Gives typed access to the activity_settlement_request layout's views. These are two date edit
 * texts with a button, a series of text-view pairs each followed by a plain View, a TableLayout
 * header and a RecyclerView. Static factories either inflate the layout or attach to an existing
 * root, and in both cases they hand the layout id to ViewDataBinding. ViewDataBinding creates the
 * concrete subclass, whose constructor pushes the views it found through the protected constructor
 * into final fields. Those fields are never reassigned afterwards.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ixleno.driver.R;

public abstract class ActivitySettlementRequestBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatButton btnGo;

  /**
   * The binding never sets or reads text in fromDate or toDate, so parsing and checking what the
   * user typed is left to the caller.
   */
  @NonNull
  public final AppCompatEditText fromDate;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TableLayout layLabel;

  /**
   * These are typed as plain View because nothing here treats them as anything more. In the
   * layout's slot order, each one directly follows a pair of text views, for example tvTaxx, tvTax
   * and lineTax in slots 26 to 28.
   */
  @NonNull
  public final View lineAdminCommission;

  @NonNull
  public final View lineCardPayment;

  @NonNull
  public final View lineCashCollected;

  @NonNull
  public final View lineDriverCommission;

  @NonNull
  public final View lineOneReq;

  @NonNull
  public final View linePayByAdmin;

  @NonNull
  public final View lineTax;

  @NonNull
  public final View lineTotalAmount;

  @NonNull
  public final View lineWalletAmount;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatEditText toDate;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvAdmin;

  @NonNull
  public final AppCompatTextView tvAdminCommission;

  @NonNull
  public final AppCompatTextView tvAmount;

  @NonNull
  public final AppCompatTextView tvCard;

  @NonNull
  public final AppCompatTextView tvCardPayment;

  @NonNull
  public final AppCompatTextView tvCash;

  @NonNull
  public final AppCompatTextView tvCashCollected;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvDriverComm;

  @NonNull
  public final AppCompatTextView tvDriverCommission;

  @NonNull
  public final AppCompatTextView tvId;

  @NonNull
  public final AppCompatTextView tvOneReq;

  /**
   * tvOneReq and tvOneRequest are separate views, in slots 32 and 33. Mixing them up compiles and
   * runs, but it puts text in the wrong place.
   */
  @NonNull
  public final AppCompatTextView tvOneRequest;

  @NonNull
  public final AppCompatTextView tvPayAdmin;

  @NonNull
  public final AppCompatTextView tvPayByAdmin;

  @NonNull
  public final AppCompatTextView tvRequestedPayments;

  @NonNull
  public final AppCompatTextView tvStatus;

  @NonNull
  public final AppCompatTextView tvTax;

  /**
   * tvTax and tvTaxx are also separate, in slots 27 and 26. Note that the field with the doubled
   * letter comes first in the layout.
   */
  @NonNull
  public final AppCompatTextView tvTaxx;

  @NonNull
  public final AppCompatTextView tvTotalEarning;

  /**
   * tvTotalEarnings sits in slot 8, ahead of tvTotalEarning in slot 9, which is the reverse of
   * their alphabetical order here.
   */
  @NonNull
  public final AppCompatTextView tvTotalEarnings;

  @NonNull
  public final AppCompatTextView tvWallet;

  @NonNull
  public final AppCompatTextView tvWalletAmount;

  /**
   * Takes 41 views in alphabetical field order, one for each non-root slot of the layout.
   * Twenty-three of them are AppCompatTextView and ten are plain View. A misplaced argument inside
   * either group is caught by no cast and only shows up on screen.
   */
  protected ActivitySettlementRequestBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, AppCompatButton btnGo,
      AppCompatEditText fromDate, AppCompatImageView ivBack, TableLayout layLabel,
      View lineAdminCommission, View lineCardPayment, View lineCashCollected,
      View lineDriverCommission, View lineOneReq, View linePayByAdmin, View lineTax,
      View lineTotalAmount, View lineWalletAmount, RecyclerView recyclerView, View separator,
      AppCompatEditText toDate, Toolbar toolbar, AppCompatTextView tvAdmin,
      AppCompatTextView tvAdminCommission, AppCompatTextView tvAmount, AppCompatTextView tvCard,
      AppCompatTextView tvCardPayment, AppCompatTextView tvCash, AppCompatTextView tvCashCollected,
      AppCompatTextView tvDate, AppCompatTextView tvDriverComm,
      AppCompatTextView tvDriverCommission, AppCompatTextView tvId, AppCompatTextView tvOneReq,
      AppCompatTextView tvOneRequest, AppCompatTextView tvPayAdmin,
      AppCompatTextView tvPayByAdmin, AppCompatTextView tvRequestedPayments,
      AppCompatTextView tvStatus, AppCompatTextView tvTax, AppCompatTextView tvTaxx,
      AppCompatTextView tvTotalEarning, AppCompatTextView tvTotalEarnings, AppCompatTextView tvWallet,
      AppCompatTextView tvWalletAmount) {
    // The local field count is 0, because this layout registers no observables with the base
    // class.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnGo = btnGo;
    this.fromDate = fromDate;
    this.ivBack = ivBack;
    this.layLabel = layLabel;
    this.lineAdminCommission = lineAdminCommission;
    this.lineCardPayment = lineCardPayment;
    this.lineCashCollected = lineCashCollected;
    this.lineDriverCommission = lineDriverCommission;
    this.lineOneReq = lineOneReq;
    this.linePayByAdmin = linePayByAdmin;
    this.lineTax = lineTax;
    this.lineTotalAmount = lineTotalAmount;
    this.lineWalletAmount = lineWalletAmount;
    this.recyclerView = recyclerView;
    this.separator = separator;
    this.toDate = toDate;
    this.toolbar = toolbar;
    this.tvAdmin = tvAdmin;
    this.tvAdminCommission = tvAdminCommission;
    this.tvAmount = tvAmount;
    this.tvCard = tvCard;
    this.tvCardPayment = tvCardPayment;
    this.tvCash = tvCash;
    this.tvCashCollected = tvCashCollected;
    this.tvDate = tvDate;
    this.tvDriverComm = tvDriverComm;
    this.tvDriverCommission = tvDriverCommission;
    this.tvId = tvId;
    this.tvOneReq = tvOneReq;
    this.tvOneRequest = tvOneRequest;
    this.tvPayAdmin = tvPayAdmin;
    this.tvPayByAdmin = tvPayByAdmin;
    this.tvRequestedPayments = tvRequestedPayments;
    this.tvStatus = tvStatus;
    this.tvTax = tvTax;
    this.tvTaxx = tvTaxx;
    this.tvTotalEarning = tvTotalEarning;
    this.tvTotalEarnings = tvTotalEarnings;
    this.tvWallet = tvWallet;
    this.tvWalletAmount = tvWalletAmount;
  }

  @NonNull
  public static ActivitySettlementRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none has been
    // configured.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettlementRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, it shapes the inflated view's layout params even if attachToRoot is
    // false.
    return ViewDataBinding.<ActivitySettlementRequestBinding>inflateInternal(inflater, R.layout.activity_settlement_request, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettlementRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettlementRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and does not attach; the caller must add getRoot() to a container or call
    // setContentView itself.
    return ViewDataBinding.<ActivitySettlementRequestBinding>inflateInternal(inflater, R.layout.activity_settlement_request, null, false, component);
  }

  public static ActivitySettlementRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettlementRequestBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing tree inflated from activity_settlement_request, and the layout id decides
    // the concrete type behind the cast.
    return (ActivitySettlementRequestBinding)bind(component, view, R.layout.activity_settlement_request);
  }
}
