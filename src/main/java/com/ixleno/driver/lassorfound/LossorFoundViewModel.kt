/*
 * Holds the form text and the LiveData that the lost-and-found screen observes, and passes
 * requests on to a LossorFoundRepository. Text-change callbacks update the two fields. submit
 * sends the fields only when the comment has visible text.
 */
package com.ixleno.driver.lassorfound

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class LossorFoundViewModel(application: Application) : AndroidViewModel(application) {

    private val context = getApplication<Application>().applicationContext
    var repository: LossorFoundRepository
    var mTxtTripid: String? = ""
    var mTxtReason: String? = ""
    var successData = MutableLiveData<SubmitResponse>()
    var getDataLits = MutableLiveData<GetData>()
    var failerResponse = MutableLiveData<String>()

    init {
        mTxtReason = ""
        // Passing the application context rather than an activity lets the repository live as long
        // as the view model.
        repository = LossorFoundRepository(context)
    }

    /**
     * Update the trip id when the text changes.
     */
    fun onTripIdChange(s: CharSequence, start: Int, before: Int, count: Int) {
        mTxtTripid = s.toString()

    }

    fun onReasonChange(s: CharSequence, start: Int, before: Int, count: Int) {
        mTxtReason = s.toString()
    }

    fun submit() {
        // For example, a reason of three spaces trims to empty, so a toast is shown and no request
        // is made. The trip id is not checked here.
        if (!mTxtReason!!.trim().equals("")) {
            repository.submitData(
                successData,
                failerResponse,
                mTxtTripid!!,
                mTxtReason!!
            )
        } else {
            Toast.makeText(context, "Enter Valid Comments", Toast.LENGTH_LONG).show()

        }

    }

    fun getData() {
        repository.getData(
            getDataLits,
            failerResponse,
        )
    }
}
