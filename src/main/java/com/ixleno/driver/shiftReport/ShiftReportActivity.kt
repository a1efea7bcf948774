/*
 * Shows the stored user's shift report as a bar chart and a list. On create and on each
 * swipe-to-refresh, it builds the report endpoint from a stored URL and posts the user, client and
 * company ids. A reply with status 1 stamps the update time, draws one bar per shift and binds the
 * list. Offline state, transport failures, HTTP errors and other statuses each show an OK dialog
 * kept in alertDialog, which onDestroy dismisses. The activity is its own dialog click handler,
 * and both buttons only close the dialog.
 */
package com.ixleno.driver.shiftReport

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.ixleno.driver.R
import com.ixleno.driver.data.CommonData
import com.ixleno.driver.databinding.ActivityShiftReportBinding
import com.ixleno.driver.interfaces.DialogOnClickInterface
import com.ixleno.driver.scanner.ScannerUtils
import com.ixleno.driver.service.CoreClient
import com.ixleno.driver.service.ServiceGenerator
import com.ixleno.driver.utils.NC
import com.ixleno.driver.utils.NetworkStatus
import com.ixleno.driver.utils.SessionSave
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShiftReportActivity : AppCompatActivity(), DialogOnClickInterface {
    /**
     * Last dialog shown, kept so onDestroy can dismiss it; each new alert overwrites the
     * reference.
     */
    private var alertDialog: Dialog? = null
    private lateinit var binding: ActivityShiftReportBinding
    /**
     * Reused for every reply; setBarDetails clears it before refilling, so a refresh with fewer
     * shifts drops the old bars.
     */
    private val barEntryList = ArrayList<BarEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_shift_report)
        callApi()
        binding.swipeRefresh.setColorSchemeResources(R.color.button_accept)
        binding.swipeRefresh.setOnRefreshListener {
            callApi()
            // The pull spinner stops at once rather than when the reply arrives; the ScannerUtils
            // loader is what shows the wait.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        binding.ivBack.setOnClickListener {
            onBackPress()
        }
    }

    override fun onDestroy() {
        dismissAlertDialog()
        super.onDestroy()
    }

    private fun dismissAlertDialog() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    /**
     * Makes no request and shows no dialog when no URL is stored. Every occurrence of
     * updateHistory is replaced, so a URL ending in /updateHistory becomes one ending in
     * /shiftCountByID, and a URL without that text is sent unchanged.
     */
    private fun callApi() {
        val updateDeviceInfoUrl =
            SessionSave.getSession(CommonData.UPDATE_DEVICE_INFO_DYNAMIC_URL, this)
        if (!TextUtils.isEmpty(updateDeviceInfoUrl)) {
            // The shift report endpoint is derived from the stored device-info URL
            updateDeviceInfoUrl.replace("updateHistory", "shiftCountByID").let {
                callShiftReportApi(it)
            }
        }
    }

    private fun callShiftReportApi(shiftCountByID: String) {
        // When offline, no request is made and only the connection dialog shows; the chart and
        // list keep what they had.
        if (NetworkStatus.isOnline(this)) {
            ScannerUtils.showLoader(this)
            val apiService = ServiceGenerator(this, false).createService(
                CoreClient::class.java
            )
            val userId = SessionSave.getSession("Id", this)
            val clientId = CommonData.CLIENT_ID
            // An empty or non-numeric stored company id is sent as 0.
            val companyId = SessionSave.getCompanyId(this)
            val call = apiService.getShiftReport(
                shiftCountByID,
                ShiftReportRequestData(
                    userId,
                    clientId,
                    companyId.toIntOrNull() ?: 0
                )
            )
            // Retrofit delivers these callbacks on the main thread on Android, so they touch views
            // directly; each one first closes the loader opened above.
            call.enqueue(object : Callback<ShiftReportResponseData> {
                override fun onResponse(
                    call: Call<ShiftReportResponseData>, response: Response<ShiftReportResponseData>
                ) {
                    ScannerUtils.closeLoader()
                    // An HTTP error or empty body gets the generic message, while a parsed body
                    // with a status other than 1 shows the server's own message.
                    if (response.isSuccessful && response.body() != null) {
                        val shiftReportResponseData = response.body()!!
                        if (shiftReportResponseData.status == 1) {
                            // The time stamp updates on every status-1 reply, even one whose
                            // detail list is empty and so leaves the chart and list unchanged.
                            getCurrentDate()
                            handleShiftReportResponse(shiftReportResponseData)
                        } else {
                            alertDialog = ScannerUtils.alertDialog(
                                this@ShiftReportActivity,
                                this@ShiftReportActivity,
                                shiftReportResponseData.message,
                                NC.getString(R.string.ok),
                                ""
                            )
                        }
                    } else {
                        alertDialog = ScannerUtils.alertDialog(
                            this@ShiftReportActivity,
                            this@ShiftReportActivity,
                            NC.getString(R.string.something_went_wrong),
                            NC.getString(R.string.ok),
                            ""
                        )
                    }
                }

                override fun onFailure(call: Call<ShiftReportResponseData>, t: Throwable) {
                    ScannerUtils.closeLoader()
                    alertDialog = ScannerUtils.alertDialog(
                        this@ShiftReportActivity,
                        this@ShiftReportActivity,
                        NC.getString(R.string.something_went_wrong),
                        NC.getString(R.string.ok),
                        ""
                    )
                }
            })
        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this, NC.getString(R.string.check_net_connection), NC.getString(R.string.ok), ""
            )
        }
    }

    private fun handleShiftReportResponse(shiftReportResponseData: ShiftReportResponseData?) {
        // A null or empty detail list leaves the previous chart and list in place rather than
        // clearing them.
        if (shiftReportResponseData?.detail != null && shiftReportResponseData.detail.size > 0) {
            initializeChart(shiftReportResponseData.detail)
            setAdapter(shiftReportResponseData.detail)
        }
    }

    private fun getCurrentDate() {
        // The pattern starts with a space and uses a 12-hour clock with an AM/PM marker in the
        // device locale; the result fills the last_updated_time string.
        val dateFormat = SimpleDateFormat(" dd/MM/yyyy,hh:mm:ss a", Locale.getDefault())
        val dateString = dateFormat.format(Date())
        val text = getString(R.string.last_updated_time, dateString)
        binding.tvLastUpdatedLabel.text = text
    }

    private fun setAdapter(shiftList: ArrayList<Details?>) {
        val adapter = ShiftReportAdapter(this, shiftList)
        binding.recyclerView.adapter = adapter
    }

    private fun onBackPress() {
        super.onBackPressed()
    }

    /**
     * Restyles the chart on each reply, then hands the list to setBarDetails. Touch is off, so the
     * chart can't be zoomed, dragged or highlighted.
     */
    private fun initializeChart(shiftList: ArrayList<Details?>) {
        binding.mChart.setDrawBarShadow(false)
        binding.mChart.setDrawValueAboveBar(true)
        binding.mChart.description.isEnabled = false
        binding.mChart.setMaxVisibleValueCount(60)
        binding.mChart.setDrawGridBackground(false)
        binding.mChart.setPinchZoom(false)
        binding.mChart.setTouchEnabled(false)

        val xAxis: XAxis = binding.mChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // Granularity 1 keeps labels on whole x values, which the formatter below reads as indexes
        // into shiftList; labels are turned 270 degrees to run vertically.
        xAxis.granularity = 1f
        xAxis.textColor = getColor(R.color.button_accept)
        xAxis.axisLineColor = getColor(R.color.appbgdark)
        xAxis.labelRotationAngle = 270f

        // Asks for one label per shift without forcing the count, so the chart may space labels by
        // its own calculation.
        xAxis.setLabelCount(shiftList.size, false)

        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getDecimalDigits(): Int {
                return 0
            }

            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                // The x value is used as a list index. A null entry or date renders as the text
                // null; a position outside the list, as the axis widens a single shift's range
                // to -1..1, has no label.
                val shiftReportDetails: Details? = if (value.toInt() in shiftList.indices) shiftList[value.toInt()] else return ""
                return shiftReportDetails?.shiftDateTxt.toString()
            }
        }
        val custom: IAxisValueFormatter = MyYAxisValueFormatter()
        val leftAxis: YAxis = binding.mChart.axisLeft
        // The left axis is pinned to 0 through 23 with up to 24 labels, so its scale is the same
        // whatever the data holds.
        leftAxis.setLabelCount(24, false)
        leftAxis.valueFormatter = custom
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.spaceTop = 25f
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 23f
        leftAxis.textColor = getColor(R.color.button_accept)
        leftAxis.axisLineColor = getColor(R.color.appbgdark)
        leftAxis.gridColor = getColor(R.color.linearound_light)
        leftAxis.setDrawAxisLine(true)

        val rightAxis: YAxis = binding.mChart.axisRight
        rightAxis.setDrawGridLines(false)
        rightAxis.isGranularityEnabled = true
        rightAxis.granularity = 0.1f
        rightAxis.setLabelCount(24, false)
        rightAxis.valueFormatter = custom
        rightAxis.spaceTop = 15f
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawLabels(false)

        val legend: Legend = binding.mChart.legend
        legend.isEnabled = false

        setBarDetails(shiftList)
    }

    /**
     * Bar x is the shift's list index, matching the x-axis formatter, and its height is shiftHrs
     * as a float, with 0 for a null entry or null hours; a shift of 2 hours at index 1 becomes
     * BarEntry(1f, 2f). If any conversion throws, the exception is logged and the bars added so
     * far are still drawn.
     */
    private fun setBarDetails(shiftList: ArrayList<Details?>) {
        barEntryList.clear()
        try {
            shiftList.forEachIndexed { index, details ->
                barEntryList.add(BarEntry(index.toFloat(), details?.shiftHrs?.toFloat() ?: 0f))
            }
            binding.mChart.invalidate()
        } catch (e: Exception) {
            Log.e("Exception", "", e.fillInStackTrace())
        }
        val barDataSet = BarDataSet(barEntryList, "")
        barDataSet.setDrawValues(false)

        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(barDataSet)
        val data = BarData(dataSets)

        // Bars are half an x unit wide, leaving half a unit of space between neighbouring indexes.
        data.barWidth = 0.5f
        binding.mChart.invalidate()
        binding.mChart.data = null
        binding.mChart.data = data
        binding.mChart.setFitBars(false)
        binding.mChart.invalidate()
    }

    override fun onPositiveButtonCLick(dialog: DialogInterface, alertType: Int) {
        dialog.dismiss()
    }

    override fun onNegativeButtonCLick(dialog: DialogInterface, alertType: Int) {
        dialog.dismiss()
    }
}
