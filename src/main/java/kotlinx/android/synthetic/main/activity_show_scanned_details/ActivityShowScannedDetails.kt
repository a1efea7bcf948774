package kotlinx.android.synthetic.main.activity_show_scanned_details

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.ixleno.driver.R

/*
 * The view accessors the Kotlin Android Extensions plugin generated for activity_show_scanned_details
 * (one per id ShowScannedDetailsActivity uses); ivBack is in the included toolbar.
 */
val Activity.edEmiratesId: EditText get() = findViewById(R.id.edEmiratesId)
val Activity.edEmiratesName: EditText get() = findViewById(R.id.edEmiratesName)
val Activity.edPassengerPhone: EditText get() = findViewById(R.id.edPassengerPhone)
val Activity.edEmail: EditText get() = findViewById(R.id.edEmail)
val Activity.btnSaveAndContinue: Button get() = findViewById(R.id.btnSaveAndContinue)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
