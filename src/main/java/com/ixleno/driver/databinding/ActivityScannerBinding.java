/*
 * Exposes the views of the activity_scanner layout as typed fields, including
 * passengerDetailsLayout, which is itself a binding for an included layout rather than a view. The
 * constructor registers that inner binding as contained so it is bound together with this one. The
 * static inflate and bind methods create instances from the layout resource.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

public abstract class ActivityScannerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivScannerBack;

  /**
   * A nested binding object, not a View; its views are reached through its own fields, and its
   * getRoot gives the included root view.
   */
  @NonNull
  public final ActivityShowScannedDetailsBinding passengerDetailsLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout scannerLayout;

  @NonNull
  public final SurfaceView surfaceCameraPreview;

  @NonNull
  public final AppCompatTextView tvAddId;

  @NonNull
  public final AppCompatTextView tvPositionId;

  @NonNull
  public final View viewCameraShape;

  /**
   * The subclass passes 1 as _localFieldCount, reserving the one observed field slot that the
   * included binding uses.
   */
  protected ActivityScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivScannerBack, ActivityShowScannedDetailsBinding passengerDetailsLayout,
      ProgressBar progressBar, ConstraintLayout scannerLayout, SurfaceView surfaceCameraPreview,
      AppCompatTextView tvAddId, AppCompatTextView tvPositionId, View viewCameraShape) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivScannerBack = ivScannerBack;
    this.passengerDetailsLayout = passengerDetailsLayout;
    // Makes this binding the container of the included one, so the included binding's rebinds run
    // as part of this binding's passes; it has to follow the assignment above, since it reads the
    // field.
    setContainedBinding(this.passengerDetailsLayout);
    this.progressBar = progressBar;
    this.scannerLayout = scannerLayout;
    this.surfaceCameraPreview = surfaceCameraPreview;
    this.tvAddId = tvAddId;
    this.tvPositionId = tvPositionId;
    this.viewCameraShape = viewCameraShape;
  }

  /**
   * Uses the default component; with attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScannerBinding>inflateInternal(inflater, R.layout.activity_scanner, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the root view itself.
   */
  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScannerBinding>inflateInternal(inflater, R.layout.activity_scanner, null, false, component);
  }

  /**
   * Wraps an existing tree, which must come from activity_scanner for the cast in the overload
   * below to hold.
   */
  public static ActivityScannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScannerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityScannerBinding)bind(component, view, R.layout.activity_scanner);
  }
}
