// Stand-in for an outside monitoring library that no registry serves: only the members the code calls.
package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public final class CreativeInfoManager {

    private CreativeInfoManager() {
    }

    public static void onResourceLoaded(String sdkPackage, WebView webView, String url) {
        Logger.d("SafeDK: " + sdkPackage + " loaded " + url);
    }

    public static WebResourceResponse onWebViewResponse(String sdkPackage, String url, WebResourceResponse response) {
        return response;
    }
}
