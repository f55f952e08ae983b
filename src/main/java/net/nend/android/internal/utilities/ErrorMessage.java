/*
 * Holds ad error texts; formatMessage appends a key, so INVALID_AD_SIZE with key spot gives
 * "Invalid ad size. key : spot".
 */
package net.nend.android.internal.utilities;

public enum ErrorMessage {
    INVALID_AD_SIZE("Invalid ad size.");

    private final String message;

    ErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String formatMessage(String key) {
        return message + " key : " + key;
    }
}
