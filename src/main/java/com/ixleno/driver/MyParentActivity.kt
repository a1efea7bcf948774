/*
 * Base activity that tags Firebase Analytics events with the device's last known location.
 * onCreate builds the fused location client and a request setting. Each open log method asks
 * getLastLocation for coordinates. Inside the callback it passes, the method fills a Bundle with
 * the driver id, a "lat,lng" string and any extra ids, then logs the named event. Because that
 * callback fires asynchronously, the event is usually logged after the log method has already
 * returned.
 */
package com.ixleno.driver

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.ixleno.driver.utils.SessionSave

/**
 * The class-level suppression covers the deprecated LocationRequest.create() builder and the
 * interval and priority setters used in createLocationRequest.
 */
@Suppress("DEPRECATION")
abstract class MyParentActivity:  FragmentActivity() {
    /**
     * Assigned in onCreate, so any location call made before onCreate has run throws, because this
     * lateinit field is still unset.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback

    private var currentLatLng : LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

            createLocationRequest()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun createLocationRequest() {

        locationRequest = LocationRequest.create().apply {
            // Updates target every 10 s (10000 ms) but may arrive as often as every 5 s (5000 ms),
            // with the most precise fix requested.
            interval = 10000L
            fastestInterval = 5000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }


    }

    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
        }
    }

    /**
     * Answers only through the callback, never by return value. It passes real coordinates when a
     * cached fix exists. Otherwise it passes (0.0, 0.0): when permission is missing, when the
     * cached location is null, or when the task fails. The success and failure branches run later,
     * after the task completes.
     */
    private fun getLastLocation(locationCallback:(lat:Double,lng:Double)-> Unit) {
        if (checkPermissions()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationCallback.invoke(0.0, 0.0)
            }else {
                fusedLocationClient.lastLocation.addOnSuccessListener { location : Location? ->
                    // Got last known location. In some rare situations this can be null.

                if (location != null) {
                    locationCallback.invoke(location.latitude, location.longitude)
                } else {
                    locationCallback.invoke(0.0,0.0)
                }
            }.addOnFailureListener {
                locationCallback.invoke(0.0,0.0)
            }
          }
        } else {
            locationCallback.invoke(0.0,0.0)
        }

    }

    private fun stopLocationUpdates() {

        fusedLocationClient.removeLocationUpdates(locationCallback)
    }


    private fun checkPermissions(): Boolean {
        return if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            true
        } else false

    }


    // logging firebase analytics
    open fun logFirebaseEvent(eventName:String,driverID:String = SessionSave.getSession("Id", this)) {
        // driverID defaults to the session's "Id" value, read at each call. With no fix, the
        // location field becomes "0.0,0.0". The catch covers only errors raised while starting the
        // lookup, because the Bundle is built and logged later inside the callback.
        try {
            getLastLocation { lat , lng -> val mFirebaseAnalytics = MyApplication.getInstance().mFirebaseAnalytics

                val bundle = Bundle()
                bundle.putString("user_id", driverID)
                bundle.putString("location", "$lat,$lng")
                mFirebaseAnalytics.logEvent(eventName, bundle)

            }




        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    // logging firebase analytics
    open fun logFirebaseEventWithTripId(eventName:String,driverID:String = SessionSave.getSession("Id", this),tripId:String = "") {
        // Same flow as logFirebaseEvent plus a trip_id entry, which is put in the Bundle even when
        // the caller keeps the default tripId.
        try {

            getLastLocation { lat , lng -> val mFirebaseAnalytics = MyApplication.getInstance().mFirebaseAnalytics

                val bundle = Bundle()
                bundle.putString("user_id", driverID)
                bundle.putString("location", "$lat,$lng")
                bundle.putString("trip_id",tripId)
                mFirebaseAnalytics.logEvent(eventName, bundle)

            }


        }catch (e:Exception){

            e.printStackTrace()
        }

    }
    // logging firebase analytics
    open fun logFirebaseEventWithModelId(eventName:String,modelId:String,driverID:String = SessionSave.getSession("Id", this)) {
        // modelId has no default, so it precedes the defaulted driverID, and a two-argument call
        // gets the session id.
        try {
            getLastLocation { lat , lng -> val mFirebaseAnalytics = MyApplication.getInstance().mFirebaseAnalytics

                val bundle = Bundle()
                bundle.putString("user_id", driverID)
                bundle.putString("model_id",modelId)
                bundle.putString("location", "$lat,$lng")
                mFirebaseAnalytics.logEvent(eventName, bundle)

            }



        }catch (e:Exception){

            e.printStackTrace()
        }

    }

}
