package com.mintegral.msdk.base.common.net.a;

import com.mintegral.msdk.base.common.net.f.NetworkResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * This class defines network error
 */
public final class NetError extends Exception {
    public NetworkResponse response; // the original network response
    public int errorCode; // error code

    public NetError(int errorCode, NetworkResponse response) {
        // The stats lookup and log run as an argument here, so both happen before the private
        // constructor checks whether the SDK is enabled.
        this(errorCode, response, startInit());
        // This stop runs even when the SDK is disabled and no measure was started.
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/base/common/net/a/a;-><init>(ILcom/mintegral/msdk/base/common/net/f/c;)V");
    }

    private NetError(int errorCode, NetworkResponse response, StartTimeStats stats) {
        // A call to super must come first, so the enabled check sits in a static helper.
        super(disabledMessage());
        // a message is only set when the SDK has been disabled; the fields then stay unset
        if (getMessage() != null) {
            // A disabled error keeps errorCode 0 and response null.
            return;
        }
        this.errorCode = errorCode;
        this.response = response;
    }

    // logs the execution and returns the timing stats of the public constructor
    private static StartTimeStats startInit() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/common/net/a/a;-><init>(ILcom/mintegral/msdk/base/common/net/f/c;)V");
        return StartTimeStats.getInstance();
    }

    // null while the SDK is enabled, otherwise the message for the disabled SDK
    private static String disabledMessage() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/common/net/a/a;-><init>(ILcom/mintegral/msdk/base/common/net/f/c;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/base/common/net/a/a;-><init>(ILcom/mintegral/msdk/base/common/net/f/c;)V")) {
            return "SafeDK: SDK com.mintegral.msdk has been disabled";
        }
        return null;
    }

}
