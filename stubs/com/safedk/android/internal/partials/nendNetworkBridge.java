// Stand-in for an outside monitoring library that no registry serves: only the members the code calls.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public final class nendNetworkBridge {

    private nendNetworkBridge() {
    }

    public static void webviewLoadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType,
                                                  String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public static void webViewOnPageFinished(WebView webView, String url) {
        Logger.d("SafeDK: page finished " + url);
    }
}
