/*
 * Receives exactly one of these two calls per JsonRequest.send, on the thread that sent it.
 */
package com.mintegral.msdk.base.common.net;

import com.mintegral.msdk.base.common.net.a.NetError;

/**
 * Hears the outcome of a request: the parsed response, or the error.
 */
public interface ResponseListener<T> {

    void onResponse(NetResponse<T> response);

    void onError(NetError error);
}
