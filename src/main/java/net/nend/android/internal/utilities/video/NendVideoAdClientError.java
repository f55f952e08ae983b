/*
 * Pairs an error code with its message as immutable values for the video ad client.
 */
package net.nend.android.internal.utilities.video;

/**
 * An error of the video ad client: a code and its message.
 */
public class NendVideoAdClientError {
    private final int code;
    private final String message;

    public NendVideoAdClientError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
