/*
 * Loads one interstitial banner. load records the URL and sets DOWNLOADING, then RequestExecutor
 * fetches on a background thread through getRequestUrl and makeResponse. The callback, on the main
 * thread, hands the page on or marks the banner FAILED. The stage is shared with
 * InterstitialWebViewClient and the Controller through getStage and setStage.
 */
package net.nend.android.internal.ui.views.webview;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.safedk.android.internal.partials.nendNetworkBridge;

import java.nio.charset.StandardCharsets;

import net.nend.android.NendAdInterstitial;
import net.nend.android.internal.utilities.RequestExecutor;

/**
 * One banner of the interstitial: fetches its page through RequestExecutor and renders it with the
 * page's URL as base. Its stage tells the controller how far the banner has got.
 */
public class InterstitialWebView extends WebView implements RequestExecutor.Requestable {

    final Controller delegate;
    private String url;
    /**
     * Null until load is first called.
     */
    private Stage stage;

    InterstitialWebView(Context context, RelativeLayout.LayoutParams params, Controller controller) {
        super(context);
        delegate = controller;
        setLayoutParams(params);
        setWebViewClient(new InterstitialWebViewClient(this));
    }

    /**
     * Starts downloading the page. A failed download sets FAILED and tells the controller; a
     * rendered page is set LOADED by InterstitialWebViewClient.
     */
    void load(final String url) {
        // The URL must be stored before execute, because the background thread reads it through
        // getRequestUrl.
        this.url = url;
        stage = Stage.DOWNLOADING;
        RequestExecutor.getInstance().execute(new RequestExecutor.Request<String>(this), new RequestExecutor.Callback<String>() {
            @Override
            public void fetchRequestSuccess(String source) {
                // A null source means the download failed: a non-200 status or an I/O error both
                // become null bytes, and then a null string.
                if (source != null) {
                    nendNetworkBridge.webviewLoadDataWithBaseURL(InterstitialWebView.this, url, source, "text/html", "UTF-8", null);
                } else {
                    stage = Stage.FAILED;
                    delegate.notifyCompletion();
                }
            }
        });
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public Object makeResponse(byte[] bytes) {
        // Decoded as UTF-8 whatever charset the server names.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    Stage getStage() {
        return stage;
    }

    void setStage(Stage stage) {
        this.stage = stage;
    }

    public interface Controller {
        void open(NendAdInterstitial.NendAdInterstitialClickType clickType, String url);

        void notifyCompletion();
    }

    public enum Stage {
        DOWNLOADING,
        LOADED,
        FAILED
    }
}
