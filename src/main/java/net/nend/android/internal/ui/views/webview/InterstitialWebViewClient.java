/*
 * Routes the page events of an interstitial ad WebView: a finished page marks the owning
 * InterstitialWebView as LOADED and notifies its delegate, and every link navigation goes to the
 * delegate instead of loading in the view. Resource loads and intercepted requests are also
 * reported to SafeDK creative tracking, and page-finished handling runs inside a SafeDK timing
 * measurement.
 */
package net.nend.android.internal.ui.views.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.nendNetworkBridge;
import com.safedk.android.utils.Logger;

import net.nend.android.NendAdInterstitial;

class InterstitialWebViewClient extends WebViewClient {

    /**
     * The owning view, whose stage and delegate the callbacks below update.
     */
    final InterstitialWebView interstitialWebView;

    InterstitialWebViewClient(InterstitialWebView interstitialWebView) {
        this.interstitialWebView = interstitialWebView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CreativeInfoManager.onResourceLoaded("net.nend.android", view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/b$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        nendNetworkBridge.webViewOnPageFinished(view, url);
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/b$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // The measurement brackets only the real handling, so its time includes the stage change
        // and the delegate notification.
        onPageFinishedMeasured(view, url);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/b$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
    }

    // Page-finished handling, run while SafeDK measures its execution time.
    public void onPageFinishedMeasured(WebView view, String url) {
        super.onPageFinished(view, url);
        // The stage is set before the notification, so a delegate that reads it sees LOADED.
        interstitialWebView.setStage(InterstitialWebView.Stage.LOADED);
        interstitialWebView.delegate.notifyCompletion();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The default response from super passes through SafeDK, and the value SafeDK returns is
        // the one the WebView uses.
        return CreativeInfoManager.onWebViewResponse("net.nend.android", url, super.shouldInterceptRequest(view, url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links under the privacy gate prefix open as INFORMATION clicks, and every other URL
        // counts as a DOWNLOAD click.
        if (url.startsWith("https://www.adnetwork.example/privacy/optsdkgate")) {
            interstitialWebView.delegate.open(NendAdInterstitial.NendAdInterstitialClickType.INFORMATION, url);
        } else {
            interstitialWebView.delegate.open(NendAdInterstitial.NendAdInterstitialClickType.DOWNLOAD, url);
        }
        // Returning true stops the WebView from navigating itself, so the ad page stays shown
        // while the delegate handles the URL.
        return true;
    }
}
