/*
 * Lets the user pick a photo and reads a code from it in onActivityResult. The pick dialog opens
 * by itself on first creation and again on each tap. A camera picture is loaded from the file at
 * Constant.cachePath and an album picture from the returned content Uri, then decodeCode runs on
 * the bitmap. Decoded text goes back to the caller and the activity finishes; a cancelled pick
 * leaves the screen open.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.ImagePicker;
import com.pritarel.labeltec.util.ToastUtil;

import java.io.InputStream;
import java.util.Collections;

/**
 * 扫码: reads a bar code or 2D code from a photo (camera or album) and returns its text as
 * label_edit_scan_result with RESULT_OK. A picture without a readable code shows a hint and the
 * user may pick again.
 */
public class LabelEditScanActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvPick;

    private ImagePicker imagePicker;

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_edit_scan;
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_label_edit_scan_back);
        tvPick = findViewById(R.id.tv_label_edit_scan_pick);
        imagePicker = new ImagePicker(this);
        ivBack.setOnClickListener(v -> finish());
        tvPick.setOnClickListener(this::onPickClick);
        // The dialog opens by itself only when isFirstCreate is set; otherwise the user reopens it
        // with the pick button.
        if (isFirstCreate) {
            imagePicker.showPickDialog();
        }
    }

    private void onPickClick(View view) {
        imagePicker.showPickDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns quietly, without the hint toast, so the screen waits
        // for another tap.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == ImagePicker.REQUEST_CAMERA) {
            // The camera result is read from the file at Constant.cachePath, not from the intent.
            bitmap = BitmapFactory.decodeFile(Constant.cachePath);
        } else if (requestCode == ImagePicker.REQUEST_ALBUM && data != null && data.getData() != null) {
            bitmap = decodeUri(data.getData());
        }
        // A null bitmap from either branch, or an unknown request code, skips decoding and ends at
        // the same hint as an unreadable code.
        String text = bitmap == null ? null : decodeCode(bitmap);
        if (text == null) {
            ToastUtil.showLongToast(this, getString(R.string.label_edit_scan_none));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(Constant.labelEditScanResultKey, text));
        finish();
    }

    private Bitmap decodeUri(Uri uri) {
        // Try-with-resources closes the stream, and any failure in opening or decoding gives null
        // instead of throwing.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of the first code found in the picture, or null.
     */
    static String decodeCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Fills packed ARGB ints row by row, with a stride equal to the width; for example, a
        // 640x480 picture gives 307200 ints.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The colours become luminance, and HybridBinarizer then turns them into black and white
        // using local thresholds.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // MultiFormatReader tries all of its formats, and TRY_HARDER makes it search more
            // slowly and thoroughly.
            return new MultiFormatReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
