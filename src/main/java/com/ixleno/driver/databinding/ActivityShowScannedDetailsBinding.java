/*
 * Declares the typed view fields of the scanned details screen and the static entry points that
 * create them. The inflate overloads inflate the layout and bind wraps a view that already exists;
 * each looks up the concrete binding by layout id. Overloads without a component pass
 * DataBindingUtil's default component. Fields are final and filled once in the constructor, which
 * also registers the toolbar binding as a child of this one.
 */
package com.ixleno.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.ixleno.driver.signup.countrycode.CountryCodePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

/**
 * Base binding for activity_show_scanned_details, included by activity_scanner. includeToolbar is
 * the binding of an included layout, not a plain view; passengerDetails is the root.
 */
public abstract class ActivityShowScannedDetailsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRetake;

  @NonNull
  public final Button btnSaveAndContinue;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edEmiratesId;

  @NonNull
  public final EditText edEmiratesName;

  @NonNull
  public final EditText edPassengerPhone;

  @NonNull
  public final EditText edPaymentId;

  /**
   * A ConstraintLayout Group applies visibility to every view it references, so groupNameId and
   * groupPaymentId show or hide each set of fields together.
   */
  @NonNull
  public final Group groupNameId;

  @NonNull
  public final Group groupPaymentId;

  @NonNull
  public final ScannedDetailsToolbarBinding includeToolbar;

  @NonNull
  public final ImageView ivCapturedImage;

  @NonNull
  public final ConstraintLayout passengerDetails;

  @NonNull
  public final TextView tvEmiratesIdLabel;

  @NonNull
  public final TextView tvScannedImage;

  /**
   * Parameters follow field order, alphabetical by name; the subclass must pass views in exactly
   * this order, since swapping two Buttons or two EditTexts would still compile.
   */
  protected ActivityShowScannedDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRetake, Button btnSaveAndContinue, CountryCodePicker countryCodePicker, EditText edEmail, EditText edEmiratesId, EditText edEmiratesName, EditText edPassengerPhone, EditText edPaymentId, Group groupNameId, Group groupPaymentId, ScannedDetailsToolbarBinding includeToolbar, ImageView ivCapturedImage, ConstraintLayout passengerDetails, TextView tvEmiratesIdLabel, TextView tvScannedImage) {
    // _localFieldCount sizes the table of observed objects the base class keeps; the subclass
    // passes 1, for the toolbar.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRetake = btnRetake;
    this.btnSaveAndContinue = btnSaveAndContinue;
    this.countryCodePicker = countryCodePicker;
    this.edEmail = edEmail;
    this.edEmiratesId = edEmiratesId;
    this.edEmiratesName = edEmiratesName;
    this.edPassengerPhone = edPassengerPhone;
    this.edPaymentId = edPaymentId;
    this.groupNameId = groupNameId;
    this.groupPaymentId = groupPaymentId;
    this.includeToolbar = includeToolbar;
    // Registers the toolbar binding as contained, so its rebind requests go through this binding.
    setContainedBinding(this.includeToolbar);
    this.ivCapturedImage = ivCapturedImage;
    this.passengerDetails = passengerDetails;
    this.tvEmiratesIdLabel = tvEmiratesIdLabel;
    this.tvScannedImage = tvScannedImage;
  }

  @NonNull
  public static ActivityShowScannedDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowScannedDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns its binding cast to this type; attachToRoot
    // follows LayoutInflater rules, so a null root cannot be attached to.
    return ViewDataBinding.<ActivityShowScannedDetailsBinding>inflateInternal(inflater, R.layout.activity_show_scanned_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShowScannedDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowScannedDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the XML root's layout params are not resolved
    // against a parent.
    return ViewDataBinding.<ActivityShowScannedDetailsBinding>inflateInternal(inflater, R.layout.activity_show_scanned_details, null, false, component);
  }

  public static ActivityShowScannedDetailsBinding bind(@NonNull View view) {
    // Binds an existing view, which must be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShowScannedDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by this layout's id and casts it to this type.
    return (ActivityShowScannedDetailsBinding)bind(component, view, R.layout.activity_show_scanned_details);
  }
}
