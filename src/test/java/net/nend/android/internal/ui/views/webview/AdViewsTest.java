/*
 * Drives AdWebView and InterstitialView under Robolectric against an AdServer on 127.0.0.1. The
 * views fetch their pages on background threads, so each test polls with waitFor, which idles the
 * main looper, before it checks what was rendered. The listeners built here record every callback
 * as a string in heard, in arrival order, and count dismiss calls in dismissals. The interstitial
 * tests also call the web view client's onPageFinished and shouldOverrideUrlLoading themselves to
 * produce page events and link taps.
 */
package net.nend.android.internal.ui.views.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.nend.android.NendAdInterstitial.NendAdInterstitialClickType;
import net.nend.android.NendAdInterstitial.NendAdInterstitialShowResult;
import net.nend.android.NendAdInterstitial.NendAdInterstitialStatusCode;
import net.nend.android.internal.model.interstitial.InterstitialAdParams;
import net.nend.android.internal.ui.views.LoadableView;
import net.nend.android.internal.ui.views.web.AdWebView;
import net.nend.android.internal.ui.views.webview.InterstitialWebView.Stage;
import net.nend.android.internal.utilities.ErrorMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    /**
     * The server starts in the field initializer, which is why the constructor declares throws
     * Exception. JUnit makes a new instance for each test, so every test gets its own server on a
     * free port, and stopServer shuts it down afterwards.
     */
    private final AdServer server = new AdServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private int dismissals;

    public AdViewsTest() throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the background fetches have handed on what is awaited. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds, without failing; the assertions
        // that follow then show what never arrived. Idling the main looper runs the callbacks that
        // the fetches posted to it, which would otherwise stay queued.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LoadableView.LoadListener listener() {
        return new LoadableView.LoadListener() {
            @Override
            public void onSuccess() {
                // Records whether onSuccess ran on the main looper, so the first test can check
                // that AdWebView delivers success there.
                heard.add("success on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        };
    }

    @Test
    public void adWebViewRendersTheFetchedPageWithItsUrlAsBase() throws Exception {
        AdWebView view = new AdWebView(context);
        String url = server.serve("/page", 200, "text/html", "<p>ad</p>");
        // The test expects exactly one success, on the main thread, and expects the fetched body
        // to be passed to loadDataWithBaseURL with the requested URL as the base.
        view.load(url, listener());
        waitFor(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("success on main true"), heard);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(view).getLastLoadDataWithBaseURL();
        assertEquals(url, loaded.baseUrl);
        assertEquals("<p>ad</p>", loaded.data);
    }

    @Test
    public void adWebViewReportsAFailedFetchAndDestroyCancelsARunningOne() throws Exception {
        AdWebView view = new AdWebView(context);
        // AdServer has no page at /missing and answers 404, which must give one failure.
        view.load(server.url("/missing"), listener());
        waitFor(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("failure"), heard);

        heard.clear();
        // The socket takes the connection into its backlog of 1 but never answers, so the fetch
        // hangs, and destroy is called while it runs. Closing the socket at the end of the block
        // may make a fetch that is still running fail. An empty heard after 300 ms and an idle
        // therefore shows that destroy kept any result from reaching the listener.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            view.load("http://127.0.0.1:" + silent.getLocalPort() + "/", listener());
            view.destroy();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }

    private InterstitialView interstitial(int dismissType) {
        // The four numbers are the sides of the two layouts, since a 0 among them is refused. The
        // theCloseButton test shows that dismissType 0 lets a tap on the ad close it and 1 does
        // not.
        InterstitialView view = new InterstitialView(context, new InterstitialAdParams(320, 480, 480, 320, dismissType));
        view.setOnCompletionListener(status -> heard.add(status.name()));
        // The cast picks InterstitialView's own click listener overload; without it, the lambda
        // would be ambiguous with View.setOnClickListener.
        view.setOnClickListener((InterstitialView.ClickListener) type -> heard.add(type.name()));
        view.setDismissDelegate(() -> dismissals++);
        return view;
    }

    private static View child(InterstitialView view, int index) {
        // Child 0 is a container holding the portrait banner at 0, the landscape banner at 1 and
        // the close button at 2.
        return ((ViewGroup) view.getChildAt(0)).getChildAt(index);
    }

    private static InterstitialWebViewClient client(View banner) {
        return (InterstitialWebViewClient) shadowOf((InterstitialWebView) banner).getWebViewClient();
    }

    private static ShadowWebView.LoadDataWithBaseURL rendered(View banner) {
        // Null until a banner has been handed its page, which is what waitFor polls for.
        return shadowOf((InterstitialWebView) banner).getLastLoadDataWithBaseURL();
    }

    @Test
    @Config(qualifiers = "port-hdpi")
    public void interstitialLoadsBothLayoutsAndSucceedsOnceBothPagesFinish() throws Exception {
        // The view is expected to fetch the given URL with 1 appended for portrait and 2 for
        // landscape, so only these two paths are served.
        server.serve("/banner1", 200, "text/html", "portrait");
        server.serve("/banner2", 200, "text/html", "landscape");
        InterstitialView view = interstitial(1);
        view.load(server.url("/banner"));
        assertEquals(NendAdInterstitialShowResult.AD_DOWNLOAD_INCOMPLETE, view.getStatus());
        View portrait = child(view, 0);
        View landscape = child(view, 1);
        waitFor(() -> rendered(portrait) != null && rendered(landscape) != null);
        assertEquals("portrait", rendered(portrait).data);
        assertEquals(server.url("/banner1"), rendered(portrait).baseUrl);
        assertEquals("landscape", rendered(landscape).data);

        // Success is reported only once both pages have finished. After the portrait page alone,
        // heard stays empty, yet isLoaded is already true because it looks only at the banner for
        // the current orientation.
        client(portrait).onPageFinished((InterstitialWebView) portrait, server.url("/banner1"));
        assertTrue(heard.isEmpty());
        assertTrue(view.isLoaded());
        client(landscape).onPageFinished((InterstitialWebView) landscape, server.url("/banner2"));
        assertEquals(Collections.singletonList("SUCCESS"), heard);

        // 320 x 480 dp at density 1.5, with a 40 px margin for the 60 px close button
        assertEquals(480, portrait.getLayoutParams().width);
        // The container is expected 40 px wider than the 480 px banner.
        view.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(520, view.getChildAt(0).getLayoutParams().width);
        assertEquals(View.GONE, landscape.getVisibility());
        Configuration rotated = new Configuration(context.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        view.dispatchConfigurationChanged(rotated);
        // The landscape side of 480 dp is 720 px at density 1.5, and the container is expected to
        // be 120 px wider. The rotation also swaps which banner is visible.
        assertEquals(720 + 120, view.getChildAt(0).getLayoutParams().width);
        assertEquals(View.GONE, portrait.getVisibility());
        assertEquals(View.VISIBLE, landscape.getVisibility());
    }

    @Test
    public void interstitialRefusesASideOfZero() {
        try {
            // The explicit AssertionError after the catch makes the test fail if the constructor
            // does not throw.
            new InterstitialView(context, new InterstitialAdParams(320, 480, 0, 320, 1));
        } catch (IllegalArgumentException e) {
            assertEquals(ErrorMessage.INVALID_AD_SIZE.getMessage(), e.getMessage());
            return;
        }
        throw new AssertionError("a side of 0 was taken");
    }

    @Test
    public void aFailedBannerIsReportedOnceTheOtherFinishes() throws Exception {
        // Only /banner1 is served, so the landscape fetch gets a 404 and ends in FAILED. The
        // failure is held back until the portrait page finishes and is then reported as
        // FAILED_AD_DOWNLOAD, with the status AD_LOAD_INCOMPLETE.
        server.serve("/banner1", 200, "text/html", "portrait");
        InterstitialView view = interstitial(1);
        view.load(server.url("/banner"));
        View portrait = child(view, 0);
        InterstitialWebView landscape = (InterstitialWebView) child(view, 1);
        waitFor(() -> rendered(portrait) != null && landscape.getStage() == Stage.FAILED);
        assertTrue(heard.isEmpty());
        client(portrait).onPageFinished((InterstitialWebView) portrait, server.url("/banner1"));
        assertEquals(Collections.singletonList("FAILED_AD_DOWNLOAD"), heard);
        assertEquals(NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE, view.getStatus());
    }

    @Test
    public void isLoadedAndGetStatusAnswerByOrientationAndStage() {
        InterstitialView view = interstitial(1);
        InterstitialWebView portrait = (InterstitialWebView) child(view, 0);
        InterstitialWebView landscape = (InterstitialWebView) child(view, 1);
        // Stages are set directly, with no fetch. In portrait, a loaded portrait banner makes
        // isLoaded true while getStatus still reports the landscape banner that is downloading.
        // After "+land", isLoaded follows the landscape banner, and a failed banner on either side
        // makes the status load-incomplete.
        portrait.setStage(Stage.LOADED);
        landscape.setStage(Stage.DOWNLOADING);
        assertTrue(view.isLoaded());
        assertEquals(NendAdInterstitialShowResult.AD_DOWNLOAD_INCOMPLETE, view.getStatus());
        RuntimeEnvironment.setQualifiers("+land");
        assertFalse(view.isLoaded());
        landscape.setStage(Stage.LOADED);
        assertTrue(view.isLoaded());
        portrait.setStage(Stage.FAILED);
        assertEquals(NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE, view.getStatus());
    }

    @Test
    public void aLinkOpensTheBrowserAndTheFocusLossDismissesWithItsType() {
        InterstitialView view = interstitial(1);
        String url = "https://www.adnetwork.example/privacy/optsdkgate?id=1";
        // A link in a banner is expected to return true and start ACTION_VIEW for the URL. The
        // flag FLAG_ACTIVITY_NEW_TASK is required because the view holds the application context,
        // not an activity.
        assertTrue(client(child(view, 0)).shouldOverrideUrlLoading((InterstitialWebView) child(view, 0), url));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The focus loss that follows dismisses once and reports the click type chosen for this
        // link, INFORMATION, whereas the shop link in the last test gives DOWNLOAD.
        view.onWindowFocusChanged(false);
        assertEquals(1, dismissals);
        assertEquals(Collections.singletonList("INFORMATION"), heard);
    }

    @Test
    public void theCloseButtonAndForSomeDismissTypesATapCloseTheAd() {
        InterstitialView view = interstitial(1);
        // With dismissType 1, a tap on the ad does nothing. The close button at child 2 dismisses
        // and reports CLOSE, and a later focus loss neither dismisses again nor reports anything
        // more.
        view.performClick();
        assertEquals(0, dismissals);
        child(view, 2).performClick();
        assertEquals(1, dismissals);
        view.onWindowFocusChanged(false);
        assertEquals(1, dismissals);
        assertEquals(Collections.singletonList("CLOSE"), heard);

        interstitial(0).performClick();
        assertEquals(2, dismissals);
    }

    @Test
    public void aFocusLossWithNoClickClosesAndAfterADownloadLinkDismisses() {
        // A focus loss with no click before it dismisses and reports CLOSE. A link that is not the
        // privacy one turns the next focus loss into a DOWNLOAD report.
        interstitial(1).onWindowFocusChanged(false);
        assertEquals(1, dismissals);

        InterstitialView view = interstitial(1);
        client(child(view, 1)).shouldOverrideUrlLoading((InterstitialWebView) child(view, 1), "https://shop.example/app");
        view.onWindowFocusChanged(false);
        assertEquals(2, dismissals);
        assertEquals(Arrays.asList("CLOSE", "DOWNLOAD"), heard);
    }
}
