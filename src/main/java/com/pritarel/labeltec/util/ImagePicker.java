/*
 * showPickDialog turns the user's choice into a callback, and the default callback launches
 * takePicture or pickPicture with the fixed request codes. Both launch through the held activity's
 * startActivityForResult, so the results come back to that activity. takePicture leaves the
 * expected photo location in Constant's static fields, and each later call overwrites them.
 */
package com.pritarel.labeltec.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.Constant;

import java.io.File;

/**
 * Gets a picture from the camera (result 6001, the photo at {@link Constant#cachePath}, or at
 * {@link Constant#cropOutputUri} before Android N) or from the album (result 6002, its Uri in the
 * result's data), for the activity's onActivityResult.
 */
public class ImagePicker {

    /**
     * The activity matches these codes in onActivityResult to tell a camera result from an album
     * result.
     */
    public static final int REQUEST_CAMERA = 6001;
    public static final int REQUEST_ALBUM = 6002;

    /** The two choices of {@link #showPickDialog(PickCallback)}: take a photo, or pick one. */
    public interface PickCallback {
        /**
         * Called when the first item, the camera, is chosen.
         */
        void onCropImage();

        void onPickPicture();
    }

    private final BaseActivity activity;

    public ImagePicker(BaseActivity activity) {
        this.activity = activity;
    }

    /** Offers camera or album and starts the chosen one. */
    public void showPickDialog() {
        showPickDialog(new PickCallback() {
            @Override
            public void onCropImage() {
                takePicture(REQUEST_CAMERA);
            }

            @Override
            public void onPickPicture() {
                pickPicture(REQUEST_ALBUM);
            }
        });
    }

    public void showPickDialog(PickCallback callback) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.pick_image_camera), activity.getString(R.string.pick_image_album)},
                        (dialog, which) -> {
                            // which is the tapped item's index: 0 is the camera entry, and any
                            // other index is the album.
                            if (which == 0) {
                                callback.onCropImage();
                            } else {
                                callback.onPickPicture();
                            }
                        })
                .setNegativeButton(R.string.string_cancel, null)
                .show();
    }

    public void pickPicture(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void takePicture(int requestCode) {
        // The timestamped name gives each capture a new file in the app's external cache folder.
        File photo = new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Constant.cachePath = photo.getPath();
        Uri output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        } else {
            output = Uri.fromFile(photo);
            // Set only on this older path; on N and later, cropOutputUri keeps whatever value it
            // already had.
            Constant.cropOutputUri = output;
        }
        // The grant flags let the camera app write the photo through the content Uri it receives.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
