/*
 * Maps NetError codes to text; StringListener failures carry this text, as RequestTest checks for
 * code 8, and any other code such as 5 gives "Unknown error, code 5".
 */
package com.mintegral.msdk.base.common.net.g;

public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * Readable text for a NetError code.
     */
    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case 1:
                return "Network connection failed";
            case 2:
                return "Server returned an error status";
            case 8:
                return "Response could not be parsed";
            default:
                return "Unknown error, code " + errorCode;
        }
    }
}
