/*
 * Keeps decoded bitmaps for the whole process in an LRU cache keyed by string and sized to one
 * eighth of the VM's maximum heap, in kilobytes. The cache is built once in the static
 * initializer, and only while SafeDK reports the SDK as enabled.
 */
package net.nend.android.internal.utilities.bitmapcache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class BitmapCache {

    private static int maxMemoryKb;
    private static int cacheSizeKb;
    private static LruCache<String, Bitmap> bitmaps;

    static {
        maxMemoryKb = 0;
        cacheSizeKb = 0;
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/utilities/a/a;-><clinit>()V");
        // The cache is only created while SafeDK reports the SDK as enabled.
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/utilities/a/a;-><clinit>()V");
            initCache();
            instance.stopMeasure("Lnet/nend/android/internal/utilities/a/a;-><clinit>()V");
        }
    }

    public static Bitmap getBitmap(String key) {
        // This relies on initCache having already run and assigned bitmaps.
        Bitmap bitmap = bitmaps.get(key);
        // A recycled bitmap is evicted on read and reported as missing, so callers never receive
        // an unusable bitmap.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmaps.remove(key);
            bitmap = null;
        }
        return bitmap;
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        Bitmap cached = getBitmap(key);
        // A live entry is kept, so a new bitmap for the same key is dropped and does not replace
        // it.
        if (cached == null || cached.isRecycled()) {
            bitmaps.put(key, bitmap);
        }
    }

    static void initCache() {
        maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 256 MB maximum heap gives 262144 KB, so the cache holds 32768 KB.
        cacheSizeKb = maxMemoryKb / 8;
        bitmaps = new BitmapLruCache(cacheSizeKb);
    }
}
