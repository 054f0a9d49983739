/*
 * Photographs with the system camera into a new file in the app's external cache, which is shared
 * with the camera app through a FileProvider URI. When the capture succeeds, it forwards the file
 * path to PtCameraCropActivity with the caller's DO_TYPE and DO_TYPE_FROM_ALBUM false. The path is
 * kept in the saved state, so a recreated screen can still find the file when the camera result
 * arrives. The screen finishes after any camera result.
 */
package com.pritarel.labeltec.ui.printer.errors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.pritarel.labeltec.commons.base.BaseActivity;

import java.io.File;

/**
 * Takes a photo with the camera and hands it to PtCameraCropActivity, passing on DO_TYPE (5001:
 * for the wrong-question book, 5000: to print). Closes when the camera is cancelled.
 */
public class PrinterNewCameraActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 6001;

    private String photoPath;

    @Override
    public void initArgs(Bundle savedInstanceState) {
        // On recreation the camera is already open, so only the path is restored; launching again
        // would start a second capture.
        if (!isFirstCreate) {
            photoPath = savedInstanceState.getString("photoPath");
            return;
        }
        // The timestamp gives each capture its own file name.
        File photo = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getPath();
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        // The grant flags let the camera app write the photo through the provider URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("photoPath", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK alone does not prove the photo was written, so the file must also exist
        // before cropping starts.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && new File(photoPath).exists()) {
            Intent intent = new Intent(this, PtCameraCropActivity.class);
            intent.putExtra("imgPath", photoPath);
            // A caller that passes no DO_TYPE gets 5001, the wrong-question book path.
            intent.putExtra("DO_TYPE", getIntent().getIntExtra("DO_TYPE", PtCameraCropActivity.DO_TYPE_ERROR_BOOK));
            intent.putExtra("DO_TYPE_FROM_ALBUM", false);
            startActivity(intent);
        }
        // The screen also closes on cancel or failure, and after forwarding.
        finish();
    }
}
