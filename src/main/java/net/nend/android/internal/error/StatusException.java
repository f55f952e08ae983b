/*
 * Carries a status code and a readable error message taken from either a response body or a video
 * client error. Each public constructor starts a timing measurement inside its this(...) argument
 * and delegates to a private constructor that stores the code and the parsed message. It stops the
 * measurement once that constructor returns. parseMessage, getStatusCode and getErrorMessage each
 * wrap a plain helper in the same enabled check and timing. toString reports both fields through
 * describeStatus.
 */
package net.nend.android.internal.error;

import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import net.nend.android.internal.utilities.video.NendVideoAdClientError;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class StatusException extends Exception {

    private int statusCode;
    private String errorMessage;

    public StatusException(final int code, final String responseBody) {
        // The enabled flag is computed once here and passed down, so the measurement starts before
        // the super call and the private constructor reuses the result instead of checking again.
        this(code, responseBody, DexBridge.startMeasureIfSDKEnabled( "net.nend.android|Lnet/nend/android/internal/a/a;-><init>(ILjava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/a/a;-><init>(ILjava/lang/String;)V");
    }

    // Fields are left unset when the SDK is disabled.
    private StatusException(final int code, final String responseBody, final boolean sdkEnabled) {
        // The Exception message keeps the raw body, while errorMessage holds the parsed text; for
        // a JSON body the two differ, so getMessage and getErrorMessage are not interchangeable.
        super(sdkEnabled ? responseBody : "SafeDK: SDK net.nend.android has been disabled");
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/a;-><init>(ILjava/lang/String;)V");
        if (sdkEnabled) {
            statusCode = code;
            errorMessage = parseMessage(code, responseBody);
        }
    }

    public StatusException(final NendVideoAdClientError error) {
        this(error, DexBridge.startMeasureIfSDKEnabled( "net.nend.android|Lnet/nend/android/internal/a/a;-><init>(Lnet/nend/android/internal/utilities/video/NendVideoAdClientError;)V"));
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/a/a;-><init>(Lnet/nend/android/internal/utilities/video/NendVideoAdClientError;)V");
    }

    private StatusException(final NendVideoAdClientError error, final boolean sdkEnabled) {
        // error is dereferenced only when enabled; its code and message take the place of a status
        // code and response body, so the message goes through the same JSON parsing.
        super(sdkEnabled ? error.getMessage() : "SafeDK: SDK net.nend.android has been disabled");
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/a;-><init>(Lnet/nend/android/internal/utilities/video/NendVideoAdClientError;)V");
        if (sdkEnabled) {
            statusCode = error.getCode();
            errorMessage = parseMessage(error.getCode(), error.getMessage());
        }
    }

    private String parseMessage(final int statusCode, final String responseBody) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/a;->a(ILjava/lang/String;)Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            final StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/a/a;->a(ILjava/lang/String;)Ljava/lang/String;");
            final String message = parseMessageBody(statusCode, responseBody);
            startTimeStats.stopMeasure("Lnet/nend/android/internal/a/a;->a(ILjava/lang/String;)Ljava/lang/String;");
            return message;
        }
        // When disabled, returns whatever DexBridge.generateEmptyObject yields for String instead
        // of parsing.
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }

    private String parseMessageBody(final int statusCode, final String responseBody) {
        String errorMessage;
        // A non-empty body is tried as JSON: {"message":"Timeout"} yields Timeout, while plain
        // text, or JSON with no message key (getString throws JSONException), falls back to the
        // whole body. An empty or null body yields the no-fill text for 204 and the unknown-error
        // text for any other code, such as 500.
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                final JSONObject json = new JSONObject(responseBody);
                errorMessage = json.getString("message");
            } catch (JSONException e) {
                errorMessage = responseBody;
            }
        } else {
            if (HttpURLConnection.HTTP_NO_CONTENT != statusCode) {
                errorMessage = "Unknown error. Response body is empty.";
            } else {
                errorMessage = "No fill ad.";
            }
        }

        return errorMessage;
    }


    public int getStatusCode() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/a;->a()I");
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            final StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/a/a;->a()I");
            final int code = readStatusCode();
            startTimeStats.stopMeasure("Lnet/nend/android/internal/a/a;->a()I");
            return code;
        }
        // A disabled SDK reports 0, the same as the unset field default.
        return 0;
    }


    public String getErrorMessage() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/a;->b()Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            final StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/a/a;->b()Ljava/lang/String;");
            final String message = readErrorMessage();
            startTimeStats.stopMeasure("Lnet/nend/android/internal/a/a;->b()Ljava/lang/String;");
            return message;
        }
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }

    /**
     * Plain field reads with no enabled check or timing; they return 0 and null if the constructor
     * ran with the SDK disabled.
     */
    public int readStatusCode() {
        return statusCode;
    }

    public String readErrorMessage() {
        return errorMessage;
    }

    public String describeStatus() {
        return "Status = " + statusCode + ": " + errorMessage;
    }

    @Override
    public String toString() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/a;->toString()Ljava/lang/String;");
        // Unlike the getters, toString measures without checking whether the SDK is enabled, so
        // describeStatus always runs.
        final StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/a/a;->toString()Ljava/lang/String;");
        final String description = describeStatus();
        startTimeStats.stopMeasure("Lnet/nend/android/internal/a/a;->toString()Ljava/lang/String;");
        return description;
    }
}
