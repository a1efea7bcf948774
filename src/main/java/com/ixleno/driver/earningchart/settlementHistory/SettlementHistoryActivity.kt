/*
 * Shows a list of settlement rows and a button that opens the settlement request screen. onCreate
 * binds the layout, fills historyList with 25 rows and then calls setAdapter. setAdapter either
 * hands the list to SettlementHistoryAdapter or shows a centered toast when the list is empty. The
 * list must be filled before setAdapter runs, because the adapter receives it once and is never
 * told about later changes.
 */
package com.ixleno.driver.earningchart.settlementHistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.ixleno.driver.R
import com.ixleno.driver.databinding.ActivitySettlementHistoryBinding
import com.ixleno.driver.earningchart.settlementRequest.SettlementRequestActivity

class SettlementHistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettlementHistoryBinding

    /**
     * The adapter stores this same list instance rather than its own copy.
     */
    private var historyList = ArrayList<SettlementHistoryData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor =
            ContextCompat.getColor(applicationContext, R.color.black) // change the status bar.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settlement_history)
        setSupportActionBar(binding.toolbar)

        binding.tvYourCredit.text = "Your Credit:"
        binding.btnRaiseRequest.setOnClickListener {
            startActivity(Intent(this, SettlementRequestActivity::class.java))
        }

        // All 25 rows are equal, so the screen shows 25 copies of one entry.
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
     * Attaches an adapter only when the list has rows. With zero rows the recycler view gets no
     * adapter and a toast shows the noData string instead.
     */
    private fun setAdapter() {
        if (historyList.isNotEmpty() && historyList.size >= 1) {
            val mAdapter = SettlementHistoryAdapter(this, historyList)
            binding.recyclerView.adapter = mAdapter
        } else {
            showToast(this, getString(R.string.noData))
        }
    }


    /**
     * Centers the toast on screen instead of using the default bottom position.
     */
    fun showToast(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

}
