/*
 * Exposes the six views of the alert_view_neutral layout as final fields: three buttons, a message
 * text and two separator views. The inflate and bind entry points go through DataBindingUtil's
 * default component unless one is given. Nothing else is bound, so these fields are the whole
 * binding.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

public abstract class AlertViewNeutralBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonFailure;

  @NonNull
  public final Button buttonNeutral;

  @NonNull
  public final Button buttonSuccess;

  @NonNull
  public final TextView messageText;

  /**
   * sepView and sepViewNeutral are held as plain View, so only View methods such as setVisibility
   * apply without a cast.
   */
  @NonNull
  public final View sepView;

  @NonNull
  public final View sepViewNeutral;

  /**
   * Parameter order is alphabetical and must match the casts the subclass makes; the three Button
   * parameters could be swapped without a compile error.
   */
  protected AlertViewNeutralBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonFailure, Button buttonNeutral, Button buttonSuccess, TextView messageText,
      View sepView, View sepViewNeutral) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFailure = buttonFailure;
    this.buttonNeutral = buttonNeutral;
    this.buttonSuccess = buttonSuccess;
    this.messageText = messageText;
    this.sepView = sepView;
    this.sepViewNeutral = sepViewNeutral;
  }

  @NonNull
  public static AlertViewNeutralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertViewNeutralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here selects the binding registered for alert_view_neutral.
    return ViewDataBinding.<AlertViewNeutralBinding>inflateInternal(inflater, R.layout.alert_view_neutral, root, attachToRoot, component);
  }

  @NonNull
  public static AlertViewNeutralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertViewNeutralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the caller must add the returned root view itself.
    return ViewDataBinding.<AlertViewNeutralBinding>inflateInternal(inflater, R.layout.alert_view_neutral, null, false, component);
  }

  public static AlertViewNeutralBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertViewNeutralBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base lookup for this layout id to this type.
    return (AlertViewNeutralBinding)bind(component, view, R.layout.alert_view_neutral);
  }
}
