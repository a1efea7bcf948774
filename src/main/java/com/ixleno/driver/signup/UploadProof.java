/*
 * The screen keeps one chosen image Uri, which onActivityResult sets from the picker result, and
 * the upload button hands it to a fresh UploadAsyncTask. On a background thread that task reads
 * the whole image into memory and wraps it with the session's driver_id_new in a multipart form.
 * It posts the form through CoreClient.updateUser as type upload_proof, while MyHttpEntity feeds
 * percentages back through the task to the bar. The JSON reply is parsed on the main thread and
 * either opens Confirmation or shows a message in the activity's single alert dialog.
 */
package com.ixleno.driver.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleno.driver.R;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.utils.ImageUtils;
import com.ixleno.driver.utils.MyHttpEntity;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.json.JSONObject;

/**
 * After the sign-up code is verified, the driver chooses a proof image (driving licence) and uploads
 * it for the driver id the sign-up returned; the bar follows the bytes sent. On success the
 * confirmation screen opens.
 */
public class UploadProof extends Activity {
    /**
     * Tags the picker request so onActivityResult can tell its result apart.
     */
    static final int PICK_PROOF = 101;
    TextView HeadTitle, proofName, percentText;
    ProgressBar progressBar;
    Button choose, upload;
    Uri proofUri;
    /**
     * At most one message dialog is kept: alert replaces it, and onDestroy dismisses it so no
     * window outlives the activity.
     */
    Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_proof);
        findViewById(R.id.leftIcon).setVisibility(View.GONE);
        findViewById(R.id.back_text).setVisibility(View.GONE);
        HeadTitle = findViewById(R.id.header_titleTxt);
        HeadTitle.setText("Upload Proof");
        proofName = findViewById(R.id.proof_name);
        percentText = findViewById(R.id.upload_percent);
        progressBar = findViewById(R.id.upload_progress);
        choose = findViewById(R.id.choose_proof);
        upload = findViewById(R.id.upload);
        // CATEGORY_OPENABLE asks only for content that openInputStream can read, which the upload
        // needs.
        choose.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_PROOF));
        upload.setOnClickListener(v -> {
            if (proofUri == null) {
                alert(getString(R.string.select_proof_first));
            } else if (!NetworkStatus.isOnline(this)) {
                alert(NC.getString(R.string.check_net_connection));
            } else {
                // An AsyncTask runs only once, so each tap builds a new one, and the disabled
                // buttons keep a second one from starting meanwhile.
                new UploadAsyncTask().execute(proofUri);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, keeps the earlier choice.
        if (requestCode == PICK_PROOF && resultCode == RESULT_OK && data != null && data.getData() != null) {
            proofUri = data.getData();
            proofName.setText(proofUri.getLastPathSegment());
            progressBar.setProgress(0);
            percentText.setText("0%");
        }
    }

    void alert(String message) {
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        DialogInterface.OnClickListener close = (d, w) -> d.dismiss();
        alertDialog = ImageUtils.alert_view_dialog(this, NC.getString(R.string.message), message,
                NC.getString(R.string.ok), "", true, close, close, "");
    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null) alertDialog.dismiss();
        super.onDestroy();
    }

    /** Posts the proof as multipart form data; MyHttpEntity reports the share of bytes sent. */
    class UploadAsyncTask extends AsyncTask<Uri, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Both buttons stay off until onPostExecute, so the file cannot change mid-upload.
            upload.setEnabled(false);
            choose.setEnabled(false);
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try (InputStream in = getContentResolver().openInputStream(uris[0])) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads until the end of the stream, so the whole image is held in memory before
                // the body is built.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                // Uses the resolver's MIME type, and sends image/jpeg when the resolver has none.
                String type = getContentResolver().getType(uris[0]);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("driver_id", SessionSave.getSession("driver_id_new", UploadProof.this))
                        .addFormDataPart("proof", uris[0].getLastPathSegment(),
                                RequestBody.create(MediaType.parse(type == null ? "image/jpeg" : type), bytes.toByteArray()))
                        .build();
                // execute blocks this background thread, and the empty path sends the request to
                // the base itself. The task is handed to the listener so the listener can publish
                // progress.
                Response<ResponseBody> response = new ServiceGenerator(UploadProof.this).createService(CoreClient.class)
                        .updateUser("", new MyHttpEntity(body, new UploadProofProgressListener(this)), "upload_proof",
                                ServiceGenerator.DYNAMIC_AUTH_KEY, SessionSave.getSession("Lang", UploadProof.this))
                        .execute();
                // Retrofit gives no body for a non-2xx reply, so that case returns null, the same
                // as a failure.
                return response.body() != null ? response.body().string() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /** The progress listener's way in: AsyncTask's own publishProgress is protected. */
        void publishProgress(int percent) {
            // Forwards to AsyncTask, which delivers the value to onProgressUpdate on the main
            // thread.
            super.publishProgress(percent);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            percentText.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            // The buttons are re-enabled on every outcome, so a failed upload can be retried.
            upload.setEnabled(true);
            choose.setEnabled(true);
            try {
                // A null result, text that is not JSON, or a reply without status throws here and
                // ends in the server-error alert.
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    startActivity(new Intent(UploadProof.this, Confirmation.class));
                    // finish removes this screen, so pressing back from Confirmation does not
                    // return to the upload.
                    finish();
                } else {
                    alert(object.getString("message"));
                }
            } catch (Exception e) {
                alert(NC.getString(R.string.server_error));
            }
        }
    }
}
