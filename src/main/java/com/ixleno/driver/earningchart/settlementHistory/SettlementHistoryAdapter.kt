/*
 * Binds SettlementHistoryData rows into the settlement history list. onCreateViewHolder inflates
 * one row layout per holder. onBindViewHolder takes the item at the given position and passes it
 * to ViewHolder.setValue, which writes its four fields into text views. The list passed in must be
 * non-null: both getItemCount and onBindViewHolder force it with !! and throw if it is null.
 */
package com.ixleno.driver.earningchart.settlementHistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixleno.driver.databinding.LayoutSettlementHistoryBinding

class SettlementHistoryAdapter(
    private var context: SettlementHistoryActivity,
    private var settlementHistoryData: ArrayList<SettlementHistoryData>?
) : RecyclerView.Adapter<SettlementHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LayoutSettlementHistoryBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so get stays in range while the
        // list is unchanged.
        val mSettlementHistoryData = settlementHistoryData?.get(position)!!
        holder.setValue(mSettlementHistoryData, position)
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
            // Status is an Int and is shown as its number, so a status of 0 reads "0".
            binding.tvStatus.text = settlementHistoryData.status.toString()

            // Runs pending data-binding work at once, so a recycled row shows these values when it
            // is next drawn.
            binding.executePendingBindings()
        }
    }
}
