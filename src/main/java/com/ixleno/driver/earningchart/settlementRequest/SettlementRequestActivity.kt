/*
 * Lets the user pick a from-date and a to-date, and shows a list of settlement rows below them.
 * onCreate binds the layout, fills historyList with 25 equal rows and hands it to
 * SettlementRequestAdapter, or shows a toast if the list is empty. Both date pickers share one
 * Calendar, so each dialog opens at the day last chosen in either picker. Each picked date also
 * narrows the other picker: a to-date caps the from-picker, and a from-date sets the to-picker's
 * lower bound. Both pickers are capped at the current moment.
 */
package com.ixleno.driver.earningchart.settlementRequest

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.ixleno.driver.R
import com.ixleno.driver.databinding.ActivitySettlementRequestBinding
import com.ixleno.driver.earningchart.settlementHistory.SettlementHistoryData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SettlementRequestActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettlementRequestBinding
    /**
     * Set once in onCreate and then moved by every date selection. Because calendar.set(year,
     * month, day) leaves the hour and minute alone, it keeps the time of day from when it was
     * created.
     */
    private lateinit var calendar: Calendar
    /**
     * Stays null until a from-date is picked; after that it is the lower bound of the to-date
     * picker.
     */
    private var fromDate: Date? = null
    /**
     * Stays null until a to-date is picked; then it bounds the from-date picker from above.
     */
    private var toDate: Date? = null
    private var historyList = ArrayList<SettlementHistoryData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor =
            ContextCompat.getColor(applicationContext, R.color.black) // change the status bar.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settlement_request)
        setSupportActionBar(binding.toolbar)
        calendar = Calendar.getInstance()

        for (i in 0 until 25) {
            historyList.add(
                SettlementHistoryData(
                    "1",
                    "Admin", "15.0 AED", 0
                )
            )
        }

        setAdapter()
    }

    /**
     * The listeners are set again on each resume. setOnClickListener replaces the previous
     * listener, so repeated resumes do not stack listeners.
     */
    override fun onResume() {
        super.onResume()
        binding.fromDate.setOnClickListener {
            getFromDate()
        }
        binding.toDate.setOnClickListener {
            getToDate()
        }
    }

    private fun getFromDate() {

         // Writes the pick into the shared calendar, shows it in the app's dateFormat and saves it
         // as fromDate.
         val date =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                calendar.set(year, monthOfYear, dayOfMonth)
                val sdf = SimpleDateFormat(getString(R.string.dateFormat))
                binding.fromDate.setText(sdf.format(calendar.time))
                // Reads the moment back from the formatter's own calendar, which format has just
                // set to the picked day, including the shared calendar's time of day.
                fromDate = sdf.getCalendar().time
            }
        // Opens at the shared calendar's day, which is today until either picker has been used.
        DatePickerDialog(
            this, date, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Dates after the current moment, or after a chosen to-date, cannot be chosen.
            this.datePicker.maxDate = toDate?.time ?: System.currentTimeMillis()
            this.show()
        }
    }

    private fun getToDate() {

        // Same flow as the from-picker, but the result goes to the toDate field and view.
        val date =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                calendar.set(year, monthOfYear, dayOfMonth)
                val sdf = SimpleDateFormat(getString(R.string.dateFormat))
                binding.toDate.setText(sdf.format(calendar.time))
                toDate = sdf.getCalendar().time
            }
        DatePickerDialog(
            this, date, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // For example, with the from-date set to the 10th, earlier days are disabled. The
            // bound is fromDate's exact millis, which include its time of day.
            fromDate?.let { this.datePicker.minDate = it.time }
            // Whether or not a from-date exists, no day after the current moment can be picked.
            this.datePicker.maxDate = System.currentTimeMillis()
            this.show()
        }
    }

    /**
     * Attaches the adapter only when rows exist; otherwise shows the noData toast.
     */
    private fun setAdapter() {
        if (historyList.isNotEmpty() && historyList.size >= 1) {
            val mAdapter = SettlementRequestAdapter(this, historyList)
            binding.recyclerView.adapter = mAdapter
        } else {
            showToast(this, getString(R.string.noData))
        }
    }


    /**
     * Shows a short toast centered on screen.
     */
    fun showToast(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

}
