// Stand-in for an outside monitoring library that no registry serves: only the members the code calls.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public final class DetectTouchUtils {

    private DetectTouchUtils() {
    }

    public static void webViewOnTouch(WebView webView, MotionEvent event) {
        Logger.d("SafeDK: touch " + event.getActionMasked());
    }
}
