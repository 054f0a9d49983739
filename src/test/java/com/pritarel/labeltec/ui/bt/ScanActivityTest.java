package com.pritarel.labeltec.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritarel.labeltec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    @Test
    public void qrCodeIsReadFromAPickedPicture() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        File qr = new File(activity.getCacheDir(), "qr.png");
        BitMatrix matrix = new QRCodeWriter().encode("WP9510 AA:BB:CC:DD:EE:FF", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(qr)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextView result = activity.findViewById(R.id.tv_scan_result);

        activity.findViewById(R.id.tv_scan_pick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
        assertEquals("WP9510 AA:BB:CC:DD:EE:FF", result.getText().toString());

        File plain = new File(activity.getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.tv_scan_pick).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plain)));
        assertEquals(activity.getString(R.string.scan_qr_code_none), result.getText().toString());
    }
}
