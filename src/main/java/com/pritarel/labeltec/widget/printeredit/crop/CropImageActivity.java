/*
 * Reads the crop options from the starting intent into the CropImageView, then takes a photo with
 * the camera if isFirstCreate is set. The camera's result fills the view. The rotate and done
 * buttons work on the same cropImageView, using the rotationDegrees kept by initData, so initData
 * must run before either button or onActivityResult.
 */
package com.pritarel.labeltec.widget.printeredit.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.ImagePicker;
import com.pritarel.labeltec.util.ImageUtils;

import java.io.File;

/**
 * The crop screen {@link CropImage} starts: takes a photo with the camera, shows it under a crop
 * window and answers with the cropped picture, saved as PNG in the cache folder, as the result's
 * data Uri. Going back or cancelling the camera answers RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity {

    private CropImageView cropImageView;
    private int rotationDegrees;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        cropImageView = findViewById(R.id.civ_crop_image);
        // A missing extra leaves the view's own defaults, ON_TOUCH guidelines and a rectangle.
        Object guidelines = intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        Object shape = intent.getSerializableExtra(CropImage.EXTRA_SHAPE);
        if (guidelines != null) {
            cropImageView.setGuidelines((CropImageView.Guidelines) guidelines);
        }
        if (shape != null) {
            cropImageView.setCropShape((CropImageView.CropShape) shape);
        }
        // Without extras the padding is 0.1 and each rotate click turns the picture by 90 degrees.
        cropImageView.setInitialPaddingRatio(intent.getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0.1f));
        rotationDegrees = intent.getIntExtra(CropImage.EXTRA_ROTATION_DEGREES, 90);
        findViewById(R.id.tv_crop_rotate).setOnClickListener(v -> cropImageView.rotateImage(rotationDegrees));
        findViewById(R.id.tv_crop_done).setOnClickListener(this::onDoneClick);
        if (isFirstCreate) {
            new ImagePicker(this).takePicture(ImagePicker.REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests are left to the superclass alone.
        if (requestCode != ImagePicker.REQUEST_CAMERA) {
            return;
        }
        // A cancelled camera and a photo that cannot be loaded from Constant.cachePath both finish
        // without setResult, so the caller gets RESULT_CANCELED.
        Bitmap photo = resultCode == RESULT_OK ? ImageUtils.loadBitmap(this, Constant.cachePath) : null;
        if (photo == null) {
            finish();
            return;
        }
        cropImageView.setImageBitmap(photo);
    }

    private void onDoneClick(View view) {
        Bitmap cropped = cropImageView.getCroppedImage();
        // If there is no crop or saving fails, path is null and the screen finishes without a
        // result, which the caller sees as RESULT_CANCELED.
        String path = cropped == null ? null : ImageUtils.saveBitmap(this, "crop_" + ImageUtils.createFileName(), true, cropped);
        if (path != null) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        }
        finish();
    }
}
