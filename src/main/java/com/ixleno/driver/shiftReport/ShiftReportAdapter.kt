/*
 * Binds each shift in the given list to one row showing vehicle number, shift hours text and shift
 * date text. Rows are inflated from LayoutShiftReportBinding with the activity as inflater
 * context, and the item count is the list's current size.
 */
package com.ixleno.driver.shiftReport

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixleno.driver.databinding.LayoutShiftReportBinding

class ShiftReportAdapter(
    private var context: ShiftReportActivity, private var shiftReportData: ArrayList<Details?>
) : RecyclerView.Adapter<ShiftReportAdapter.ViewHolder>() {
    inner class ViewHolder(private val binding: LayoutShiftReportBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setValue(details: Details, position: Int) {
            binding.tvCarName.text = details.vehicleNo
            binding.tvTime.text = details.shiftHrsTxt
            binding.tvDate.text = details.shiftDateTxt
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutShiftReportBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every entry must be non-null here, as the !! throws on a null entry.
        val details = shiftReportData[position]!!
        holder.setValue(details, position)
    }

    override fun getItemCount(): Int {
        return shiftReportData.size
    }
}
