package com.ixleno.driver.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixleno.driver.R;

/** The app's alert dialog with the listeners of a platform dialog. */
public class ImageUtils {
    /**
     * Shows the alert (alert_view) and returns it. The ok button calls positive, the cancel button (shown only
     * when negativeText is not empty) calls negative; each gets the dialog and its DialogInterface.BUTTON_ value.
     */
    public static Dialog alert_view_dialog(Context context, String title, String message, String positiveText,
                                           String negativeText, boolean cancelable,
                                           DialogInterface.OnClickListener positive,
                                           DialogInterface.OnClickListener negative, String extra) {
        View view = View.inflate(context, R.layout.alert_view, null);
        Dialog dialog = new Dialog(context, R.style.NewDialog);
        FontHelper.applyFont(context, view);
        Colorchange.ChangeColor((ViewGroup) view, context);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        TextView titleTxt = dialog.findViewById(R.id.title_text);
        titleTxt.setText(title);
        titleTxt.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.message_text)).setText(message);
        Button ok = dialog.findViewById(R.id.button_success);
        ok.setText(positiveText);
        ok.setOnClickListener(v -> positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        if (negativeText != null && !negativeText.isEmpty()) {
            Button cancel = dialog.findViewById(R.id.button_failure);
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(negativeText);
            cancel.setOnClickListener(v -> negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        }
        dialog.show();
        return dialog;
    }
}
