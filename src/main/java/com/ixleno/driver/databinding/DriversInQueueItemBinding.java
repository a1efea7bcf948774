/*
 * Holds the five views of one queue row as final fields set once in the constructor: an image, a
 * LinearLayout and three text views. The inflate overloads create a new view tree for
 * drivers_in_queue_item, and bind attaches a binding to a row that was already inflated. The short
 * forms pass DataBindingUtil's default component.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

/**
 * Binding for drivers_in_queue_item, one row of DriversInQueueListAdapter. The layout declares no
 * variables, so this class only exposes its views.
 */
public abstract class DriversInQueueItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivProfileImage;

  /**
   * The LinearLayout inside the row's root, not the root itself; the subclass keeps the root
   * FrameLayout separately.
   */
  @NonNull
  public final LinearLayout layoutDriversInQueue;

  @NonNull
  public final TextView tvCarNumber;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvQueuePosition;

  /**
   * Parameters run alphabetically; the three TextViews share a type, so passing them in the wrong
   * order still compiles and puts text in the wrong view.
   */
  protected DriversInQueueItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivProfileImage, LinearLayout layoutDriversInQueue, TextView tvCarNumber,
      TextView tvDriverName, TextView tvQueuePosition) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivProfileImage = ivProfileImage;
    this.layoutDriversInQueue = layoutDriversInQueue;
    this.tvCarNumber = tvCarNumber;
    this.tvDriverName = tvDriverName;
    this.tvQueuePosition = tvQueuePosition;
  }

  @NonNull
  public static DriversInQueueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent given and attachToRoot false, the parent only supplies layout params, which is
    // how a list adapter normally inflates a row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DriversInQueueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DriversInQueueItemBinding>inflateInternal(inflater, R.layout.drivers_in_queue_item, root, attachToRoot, component);
  }

  @NonNull
  public static DriversInQueueItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DriversInQueueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent at all, so the row's layout params from the XML are dropped.
    return ViewDataBinding.<DriversInQueueItemBinding>inflateInternal(inflater, R.layout.drivers_in_queue_item, null, false, component);
  }

  public static DriversInQueueItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DriversInQueueItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by this layout's id and casts it; the view must be a
    // drivers_in_queue_item root.
    return (DriversInQueueItemBinding)bind(component, view, R.layout.drivers_in_queue_item);
  }
}
