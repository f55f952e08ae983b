/*
 * Reads a response's charset from a header map whose names are matched without regard to case.
 */
package com.mintegral.msdk.base.common.net.g;

import java.util.Map;

public final class Charsets {

    private Charsets() {
    }

    /**
     * Returns the charset name of the Content-Type header, or UTF-8 when none is given. The name is
     * not checked, so an unknown one fails where it is used.
     */
    public static String getCharset(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                // Example: "application/json; charset=x-none" splits into "application/json" and
                // "charset=x-none", and the second gives the pair charset and x-none, so x-none is
                // returned.
                for (String param : header.getValue().split(";")) {
                    String[] pair = param.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                        return pair[1].trim();
                    }
                }
            }
        }
        return "UTF-8";
    }
}
