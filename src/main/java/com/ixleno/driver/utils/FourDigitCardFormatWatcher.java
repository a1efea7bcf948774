/*
 * A TextWatcher that, after each edit, strips the spaces and rebuilds the text with a space before
 * every fourth character; a flag stops the rewrite from re-entering itself.
 */
package com.ixleno.driver.utils;

import android.text.Editable;
import android.text.TextWatcher;

/** Writes a card number in groups of four digits: "1234 5678 9012 3456". */
public class FourDigitCardFormatWatcher implements TextWatcher {
    private boolean editing;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the text fires afterTextChanged again, and the flag makes that nested call
        // return at once.
        if (editing) return;
        editing = true;
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) grouped.append(' ');
            grouped.append(digits.charAt(i));
        }
        // The text is replaced only when the grouping differs: "12345" becomes "1234 5", while
        // "1234 5" is left as it is.
        if (!grouped.toString().equals(s.toString())) {
            s.replace(0, s.length(), grouped);
        }
        editing = false;
    }
}
