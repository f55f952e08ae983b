/*
 * Groups the interstitial's public enums in one holder, which the private constructor keeps from
 * ever being created.
 */
package net.nend.android;

/**
 * The interstitial ad's click types, load status codes and show results.
 */
public final class NendAdInterstitial {

    private NendAdInterstitial() {
    }

    public enum NendAdInterstitialClickType {
        DOWNLOAD,
        CLOSE,
        INFORMATION
    }

    public enum NendAdInterstitialStatusCode {
        SUCCESS,
        FAILED_AD_DOWNLOAD
    }

    public enum NendAdInterstitialShowResult {
        AD_LOAD_INCOMPLETE,
        AD_DOWNLOAD_INCOMPLETE
    }
}
