/*
 * An LruCache whose capacity counts kilobytes of bitmap pixel data rather than entries.
 */
package net.nend.android.internal.utilities.bitmapcache;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSizeKb(key, value);
    }

    protected int bitmapSizeKb(String key, Bitmap value) {
        // Integer division rounds down, so a bitmap under 1024 bytes counts as 0 KB.
        return value.getByteCount() / 1024;
    }
}
