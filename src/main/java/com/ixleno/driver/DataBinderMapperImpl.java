/*
 * Keeps three tables, filled together by the constructor through add: layout id to binding
 * factory, layout id to the tag its root must carry, and that tag back to the layout id.
 * getDataBinder looks up the factory by layout id, checks the inflated root's tag against the
 * expected "layout/NAME_0" string, and only then builds the binding. getLayoutId answers the
 * reverse lookup. Binding variable ids turn into names through a fixed array, and the
 * base-adapters mapper is returned as the one dependency.
 */
package com.ixleno.driver;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's data-binding mapper, as the compiler would generate it: each bound layout, whose root carries
 * android:tag="layout/NAME_0", maps to its binding class (databinding/...BindingImpl).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /** Makes the binding of an inflated layout. */
    interface Binder {
        /**
         * The root's tag has already been checked when this is called; component is passed on
         * exactly as the caller gave it.
         */
        ViewDataBinding bind(DataBindingComponent component, View root);
    }

    /**
     * Keyed by layout resource id; an id with no entry is not a bound layout here, and
     * getDataBinder returns null for it.
     */
    private final SparseArray<Binder> binders = new SparseArray<>();
    /**
     * Expected root tag per layout id, for example R.layout.activity_scanner gives
     * "layout/activity_scanner_0".
     */
    private final SparseArray<String> tags = new SparseArray<>();
    /**
     * The reverse of tags, read only by getLayoutId.
     */
    private final Map<String, Integer> layoutIds = new HashMap<>();

    /**
     * Each layout id added here gets an entry in all three tables.
     */
    public DataBinderMapperImpl() {
        // one line per bound layout: add(R.layout.NAME, "NAME", databinding.NAMEBindingImpl::new);
        add(R.layout.activity_payment_success, "activity_payment_success", com.ixleno.driver.databinding.ActivityPaymentSuccessBindingImpl::new);
        add(R.layout.alert_view_neutral, "alert_view_neutral", com.ixleno.driver.databinding.AlertViewNeutralBindingImpl::new);
        add(R.layout.activity_scanner, "activity_scanner", com.ixleno.driver.databinding.ActivityScannerBindingImpl::new);
        add(R.layout.activity_show_scanned_details, "activity_show_scanned_details", com.ixleno.driver.databinding.ActivityShowScannedDetailsBindingImpl::new);
        add(R.layout.scanned_details_toolbar, "scanned_details_toolbar", com.ixleno.driver.databinding.ScannedDetailsToolbarBindingImpl::new);
        add(R.layout.activity_drivers_in_queue, "activity_drivers_in_queue", com.ixleno.driver.databinding.ActivityDriversInQueueBindingImpl::new);
        add(R.layout.drivers_in_queue_item, "drivers_in_queue_item", com.ixleno.driver.databinding.DriversInQueueItemBindingImpl::new);
        add(R.layout.activity_lossor_found, "activity_lossor_found", com.ixleno.driver.databinding.ActivityLossorFoundBindingImpl::new);
        add(R.layout.lossandfounditems, "lossandfounditems", com.ixleno.driver.databinding.LossandfounditemsBindingImpl::new);
        add(R.layout.activity_settlement_history, "activity_settlement_history", com.ixleno.driver.databinding.ActivitySettlementHistoryBindingImpl::new);
        add(R.layout.activity_settlement_request, "activity_settlement_request", com.ixleno.driver.databinding.ActivitySettlementRequestBindingImpl::new);
        add(R.layout.layout_settlement_history, "layout_settlement_history", com.ixleno.driver.databinding.LayoutSettlementHistoryBindingImpl::new);
        add(R.layout.activity_shift_report, "activity_shift_report", com.ixleno.driver.databinding.ActivityShiftReportBindingImpl::new);
        add(R.layout.layout_shift_report, "layout_shift_report", com.ixleno.driver.databinding.LayoutShiftReportBindingImpl::new);
    }

    /**
     * All three tables are written in one place so they stay in step; adding the same layout id
     * again replaces its entry in binders and tags.
     */
    private void add(int layoutId, String name, Binder binder) {
        binders.put(layoutId, binder);
        tags.put(layoutId, "layout/" + name + "_0");
        layoutIds.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Unknown ids end here with null, before the view is touched, so a null view tag matters
        // only for layouts this mapper knows.
        Binder binder = binders.get(layoutId);
        if (binder == null) return null;
        Object tag = view.getTag();
        // A bound layout whose root has no tag at all cannot be matched to a binding.
        if (tag == null) throw new RuntimeException("view must have a tag");
        // The tag must equal the stored string exactly: a root tagged
        // "layout/alert_view_neutral_0" passed with R.layout.activity_scanner throws here.
        if (!tags.get(layoutId).equals(tag)) {
            throw new IllegalArgumentException("The tag for " + tags.get(layoutId) + " is invalid. Received: " + tag);
        }
        return binder.bind(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Binding from several root views is not served by this mapper: it returns null for every
        // layout id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag skips the map lookup; both null and unknown tags come back as 0.
        Integer id = tag == null ? null : layoutIds.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int id) {
        // The array index is the binding variable id, so id 2 gives "listdata"; negative ids and
        // ids of 3 or more give null.
        String[] names = {"_all", "LossorFound", "listdata"};
        return id >= 0 && id < names.length ? names[id] : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>();
        // The base-adapters mapper is the only other mapper this one lists.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
