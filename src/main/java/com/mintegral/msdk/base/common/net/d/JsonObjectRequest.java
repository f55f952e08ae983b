/*
 * Turns a raw network response into a JSON object for the shared JSON request handling in its
 * parent, which receives the method, URL, request body and listener unchanged. The body is decoded
 * with the charset named in the response headers and then parsed; the result is a success holding
 * the object plus the raw response, or a NetError with code 8.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request with JSONObject type response
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {
    private final static String logTag = "d";

    static {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/base/common/net/d/d;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/base/common/net/d/d;-><clinit>()V");
            onClassInit();
            instance.stopMeasure("Lcom/mintegral/msdk/base/common/net/d/d;-><clinit>()V");
        }
    }

    public JsonObjectRequest(int method, String url, String jsonRequest, ResponseListener<JSONObject> listener) {
        super(method, url, jsonRequest, listener);
    }

    static void onClassInit() {}

    @Override protected final NetResponse<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoding uses the header charset rather than a fixed one; an unsupported charset
            // name ends in the first catch.
            String jsonString = new String(response.data, Charsets.getCharset(response.headers));

            // For example, {"a":1} parses to an object with one key, while [1] is an array, not an
            // object, and throws JSONException.
            return NetResponse.success(new JSONObject(jsonString), response);
        } catch (java.io.UnsupportedEncodingException e) {
            MLog.d(logTag, e.getMessage());
            // Listeners cannot tell an encoding failure from malformed JSON, since both report
            // code 8 with the response attached.
            return NetResponse.error(new NetError(8, response));
        } catch (JSONException je) {
            MLog.d(logTag, je.getMessage());
            return NetResponse.error(new NetError(8, response));
        }
    }
}
