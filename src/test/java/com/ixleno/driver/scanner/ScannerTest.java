/*
 * Robolectric tests of the passenger-details flow, which saves a trip's passenger data through the
 * stub server's saveStreetTripPassengerDetails call. start launches ScannerActivity for a trip,
 * passing the page type, the email check and an optional proof file as extras. saveAndConfirm
 * presses save, waits for a new call and a re-enabled button, accepts the confirmation and checks
 * the activity finished with RESULT_OK. Two tests drive ScannerActivity's form, and the third
 * drives ShowScannedDetailsActivity with a scanned ID and a card picture served by the Media
 * provider. Each test counts the calls before acting, so refused input shows up as an unchanged
 * count.
 */
package com.ixleno.driver.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.ixleno.driver.AppTest;
import com.ixleno.driver.R;
import com.ixleno.driver.databinding.ActivityShowScannedDetailsBinding;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Job 13: the passenger's details and proof, saved for the trip through saveStreetTripPassengerDetails. */
public class ScannerTest extends AppTest {
    // On an Android VM Retrofit calls back on the main thread.
    static { System.setProperty("java.vm.name", "Dalvik"); }

    /**
     * The session Id 101 is stored before launch. The email flag and the proof path are added only
     * when asked for, so otherwise the activity gets no such extras.
     */
    private ScannerActivity start(DispatchState.Trip trip, int pageType, boolean validateEmail, String proofPath) {
        SessionSave.saveSession("Id", "101", RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class)
                .putExtra("trip_id", String.valueOf(trip.id)).putExtra("arg_page_type", pageType);
        if (validateEmail) intent.putExtra("arg_validate_email", true);
        if (proofPath != null) intent.putExtra("other_proof_file_path", proofPath);
        return Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
    }

    /**
     * before is the call count the caller took earlier. The wait needs both a new call and the
     * save button enabled again, which the test reads as the request having completed.
     */
    private JsonObject saveAndConfirm(ScannerActivity act, int before) {
        act.binding.passengerDetailsLayout.btnSaveAndContinue.performClick();
        waitFor(() -> server.state().calls("saveStreetTripPassengerDetails").size() > before
                && act.binding.passengerDetailsLayout.btnSaveAndContinue.isEnabled());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) alert.findViewById(R.id.message_text)).getText().toString().startsWith("Details of "));
        alert.findViewById(R.id.button_success).performClick();
        // Pressing the dialog's button must finish the activity with RESULT_OK and an empty
        // passenger_phone extra in the result.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("", shadowOf(act).getResultIntent().getStringExtra("passenger_phone"));
        // Returns the latest recorded request body so the caller can check it field by field.
        return last(server.state().calls("saveStreetTripPassengerDetails"));
    }

    @Test
    public void detailsFormNeedsPhoneOrEmailThenSavesForTheTrip() {
        // The trip object is the one the stub state updates, so its fields checked at the end show
        // what the server stored.
        DispatchState.Trip trip = server.state().assignTrip("101", "2");
        int before = server.state().calls("saveStreetTripPassengerDetails").size();
        // Page type 2 with the email check hides the scanner view, shows the payment id field and
        // hides the name field.
        ScannerActivity act = start(trip, 2, true, null);
        ActivityShowScannedDetailsBinding form = act.binding.passengerDetailsLayout;
        assertEquals(View.GONE, act.binding.scannerLayout.getVisibility());
        assertEquals(View.VISIBLE, form.passengerDetails.getVisibility());
        assertEquals(View.VISIBLE, form.edPaymentId.getVisibility());
        assertEquals(View.GONE, form.edEmiratesName.getVisibility());

        // The caller asked for a phone or an email (arg_validate_email): a payment id alone is refused.
        form.edPaymentId.setText("PAY-7781");
        // Refused before any request: the toast appears and the call count stays at before.
        form.btnSaveAndContinue.performClick();
        assertEquals(act.getString(R.string.enter_phone_or_mail), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state().calls("saveStreetTripPassengerDetails").size());
        // A malformed email is refused with its own message, separate from the missing-contact
        // one.
        form.edEmail.setText("not-an-email");
        form.btnSaveAndContinue.performClick();
        assertEquals(act.getString(R.string.enter_the_valid_email), ShadowToast.getTextOfLatestToast());

        // The email is emptied again because the test expects a phone number alone to pass.
        form.edEmail.setText("");
        form.edPassengerPhone.setText("501112233");
        JsonObject body = saveAndConfirm(act, before);
        assertEquals(String.valueOf(trip.id), body.get("trip_id").getAsString());
        assertEquals("101", body.get("driver_id").getAsString());
        // The phone is typed without a code. The body carries +971 separately and the trip stores
        // the two joined, so 501112233 becomes +971501112233.
        assertEquals("+971", body.get("country_code").getAsString());
        assertEquals("PAY-7781", body.get("payment_id").getAsString());
        assertEquals(2, body.get("request_type").getAsInt()); // no image
        assertEquals("+971501112233", trip.passengerPhone);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void otherProofPageShowsAndSendsTheCapturedImage() throws Exception {
        // The manifest's FileProvider, as Android creates it at process start.
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.ixleno.driver.fileprovider", PackageManager.GET_META_DATA));
        // The proof picture is written as a real JPEG file because the activity decodes it; NATIVE
        // graphics mode lets Robolectric decode real pixels.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File photo = new File(dir, "proof.jpg");
        // A 400 by 250 picture in one colour; its width of 400 is read back below from the
        // displayed bitmap.
        Bitmap bmp = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DispatchState.Trip trip = server.state().assignTrip("101", "2");
        int before = server.state().calls("saveStreetTripPassengerDetails").size();
        // Page type 1 without the email check, with the photo's absolute path as the proof file.
        ScannerActivity act = start(trip, 1, false, photo.getAbsolutePath());
        ActivityShowScannedDetailsBinding form = act.binding.passengerDetailsLayout;
        // On this page the ID label reads as other proof and the name field is shown.
        assertEquals(act.getString(R.string.other_proof), form.tvEmiratesIdLabel.getText().toString());
        assertEquals(View.VISIBLE, form.edEmiratesName.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the file is decoded after 500 ms
        BitmapDrawable shown = (BitmapDrawable) form.ivCapturedImage.getDrawable();
        assertNotNull(shown);
        assertEquals(400, shown.getBitmap().getWidth());
        // The activity also holds the picture as an encoded string, which the request sends as its
        // image field.
        assertFalse(act.getCapturedImageEncodedString().isEmpty());

        // A one-letter name is refused before anything is sent.
        form.edEmiratesName.setText("A");
        form.btnSaveAndContinue.performClick();
        assertEquals(act.getString(R.string.enter_valid_passenger_name), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state().calls("saveStreetTripPassengerDetails").size());

        form.edEmiratesName.setText("Ali Hassan");
        form.edEmiratesId.setText("Passport N1234567");
        JsonObject body = saveAndConfirm(act, before);
        assertEquals("Passport N1234567", body.get("passenger_emirates_id").getAsString());
        // request_type is 1 here, against 2 in the first test, where no image was sent.
        assertEquals(1, body.get("request_type").getAsInt());
        assertFalse(body.get("image").getAsString().isEmpty());
        assertEquals("Ali Hassan", trip.passengerName);
        // The name and ID typed into the form reach the stored trip unchanged.
        assertEquals("Passport N1234567", trip.emiratesId);
    }

    /** The device's media store: the captured picture's row names its file. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can set the path before the activity queries the provider. Every
         * query returns one row whose DATA column is this path, whatever the uri, columns or
         * selection.
         */
        static String file;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{file});
            return row;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedDetailsNeedAWholeIdAndSendTheCardPicture() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(300, 190, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media.file = card.getAbsolutePath();
        DispatchState.Trip trip = server.state().assignTrip("101", "2");
        // The trip id is stored in the session here, since this intent carries none.
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), RuntimeEnvironment.getApplication());
        SessionSave.saveSession("Id", "101", RuntimeEnvironment.getApplication());
        int before = server.state().calls("saveStreetTripPassengerDetails").size();
        // 784--1234567-1 has an empty second group, so the first save must be refused with no
        // request.
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), ShowScannedDetailsActivity.class)
                .putExtra(ShowScannedDetailsActivityKt.ARG_EMIRATES_ID, "784--1234567-1").putExtra(ScannerActivityKt.ARG_PASSENGER_NAME, "Sara Ali")
                .putExtra(ShowScannedDetailsActivityKt.ARG_SCANNED_IMAGE, "content://media/external/images/media/7");
        ShowScannedDetailsActivity act = Robolectric.buildActivity(ShowScannedDetailsActivity.class, scanned).setup().get();
        View save = act.findViewById(R.id.btnSaveAndContinue);

        // An ID without its four-digit group is refused.
        save.performClick();
        assertEquals(act.getString(R.string.enter_valid_emirates_id), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state().calls("saveStreetTripPassengerDetails").size());
        ((EditText) act.findViewById(R.id.edEmiratesId)).setText("784-1990-1234567-1");
        save.performClick();
        // Same completion test as saveAndConfirm: a new call recorded and the save button enabled
        // again.
        waitFor(() -> server.state().calls("saveStreetTripPassengerDetails").size() > before && save.isEnabled());
        JsonObject body = last(server.state().calls("saveStreetTripPassengerDetails"));
        assertEquals("784-1990-1234567-1", body.get("passenger_emirates_id").getAsString());
        assertFalse(body.get("image").getAsString().isEmpty());
        assertEquals("784-1990-1234567-1", trip.emiratesId);

        // The picture can no longer be read: the driver is told and nothing is sent without it.
        card.delete();
        // The provider still names the deleted file, so reading fails at save time. The count
        // stays at before + 1 and the button is enabled again for another try.
        save.performClick();
        assertEquals("The captured image could not be read", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.state().calls("saveStreetTripPassengerDetails").size());
        assertTrue(save.isEnabled());
    }
}
