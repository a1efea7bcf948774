/*
 * Fills a lost-and-found row's four text views from a Detail and tracks which inputs changed since
 * the last pass. setListdata, or setVariable with id 2, stores the row data, sets dirty bit 0x1
 * and asks for a rebind, while invalidateAll sets bit 0x2. The library later runs executeBindings,
 * which takes and clears the flags under the lock. When either bit is set, it reads trip id,
 * creation time, comments and status and writes them to mboundView1 to mboundView4 in that order.
 */
package com.ixleno.driver.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LossandfounditemsBindingImpl extends LossandfounditemsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public LossandfounditemsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the root plus the four views tagged binding_1 to binding_4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LossandfounditemsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // The four TextViews have no ids, so they are found by their binding tags, and each tag is
        // cleared once the view is held.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marks the layout dirty, so the first pass fills the texts even if setListdata is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything; it lies inside the 0x3 mask of executeBindings, so a
                // full invalidate rewrites all four texts.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is listdata; other ids report false.
        if (2 == variableId) {
            setListdata((com.ixleno.driver.lassorfound.Detail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListdata(@Nullable com.ixleno.driver.lassorfound.Detail Listdata) {
        this.mListdata = Listdata;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll; the lock is the same one executeBindings
            // uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners of id 2 that listdata changed; requestRebind then schedules the
        // view update.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setter call during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ixleno.driver.lassorfound.Detail listdata = mListdata;
        int listdataTripId = 0;
        java.lang.String listdataCreatedAt = null;
        java.lang.String listdataComments = null;
        int listdataStatus = 0;
        java.lang.String stringValueOfListdataTripId = null;
        java.lang.String stringValueOfListdataStatus = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null listdata the ints stay 0 and the strings stay null, so trip and status
                // show "0" and null is passed for date and comments.
                if (listdata != null) {
                    // read listdata.trip_id, created_at, comments and status
                    listdataTripId = listdata.getTrip_id();
                    listdataCreatedAt = listdata.getCreated_at();
                    listdataComments = listdata.getComments();
                    listdataStatus = listdata.getStatus();
                }


                // read String.valueOf(listdata.trip_id), String.valueOf(listdata.status)
                stringValueOfListdataTripId = java.lang.String.valueOf(listdataTripId);
                stringValueOfListdataStatus = java.lang.String.valueOf(listdataStatus);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, stringValueOfListdataTripId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, listdataCreatedAt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, listdataComments);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, stringValueOfListdataStatus);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listdata
        flag 1 (0x2L): null
    flag mapping end*/
}
