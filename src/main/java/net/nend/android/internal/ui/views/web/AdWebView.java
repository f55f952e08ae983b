/*
 * Loads ad HTML into a transparent, JavaScript-enabled WebView. doLoad stores the URL and
 * listener, then submits this view as a RequestExecutor.Requestable, so the same object supplies
 * the request URL (getRequestUrl) and turns the response bytes into a UTF-8 string (makeResponse).
 * Its success callback loads that string with the stored URL as base and tells the listener. Most
 * public entry points log, check DexBridge.isSDKEnabled and, when enabled, time the matching do*
 * method with StartTimeStats; when disabled they return early, return DexBridge's empty object, or
 * fall back to plain WebView behavior.
 */
package net.nend.android.internal.ui.views.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.nendNetworkBridge;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Future;

import net.nend.android.internal.ui.views.LoadableView;
import net.nend.android.internal.utilities.InternalLog;
import net.nend.android.internal.utilities.LogMessage;
import net.nend.android.internal.utilities.RequestExecutor;

public final class AdWebView extends WebView implements RequestExecutor.Requestable {

    /**
     * Used both as the request URL and as the base URL for the loaded HTML; null until doLoad
     * runs, and replaced by each later call.
     */
    private String baseUrl;
    /**
     * Kept only so doDestroy can cancel a fetch that is still pending.
     */
    private Future<String> loadTask;
    private LoadableView.LoadListener loadListener;

    public AdWebView(Context context) {
        // The StartTimeStats argument just selects the private constructor; stopMeasure runs after
        // that constructor's body has finished.
        this(context, startConstructorMeasure());
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V");
    }

    // Runs before the delegating constructor so the construction is logged first.
    private static StartTimeStats startConstructorMeasure() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AdWebView(Context context, StartTimeStats stats) {
        super(context);
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V");
        // When the check fails the constructor returns before enabling JavaScript or clearing the
        // background, so the view keeps WebView defaults.
        if (!DexBridge.startMeasureIfSDKEnabled("net.nend.android|Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Reached from the executor callback in doLoad; it checks the SDK flag again, so a flag turned
     * off mid-request drops the result and the listener hears nothing.
     */
    private void loadData(final String source) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;)V");
        doLoadData(source);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;)V");
    }

    private void doLoadData(final String source) {
        // A null source (null bytes or a failed decode) reports onFailure and loads nothing; with
        // no listener, neither outcome is reported.
        if (source != null) {
            // The final null is the history URL; the HTML is always treated as text/html in UTF-8.
            nendNetworkBridge.webviewLoadDataWithBaseURL(this, baseUrl, source, "text/html", "UTF-8", null);
            if (loadListener != null) {
                loadListener.onSuccess();
            }
        } else if (loadListener != null) {
            loadListener.onFailure();
        }
    }

    public String decodeBytes(final byte[] bytes) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->a([B)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            // When disabled, the bytes are not decoded at all and DexBridge's empty String object
            // is returned instead.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->a([B)Ljava/lang/String;");
        String source = doDecodeBytes(bytes);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->a([B)Ljava/lang/String;");
        return source;
    }

    public String doDecodeBytes(final byte[] bytes) {
        String source = null;
        // Null bytes give null, which later counts as failure, but an empty array gives an empty
        // string and counts as success. UTF-8 is a charset every Java platform must support, so
        // the catch only logs and leaves source null.
        if (bytes != null) {
            try {
                source = new String(bytes, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                InternalLog.logCode(LogMessage.ERR_ENCODING, e);
            }
        }
        return source;
    }

    public void load(final String url, final LoadableView.LoadListener listener) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;Lnet/nend/android/internal/ui/views/b$a;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;Lnet/nend/android/internal/ui/views/b$a;)V");
        doLoad(url, listener);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;Lnet/nend/android/internal/ui/views/b$a;)V");
    }

    public void doLoad(final String url, final LoadableView.LoadListener listener) {
        // Both fields are set before the request is submitted, so getRequestUrl and the callback
        // see this call's values; another load overwrites them.
        baseUrl = url;
        loadListener = listener;
        final RequestExecutor.Request<String> request = new RequestExecutor.Request<>(this);
        // Only the success path is overridden here; the returned Future is kept for cancellation
        // on destroy.
        loadTask = RequestExecutor.getInstance().execute(request, new RequestExecutor.Callback<String>() {
            @Override
            public void fetchRequestSuccess(final String source) {
                loadData(source);
            }
        });
    }

    @Override
    public void destroy() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->destroy()V");
        // Even when disabled, the WebView is still destroyed through super.
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.destroy();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->destroy()V");
        doDestroy();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->destroy()V");
    }

    public void doDestroy() {
        // Null when load was never called; cancel(true) allows a running fetch to be interrupted
        // before the view is torn down.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.destroy();
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The result is ignored; the touch always goes to DetectTouchUtils and then to normal
        // dispatch.
        DexBridge.isSDKEnabled("net.nend.android");
        DetectTouchUtils.webViewOnTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            // A disabled SDK measures the view as 0 by 0 pixels, so it takes no space in the
            // layout.
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onDetachedFromWindow();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->onDetachedFromWindow()V");
        doOnDetachedFromWindow();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->onDetachedFromWindow()V");
    }

    protected void doOnDetachedFromWindow() {
        // An IllegalArgumentException thrown by the WebView during detach is logged and swallowed,
        // so removing the view does not crash the host app.
        try {
            super.onDetachedFromWindow();
        } catch (final IllegalArgumentException e) {
            InternalLog.logException("AndroidSDK internal error", e);
        }
    }

    @Override
    public Object makeResponse(final byte[] bytes) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->makeResponse([B)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return DexBridge.generateEmptyObject("Ljava/lang/Object;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/a/a;->makeResponse([B)Ljava/lang/Object;");
        Object response = doMakeResponse(bytes);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->makeResponse([B)Ljava/lang/Object;");
        return response;
    }

    public Object doMakeResponse(final byte[] bytes) {
        // The response object is the decoded String; going through decodeBytes applies the same
        // SDK check and timing again.
        return decodeBytes(bytes);
    }

    @Override
    public String getRequestUrl() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->getRequestUrl()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/a/a;->getRequestUrl()Ljava/lang/String;");
        String url = doGetRequestUrl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->getRequestUrl()Ljava/lang/String;");
        return url;
    }

    /**
     * Returns the URL from the latest load, or null if none has run yet.
     */
    public String doGetRequestUrl() {
        return baseUrl;
    }
}
