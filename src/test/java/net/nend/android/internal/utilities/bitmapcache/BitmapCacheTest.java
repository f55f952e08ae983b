/*
 * Checks that the static BitmapCache returns what was put under a key, keeps a live entry over a
 * later put and treats a recycled one as missing. Also checks that BitmapLruCache counts its limit
 * in KB and evicts the least recently used entry.
 */
package net.nend.android.internal.utilities.bitmapcache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    private static Bitmap bitmap() {
        // Each bitmap is 100 × 100 pixels at 4 bytes per pixel, 40,000 bytes.
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void aPutBitmapIsReadBackByItsKey() {
        Bitmap icon = bitmap();
        BitmapCache.putBitmap("icon", icon);
        assertSame(icon, BitmapCache.getBitmap("icon"));
    }

    @Test
    public void aLiveEntryIsKeptAndARecycledOneReadsAsMissing() {
        Bitmap first = bitmap();
        BitmapCache.putBitmap("banner", first);
        // The second put on a live key is expected to be ignored. Once first is recycled, get
        // gives null and a new put takes the key.
        BitmapCache.putBitmap("banner", bitmap());
        assertSame(first, BitmapCache.getBitmap("banner"));

        first.recycle();
        assertNull(BitmapCache.getBitmap("banner"));
        Bitmap second = bitmap();
        BitmapCache.putBitmap("banner", second);
        assertSame(second, BitmapCache.getBitmap("banner"));
    }

    @Test
    public void entriesAreSizedInKbAndTheLeastRecentlyUsedGoesFirst() {
        // each 100 x 100 ARGB bitmap takes 39 KB, so 100 KB holds two
        BitmapLruCache cache = new BitmapLruCache(100);
        cache.put("a", bitmap());
        cache.put("b", bitmap());
        // Reading "a" makes it the most recent entry, so adding "c" (3 × 39 = 117 KB, over the 100
        // KB limit) evicts "b".
        cache.get("a");
        cache.put("c", bitmap());
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
    }
}
