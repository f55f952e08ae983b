/*
 * Loads bundled images from the app's assets as Bitmaps.
 */
package net.nend.android.internal.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class AssetUtil {

    private AssetUtil() {
    }

    /**
     * Decodes the bitmap of the app's asset; null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, String fileName) {
        // try-with-resources closes the stream on every path; decodeStream also returns null for
        // data it cannot decode as an image.
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            InternalLog.logException("Failed to load asset " + fileName, e);
            return null;
        }
    }
}
