/*
 * Runs one pass over the library's network, view, cache, parcel and error classes against a local
 * AdServer, and reports each outcome through print. run registers every page first. It then goes
 * from the synchronous JSON requests and a directly fed StringListener to the two web views. Their
 * fetches finish on background threads and reach the main looper only when settle idles it. The
 * interstitial's page-finished and link-tap steps are driven by hand through Robolectric shadows,
 * and the server is stopped last.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mintegral.msdk.base.common.net.NetResponse;
import com.mintegral.msdk.base.common.net.ResponseListener;
import com.mintegral.msdk.base.common.net.a.NetError;
import com.mintegral.msdk.base.common.net.b.StringListener;
import com.mintegral.msdk.base.common.net.d.JsonArrayRequest;
import com.mintegral.msdk.base.common.net.d.JsonObjectRequest;

import java.io.File;

import net.nend.android.internal.error.ResponseException;
import net.nend.android.internal.error.StatusException;
import net.nend.android.internal.model.interstitial.InterstitialAdParams;
import net.nend.android.internal.ui.views.LoadableView;
import net.nend.android.internal.ui.views.web.AdWebView;
import net.nend.android.internal.ui.views.webview.InterstitialView;
import net.nend.android.internal.utilities.ErrorMessage;
import net.nend.android.internal.utilities.bitmapcache.BitmapCache;
import net.nend.android.internal.video.VideoAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * An app's part, with Robolectric as the Android host: it calls each part of the library once, with
 * the stand-in ad server, and prints what it gave back. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryExample {

    /**
     * Every line carries the same prefix, so the example's output can be picked out of the rest of
     * the test log.
     */
    private static void print(String line) {
        System.out.println("example | " + line);
    }

    /**
     * Builds a listener that only prints, using the label passed in to name the call. An error
     * with no response, as for a failed connection, prints the status as none.
     */
    private static <T> ResponseListener<T> printer(final String request) {
        return new ResponseListener<T>() {
            @Override
            public void onResponse(NetResponse<T> response) {
                print(request + " -> onResponse: " + response.result);
            }

            @Override
            public void onError(NetError error) {
                print(request + " -> onError: code " + error.errorCode + ", HTTP status "
                        + (error.response != null ? error.response.statusCode : "none"));
            }
        };
    }

    /** Runs what the background fetches post to the main thread until each view has rendered. */
    private static void settle(WebView... views) throws InterruptedException {
        // Up to 500 rounds of 10 ms, so about five seconds; if a view has still not rendered by
        // then, the method simply returns.
        for (int i = 0; i < 500; i++) {
            // Runs whatever the fetches have posted to the main looper; without this, no fetched
            // page is handed to its view.
            shadowOf(Looper.getMainLooper()).idle();
            boolean rendered = true;
            for (WebView view : views) {
                rendered &= shadowOf(view).getLastLoadDataWithBaseURL() != null;
            }
            if (rendered) {
                return;
            }
            // The fetch runs on a real background thread, so real time has to pass before its
            // result is posted.
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        Context context = RuntimeEnvironment.getApplication();
        // serve registers a path with its status, content type and body, and returns the full URL
        // of that path.
        String object = server.serve("/ad.json", 200, "application/json", "{\"id\":7,\"title\":\"Summer sale\"}");
        String array = server.serve("/ads.json", 200, "application/json", "[{\"id\":7},{\"id\":8}]");
        String broken = server.serve("/broken", 503, "text/plain", "Service Unavailable");
        String page = server.serve("/page", 200, "text/html", "<h1>Summer sale</h1>");
        server.serve("/interstitial1", 200, "text/html", "<a href=\"https://shop.example/app\">Portrait</a>");
        server.serve("/interstitial2", 200, "text/html", "<a href=\"https://shop.example/app\">Landscape</a>");

        // 1-3: JSON requests and string callbacks
        new JsonObjectRequest(0, object, null, printer("JsonObjectRequest")).send();
        new JsonArrayRequest(0, array, null, printer("JsonArrayRequest")).send();
        // 503 lies outside 200 to 299, so JsonRequest.send reports NetError code 2 with the
        // response kept, and the printer shows code 2, HTTP status 503.
        new JsonArrayRequest(0, broken, null, printer("JsonArrayRequest to an error status")).send();
        StringListener strings = new StringListener() {
            @Override
            public void onSuccess(String response) {
                print("StringListener.onSuccess: " + response);
            }

            @Override
            public void onFailure(String message) {
                print("StringListener.onFailure: " + message);
            }
        };
        // The listener is fed directly, with no request: the successful NetResponse goes to
        // onSuccess, and error code 8 goes to onFailure with its readable text, as RequestTest
        // expects.
        strings.onResponse(NetResponse.success("Summer sale", null));
        strings.onError(new NetError(8, null));

        // 4: HTML ad view
        AdWebView adWebView = new AdWebView(context);
        adWebView.load(page, new LoadableView.LoadListener() {
            @Override
            public void onSuccess() {
                print("AdWebView listener: onSuccess");
            }

            @Override
            public void onFailure() {
                print("AdWebView listener: onFailure");
            }
        });
        // The page arrives through a background fetch, so the view must settle before its rendered
        // data can be read.
        settle(adWebView);
        print("AdWebView rendered: " + shadowOf(adWebView).getLastLoadDataWithBaseURL().data
                + " with base " + shadowOf(adWebView).getLastLoadDataWithBaseURL().baseUrl);

        // 5-6: interstitial, with the WebView's own part played: both pages finish, a link is tapped
        InterstitialView interstitial = new InterstitialView(context, new InterstitialAdParams(300, 250, 480, 320, 0));
        interstitial.setOnCompletionListener(status -> print("InterstitialView completion: " + status));
        // The cast picks InterstitialView's ClickListener overload, since the bare lambda would
        // also fit View.OnClickListener.
        interstitial.setOnClickListener((InterstitialView.ClickListener) type -> print("InterstitialView click type: " + type));
        interstitial.setDismissDelegate(() -> print("InterstitialView dismissed"));
        interstitial.load(server.url("/interstitial"));
        print("InterstitialView getStatus while downloading: " + interstitial.getStatus());
        // The interstitial's first child is a container holding the two banner WebViews, and both
        // must render before their pages can be finished.
        ViewGroup container = (ViewGroup) interstitial.getChildAt(0);
        settle((WebView) container.getChildAt(0), (WebView) container.getChildAt(1));
        for (int i = 0; i < 2; i++) {
            WebView banner = (WebView) container.getChildAt(i);
            // Robolectric does not run a page load, so each banner's own WebViewClient is told by
            // hand that its page finished, at the base URL it was loaded with; only after that is
            // isLoaded asked.
            shadowOf(banner).getWebViewClient().onPageFinished(banner, shadowOf(banner).getLastLoadDataWithBaseURL().baseUrl);
        }
        print("InterstitialView isLoaded: " + interstitial.isLoaded());
        WebView portrait = (WebView) container.getChildAt(0);
        // A tap on the link is played by asking the portrait banner's client whether to override
        // the URL; the activity it starts is then read back from the application's shadow.
        shadowOf(portrait).getWebViewClient().shouldOverrideUrlLoading(portrait, "https://shop.example/app");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        print("browser intent: " + browser.getAction() + " " + browser.getDataString());
        interstitial.onWindowFocusChanged(false);

        // 7-10: bitmap cache, video ad, errors
        Bitmap icon = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        BitmapCache.putBitmap("icon", icon);
        // == compares identity, so true means the cache handed back the very bitmap it was given.
        print("BitmapCache gives the same bitmap back: " + (BitmapCache.getBitmap("icon") == icon));
        VideoAd videoAd = new VideoAd(new JSONObject(
                "{\"id\":\"v1\",\"videoUrl\":\"https://video.example/v.mp4\",\"clickUrl\":\"https://shop.example/app\",\"orientation\":1}"));
        videoAd.setCachedPaths(File.createTempFile("video", ".mp4").getPath(), null);
        Parcel parcel = Parcel.obtain();
        videoAd.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it must be rewound to 0 before
        // CREATOR can read the fields back.
        parcel.setDataPosition(0);
        VideoAd copy = VideoAd.CREATOR.createFromParcel(parcel);
        print("VideoAd through a Parcel: id " + copy.id + ", viewEventTime " + copy.viewEventTime + ", usable " + copy.isUsable());
        print("StatusException: " + new StatusException(400, "{\"message\":\"Bad spot id\"}") + " / " + new StatusException(204, ""));
        print("ResponseException: " + new ResponseException(ErrorMessage.INVALID_AD_SIZE).getMessage()
                + " / " + new ResponseException(ErrorMessage.INVALID_AD_SIZE, "spot").getMessage());
        server.stop();
    }
}
