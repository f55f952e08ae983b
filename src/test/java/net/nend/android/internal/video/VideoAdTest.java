/*
 * Checks that a VideoAd built from JSON keeps its fields through a Parcel round trip. Also checks
 * that isUsable needs both cached files to exist and the ad to be less than about three days old.
 */
package net.nend.android.internal.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    private static final long DAY = 86400L * 1000;

    private static VideoAd throughParcel(VideoAd ad) {
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so the parcel is rewound before CREATOR reads
        // it.
        parcel.setDataPosition(0);
        return VideoAd.CREATOR.createFromParcel(parcel);
    }

    /**
     * Builds an ad by writing the values in the order CREATOR reads them. The video path is a real
     * temp file, so it exists, and the load time is set millis before now, which the age check
     * reads.
     */
    private static VideoAd loadedAgo(long millis) throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("1");
        parcel.writeString("https://click.example/");
        parcel.writeInt(1);
        parcel.writeString("https://video.example/v.mp4");
        parcel.writeInt(-1);
        parcel.writeString(File.createTempFile("video", ".mp4").getPath());
        parcel.writeString(null);
        parcel.writeLong(System.currentTimeMillis() - millis);
        parcel.setDataPosition(0);
        return VideoAd.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void aVideoAdFromJsonGoesThroughAParcelAndIsUsableWithItsFiles() throws Exception {
        VideoAd ad = new VideoAd(new JSONObject(
                "{\"id\":\"7\",\"videoUrl\":\"https://video.example/v.mp4\",\"clickUrl\":\"https://click.example/\",\"orientation\":2}"));
        // With no such field in the JSON, viewEventTime starts at -1.
        assertEquals(-1, ad.viewEventTime);
        ad.setCachedPaths(File.createTempFile("video", ".mp4").getPath(), File.createTempFile("card", ".html").getPath());

        VideoAd copy = throughParcel(ad);
        assertEquals("7", copy.id);
        assertEquals(2, copy.orientation);
        assertEquals(ad.cachedEndCardPath, copy.cachedEndCardPath);
        // The copy is usable because both temp files exist and it was just created.
        assertTrue(copy.isUsable());
    }

    @Test
    public void aMissingCachedFileOrThreeDaysOfAgeMakeItUnusable() throws Exception {
        // A minute short of three days is usable. Three days, slightly more by the time isUsable
        // reads the clock, is not.
        VideoAd young = loadedAgo(3 * DAY - 60000);
        assertTrue(young.isUsable());
        assertFalse(loadedAgo(3 * DAY).isUsable());

        // A missing end-card file makes the ad unusable even though the video file exists; the
        // null end-card path written by loadedAgo did not.
        young.setCachedPaths(young.cachedVideoPath, "/no/such/card.html");
        assertFalse(young.isUsable());
    }
}
