// Stand-in for an outside monitoring library that no registry serves: only the members the code calls.
package com.safedk.android.internal.partials;

import java.io.File;

public final class nendFilesBridge {

    private nendFilesBridge() {
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }
}
