/*
 * Declares typed, non-null references to the views of the activity_lossor_found layout plus one
 * bindable variable, a LossorFoundViewModel. The subclass implements setLossorFound and uses the
 * model to wire up text and click handling, while getLossorFound returns whatever was last set,
 * which may be null. A binding is created through the static inflate overloads, which all end in
 * ViewDataBinding.inflateInternal with this layout id, or through the bind overloads for a view
 * that is already inflated. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixleno.driver.R;
import com.ixleno.driver.lassorfound.LossorFoundViewModel;

public abstract class ActivityLossorFoundBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backqueue;

  @NonNull
  public final TextView earntxt;

  @NonNull
  public final FloatingActionButton fabContactAdmin;

  @NonNull
  public final TextView nodatafound;

  @NonNull
  public final RecyclerView rvFoundList;

  @NonNull
  public final RelativeLayout slideLay;

  @NonNull
  public final EditText tripId;

  @NonNull
  public final EditText userComments;

  /**
   * Holds the bound model; it starts null and is replaced only through setLossorFound.
   */
  @Bindable
  protected LossorFoundViewModel mLossorFound;

  /**
   * The views must arrive in parameter order, since each is copied to the field of the same name;
   * _localFieldCount is handed to ViewDataBinding unchanged.
   */
  protected ActivityLossorFoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backqueue, TextView earntxt, FloatingActionButton fabContactAdmin,
      TextView nodatafound, RecyclerView rvFoundList, RelativeLayout slideLay, EditText tripId,
      EditText userComments) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backqueue = backqueue;
    this.earntxt = earntxt;
    this.fabContactAdmin = fabContactAdmin;
    this.nodatafound = nodatafound;
    this.rvFoundList = rvFoundList;
    this.slideLay = slideLay;
    this.tripId = tripId;
    this.userComments = userComments;
  }

  /**
   * Abstract so that the concrete binding can mark its dirty flag and request a rebind when the
   * model changes, instead of only storing it.
   */
  public abstract void setLossorFound(@Nullable LossorFoundViewModel LossorFound);

  @Nullable
  public LossorFoundViewModel getLossorFound() {
    return mLossorFound;
  }

  @NonNull
  public static ActivityLossorFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLossorFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLossorFoundBinding>inflateInternal(inflater, R.layout.activity_lossor_found, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLossorFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLossorFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the returned root view has no parent until
    // the caller adds it.
    return ViewDataBinding.<ActivityLossorFoundBinding>inflateInternal(inflater, R.layout.activity_lossor_found, null, false, component);
  }

  public static ActivityLossorFoundBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLossorFoundBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLossorFoundBinding)bind(component, view, R.layout.activity_lossor_found);
  }
}
