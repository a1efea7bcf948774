/*
 * Builds the scanned details binding from a view tree that contains one included toolbar layout,
 * and keeps that child binding in step with this one. The static tables give the root, the include
 * and each id-mapped view a slot, and the constructor casts each slot into its base field.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each forward to
 * includeToolbar, so the toolbar is refreshed whenever this binding is. A whole-binding change
 * reported on local field 0 sets dirty flag 0.
 */
package com.ixleno.driver.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixleno.driver.BR;
import com.ixleno.driver.R;

public class ActivityShowScannedDetailsBindingImpl extends ActivityShowScannedDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 15 slots: the root (0), the toolbar include inside it (1), and 13 views by id (2 to 14).
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        // Declares the include under the root's slot 0: its tag name, slot 1 for its binding, and
        // the layout to bind it with; the three arrays are parallel, one entry per include.
        sIncludes.setIncludes(0, 
            new String[] {"scanned_details_toolbar"},
            new int[] {1},
            new int[] {com.ixleno.driver.R.layout.scanned_details_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.groupNameId, 2);
        sViewsWithIds.put(R.id.groupPaymentId, 3);
        sViewsWithIds.put(R.id.tvScannedImage, 4);
        sViewsWithIds.put(R.id.tvEmiratesIdLabel, 5);
        sViewsWithIds.put(R.id.edEmiratesId, 6);
        sViewsWithIds.put(R.id.edEmiratesName, 7);
        sViewsWithIds.put(R.id.edPassengerPhone, 8);
        sViewsWithIds.put(R.id.edEmail, 9);
        sViewsWithIds.put(R.id.edPaymentId, 10);
        sViewsWithIds.put(R.id.ivCapturedImage, 11);
        sViewsWithIds.put(R.id.btnRetake, 12);
        sViewsWithIds.put(R.id.btnSaveAndContinue, 13);
        sViewsWithIds.put(R.id.countryCodePicker, 14);
    }
    // views

    public ActivityShowScannedDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings puts the toolbar's binding object in slot 1 rather than a View, which is why
        // the constructor casts that slot to ScannedDetailsToolbarBinding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityShowScannedDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field: the toolbar binding, which onFieldChange handles as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (com.ixleno.driver.signup.countrycode.CountryCodePicker) bindings[14]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (com.ixleno.driver.databinding.ScannedDetailsToolbarBinding) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The root is passengerDetails here, so no separate root field is kept.
        this.passengerDetails.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 (0x2), which stands for this binding itself per the mapping
                // below; flag 0 is left for changes reported by the toolbar.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full refresh here also reschedules the toolbar's own
        // pass.
        includeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending here, even when this binding's own flags
        // are clear.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the toolbar binding observes under the same lifecycle owner.
        includeToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the toolbar; any other id is untracked and returns false.
                return onChangeIncludeToolbar((com.ixleno.driver.databinding.ScannedDetailsToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolbar(com.ixleno.driver.databinding.ScannedDetailsToolbarBinding IncludeToolbar, int fieldId) {
        switch (fieldId) {
            // Only a whole-binding change (BR._all) sets flag 0; a change to a single toolbar
            // property returns false and leaves this binding clean.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings after clearing this binding's flags, so every pass
        // here reaches the child.
        executeBindingsOn(includeToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
