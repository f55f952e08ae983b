/*
 * Checks that, with the safedk.disabled system property naming both packages, the library's
 * classes give inert results. Errors carry code or status 0 and a fixed disabled message, and the
 * InterstitialView has no children and never loads. Both views render nothing and measure to zero.
 * The property is set inside the test and cleared in finally, so other tests on the same JVM never
 * see it.
 */
package net.nend.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.mintegral.msdk.base.common.net.a.NetError;

import net.nend.android.internal.error.ResponseException;
import net.nend.android.internal.error.StatusException;
import net.nend.android.internal.model.interstitial.InterstitialAdParams;
import net.nend.android.internal.ui.views.web.AdWebView;
import net.nend.android.internal.ui.views.webview.InterstitialView;
import net.nend.android.internal.utilities.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisabledSwitchTest {

    @Test
    public void withTheirPackagesDisabledTheClassesTakeTheirDisabledBranch() {
        Context context = RuntimeEnvironment.getApplication();
        // A comma-separated list of package names, so both packages are disabled at once.
        System.setProperty("safedk.disabled", "com.mintegral.msdk,net.nend.android");
        try {
            NetError netError = new NetError(8, null);
            assertEquals("SafeDK: SDK com.mintegral.msdk has been disabled", netError.getMessage());
            // The code given, 8, is expected to read back as 0.
            assertEquals(0, netError.errorCode);

            String nendDisabled = "SafeDK: SDK net.nend.android has been disabled";
            assertEquals(nendDisabled, new ResponseException(ErrorMessage.INVALID_AD_SIZE).getMessage());
            StatusException statusError = new StatusException(204, null);
            assertEquals(nendDisabled, statusError.getMessage());
            // The status given, 204, is expected to read back as 0 in toString.
            assertEquals("Status = 0: null", statusError.toString());

            InterstitialView interstitial = new InterstitialView(context, new InterstitialAdParams(0, 0, 0, 0, 0));
            assertEquals(0, interstitial.getChildCount());
            interstitial.load("http://127.0.0.1:1/");
            assertFalse(interstitial.isLoaded());
            assertNull(interstitial.getStatus());

            AdWebView adWebView = new AdWebView(context);
            adWebView.load("http://127.0.0.1:1/", null);
            // Runs anything posted to the main looper; even then, no page is expected to have been
            // loaded.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(adWebView).getLastLoadDataWithBaseURL());
            for (View view : new View[] {interstitial, adWebView}) {
                int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
                view.measure(exactly, exactly);
                // Sizes are never negative, so a zero sum means width and height are both 0,
                // despite the exact 300 spec.
                assertEquals(0, view.getMeasuredWidth() + view.getMeasuredHeight());
            }
        } finally {
            System.clearProperty("safedk.disabled");
        }
    }
}
