/*
 * Exposes the back arrow of the scanned-details toolbar and creates or attaches this binding. The
 * overloads without a component fetch DataBindingUtil's default component. They forward to the
 * ones that give R.layout.scanned_details_toolbar to the library, which builds the concrete
 * subclass. No overload here inflates without a parent.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

/**
 * Base binding for scanned_details_toolbar, the toolbar included by activity_show_scanned_details.
 */
public abstract class ScannedDetailsToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  protected ScannedDetailsToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack) {
    super(_bindingComponent, _root, _localFieldCount);
    // Final and set once, so the same ImageView stays exposed for the binding's whole life.
    this.ivBack = ivBack;
  }

  @NonNull
  public static ScannedDetailsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScannedDetailsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the toolbar is added to root or only takes root's layout
    // params.
    return ViewDataBinding.<ScannedDetailsToolbarBinding>inflateInternal(inflater, R.layout.scanned_details_toolbar, root, attachToRoot, component);
  }

  public static ScannedDetailsToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScannedDetailsToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    return (ScannedDetailsToolbarBinding)bind(component, view, R.layout.scanned_details_toolbar);
  }
}
