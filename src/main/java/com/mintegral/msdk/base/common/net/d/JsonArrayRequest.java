/*
 * Turns a raw network response into a JSON array for the shared JSON request handling in its
 * parent, which receives the method, URL, request body and listener unchanged. The body bytes are
 * decoded with a charset chosen from the response headers and parsed; the result is either a
 * success wrapping the array or a NetError with code 8.
 */
package com.mintegral.msdk.base.common.net.d;

import com.mintegral.msdk.base.common.net.ResponseListener;
import com.mintegral.msdk.base.common.net.NetResponse;
import com.mintegral.msdk.base.common.net.a.NetError;
import com.mintegral.msdk.base.common.net.f.NetworkResponse;
import com.mintegral.msdk.base.common.net.g.Charsets;
import com.mintegral.msdk.base.utils.MLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Request with JSONArray type response
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {
    private final static String logTag = "c";

    static {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/common/net/d/c;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/base/common/net/d/c;-><clinit>()V");
            onClassInit();
            instance.stopMeasure("Lcom/mintegral/msdk/base/common/net/d/c;-><clinit>()V");
        }
    }

    public JsonArrayRequest(int method, String url, String jsonRequest, ResponseListener<JSONArray> listener) {
        super(method, url, jsonRequest, listener);
    }

    static void onClassInit() {}

    @Override protected final NetResponse<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset name comes from the headers, so a body in another encoding is decoded
            // correctly; an unknown name raises the exception caught below.
            String jsonString = new String(response.data, Charsets.getCharset(response.headers));

            // For example, a body of [1,2] gives a two-element array, while {} is not an array and
            // throws JSONException.
            return NetResponse.success(new JSONArray(jsonString), response);
        } catch (java.io.UnsupportedEncodingException e) {
            MLog.d(logTag, e.getMessage());
            // Decoding and parsing failures share code 8, and the raw response stays attached to
            // the error.
            return NetResponse.error(new NetError(8, response));
        } catch (JSONException je) {
            MLog.d(logTag, je.getMessage());
            return NetResponse.error(new NetError(8, response));
        }
    }
}
