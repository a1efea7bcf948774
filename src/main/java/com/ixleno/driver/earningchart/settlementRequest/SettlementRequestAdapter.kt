/*
 * Binds SettlementHistoryData rows into the list on the settlement request screen, reusing the
 * settlement history row layout. onCreateViewHolder inflates one row per holder. onBindViewHolder
 * takes the item at the given position, and ViewHolder.setValue writes its date, payer, amount and
 * status into the row's text views. The list must be non-null; getItemCount and onBindViewHolder
 * force it with !! and throw if it is null.
 */
package com.ixleno.driver.earningchart.settlementRequest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixleno.driver.databinding.LayoutSettlementHistoryBinding
import com.ixleno.driver.earningchart.settlementHistory.SettlementHistoryData

class SettlementRequestAdapter(
    private var context: SettlementRequestActivity,
    private var settlementHistoryData: ArrayList<SettlementHistoryData>?
) : RecyclerView.Adapter<SettlementRequestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LayoutSettlementHistoryBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView passes only positions below getItemCount, so get stays in range while the
        // list is unchanged.
        val mSettlementRequestData = settlementHistoryData?.get(position)!!
        holder.setValue(mSettlementRequestData, position)
    }

    override fun getItemCount(): Int {
        return settlementHistoryData!!.size
    }

    inner class ViewHolder(private val binding: LayoutSettlementHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun setValue(
            settlementHistoryData: SettlementHistoryData,
            position: Int
        ) {

            binding.tvDate.text = settlementHistoryData.date
            binding.tvPayment.text = settlementHistoryData.payment_by
            binding.tvAmount.text = settlementHistoryData.amount
            // Status is written as its integer text, so a status of 0 reads "0".
            binding.tvStatus.text = settlementHistoryData.status.toString()

            // Applies pending binding work right away, so a reused row shows these values rather
            // than those of its earlier item.
            binding.executePendingBindings()
        }
    }
}
