/*
 * Forwards debug lines to Android's Log.d under the caller's tag.
 */
package com.mintegral.msdk.base.utils;

import android.util.Log;

public final class MLog {

    private MLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
