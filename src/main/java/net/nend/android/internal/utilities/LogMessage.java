/*
 * Fixed log texts, read by InternalLog.logCode through the package-private field.
 */
package net.nend.android.internal.utilities;

public enum LogMessage {
    ERR_ENCODING("Failed to encode the response.");

    final String message;

    LogMessage(String message) {
        this.message = message;
    }
}
