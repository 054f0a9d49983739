/*
 * Holds a single Gson with default settings, created when the class loads and handed out through
 * the eager singleton.
 */
package com.pritarel.labeltec.util;

import com.google.gson.Gson;

/**
 * The app's one Gson instance.
 */
public class GsonUtils {

    private static final GsonUtils INSTANCE = new GsonUtils();
    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
