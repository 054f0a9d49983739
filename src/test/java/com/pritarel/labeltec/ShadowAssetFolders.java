package com.pritarel.labeltec;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Host fix, registered in robolectric.properties: Robolectric's AssetManager.list(folder) names the
 * files of the folder's subfolders ("animals/cat.png") where Android names the subfolder once
 * ("animals").
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) {
            return null;
        }
        Set<String> own = new TreeSet<>();
        for (String name : names) {
            own.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        }
        return own.toArray(new String[0]);
    }
}
