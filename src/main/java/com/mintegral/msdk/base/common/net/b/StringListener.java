/*
 * Hands string responses to subclasses: a success is unwrapped to its result string for onSuccess,
 * and an error becomes a message looked up by its code for onFailure. Both callbacks are final, so
 * subclasses only implement those two methods.
 */
package com.mintegral.msdk.base.common.net.b;

import com.mintegral.msdk.base.common.net.ResponseListener;
import com.mintegral.msdk.base.common.net.NetResponse;
import com.mintegral.msdk.base.common.net.a.NetError;
import com.mintegral.msdk.base.common.net.g.ErrorMessages;
import com.mintegral.msdk.base.utils.MLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public abstract class StringListener implements ResponseListener<String> {
    private final static String logTag = "a";

    static {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/common/net/b/a;-><clinit>()V");
        // The timing measurement and onClassInit run only when the SDK is reported enabled.
        if (DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/base/common/net/b/a;-><clinit>()V");
            onClassInit();
            instance.stopMeasure("Lcom/mintegral/msdk/base/common/net/b/a;-><clinit>()V");
        }
    }

    static void onClassInit() {}

    @Override public final void onError(NetError error) {
        MLog.d(logTag, "errorCode = " + error.errorCode);
        // Only the code picks the text; a NetError made while the SDK was disabled keeps errorCode
        // at 0.
        onFailure(ErrorMessages.getMessage(error.errorCode));
    }

    @Override public final void onResponse(NetResponse<String> response) {
        // A null response triggers neither onSuccess nor onFailure.
        if (response != null) {
            onSuccess(response.result);
        }
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(String message);
}
