package com.ixleno.driver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

/**
 * Opened by GEtCoreConfig when the server no longer serves this app version (status -22): the driver must update.
 * Update opens the app's store page; back leaves the app, which cannot go on in this version.
 */
public class VersionDialogAct extends MainActivity {

    @Override
    public int setLayout() {
        return R.layout.version_dialog_lay;
    }

    @Override
    public void Initialize() {
        String storeVersion = SessionSave.getSession("play_store_version", this);
        if (!storeVersion.equals("")) {
            ((TextView) findViewById(R.id.version_store)).setText(String.format(NC.getString(R.string.version_update_store), storeVersion));
        }
        findViewById(R.id.version_update).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
