/*
 * Declares the binding for a lost-and-found row, holding the Detail it shows and offering ways to
 * create or attach it. The inflate and bind overloads without a component fetch DataBindingUtil's
 * default component. They forward to the overloads that pass R.layout.lossandfounditems to the
 * library, which returns the concrete subclass. mListdata is written only through the subclass
 * setter, which also schedules the rebind, so the getter returns the last value set, or null
 * before any call.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;
import com.ixleno.driver.lassorfound.Detail;

/**
 * Binding for lossandfounditems, one lost-and-found report row. Its one variable, listdata (BR id
 * 2), fills the row's texts; the layout has no views with ids.
 */
public abstract class LossandfounditemsBinding extends ViewDataBinding {
  @Bindable
  protected Detail mListdata;

  protected LossandfounditemsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract here; the subclass stores the value and asks for a rebind, so the row's texts update
   * only through this setter.
   */
  public abstract void setListdata(@Nullable Detail listdata);

  @Nullable
  public Detail getListdata() {
    return mListdata;
  }

  @NonNull
  public static LossandfounditemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LossandfounditemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LossandfounditemsBinding>inflateInternal(inflater, R.layout.lossandfounditems, root, attachToRoot, component);
  }

  @NonNull
  public static LossandfounditemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LossandfounditemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LossandfounditemsBinding>inflateInternal(inflater, R.layout.lossandfounditems, null, false, component);
  }

  public static LossandfounditemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LossandfounditemsBinding bind(@NonNull View view, @Nullable Object component) {
    return (LossandfounditemsBinding)bind(component, view, R.layout.lossandfounditems);
  }
}
