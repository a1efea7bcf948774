/*
 * Exposes typed, non-null references to the views of the activity_drivers_in_queue layout, along
 * with static factories that create or attach them. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and both bind overloads end in
 * ViewDataBinding.bind. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The constructor is protected and only stores the views
 * handed to it, so the concrete subclass decides which found view goes into which field.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ixleno.driver.R;

public abstract class ActivityDriversInQueueBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnRemoveQueue;

  @NonNull
  public final Group groupErrorWidgets;

  @NonNull
  public final AppCompatImageButton ivBack;

  @NonNull
  public final AppCompatImageView ivImageError;

  @NonNull
  public final AppCompatImageButton ivRefresh;

  @NonNull
  public final RecyclerView rvInviteHistory;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvNetworkFailed;

  @NonNull
  public final TextView tvYourQueuePosition;

  @NonNull
  public final AppBarLayout viewInfo;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged and sets how many observable fields the
   * subclass can track. The view arguments must arrive in exactly this order, since each is copied
   * to the field of the same name.
   */
  protected ActivityDriversInQueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnRemoveQueue, Group groupErrorWidgets, AppCompatImageButton ivBack,
      AppCompatImageView ivImageError, AppCompatImageButton ivRefresh,
      RecyclerView rvInviteHistory, TextView tvHeaderTitle, TextView tvNetworkFailed,
      TextView tvYourQueuePosition, AppBarLayout viewInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemoveQueue = btnRemoveQueue;
    this.groupErrorWidgets = groupErrorWidgets;
    this.ivBack = ivBack;
    this.ivImageError = ivImageError;
    this.ivRefresh = ivRefresh;
    this.rvInviteHistory = rvInviteHistory;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvNetworkFailed = tvNetworkFailed;
    this.tvYourQueuePosition = tvYourQueuePosition;
    this.viewInfo = viewInfo;
  }

  /**
   * Inflates against the given parent; with attachToRoot false the parent only supplies layout
   * parameters, and the caller must add the returned root view itself.
   */
  @NonNull
  public static ActivityDriversInQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Kept for callers that supply their own binding component, which is forwarded untouched
   * together with the parent and the attach flag.
   */
  @NonNull
  @Deprecated
  public static ActivityDriversInQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDriversInQueueBinding>inflateInternal(inflater, R.layout.activity_drivers_in_queue, root, attachToRoot, component);
  }

  /**
   * With no parent, the layout is inflated with a null root and is not attached, so the returned
   * view has no parent until the caller adds it.
   */
  @NonNull
  public static ActivityDriversInQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDriversInQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDriversInQueueBinding>inflateInternal(inflater, R.layout.activity_drivers_in_queue, null, false, component);
  }

  public static ActivityDriversInQueueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDriversInQueueBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDriversInQueueBinding)bind(component, view, R.layout.activity_drivers_in_queue);
  }
}
