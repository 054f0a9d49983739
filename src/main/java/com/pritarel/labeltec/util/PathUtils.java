package com.pritarel.labeltec.util;

import android.net.Uri;

/**
 * File paths given as a path or a file:// Uri string.
 */
public class PathUtils {

    /** The file path of a path or a file:// Uri string; other strings come back unchanged. */
    public static String resolvePath(String pathOrUri) {
        if (pathOrUri != null && pathOrUri.startsWith("file://")) {
            return Uri.parse(pathOrUri).getPath();
        }
        return pathOrUri;
    }
}
