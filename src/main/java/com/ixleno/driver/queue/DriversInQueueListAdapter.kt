/*
 * Shows a numbered queue of drivers in a RecyclerView. submitDriversList stores the list and
 * redraws every row. onCreateViewHolder inflates one item binding per holder, and onBindViewHolder
 * passes the item and its adapter position to bind. bind fills in the name, the position counted
 * from one, and a circle-cropped photo. It also highlights the row whose driverId matches the id
 * saved in SessionSave.
 */
package com.ixleno.driver.queue

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixleno.driver.R
import com.ixleno.driver.databinding.DriversInQueueItemBinding
import com.ixleno.driver.queue.data.DriversInQueue
import com.ixleno.driver.utils.SessionSave
import java.util.Locale

class DriversInQueueListAdapter(val context: Context) :
    RecyclerView.Adapter<DriversInQueueListAdapter.DriverViewHolder>() {

    /**
     * Stays null until the first submit, so getItemCount reports zero and nothing is bound.
     */
    private var driversList: List<DriversInQueue>? = null

    inner class DriverViewHolder(private val binding: DriversInQueueItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(driversInQueue: DriversInQueue, driverPosition: Int) {
            with(binding) {
                tvDriverName.text = driversInQueue.driverName.capitalize(
                    Locale.getDefault()
                )
                // Adapter positions start at zero, so the first driver shows "1".
                tvQueuePosition.text = (driverPosition + 1).toString()

                Glide.with(context)
                    .load(driversInQueue.profilePicture)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(ivProfileImage)

                val userId = SessionSave.getUserId(context)
                // This flag sets the row's selected state and picks the plate colour below.
                val isMe =
                    userId == driversInQueue.driverId

                layoutDriversInQueue.isSelected = isMe

                tvCarNumber.apply {
                    text = driversInQueue.carPlateNumber
                    // A null or empty plate hides the view, so it takes no space.
                    visibility = if (driversInQueue.carPlateNumber.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    // The colour is set on every bind because holders are recycled, and a reused
                    // row would otherwise keep the highlight of its previous driver.
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (isMe) R.color.button_accept else R.color.textviewcolor_light
                        )
                    )
                }
            }
        }
    }

    fun submitDriversList(drivers: List<DriversInQueue>) {
        driversList = drivers
        // The list is stored as given and every row is rebound, because no item-level change is
        // computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
        val binding = DriversInQueueItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return DriverViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
        // If no list has been submitted yet, binding does nothing.
        driversList?.let { holder.bind(it[position], position) }
    }

    override fun getItemCount() = driversList?.size ?: 0
}
