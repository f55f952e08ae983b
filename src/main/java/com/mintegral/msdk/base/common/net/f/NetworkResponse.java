/*
 * Holds one HTTP exchange as JsonRequest read it; when built there, an empty body is a zero-length
 * array, not null.
 */
package com.mintegral.msdk.base.common.net.f;

import java.util.Map;

/**
 * The raw HTTP response: status code, body bytes and headers.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
