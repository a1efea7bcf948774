/*
 * Each callback gets the clicked dialog and its alertType, so one implementer can tell several
 * three-button dialogs apart.
 */
package com.ixleno.driver.interfaces;

import android.content.DialogInterface;

/** The three buttons of ScannerUtils' three-button alert. */
public interface DialogOnClickThreeInterface {
    void onPositiveButtonCLick(DialogInterface dialog, int alertType);

    void onNegativeButtonCLick(DialogInterface dialog, int alertType);

    void onNeutralButtonCLick(DialogInterface dialog, int alertType);
}
