/*
 * Wraps one request outcome as a result or a NetError, built only through the two factories:
 * success leaves error null and error leaves result null, and JsonRequest.send checks error to
 * choose the listener call.
 */
package com.mintegral.msdk.base.common.net;

import com.mintegral.msdk.base.common.net.a.NetError;
import com.mintegral.msdk.base.common.net.f.NetworkResponse;

/**
 * The parsed result of a request, or the error that stopped it; error is null on success.
 */
public final class NetResponse<T> {
    public final T result;
    public final NetError error;

    private NetResponse(T result, NetError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> NetResponse<T> success(T result, NetworkResponse response) {
        return new NetResponse<>(result, null);
    }

    public static <T> NetResponse<T> error(NetError error) {
        return new NetResponse<>(null, error);
    }
}
