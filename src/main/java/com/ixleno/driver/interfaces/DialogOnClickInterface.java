package com.ixleno.driver.interfaces;

import android.content.DialogInterface;

/** The two buttons of ScannerUtils' alert; alertType tells the dialogs of one screen apart. */
public interface DialogOnClickInterface {
    void onPositiveButtonCLick(DialogInterface dialog, int alertType);

    void onNegativeButtonCLick(DialogInterface dialog, int alertType);
}
