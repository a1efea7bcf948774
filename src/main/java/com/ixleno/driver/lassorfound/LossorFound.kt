/*
 * Shows the driver's lost-and-found reports and reports the outcome of submitting a new one.
 * onCreate binds the layout to a LossorFoundViewModel, asks it to load the list, then subscribes
 * to its three LiveData fields. Results arrive asynchronously, so the screen reacts only through
 * those observers. A successful submit clears both inputs and triggers a reload, which flows back
 * through the list observer to rebuild the adapter. A network failure from either request appears
 * as a toast.
 */
package com.ixleno.driver.lassorfound

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixleno.driver.R
import com.ixleno.driver.databinding.ActivityLossorFoundBinding
import com.ixleno.driver.lassorfound.adapter.LossorFindViewAdapter
import com.ixleno.driver.util.ContactAdminUtils
import com.ixleno.driver.utils.SessionSave

class LossorFound : AppCompatActivity() {
    lateinit var binding: ActivityLossorFoundBinding
    lateinit var viewModel: LossorFoundViewModel
    private var notesDialog: AlertDialog? = null

    private lateinit var lossofFindViewAdapter: LossorFindViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_lossor_found)
        // The provider returns the same view model across configuration changes, so its LiveData
        // fields and form text survive a rotation.
        viewModel = ViewModelProviders.of(this).get(LossorFoundViewModel::class.java)
        // Gives the layout's binding expressions access to the view model.
        binding.lossorFound = viewModel
        // Runs on every onCreate, including after a rotation, so the list is fetched again each
        // time.
        viewModel.getData()
        binding.backqueue.setOnClickListener {
            onBackPressed()
        }
        initObserver()
    }


    override fun onResume() {
        super.onResume()
        // The listener is set again on each resume, and the session values are read at click time,
        // so they reflect the session as it is then.
        binding.fabContactAdmin.setOnClickListener {
            val tripId = SessionSave.getSession("trip_id", this)
            val userName = SessionSave.getSession("Name", this)
            val driverId = SessionSave.getSession("Id", this)

            ContactAdminUtils.openWhatsApp(
                this,
                tripId,
                userName,
                driverId,
                "Lost & Found"
            )
        }
    }

    /**
     * Each observer is tied to this activity's lifecycle, so callbacks arrive only while it is
     * started and stop once it is destroyed.
     */
    private fun initObserver() {
        val submitResponse = viewModel.successData
        submitResponse.observe(this, object : Observer<SubmitResponse> {
            override fun onChanged(t: SubmitResponse?) {
                // A null body, which Retrofit gives for an unsuccessful HTTP response, fails this
                // check and falls to the else branch.
                if (t?.status == 1) {
                    Toast.makeText(this@LossorFound, t.message, Toast.LENGTH_LONG).show()
                    binding.userComments.setText("")
                    binding.tripId.setText("")
                    // Reloading after a successful submit lets the new report appear through the
                    // list observer below.
                    viewModel.getData()
                } else {
                    Toast.makeText(this@LossorFound, t?.message, Toast.LENGTH_LONG).show()
                }
            }
        })
        val failerResponse = viewModel.failerResponse

        failerResponse.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // The toString call turns a null message into the text null instead of throwing.
                Toast.makeText(this@LossorFound, t.toString(), Toast.LENGTH_LONG).show()
            }
        })

        val getDataLits = viewModel.getDataLits

        getDataLits.observe(this, object : Observer<GetData> {
            override fun onChanged(t: GetData?) {

                t?.let {
                    // A null GetData is ignored, and an empty detail list only shows the
                    // empty-state view.
                    if (it.detail.isNotEmpty()) {
                        binding.nodatafound.visibility = View.GONE
                        // A new adapter is built from the whole response on each update.
                        lossofFindViewAdapter = LossorFindViewAdapter(this@LossorFound, it)
                        setAdaterview()
                        binding.rvFoundList.adapter = lossofFindViewAdapter
                    } else {
                        binding.nodatafound.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun setAdaterview() {
        binding.rvFoundList.layoutManager = LinearLayoutManager(this)
        binding.rvFoundList.isNestedScrollingEnabled = false
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }
}
