// Stand-in for an outside monitoring library that no registry serves: only the members the code calls.
package com.safedk.android.internal;

import com.safedk.android.analytics.StartTimeStats;

import java.util.Arrays;

public final class DexBridge {

    private DexBridge() {
    }

    /**
     * True unless the package is named in the system property safedk.disabled (comma-separated),
     * which is read on each call.
     */
    public static boolean isSDKEnabled(String sdkPackage) {
        return !Arrays.asList(System.getProperty("safedk.disabled", "").split(",")).contains(sdkPackage);
    }

    /**
     * Takes "package|method": starts the measure of the method and returns true while the package
     * is enabled, else returns false.
     */
    public static boolean startMeasureIfSDKEnabled(String sdkAndMethod) {
        int separator = sdkAndMethod.indexOf('|');
        String sdkPackage = sdkAndMethod.substring(0, separator);
        if (!isSDKEnabled(sdkPackage)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdkPackage, sdkAndMethod.substring(separator + 1));
        return true;
    }

    /**
     * An empty value for a type descriptor such as "Ljava/lang/String;": "" for String, a new
     * instance for a class with a no-argument constructor, else null.
     */
    public static Object generateEmptyObject(String descriptor) {
        if (descriptor.equals("Ljava/lang/String;")) {
            return "";
        }
        try {
            String className = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
