/*
 * Gives typed, non-null access to the views of the activity_payment_success layout that are listed
 * as fields, so activity code can use them without looking views up by id. Callers get an instance
 * from the static inflate or bind methods, which hand the layout resource to ViewDataBinding. The
 * concrete subclass then finds each view, casts it and passes it to the constructor, which fills
 * every field once. The fields are final, so a binding keeps pointing at the one view tree it was
 * built from, and a freshly inflated tree needs a new binding.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixleno.driver.R;

/**
 * Kept abstract so the subclass holds the dirty-flag and rebind logic, while this type holds only
 * the view references and factory methods that callers use.
 */
public abstract class ActivityPaymentSuccessBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatButton btnBackHome;

  @NonNull
  public final CardView cardWalletPaymentStatusLayout;

  @NonNull
  public final CardView collectCashLayout;

  @NonNull
  public final ConstraintLayout discountLayout;

  @NonNull
  public final FloatingActionButton fabContactAdmin;

  /**
   * A ConstraintLayout Group, so setting its visibility sets the visibility of every view it
   * references in the layout at once; code that toggles those views one by one can be overridden
   * the next time the group's visibility is applied.
   */
  @NonNull
  public final Group groupWallet;

  /**
   * A ConstraintLayout Barrier that takes its position from the views it references; it draws
   * nothing and is only an anchor for constraints.
   */
  @NonNull
  public final Barrier infoBarrier;

  @NonNull
  public final CardView infoLayout;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCarModel;

  @NonNull
  public final AppCompatImageView ivCardWalletPaymentStatus;

  @NonNull
  public final AppCompatImageView ivCheckedDiscount;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final AppCompatImageView ivInfoMenu;

  @NonNull
  public final AppCompatImageView ivMenu;

  @NonNull
  public final AppCompatImageView ivPaymentType;

  @NonNull
  public final AppCompatImageView ivPaymentWallet;

  @NonNull
  public final AppCompatImageView ivPlus;

  /**
   * Declared as a FloatingActionButton, as is ivShareReceipt, so floating action button calls such
   * as show and hide apply to both.
   */
  @NonNull
  public final FloatingActionButton ivScanEmiratesId;

  @NonNull
  public final FloatingActionButton ivShareReceipt;

  @NonNull
  public final ConstraintLayout layoutBill;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvCarModel;

  @NonNull
  public final AppCompatTextView tvCardWalletPaymentStatus;

  @NonNull
  public final AppCompatTextView tvCollectCashFromCustomer;

  @NonNull
  public final AppCompatTextView tvDiscount;

  @NonNull
  public final AppCompatTextView tvDropLocation;

  @NonNull
  public final AppCompatTextView tvLabelTotalDistance;

  @NonNull
  public final AppCompatTextView tvLabelTotalTime;

  @NonNull
  public final AppCompatTextView tvPaymentInfo;

  @NonNull
  public final AppCompatTextView tvPickUpLocation;

  @NonNull
  public final AppCompatTextView tvTotalAmount;

  @NonNull
  public final AppCompatTextView tvTotalTime;

  /**
   * A plain TextView rather than AppCompatTextView, as is tvTripId; a cast to AppCompatTextView on
   * either would fail.
   */
  @NonNull
  public final TextView tvTripCompleted;

  @NonNull
  public final TextView tvTripId;

  @NonNull
  public final View viewDecoration;

  @NonNull
  public final View viewDrop;

  @NonNull
  public final View viewDropLine;

  @NonNull
  public final View viewOverlay;

  @NonNull
  public final View viewPickUp;

  @NonNull
  public final View viewPickupLine;

  /**
   * The views arrive already found and cast by the subclass, in exactly this parameter order;
   * _localFieldCount sizes the base class's table of observed local fields, and the subclass
   * passes 0 because nothing here is observed.
   */
  protected ActivityPaymentSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, AppCompatButton btnBackHome, CardView cardWalletPaymentStatusLayout,
      CardView collectCashLayout, ConstraintLayout discountLayout,
      FloatingActionButton fabContactAdmin, Group groupWallet, Barrier infoBarrier,
      CardView infoLayout, AppCompatImageView ivBack, AppCompatImageView ivCarModel,
      AppCompatImageView ivCardWalletPaymentStatus, AppCompatImageView ivCheckedDiscount,
      AppCompatImageView ivInfo, AppCompatImageView ivInfoMenu, AppCompatImageView ivMenu,
      AppCompatImageView ivPaymentType, AppCompatImageView ivPaymentWallet,
      AppCompatImageView ivPlus, FloatingActionButton ivScanEmiratesId,
      FloatingActionButton ivShareReceipt, ConstraintLayout layoutBill, Toolbar toolbar,
      AppCompatTextView tvCarModel, AppCompatTextView tvCardWalletPaymentStatus,
      AppCompatTextView tvCollectCashFromCustomer, AppCompatTextView tvDiscount,
      AppCompatTextView tvDropLocation, AppCompatTextView tvLabelTotalDistance,
      AppCompatTextView tvLabelTotalTime, AppCompatTextView tvPaymentInfo,
      AppCompatTextView tvPickUpLocation, AppCompatTextView tvTotalAmount,
      AppCompatTextView tvTotalTime, TextView tvTripCompleted, TextView tvTripId,
      View viewDecoration, View viewDrop, View viewDropLine, View viewOverlay, View viewPickUp,
      View viewPickupLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnBackHome = btnBackHome;
    this.cardWalletPaymentStatusLayout = cardWalletPaymentStatusLayout;
    this.collectCashLayout = collectCashLayout;
    this.discountLayout = discountLayout;
    this.fabContactAdmin = fabContactAdmin;
    this.groupWallet = groupWallet;
    this.infoBarrier = infoBarrier;
    this.infoLayout = infoLayout;
    this.ivBack = ivBack;
    this.ivCarModel = ivCarModel;
    this.ivCardWalletPaymentStatus = ivCardWalletPaymentStatus;
    this.ivCheckedDiscount = ivCheckedDiscount;
    this.ivInfo = ivInfo;
    this.ivInfoMenu = ivInfoMenu;
    this.ivMenu = ivMenu;
    this.ivPaymentType = ivPaymentType;
    this.ivPaymentWallet = ivPaymentWallet;
    this.ivPlus = ivPlus;
    this.ivScanEmiratesId = ivScanEmiratesId;
    this.ivShareReceipt = ivShareReceipt;
    this.layoutBill = layoutBill;
    this.toolbar = toolbar;
    this.tvCarModel = tvCarModel;
    this.tvCardWalletPaymentStatus = tvCardWalletPaymentStatus;
    this.tvCollectCashFromCustomer = tvCollectCashFromCustomer;
    this.tvDiscount = tvDiscount;
    this.tvDropLocation = tvDropLocation;
    this.tvLabelTotalDistance = tvLabelTotalDistance;
    this.tvLabelTotalTime = tvLabelTotalTime;
    this.tvPaymentInfo = tvPaymentInfo;
    this.tvPickUpLocation = tvPickUpLocation;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalTime = tvTotalTime;
    this.tvTripCompleted = tvTripCompleted;
    this.tvTripId = tvTripId;
    this.viewDecoration = viewDecoration;
    this.viewDrop = viewDrop;
    this.viewDropLine = viewDropLine;
    this.viewOverlay = viewOverlay;
    this.viewPickUp = viewPickUp;
    this.viewPickupLine = viewPickupLine;
  }

  /**
   * Uses the default component from DataBindingUtil; with attachToRoot true the new tree is added
   * to root, otherwise root only supplies layout parameters for the new root view.
   */
  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The form that lets a caller pass its own binding component; the three-argument overload lands
   * here with the default component, and the layout id is fixed to activity_payment_success.
   */
  @Deprecated
  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentSuccessBinding>inflateInternal(inflater, R.layout.activity_payment_success, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must attach the root view
   * itself, for example through setContentView.
   */
  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form with a null root and no attaching, and with a caller-chosen
   * component.
   */
  @Deprecated
  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentSuccessBinding>inflateInternal(inflater, R.layout.activity_payment_success, null, false, component);
  }

  /**
   * Wraps a view tree that already exists instead of inflating a new one, using the default
   * component.
   */
  public static ActivityPaymentSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPaymentSuccessBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id decides which binding class is built, and the cast assumes view's tree was
    // inflated from activity_payment_success.
    return (ActivityPaymentSuccessBinding)bind(component, view, R.layout.activity_payment_success);
  }
}
