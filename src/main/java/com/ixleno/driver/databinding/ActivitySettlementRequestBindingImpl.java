/*
 * Concrete binding for the settlement request layout. A static table assigns every view id a slot
 * from 1 to 41, and mapBindings fills a 42-entry array from the inflated tree, with the root
 * ConstraintLayout in slot 0. The private constructor reorders those slots into the parent's
 * alphabetical parameter list. No variables or observables are bound, so the dirty flag only
 * tracks the single initial bind, which executeBindings clears.
 */
package com.ixleno.driver.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixleno.driver.R;

public class ActivitySettlementRequestBindingImpl extends ActivitySettlementRequestBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.ivBack, 3);
        sViewsWithIds.put(R.id.fromDate, 4);
        sViewsWithIds.put(R.id.toDate, 5);
        sViewsWithIds.put(R.id.btnGo, 6);
        sViewsWithIds.put(R.id.separator, 7);
        sViewsWithIds.put(R.id.tvTotalEarnings, 8);
        sViewsWithIds.put(R.id.tvTotalEarning, 9);
        sViewsWithIds.put(R.id.lineTotalAmount, 10);
        sViewsWithIds.put(R.id.tvWallet, 11);
        sViewsWithIds.put(R.id.tvWalletAmount, 12);
        sViewsWithIds.put(R.id.lineWalletAmount, 13);
        sViewsWithIds.put(R.id.tvCash, 14);
        sViewsWithIds.put(R.id.tvCashCollected, 15);
        sViewsWithIds.put(R.id.lineCashCollected, 16);
        sViewsWithIds.put(R.id.tvCard, 17);
        sViewsWithIds.put(R.id.tvCardPayment, 18);
        sViewsWithIds.put(R.id.lineCardPayment, 19);
        sViewsWithIds.put(R.id.tvAdmin, 20);
        sViewsWithIds.put(R.id.tvAdminCommission, 21);
        sViewsWithIds.put(R.id.lineAdminCommission, 22);
        sViewsWithIds.put(R.id.tvDriverComm, 23);
        sViewsWithIds.put(R.id.tvDriverCommission, 24);
        sViewsWithIds.put(R.id.lineDriverCommission, 25);
        sViewsWithIds.put(R.id.tvTaxx, 26);
        sViewsWithIds.put(R.id.tvTax, 27);
        sViewsWithIds.put(R.id.lineTax, 28);
        sViewsWithIds.put(R.id.tvPayAdmin, 29);
        sViewsWithIds.put(R.id.tvPayByAdmin, 30);
        sViewsWithIds.put(R.id.linePayByAdmin, 31);
        sViewsWithIds.put(R.id.tvOneReq, 32);
        sViewsWithIds.put(R.id.tvOneRequest, 33);
        sViewsWithIds.put(R.id.lineOneReq, 34);
        sViewsWithIds.put(R.id.tvRequestedPayments, 35);
        sViewsWithIds.put(R.id.layLabel, 36);
        sViewsWithIds.put(R.id.tvId, 37);
        sViewsWithIds.put(R.id.tvDate, 38);
        sViewsWithIds.put(R.id.tvAmount, 39);
        sViewsWithIds.put(R.id.tvStatus, 40);
        sViewsWithIds.put(R.id.recyclerView, 41);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySettlementRequestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings makes one pass over the tree and stores each view whose id is in the table
        // at that id's slot. A view that is absent from the inflated layout leaves its slot null,
        // so the matching @NonNull field would also be null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private ActivitySettlementRequestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order differs between argument list and slots. For example, tvTax is the 36th view
        // argument but reads slot 27, while tvTaxx is the 37th and reads slot 26. Because both are
        // AppCompatTextView, swapping the two indices still compiles.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TableLayout) bindings[36]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[41]
            , (android.view.View) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root's plain tag once mapping has finished with it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so bind() on the same view finds it again.
        setRootTag(root);
        // Marks the first bind as pending and schedules it, so executeBindings runs once soon
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough here; a nonzero flag is all hasPendingBindings checks.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Locks while reading because a long is not guaranteed to be read atomically without
            // synchronization.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, since the local field count is 0, so a change never requests a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag, because this layout has no expressions to push into views; the
            // base class calls this during the rebind that requestRebind schedules.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
