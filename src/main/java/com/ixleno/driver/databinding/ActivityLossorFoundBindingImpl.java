/*
 * Implements ActivityLossorFoundBinding by mapping the layout's views into slots and then wiring
 * them to the bound LossorFoundViewModel. Text changes in tripId and userComments go to
 * onTripIdChange and onReasonChange, and a click on mboundView1 calls submit. Two dirty bits drive
 * executeBindings: setLossorFound sets 0x1 and invalidateAll sets 0x2. The text watchers are
 * cached objects that are pointed at the current model on each pass, while the click listener
 * reads mLossorFound only when the click happens.
 */
package com.ixleno.driver.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

public class ActivityLossorFoundBindingImpl extends ActivityLossorFoundBinding implements com.ixleno.driver.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.slide_lay, 4);
        sViewsWithIds.put(R.id.backqueue, 5);
        sViewsWithIds.put(R.id.earntxt, 6);
        sViewsWithIds.put(R.id.rv_found_list, 7);
        sViewsWithIds.put(R.id.nodatafound, 8);
        sViewsWithIds.put(R.id.fabContactAdmin, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // listeners
    @Nullable
    private com.ixleno.driver.databinding.ActivityLossorFoundBindingImpl.OnTextChangedImpl1 reasonChangedListener;
    @Nullable
    private com.ixleno.driver.databinding.ActivityLossorFoundBindingImpl.OnTextChangedImpl tripIdChangedListener;
    /**
     * Routes clicks to _internalCallbackOnClick with source id 1; executeBindings attaches it only
     * when flag 0x2 is set.
     */
    private final android.view.View.OnClickListener mCallback1;

    public ActivityLossorFoundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityLossorFoundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Clears the tags that mapBindings used to find these views, so they carry no binding tag
        // after construction.
        this.tripId.setTag(null);
        this.userComments.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.ixleno.driver.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so a pending 0x1 from an earlier setLossorFound is
                // dropped. This is harmless because the 0x3 mask in executeBindings also matches
                // 0x2 and still rebinds the text watchers.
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
        // Id 1 is the only id handled; any other id returns false, so the caller can tell the
        // variable was not accepted.
        if (1 == variableId) {
            setLossorFound((com.ixleno.driver.lassorfound.LossorFoundViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLossorFound(@Nullable com.ixleno.driver.lassorfound.LossorFoundViewModel LossorFound) {
        this.mLossorFound = LossorFound;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll, so the first pass still attaches the
            // click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            // Copies and clears the flags under the lock, so a change made during this pass sets
            // them again and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ixleno.driver.lassorfound.LossorFoundViewModel lossorFound = mLossorFound;
        com.ixleno.driver.databinding.ActivityLossorFoundBindingImpl.OnTextChangedImpl tripIdAndroidBindingAdapterTextAttrChanged = null;
        com.ixleno.driver.databinding.ActivityLossorFoundBindingImpl.OnTextChangedImpl1 reasonAndroidBindingAdapterTextAttrChanged = null;

        // Example: after setLossorFound alone, dirtyFlags is 0x1, so 0x1 & 0x3 is nonzero and the
        // watchers are rebuilt. Meanwhile 0x1 & 0x2 is 0, so the click listener is left as it was.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model both watcher variables stay null, so setTextWatcher is called
                // with no handlers and the previous watcher is removed from each field.
                if (lossorFound != null) {
                    // reuse the cached text watchers, pointing them at the current view model
                    tripIdAndroidBindingAdapterTextAttrChanged = (((tripIdChangedListener == null) ? (tripIdChangedListener = new com.ixleno.driver.databinding.ActivityLossorFoundBindingImpl.OnTextChangedImpl()) : tripIdChangedListener)).setValue(lossorFound);
                    reasonAndroidBindingAdapterTextAttrChanged = (((reasonChangedListener == null) ? (reasonChangedListener = new com.ixleno.driver.databinding.ActivityLossorFoundBindingImpl.OnTextChangedImpl1()) : reasonChangedListener)).setValue(lossorFound);
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tripId, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)tripIdAndroidBindingAdapterTextAttrChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userComments, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)reasonAndroidBindingAdapterTextAttrChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
        }
    }


    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.ixleno.driver.lassorfound.LossorFoundViewModel lossorFound = mLossorFound;
        // LossorFound != null
        boolean lossorFoundJavaLangObjectNull = false;



        // The model is read at click time, so a model set after binding is still used; with no
        // model set, the click does nothing.
        lossorFoundJavaLangObjectNull = (lossorFound) != (null);
        if (lossorFoundJavaLangObjectNull) {




            lossorFound.submit();
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl1 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.ixleno.driver.lassorfound.LossorFoundViewModel value;
        /**
         * Returns null for a null model, so the caller installs no watcher rather than one that
         * would dereference null.
         */
        public OnTextChangedImpl1 setValue(com.ixleno.driver.lassorfound.LossorFoundViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence s, int start, int before, int count){
            // value is non-null whenever this watcher is installed, because setValue returns this
            // only for a non-null model.
            this.value.onReasonChange(s, start, before, count);
        }
    }
    /**
     * Forwards text changes of the tripId field to the model's onTripIdChange, passing the same
     * four arguments that TextWatcher.onTextChanged receives.
     */
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.ixleno.driver.lassorfound.LossorFoundViewModel value;
        public OnTextChangedImpl setValue(com.ixleno.driver.lassorfound.LossorFoundViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence s, int start, int before, int count){
            this.value.onTripIdChange(s, start, before, count);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): lossorFound
        flag 1 (0x2L): null
    flag mapping end*/
}
