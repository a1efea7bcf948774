/*
 * Sends lost-or-found requests through a Retrofit client and reports results by writing into
 * LiveData objects that the caller owns. Each method creates its client on every call, fills a
 * request object with the driver id from the session, and enqueues the call. Retrofit delivers
 * these callbacks on the Android main thread, which setValue requires.
 */
package com.ixleno.driver.lassorfound

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ixleno.driver.data.apiData.ApiRequestData
import com.ixleno.driver.service.CoreClient
import com.ixleno.driver.service.ServiceGenerator
import com.ixleno.driver.utils.SessionSave

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LossorFoundRepository(var context: Context) {
    /*
    *  submit a lost or found report
    *   */
    fun submitData(
        responseData: MutableLiveData<SubmitResponse>,
        failureError: MutableLiveData<String>,
        mTxtTripid: String?,
        mTxtReason: String
    ) {
        val client = ServiceGenerator(context).createService(CoreClient::class.java)

        val data = ApiRequestData.LossorFoundSubmit()
        data.trip_id = mTxtTripid
        data.comments = mTxtReason
        data.driver_id = SessionSave.getSession("Id", context)

        val call = client.lostorfoundsubmit("", data, "en", ServiceGenerator.DYNAMIC_AUTH_KEY)
        // The call is queued, so this method returns before any result, and the caller learns the
        // outcome only through the LiveData.
        call.enqueue(object : Callback<SubmitResponse> {
            override fun onFailure(call: Call<SubmitResponse>, t: Throwable) {
                // Submit failures post the throwable's full toString, while getData posts only its
                // message, which can be null.
                failureError.setValue(t.toString())
            }

            override fun onResponse(
                call: Call<SubmitResponse>,
                response: Response<SubmitResponse>
            ) {
                // Any HTTP response lands here, including an error status, and body() is null for
                // unsuccessful ones, so observers may receive null.
                responseData.setValue(response.body())
            }
        })
    }

    /*
    *  load the driver's lost or found reports
    *   */
    fun getData(dataLits: MutableLiveData<GetData>, failerResponse: MutableLiveData<String>) {
        val client = ServiceGenerator(context).createService(CoreClient::class.java)

        val getdata = ApiRequestData.GetLossorFound()
        getdata.driver_id = SessionSave.getSession("Id", context)
        // Every load sends limit 10 and start 0, and no offset is kept between calls.
        getdata.limit = "10"
        getdata.start = "0"

        val call = client.getlostorfound("", getdata, "en", ServiceGenerator.DYNAMIC_AUTH_KEY)
        call.enqueue(object : Callback<GetData> {
            override fun onFailure(call: Call<GetData>, t: Throwable) {
                failerResponse.setValue(t.message)
            }

            override fun onResponse(
                call: Call<GetData>,
                response: Response<GetData>
            ) {
                dataLits.setValue(response.body())
            }
        })
    }
}
