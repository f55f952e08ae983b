/*
 * Builds the exception message for the response error path, choosing between caller-supplied text
 * and a fixed disabled-SDK text. Each constructor asks DexBridge.startMeasureIfSDKEnabled whether
 * the SDK is enabled and passes the chosen message to Exception. It then logs the call and stops
 * the timing measurement under the same descriptor key.
 */
package net.nend.android.internal.error;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import net.nend.android.internal.utilities.ErrorMessage;

public final class ResponseException extends Exception {

    /**
     * When the SDK is enabled the message is null, so getMessage returns null; otherwise it is the
     * fixed disabled text.
     */
    ResponseException() {
        super(DexBridge.startMeasureIfSDKEnabled( "net.nend.android|Lnet/nend/android/internal/a/b;-><init>()V") ? null : "SafeDK: SDK net.nend.android has been disabled");
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/b;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/a/b;-><init>()V");
    }

    ResponseException(final String message) {
        super(DexBridge.startMeasureIfSDKEnabled( "net.nend.android|Lnet/nend/android/internal/a/b;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK net.nend.android has been disabled");
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/b;-><init>(Ljava/lang/String;)V");
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/a/b;-><init>(Ljava/lang/String;)V");
    }

    /**
     * The ternary evaluates only the chosen branch, so parseResult is dereferenced only when the
     * SDK is enabled; a null argument then throws NullPointerException.
     */
    public ResponseException(final ErrorMessage parseResult) {
        super(DexBridge.startMeasureIfSDKEnabled( "net.nend.android|Lnet/nend/android/internal/a/b;-><init>(Lnet/nend/android/internal/utilities/k;)V") ? parseResult.getMessage() : "SafeDK: SDK net.nend.android has been disabled");
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/b;-><init>(Lnet/nend/android/internal/utilities/k;)V");
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/a/b;-><init>(Lnet/nend/android/internal/utilities/k;)V");
    }

    /**
     * Same as the single-argument form, but the message comes from parseResult.formatMessage(key)
     * instead of getMessage.
     */
    public ResponseException(final ErrorMessage parseResult, final String key) {
        super(DexBridge.startMeasureIfSDKEnabled( "net.nend.android|Lnet/nend/android/internal/a/b;-><init>(Lnet/nend/android/internal/utilities/k;Ljava/lang/String;)V") ? parseResult.formatMessage(key) : "SafeDK: SDK net.nend.android has been disabled");
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/a/b;-><init>(Lnet/nend/android/internal/utilities/k;Ljava/lang/String;)V");
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/a/b;-><init>(Lnet/nend/android/internal/utilities/k;Ljava/lang/String;)V");
    }
}
