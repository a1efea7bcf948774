/*
 * Builds a wa.me link from the session's admin number and a message made of the admin text plus
 * trip, driver and source lines, then opens it.
 */
package com.ixleno.driver.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.ixleno.driver.utils.SessionSave

/** Opens a WhatsApp chat with the company's admin (the core config's admin_support_number). */
object ContactAdminUtils {
    fun openWhatsApp(context: Context, tripId: String?, name: String?, driverId: String?, source: String) {
        // Keeps digits only, so "+971 50 123" becomes "97150123", the form wa.me takes.
        val number = SessionSave.getSession("admin_support_number", context).filter { it.isDigit() }
        val text = buildString {
            append(SessionSave.getSession("admin_support_message", context))
            if (!tripId.isNullOrBlank()) append("\nTrip id: ").append(tripId)
            append("\nDriver: ").append(name ?: "").append(" (").append(driverId ?: "").append(")")
            append("\nFrom: ").append(source)
        }.trim()
        // Uri.encode escapes spaces and newlines so the whole text stays inside the text query.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$number?text=" + Uri.encode(text)))
        // Starting an activity from a non-Activity context needs a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app can open the link, a toast is shown instead.
            Toast.makeText(context, "WhatsApp is not available", Toast.LENGTH_SHORT).show()
        }
    }
}
