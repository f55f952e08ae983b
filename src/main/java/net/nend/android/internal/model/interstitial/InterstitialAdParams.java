/*
 * Carries the immutable banner sizes and dismiss type given to InterstitialView.
 */
package net.nend.android.internal.model.interstitial;

/**
 * The interstitial's banner sizes in dp, for each orientation, and its dismiss type.
 */
public class InterstitialAdParams {
    private final int portraitWidth;
    private final int portraitHeight;
    private final int landscapeWidth;
    private final int landscapeHeight;
    private final int dismissType;

    /**
     * Example: the arguments 300, 250, 480, 320 and 0 give a 300 by 250 portrait banner, a 480 by
     * 320 landscape banner and dismiss type 0. Values are stored unchecked, so zero sizes are kept
     * as given.
     */
    public InterstitialAdParams(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight,
                                int dismissType) {
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        this.dismissType = dismissType;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }

    public int getDismissType() {
        return dismissType;
    }
}
