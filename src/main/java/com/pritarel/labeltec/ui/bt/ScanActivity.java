/*
 * Lets the user pick an image with ACTION_GET_CONTENT and then looks for a QR code in it. When the
 * pick returns, the chosen URI is resolved to a path, loaded as a bitmap and shown, then decoded
 * with ZXing's QRCodeReader. The decoded text is shown, or a fixed "none" string when there is no
 * bitmap or no code.
 */
package com.pritarel.labeltec.ui.bt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.PathUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture the user picks and shows its text.
 */
public class ScanActivity extends BaseActivity {

    /**
     * Lets onActivityResult recognize the result of this pick among any other requests.
     */
    private static final int REQUEST_PICK_IMAGE = 6002;

    private ImageView picIv;
    private TextView resultTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void initView() {
        picIv = findViewById(R.id.iv_scan_pic);
        resultTv = findViewById(R.id.tv_scan_result);
        findViewById(R.id.tv_scan_pick).setOnClickListener(v -> pickImage());
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result from another request, or an intent with no URI leaves the
        // current picture and text as they are.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = ImageUtils.loadBitmap(this, PathUtils.resolvePath(data.getData().toString()));
        picIv.setImageBitmap(bitmap);
        // A bitmap that fails to load skips decoding and shows the "none" message.
        String text = bitmap == null ? null : decodeQrCode(bitmap);
        resultTv.setText(text != null ? text : getString(R.string.scan_qr_code_none));
    }

    /** The text of the QR code in the picture, or null when none is found. */
    private static String decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so memory grows with the image; a 4000 x 3000 image needs 12,000,000
        // ints, about 48 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels become luminance values, and HybridBinarizer turns them into the
        // black-and-white matrix the reader scans.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching so harder images can be read, and CHARACTER_SET
        // makes UTF-8 the character set used to decode the code's bytes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
