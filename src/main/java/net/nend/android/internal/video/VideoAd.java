/*
 * Holds one video ad's endpoint data plus the local paths of its cached video and end card, and
 * decides whether the ad can still be shown. An ad is built from a JSON endpoint, from a Parcel,
 * or empty. setCachedPaths records the downloaded files. isUsable combines a file existence check
 * with a three-day age limit measured from loadTime. The static block installs the Parcelable
 * creator through initCreator.
 */
package net.nend.android.internal.video;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.nendFilesBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAd implements Parcelable {
    public final String id;
    public final String clickUrl;
    public final int orientation;
    public final int viewEventTime;
    public final String videoUrl;
    public String cachedVideoPath;
    public String cachedEndCardPath;
    private final long loadTime;

    public static Parcelable.Creator<VideoAd> CREATOR = null;

    /**
     * Empty placeholder: loadTime is Long.MAX_VALUE, so now minus loadTime is negative and
     * isExpired stays false; cached paths stay null.
     */
    public VideoAd() {
        id = "";
        clickUrl = "";
        orientation = 0;
        videoUrl = "";
        viewEventTime = 0;
        loadTime = Long.MAX_VALUE;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public VideoAd(android.os.Parcel in) {
        id = in.readString();
        clickUrl = in.readString();
        orientation = in.readInt();
        videoUrl = in.readString();
        viewEventTime = in.readInt();
        cachedVideoPath = in.readString();
        cachedEndCardPath = in.readString();
        loadTime = in.readLong();
    }

    public VideoAd(final JSONObject endpoint) throws JSONException {
        id = endpoint.getString("id");
        videoUrl = endpoint.getString("videoUrl");
        clickUrl = endpoint.getString("clickUrl");
        orientation = endpoint.getInt("orientation");
        // isNull is true both for an absent key and for JSON null, so either case stores -1; the
        // other keys are required and throw JSONException when missing.
        if (!endpoint.isNull("viewEventTime")) {
            viewEventTime = endpoint.getInt("viewEventTime");
        } else {
            viewEventTime = -1;
        }
        loadTime = System.currentTimeMillis();
    }

    static void initCreator() {
        // The helper methods only forward to the constructor and to the array allocation that
        // Parcelable.Creator requires.
        CREATOR = new android.os.Parcelable.Creator<VideoAd>() {
            public VideoAd createVideoAd(android.os.Parcel in) {
                return new VideoAd(in);
            }

            public VideoAd[] newVideoAdArray(int size) {
                return new VideoAd[size];
            }

            @Override
            public VideoAd createFromParcel(android.os.Parcel source) { return createVideoAd(source); }

            @Override
            public VideoAd[] newArray(int size) { return newVideoAdArray(size); }
        };
    }

    public void setCachedPaths(final String cachedVideoPath, final String cachedEndCardPath) {
        this.cachedVideoPath = cachedVideoPath;
        this.cachedEndCardPath = cachedEndCardPath;
    }

    public boolean isUsable() {
        return filesExist() && !isExpired();
    }

    @VisibleForTesting()
    public boolean filesExist() {
        // Null or empty paths are skipped, so an ad with no cached paths counts as having its
        // files; any set path whose file is missing fails the check.
        for (String path : Arrays.asList(cachedVideoPath, cachedEndCardPath)) {
            if (!TextUtils.isEmpty(path) && !nendFilesBridge.fileExists(new File(path))) {
                return false;
            }
        }
        return true;
    }


    public boolean isExpired() {
        // 3 * 86400 * 1000 = 259,200,000 ms, which fits in int; an ad loaded 72 hours ago or
        // earlier counts as expired.
        return System.currentTimeMillis() - loadTime >= 3 * 86400 * 1000;   //  3 days expiration date
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(final android.os.Parcel destination, final int flags) {
        destination.writeString(id);
        destination.writeString(clickUrl);
        destination.writeInt(orientation);
        destination.writeString(videoUrl);
        destination.writeInt(viewEventTime);
        destination.writeString(cachedVideoPath);
        destination.writeString(cachedEndCardPath);
        destination.writeLong(loadTime);
    }

    static {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/b/a;-><clinit>()V");
        // CREATOR is assigned only when the SDK is reported enabled; otherwise it keeps its null
        // initial value.
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            final StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/b/a;-><clinit>()V");
            initCreator();
            startTimeStats.stopMeasure("Lnet/nend/android/internal/b/a;-><clinit>()V");
        }
    }
}
