/*
 * Checks that the scan screen reads the text of a QR code from a picture chosen through its pick
 * control, and that it shows the no-code message for a picture without one. Each pick answers the
 * screen's own request with a file URI. The same result view is read after both picks, so the
 * second check also shows that the earlier text is replaced.
 */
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
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.util.BitmapUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest extends ScreenTestSupport {

    /**
     * Clicks the pick control, then answers the activity it started with RESULT_OK and the
     * picture's file URI, so the screen handles the file as it would a chosen image.
     */
    private static void pick(ScanActivity scan, File picture) {
        scan.findViewById(R.id.tv_scan_pick).performClick();
        shadowOf(scan).receiveResult(nextStarted(scan), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void qrCodeIsReadFromAPickedPicture() throws Exception {
        ScanActivity scan = start(ScanActivity.class, null);
        // ZXing encodes the text into a 200 by 200 matrix; each set cell becomes a black pixel and
        // each clear cell a white one, giving a PNG the screen can decode.
        BitMatrix matrix = new QRCodeWriter().encode("WP9510 AA:BB:CC:DD:EE:FF", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File qr = new File(scan.getCacheDir(), "qr.png");
        BitmapUtils.saveBitmap(bitmap, qr.getPath());
        TextView result = scan.findViewById(R.id.tv_scan_result);

        pick(scan, qr);
        assertEquals("WP9510 AA:BB:CC:DD:EE:FF", result.getText().toString());

        // A plain 50 by 50 picture has no code in it, so the result view switches to the
        // scan_qr_code_none string.
        pick(scan, pictureFile("plain.png", 50, 50));
        assertEquals(scan.getString(R.string.scan_qr_code_none), result.getText().toString());
    }
}
