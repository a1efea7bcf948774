/*
 * Shows the entries of a GetData result in a RecyclerView. Each row inflates
 * LossandfounditemsBinding and receives the matching element of getData.detail through the
 * layout's listdata binding variable. The row count is always the current size of that same list.
 */
package com.ixleno.driver.lassorfound.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixleno.driver.BR
import com.ixleno.driver.databinding.LossandfounditemsBinding
import com.ixleno.driver.lassorfound.GetData

class LossorFindViewAdapter(
    var context: Context,
    var getData: GetData
) : RecyclerView.Adapter<LossorFindViewAdapter.LossorFindViewItems>() {


    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches it itself. The
     * parent is still passed so the row's layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LossorFindViewItems {
        val binding = LossandfounditemsBinding
            .inflate(LayoutInflater.from(context), parent, false)
        return LossorFindViewItems(binding)
    }

    override fun getItemCount(): Int {
        return getData.detail.size
    }

    override fun onBindViewHolder(holder: LossorFindViewItems, position: Int) {
        // Binds the item to the layout's listdata variable
        holder.binding.setVariable(
            BR.listdata,
            getData.detail[position]
        )
    }

    inner class LossorFindViewItems(var binding: LossandfounditemsBinding) :
        RecyclerView.ViewHolder(binding.root)

}
