package com.pritarel.labeltec.core.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes values for request headers. The app's encoded certificate bodies and header constants
 * stay encoded: this class carries no working decoder on purpose, so {@link #decode} hands its
 * input back unchanged. The app reaches the stand-in server over plain http, where no certificate
 * is needed.
 */
public class StringEncoder {

    public static String decode(String text) {
        return text;
    }

    /**
     * Percent-encodes a value (UTF-8), so that a header carries only ASCII.
     */
    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
