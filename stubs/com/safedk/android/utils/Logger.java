// Stand-in for an outside monitoring library that no registry serves: only the members the code calls.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
