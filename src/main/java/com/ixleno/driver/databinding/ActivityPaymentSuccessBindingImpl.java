/*
 * Concrete binding for the payment success layout. A static table gives each view id a slot,
 * mapBindings walks the view tree once to fill a 43-slot array, and the constructor passes the
 * slots to the parent's fields by position. The binding has no variables or observed fields, so
 * the dirty-flag cycle only records that a rebind was asked for. invalidateAll sets the single
 * flag, the base class later calls executeBindings, and executeBindings clears it.
 * hasPendingBindings reads the same flag under the same lock.
 */
package com.ixleno.driver.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixleno.driver.R;

public class ActivityPaymentSuccessBindingImpl extends ActivityPaymentSuccessBinding  {

    /**
     * Null because no included layouts are mapped in this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view's resource id to its slot in the bindings array; slots run from 1 to 42, and
     * slot 0 holds the root, which the constructor reads from bindings[0].
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.ivBack, 3);
        sViewsWithIds.put(R.id.ivMenu, 4);
        sViewsWithIds.put(R.id.layoutBill, 5);
        sViewsWithIds.put(R.id.discountLayout, 6);
        sViewsWithIds.put(R.id.ivCheckedDiscount, 7);
        sViewsWithIds.put(R.id.tvDiscount, 8);
        sViewsWithIds.put(R.id.tvTripCompleted, 9);
        sViewsWithIds.put(R.id.tvTripId, 10);
        sViewsWithIds.put(R.id.groupWallet, 11);
        sViewsWithIds.put(R.id.ivPaymentWallet, 12);
        sViewsWithIds.put(R.id.ivPlus, 13);
        sViewsWithIds.put(R.id.ivPaymentType, 14);
        sViewsWithIds.put(R.id.viewDecoration, 15);
        sViewsWithIds.put(R.id.cardWalletPaymentStatusLayout, 16);
        sViewsWithIds.put(R.id.tvCardWalletPaymentStatus, 17);
        sViewsWithIds.put(R.id.ivCardWalletPaymentStatus, 18);
        sViewsWithIds.put(R.id.collectCashLayout, 19);
        sViewsWithIds.put(R.id.tvCollectCashFromCustomer, 20);
        sViewsWithIds.put(R.id.tvLabelTotalTime, 21);
        sViewsWithIds.put(R.id.tvTotalTime, 22);
        sViewsWithIds.put(R.id.tvLabelTotalDistance, 23);
        sViewsWithIds.put(R.id.tvTotalAmount, 24);
        sViewsWithIds.put(R.id.viewPickUp, 25);
        sViewsWithIds.put(R.id.view_pickup_line, 26);
        sViewsWithIds.put(R.id.ivCarModel, 27);
        sViewsWithIds.put(R.id.tvCarModel, 28);
        sViewsWithIds.put(R.id.view_drop_line, 29);
        sViewsWithIds.put(R.id.viewDrop, 30);
        sViewsWithIds.put(R.id.tvPickUpLocation, 31);
        sViewsWithIds.put(R.id.tvDropLocation, 32);
        sViewsWithIds.put(R.id.infoLayout, 33);
        sViewsWithIds.put(R.id.ivInfo, 34);
        sViewsWithIds.put(R.id.tvPaymentInfo, 35);
        sViewsWithIds.put(R.id.ivInfoMenu, 36);
        sViewsWithIds.put(R.id.infoBarrier, 37);
        sViewsWithIds.put(R.id.btnBackHome, 38);
        sViewsWithIds.put(R.id.viewOverlay, 39);
        sViewsWithIds.put(R.id.fabContactAdmin, 40);
        sViewsWithIds.put(R.id.ivShareReceipt, 41);
        sViewsWithIds.put(R.id.ivScanEmiratesId, 42);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPaymentSuccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 43 entries, one more than the highest slot in sViewsWithIds, so every
        // mapped slot fits; a new view id needs both a table entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ActivityPaymentSuccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast and passed in the exact order of the parent constructor's parameters;
        // a wrong index or order would put a view in the wrong field or throw ClassCastException
        // while the binding is built.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[40]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (androidx.constraintlayout.widget.Barrier) bindings[37]
            , (androidx.cardview.widget.CardView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[36]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[42]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[39]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[26]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the layout put on the root; setRootTag then stores this binding on the
        // root so that a later lookup of the binding from that view returns this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer, all bits set, runs after the super call and before this
        // body, so this call narrows the flags to 0x1 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is flag 0, the only flag this binding defines, as the mapping at the end of
                // the class records.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings for a later frame instead of running it
        // at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock as the writers, so a flag set on another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for any variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change notice ever leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags; this layout has no binding expressions to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
