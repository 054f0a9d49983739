package com.pritarel.labeltec.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The two permission groups the app asks for, by request code: 124 storage, 125 Bluetooth and
 * location. {@link #hasPermission(int)} checks them against the current activity.
 */
public class PermissionUtils {

    /** Told once the user has answered a request, granted or not, with its request code. */
    public interface PermissionCallback {
        void onGranted(int requestCode);
    }

    /** Whether every permission of the group is granted; false while no activity is tracked. */
    public static boolean hasPermission(int requestCode) {
        Activity activity = ActivityTracker.getInstance().getActivity();
        return activity != null && missingPermissions(activity, requestCode).length == 0;
    }

    /** The permissions of the group that are not granted yet. */
    public static String[] missingPermissions(Context context, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissionsOf(requestCode)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static String[] permissionsOf(int requestCode) {
        if (requestCode == BaseActivity.REQUEST_BLUETOOTH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_FINE_LOCATION};
            }
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
