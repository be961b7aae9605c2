/*
 * Builds the pieces of a signed request: a map's entries sorted by key, either as k=v pairs with
 * URL-encoded values or as the bare values joined, and the MD5 of a string as hex.
 */
package com.telnorel.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class CryptoUtil {

    /** k=v&.. sorted by key, the values URL-encoded */
    public static String UrlArgMapToSortString(Map<String, String> argMap) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // A TreeMap copy sorts the keys in String order and leaves the caller's map untouched;
        // e.g. {b=x y, a=1&2} gives a=1%262&b=x+y.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(argMap).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    /** the values joined in the order of their keys */
    public static String UrlArgMapValuesToSortString(Map<String, String> argMap) {
        StringBuilder builder = new StringBuilder();
        // Values are joined with no separator, so {b=x y, a=1&2} gives 1&2x y.
        for (String value : new TreeMap<String, String>(argMap).values()) {
            builder.append(value);
        }
        return builder.toString();
    }

    /** lower-case hex */
    public static String MD5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits turns the 16-byte digest into
                // exactly 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
