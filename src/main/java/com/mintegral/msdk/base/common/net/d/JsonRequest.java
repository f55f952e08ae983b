/*
 * Sends one HTTP request with HttpURLConnection and turns the outcome into a single listener call.
 * send runs perform to get the raw NetworkResponse, and maps a thrown IOException and a non-2xx
 * status to NetError codes 1 and 2. Only 2xx responses reach the subclass's parseNetworkResponse,
 * whose NetResponse then decides between onResponse and onError. Nothing is retried or cached.
 */
package com.mintegral.msdk.base.common.net.d;

import com.mintegral.msdk.base.common.net.NetResponse;
import com.mintegral.msdk.base.common.net.ResponseListener;
import com.mintegral.msdk.base.common.net.a.NetError;
import com.mintegral.msdk.base.common.net.f.NetworkResponse;
import com.mintegral.msdk.base.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Request with a JSON body: method 0 is GET, 1 is POST with the body as JSON.
 */
public abstract class JsonRequest<T> {
    private final static String logTag = "JsonRequest";

    private final int method;
    private final String url;
    private final String jsonRequest;
    private final ResponseListener<T> listener;

    public JsonRequest(int method, String url, String jsonRequest, ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.jsonRequest = jsonRequest;
        this.listener = listener;
    }

    /**
     * Called only for 2xx responses; a parse failure is reported by returning NetResponse.error,
     * because an exception thrown here is not caught and leaves send without any listener call.
     */
    protected abstract NetResponse<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Sends the request on the calling thread, so callers keep it off the main thread. The listener
     * gets the parsed response, or a NetError: code 1 for a failed connection, 2 for an HTTP error
     * status, or the one that parsing gives.
     */
    public void send() {
        NetworkResponse response;
        try {
            response = perform();
        } catch (IOException e) {
            MLog.d(logTag, e.toString());
            listener.onError(new NetError(1, null));
            return;
        }
        // Example: 204 goes on to parsing, while 404 or 503 stops here with code 2, and the
        // response is kept so its status and body stay readable.
        if (response.statusCode < 200 || response.statusCode > 299) {
            listener.onError(new NetError(2, response));
            return;
        }
        NetResponse<T> result = parseNetworkResponse(response);
        if (result.error != null) {
            listener.onError(result.error);
        } else {
            listener.onResponse(result);
        }
    }

    private NetworkResponse perform() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any method other than 1 leaves the connection at its default, GET.
            if (method == 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // The body stream is opened and closed even when jsonRequest is null, so a POST
                // with no JSON sends an empty body.
                try (OutputStream out = connection.getOutputStream()) {
                    if (jsonRequest != null) {
                        out.write(jsonRequest.getBytes("UTF-8"));
                    }
                }
            }
            int statusCode = connection.getResponseCode();
            // For status 400 and up, getInputStream would throw, so the body is read from the
            // error stream, which may be null and then leaves the body empty.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            Map<String, String> headers = new HashMap<>();
            for (String name : connection.getHeaderFields().keySet()) {
                // getHeaderFields lists the status line under a null name, which is skipped; a
                // repeated header keeps only its last value.
                if (name != null) {
                    headers.put(name, connection.getHeaderField(name));
                }
            }
            return new NetworkResponse(statusCode, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }
}
