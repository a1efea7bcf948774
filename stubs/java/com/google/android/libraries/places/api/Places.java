// Stand-in for Google Places (the served 6.x cannot be built here): the app only initialises it with its key.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private Places() {}

    /** Keeps nothing: the app makes no Places calls after this. */
    public static void initialize(Context context, String apiKey) {
    }
}
