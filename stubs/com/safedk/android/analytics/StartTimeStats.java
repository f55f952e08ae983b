// Stand-in for an outside monitoring library that no registry serves: only the members the code calls.
package com.safedk.android.analytics;

import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StartTimeStats {

    private static final StartTimeStats INSTANCE = new StartTimeStats();

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public void startMeasure(String sdkPackage, String method) {
        startTimes.put(method, System.nanoTime());
    }

    /**
     * Logs the time spent since the method's start; a stop with no start does nothing.
     */
    public void stopMeasure(String method) {
        Long start = startTimes.remove(method);
        if (start != null) {
            Logger.d("SafeDK: " + method + " took " + (System.nanoTime() - start) / 1000 + " us");
        }
    }
}
