/*
 * Shows a full-screen ad made of two web views, one sized for portrait and one for landscape, plus
 * a close button, all stacked in an inner container that this layout centers. load fetches both
 * pages, and each web view reports back through notifyCompletion; once neither is downloading, the
 * completion listener receives SUCCESS or FAILED_AD_DOWNLOAD. setOrientation, also run on
 * configuration changes, shows one web view, hides the other and gives the container that
 * orientation's size. Clicks, browser opens and loss of window focus all write the shared
 * clickType field, which decides whether the dismiss delegate is called and what the click
 * listener is told. Nearly every entry point first checks through SafeDK's DexBridge that the nend
 * SDK is enabled, times the call with StartTimeStats, and forwards to a matching safedk-prefixed
 * method that holds the logic.
 */
package net.nend.android.internal.ui.views.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import net.nend.android.NendAdInterstitial;
import net.nend.android.internal.model.interstitial.InterstitialAdParams;
import net.nend.android.internal.utilities.AssetUtil;
import net.nend.android.internal.utilities.BrowserUtil;
import net.nend.android.internal.utilities.ErrorMessage;

/**
 * This class define the view of interstitial.
 */
public class InterstitialView extends RelativeLayout implements View.OnClickListener, InterstitialWebView.Controller {

    /**
     * Inner layout that holds both web views and the close button; safedkSetOrientation swaps its
     * layout params to size it for the current orientation.
     */
    private RelativeLayout container;
    /**
     * Web view sized for portrait; the constructor passes this view in as its controller, which is
     * how open and notifyCompletion can be called back.
     */
    private InterstitialWebView portraitView;
    /**
     * Web view sized for landscape, built the same way as the portrait one with its own scaled
     * size.
     */
    private InterstitialWebView landscapeView;
    private ImageView closeButton;
    /**
     * Container sizes for each orientation, built once in the constructor and picked in
     * safedkSetOrientation.
     */
    private RelativeLayout.LayoutParams portraitParams;
    private RelativeLayout.LayoutParams landscapeParams;
    /**
     * Close button params for each orientation; both hold the same rules, but each is a separate
     * object.
     */
    private RelativeLayout.LayoutParams portraitButtonParams;
    private RelativeLayout.LayoutParams landscapeButtonParams;
    /**
     * Set true on attach to a window and false on detach; isAttached only reads it.
     */
    private boolean attached = false;
    /**
     * Records how the ad was left. It stays null until a browser open, close or click sets it, and
     * nothing resets it afterwards. Focus loss reads it to decide on dismissing, and it is passed
     * to the click listener.
     */
    private NendAdInterstitial.NendAdInterstitialClickType clickType = null;
    /**
     * Called by safedkDismiss; while this is null, dismiss returns false and nothing is closed.
     */
    private DismissDelegate dismissDelegate;
    /**
     * Receives the combined load result from safedkNotifyCompletion; while null, that result is
     * dropped.
     */
    private CompletionListener completionListener;
    /**
     * Told the current clickType each time the window loses focus.
     */
    private ClickListener clickListener;

    static {
        // Class load writes a log line, then records an immediate start and stop pair with
        // StartTimeStats, but only while the nend SDK is enabled.
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;-><clinit>()V");
            instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;-><clinit>()V");
        }
    }

    /**
     * Constructor
     *
     * @param context context
     * @param param   interstitial params retrieved from ad request.
     */
    public InterstitialView(Context context, InterstitialAdParams param) {
        // beginConstruction runs as an argument, so its log line is written before the private
        // constructor calls super. The stopMeasure afterwards closes the measurement started
        // inside that constructor, and it runs even when the early return was taken.
        this(context, param, beginConstruction());
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V");
    }

    private InterstitialView(Context context, InterstitialAdParams param, StartTimeStats stats) {
        super(context);
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V");
        // The views are only set up while the nend SDK is enabled.
        if (!DexBridge.startMeasureIfSDKEnabled("net.nend.android|Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V")) {
            // Returning here leaves every view and layout-params field null, so this layout stays
            // empty.
            return;
        }
        // Ad sizes are multiplied by screen density to get pixels; for example, 320x480 at density
        // 2.0 gives 640x960, and the int cast drops any fraction.
        float scale = getResources().getDisplayMetrics().density;
        int portraitWidth = (int) (param.getPortraitWidth() * scale);
        int portraitHeight = (int) (param.getPortraitHeight() * scale);
        int landscapeWidth = (int) (param.getLandscapeWidth() * scale);
        int landscapeHeight = (int) (param.getLandscapeHeight() * scale);
        // All four scaled sizes must be non-zero, or construction fails with the invalid-size
        // message; a negative size is not caught by this check.
        if (portraitWidth == 0 || portraitHeight == 0 || landscapeWidth == 0 || landscapeHeight == 0) {
            throw new IllegalArgumentException(ErrorMessage.INVALID_AD_SIZE.getMessage());
        }

        // Each web view gets exactly its scaled size and is centered inside the container.
        LayoutParams portraitViewParams = new LayoutParams(portraitWidth, portraitHeight);
        portraitViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        portraitView = new InterstitialWebView(context, portraitViewParams, this);

        LayoutParams landscapeViewParams = new LayoutParams(landscapeWidth, landscapeHeight);
        landscapeViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        landscapeView = new InterstitialWebView(context, landscapeViewParams, this);

        // The close button keeps its bitmap's natural size and sits at the container's top right
        // in both orientations.
        portraitButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        portraitButtonParams.addRule(ALIGN_PARENT_RIGHT);
        landscapeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        landscapeButtonParams.addRule(ALIGN_PARENT_RIGHT);

        // The close image is loaded from the bundled assets; this view handles its clicks through
        // onClick.
        Bitmap bitmap = AssetUtil.loadBitmap(getContext(), "nend_button_cancel.png");
        closeButton = new ImageView(getContext());
        closeButton.setImageBitmap(bitmap);
        closeButton.setOnClickListener(this);

        assert bitmap != null;
        // Integer arithmetic: a bitmap 60 px wide gives 60 * 2 / 3 = 40 px.
        int buttonMargin = bitmap.getWidth() * 2 / 3;

        // The portrait container grows by buttonMargin in both width and height; with a 640x960
        // view and a margin of 40 it becomes 680x1000.
        this.portraitParams = new LayoutParams(portraitWidth + buttonMargin, portraitHeight + buttonMargin);
        this.portraitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The landscape container instead adds twice the bitmap width to the width only and keeps
        // the web view's height; a 960x640 view with a 60 px bitmap gives 1080x640.
        this.landscapeParams = new LayoutParams(landscapeWidth + bitmap.getWidth() * 2, landscapeHeight);
        this.landscapeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        container = new RelativeLayout(getContext());
        // For dismiss types 0 and 2, this view becomes focusable and a tap on it reaches onClick
        // and dismisses. The call below takes a View.OnClickListener, so it resolves to View's
        // method, not the ClickListener overload further down.
        if (param.getDismissType() == 0 || param.getDismissType() == 2) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOnClickListener(this);
        }

        // Children are added at indexes 0, 1 and 2, so the close button comes last and is drawn
        // above both web views.
        if (container != null) {
            if (portraitView != null) {
                container.addView(portraitView, 0);
            }
            if (landscapeView != null) {
                container.addView(landscapeView, 1);
            }
            if (closeButton != null) {
                container.addView(closeButton, 2);
            }
            addView(container);
        }
    }

    /**
     * A static call inside the this(...) argument list is the only way to run code before super in
     * the private constructor, so the log line and the StartTimeStats lookup happen here.
     */
    private static StartTimeStats beginConstruction() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V");
        return StartTimeStats.getInstance();
    }

    /**
     * This method starts downloading both banners.
     * "1" is appended to the url for portrait and "2" for landscape.
     *
     * @param url access url
     */
    public void load(String url) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->a(Ljava/lang/String;)V");
        // While the SDK is disabled, load does nothing, so neither page is requested.
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->a(Ljava/lang/String;)V");
        safedkLoad(url);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->a(Ljava/lang/String;)V");
    }

    public void safedkLoad(String url) {
        // Adding an int to a String joins its digits, so a url "u" loads "u1" in portrait and "u2"
        // in landscape. Both views must exist, which needs a constructor that ran to the end.
        portraitView.load(url + 1);
        landscapeView.load(url + 2);
    }

    /**
     * This method opens the browser.
     *
     * @param clickType {@link NendAdInterstitial.NendAdInterstitialClickType}
     * @param url       URL for opening
     */
    @Override
    public void open(NendAdInterstitial.NendAdInterstitialClickType clickType, String url) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->a(Lnet/nend/android/NendAdInterstitial$NendAdInterstitialClickType;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/a;->a(Lnet/nend/android/NendAdInterstitial$NendAdInterstitialClickType;Ljava/lang/String;)V");
        safedkOpen(clickType, url);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->a(Lnet/nend/android/NendAdInterstitial$NendAdInterstitialClickType;Ljava/lang/String;)V");
    }

    public void safedkOpen(NendAdInterstitial.NendAdInterstitialClickType clickType, String url) {
        // A null or empty url is ignored and leaves clickType unchanged. Otherwise the click type
        // is stored before the browser opens, so it is already set when safedkOnWindowFocusChanged
        // runs on a later focus loss.
        if (!TextUtils.isEmpty(url)) {
            this.clickType = clickType;
            BrowserUtil.openUrl(getContext(), url);
        }
    }

    /**
     * Dismiss an interstitial.
     *
     * @return true if success, otherwise false.
     */
    public boolean dismiss() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->a()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            // While disabled, dismiss returns false, just as when no delegate is set.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->a()Z");
        boolean result = safedkDismiss();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->a()Z");
        return result;
    }

    public boolean safedkDismiss() {
        // Only the delegate does the real closing; this method just forwards the call and reports
        // whether there was one to call.
        if (dismissDelegate != null) {
            dismissDelegate.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Confirms whether this view is attached to window.
     * @return true if attached, otherwise false.
     */
    public boolean isAttached() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->b()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            // While disabled, this reports false even if the view is in a window.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->b()Z");
        boolean result = safedkIsAttached();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->b()Z");
        return result;
    }

    public boolean safedkIsAttached() {
        return attached;
    }

    /**
     * Confirms whether this view is loaded or not.
     *
     * @return true when loaded, otherwise false
     */
    public boolean isLoaded() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->c()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->c()Z");
        boolean result = safedkIsLoaded();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->c()Z");
        return result;
    }

    public boolean safedkIsLoaded() {
        // Only the web view for the current orientation counts. In portrait, a loaded landscape
        // view does not make this true, and any orientation other than portrait or landscape, such
        // as undefined, gives false.
        int orientation = getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_PORTRAIT && portraitView.getStage()
                == InterstitialWebView.Stage.LOADED) || (orientation == Configuration.ORIENTATION_LANDSCAPE
                && landscapeView.getStage() == InterstitialWebView.Stage.LOADED);
    }

    /**
     * Marks the interstitial as closed by the user.
     */
    public void close() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->d()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->d()V");
        safedkClose();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->d()V");
    }

    public void safedkClose() {
        // Storing CLOSE ahead of focus loss means safedkOnWindowFocusChanged won't call dismiss
        // for it, but it still reports CLOSE to the click listener.
        clickType = NendAdInterstitial.NendAdInterstitialClickType.CLOSE;
    }

    /**
     * Reports the load result to the completion listener once neither banner is still downloading.
     */
    @Override
    public void notifyCompletion() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->e()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->e()V");
        safedkNotifyCompletion();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->e()V");
    }

    public void safedkNotifyCompletion() {
        // Nothing is reported while either view is still downloading. Then SUCCESS needs both
        // views LOADED, and any other mix, such as one that failed, reports FAILED_AD_DOWNLOAD.
        if (portraitView.getStage() == InterstitialWebView.Stage.DOWNLOADING
                || landscapeView.getStage() == InterstitialWebView.Stage.DOWNLOADING) {
            return;
        }

        // Nothing prevents repeat reports: each call made after both stages have settled calls
        // onCompletion again.
        if (completionListener != null) {
            if (portraitView.getStage() == InterstitialWebView.Stage.LOADED
                    && landscapeView.getStage() == InterstitialWebView.Stage.LOADED) {
                completionListener.onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode.SUCCESS);
            } else {
                completionListener.onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode.FAILED_AD_DOWNLOAD);
            }
        }
    }

    /**
     * Get download status.
     *
     * @return NendAdInterstitialShowResult
     */
    public NendAdInterstitial.NendAdInterstitialShowResult getStatus() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->getStatus()Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            // When disabled, the caller gets an empty object built by DexBridge instead of either
            // enum value.
            return (NendAdInterstitial.NendAdInterstitialShowResult) DexBridge.generateEmptyObject("Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/a;->getStatus()Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        NendAdInterstitial.NendAdInterstitialShowResult result = safedkGetStatus();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->getStatus()Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        return result;
    }

    public NendAdInterstitial.NendAdInterstitialShowResult safedkGetStatus() {
        // The download stages are the only input. Any view still downloading gives
        // AD_DOWNLOAD_INCOMPLETE, and every other mix, loaded or failed, gives AD_LOAD_INCOMPLETE.
        return (portraitView.getStage() == InterstitialWebView.Stage.DOWNLOADING
                || landscapeView.getStage() == InterstitialWebView.Stage.DOWNLOADING)
                ? NendAdInterstitial.NendAdInterstitialShowResult.AD_DOWNLOAD_INCOMPLETE :
                NendAdInterstitial.NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
    }

    /**
     * This method is called when attached to window.
     */
    @Override
    protected void onAttachedToWindow() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onAttachedToWindow()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            // Lifecycle overrides still run the superclass when disabled; only the attached flag
            // is left unchanged.
            super.onAttachedToWindow();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onAttachedToWindow()V");
        safedkOnAttachedToWindow();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onAttachedToWindow()V");
    }

    protected void safedkOnAttachedToWindow() {
        super.onAttachedToWindow();

        // Set after the superclass has finished attaching.
        attached = true;
    }

    /**
     * This method is called when the close button or this view is clicked.
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onClick(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/a;->onClick(Landroid/view/View;)V");
        safedkOnClick(v);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onClick(Landroid/view/View;)V");
    }

    public void safedkOnClick(View v) {
        // The close button and, for dismiss types 0 and 2, this view itself both lead here. CLOSE
        // is stored before dismiss, so a later focus loss won't dismiss a second time but will
        // still report CLOSE.
        clickType = NendAdInterstitial.NendAdInterstitialClickType.CLOSE;
        dismiss();
    }

    /**
     * This method is called when the configuration changed.
     *
     * @param newConfig new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/a;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        safedkOnConfigurationChanged(newConfig);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    }

    protected void safedkOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the layout for the new orientation through the public setOrientation, which
        // checks again that the SDK is enabled.
        setOrientation(newConfig.orientation);
    }

    /**
     * This method is called when detached from window.
     */
    @Override
    protected void onDetachedFromWindow() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onDetachedFromWindow();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onDetachedFromWindow()V");
        safedkOnDetachedFromWindow();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onDetachedFromWindow()V");
    }

    protected void safedkOnDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared after the superclass has detached, so isAttached returns false from then on.
        attached = false;
    }

    /**
     * Measures this view; it takes no space while the nend SDK is disabled.
     *
     * @param widthMeasureSpec  width
     * @param heightMeasureSpec height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike the other overrides, this one has no timing. The disabled branch must still set a
        // measured size, and 0x0 makes the view take no space.
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This method is called when window's focus is changed.
     * On losing focus without a click type the interstitial is closed and dismissed;
     * after a download or information click it is dismissed. The click listener is then notified.
     *
     * @param hasFocus focused or not.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onWindowFocusChanged(Z)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onWindowFocusChanged(hasFocus);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onWindowFocusChanged(Z)V");
        safedkOnWindowFocusChanged(hasFocus);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onWindowFocusChanged(Z)V");
    }

    public void safedkOnWindowFocusChanged(boolean hasFocus) {
        // The superclass runs first; only focus loss is handled here, and gaining focus does
        // nothing more.
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // With no click recorded, losing focus is treated as a close: CLOSE is stored and the
            // ad is dismissed.
            if (clickType == null) {
                clickType = NendAdInterstitial.NendAdInterstitialClickType.CLOSE;
                dismiss();
            } else if (clickType == NendAdInterstitial.NendAdInterstitialClickType.DOWNLOAD
                    || clickType == NendAdInterstitial.NendAdInterstitialClickType.INFORMATION) {
                // After a download or information click, the ad is dismissed here. A CLOSE stored
                // by close or onClick skips this step, and onClick has already called dismiss
                // itself.
                dismiss();
            }
            // The listener hears clickType on every focus loss, including repeats; because the
            // field is never reset, a second loss reports the same value again.
            if (clickListener != null) {
                clickListener.onClick(clickType);
            }
        }
    }

    /**
     * Set delegate of dismiss.
     *
     * @param delegate The instance of {@link DismissDelegate}
     */
    public void setDismissDelegate(DismissDelegate delegate) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setDismissDelegate(Lnet/nend/android/internal/ui/views/b/a$a;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/a;->setDismissDelegate(Lnet/nend/android/internal/ui/views/b/a$a;)V");
        safedkSetDismissDelegate(delegate);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setDismissDelegate(Lnet/nend/android/internal/ui/views/b/a$a;)V");
    }

    public void safedkSetDismissDelegate(DismissDelegate delegate) {
        // Replaces any earlier delegate; null turns dismiss into a no-op that returns false.
        dismissDelegate = delegate;
    }

    /**
     * Set click listener.
     *
     * @param listener The instance of {@link ClickListener}
     */
    public void setOnClickListener(ClickListener listener) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setOnClickListener(Lnet/nend/android/internal/ui/views/b/a$c;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/a;->setOnClickListener(Lnet/nend/android/internal/ui/views/b/a$c;)V");
        safedkSetOnClickListener(listener);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setOnClickListener(Lnet/nend/android/internal/ui/views/b/a$c;)V");
    }

    public void safedkSetOnClickListener(ClickListener listener) {
        // Replaces any earlier listener; null stops the reports on focus loss.
        this.clickListener = listener;
    }

    /**
     * Set completion listener.
     *
     * @param listener The instance of {@link CompletionListener}
     */
    public void setOnCompletionListener(CompletionListener listener) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setOnCompletionListener(Lnet/nend/android/internal/ui/views/b/a$b;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b/a;->setOnCompletionListener(Lnet/nend/android/internal/ui/views/b/a$b;)V");
        safedkSetOnCompletionListener(listener);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setOnCompletionListener(Lnet/nend/android/internal/ui/views/b/a$b;)V");
    }

    public void safedkSetOnCompletionListener(CompletionListener listener) {
        // Replaces any earlier listener; a result reached while this is null is not kept for
        // later.
        this.completionListener = listener;
    }

    /**
     * This method sets the preferred placement of the view on the orientation of the device.
     *
     * @param orientation landscape/portrait
     */
    public void setOrientation(int orientation) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setOrientation(I)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->setOrientation(I)V");
        safedkSetOrientation(orientation);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setOrientation(I)V");
    }

    public void safedkSetOrientation(int orientation) {
        RelativeLayout.LayoutParams params;
        RelativeLayout.LayoutParams buttonParams;
        // Any value other than portrait, including undefined, takes the landscape branch.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = portraitParams;
            buttonParams = portraitButtonParams;
            // The hidden web view is set to GONE rather than INVISIBLE, so it takes no space in
            // the container.
            landscapeView.setVisibility(View.GONE);
            portraitView.setVisibility(View.VISIBLE);
        } else {
            params = landscapeParams;
            buttonParams = landscapeButtonParams;
            portraitView.setVisibility(View.GONE);
            landscapeView.setVisibility(View.VISIBLE);
        }
        // The button and container get the chosen orientation's params, then the container is
        // invalidated so it redraws.
        closeButton.setLayoutParams(buttonParams);
        container.setLayoutParams(params);
        container.invalidate();
    }

    /**
     * Set through setDismissDelegate; dismiss is its only caller, and it closes the ad for this
     * view.
     */
    public interface DismissDelegate {
        void dismiss();
    }

    /**
     * Receives SUCCESS when both web views loaded, or FAILED_AD_DOWNLOAD for any other settled
     * mix.
     */
    public interface CompletionListener {
        void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode statusCode);
    }

    /**
     * Receives the clickType value, which can be null only if a caller passes a null type to open;
     * the focus handler otherwise sets CLOSE first.
     */
    public interface ClickListener {
        void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType);
    }
}
