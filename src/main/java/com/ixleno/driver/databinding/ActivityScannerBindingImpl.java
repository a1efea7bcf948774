/*
 * Concrete scanner binding. The static tables describe one include in slot 1 inside the root and
 * seven views in slots 2 to 8, and mapBindings fills a 9-slot array from them. The included
 * passengerDetailsLayout binding is the only observed local field, with id 0: a change reported on
 * it sets flag 0x1, and invalidateAll sets 0x2 and invalidates the included binding as well.
 * executeBindings clears the flags, then runs the included binding's pending work;
 * hasPendingBindings and setLifecycleOwner also pass through to it.
 */
package com.ixleno.driver.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixleno.driver.BR;
import com.ixleno.driver.R;

public class ActivityScannerBindingImpl extends ActivityScannerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the same 9 slots as the bindings array; setIncludes(0, ...) records that the
        // root in slot 0 holds one include of activity_show_scanned_details, whose binding goes
        // into slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"activity_show_scanned_details"},
            new int[] {1},
            new int[] {com.ixleno.driver.R.layout.activity_show_scanned_details});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scannerLayout, 2);
        sViewsWithIds.put(R.id.surface_camera_preview, 3);
        sViewsWithIds.put(R.id.ivScannerBack, 4);
        sViewsWithIds.put(R.id.viewCameraShape, 5);
        sViewsWithIds.put(R.id.tvAddId, 6);
        sViewsWithIds.put(R.id.tvPositionId, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityScannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root, the include and the seven views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityScannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (com.ixleno.driver.databinding.ActivityShowScannedDetailsBinding) bindings[1]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.SurfaceView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.view.View) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, set for a full invalidation; 0x1 stays reserved for changes
                // reported by the included binding.
                mDirtyFlags = 0x2L;
        }
        // The included binding keeps its own dirty flags, so without this call its views would not
        // rebind on a full invalidation.
        passengerDetailsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when only the included binding has any, even if this binding's own
        // flags are clear.
        if (passengerDetailsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down, so both bindings follow one lifecycle.
        passengerDetailsLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePassengerDetailsLayout((com.ixleno.driver.databinding.ActivityShowScannedDetailsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePassengerDetailsLayout(com.ixleno.driver.databinding.ActivityShowScannedDetailsBinding PassengerDetailsLayout, int fieldId) {
        switch (fieldId) {
            // BR._all means the whole included binding changed; setting 0x1 and returning true
            // tells the base class to schedule a rebind, and any other field id is ignored.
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
        // Runs the included binding's pending work in the same pass, after this binding's own
        // flags are cleared.
        executeBindingsOn(passengerDetailsLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): passengerDetailsLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
