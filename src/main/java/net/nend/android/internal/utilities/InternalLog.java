/*
 * Logs errors with their stack traces at error level under one shared tag, from either a
 * LogMessage or free text.
 */
package net.nend.android.internal.utilities;

import android.util.Log;

public final class InternalLog {
    private static final String TAG = "nend";

    private InternalLog() {
    }

    public static void logCode(LogMessage logMessage, Throwable e) {
        Log.e(TAG, logMessage.message, e);
    }

    public static void logException(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
