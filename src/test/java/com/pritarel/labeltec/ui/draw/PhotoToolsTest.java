/*
 * Checks that the flip and image-edit screens turn a generated half-black photo into the expected
 * picture and pass it on to print settings after the printer is connected. Each test writes the
 * photo to the cache directory and clicks through the screen. It then waits until the screen
 * starts its next activity and samples pixels of LabelPrintSettings.previewBitmap, the static
 * field in which the screen leaves the picture.
 */
package com.pritarel.labeltec.ui.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.device.activity.LpEditImgActivity;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Flip a photo, and edit one (turn, black and white); each goes to print settings once the printer check passes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolsTest extends ScreenTestSupport {

    /**
     * A fresh folder for each test, handed to connectPrinter.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();

    /** A photo whose left half is black and right half light grey, 320 × 160 (the screen's width). */
    private static String photo() throws Exception {
        // The left 160 columns are black and the rest light grey, so any flip or turn moves the
        // black half to a place the pixel checks can tell apart.
        Bitmap bitmap = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the screens read back exactly
            // Color.BLACK and Color.LTGRAY.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The picture the screen handed to print settings after its print check. */
    private static Bitmap handedToPrint(Activity screen) throws Exception {
        // Peeking leaves the started intent queued, so nextStarted can still take it and check its
        // class.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PrinterPrintSetActivity.class.getName(), classOf(nextStarted(screen)));
        return LabelPrintSettings.previewBitmap;
    }

    @Test
    public void flippedPhotoIsPrinted() throws Exception {
        connectPrinter(pages.getRoot());
        FlipPhotoActivity flip = start(FlipPhotoActivity.class, new Intent().putExtra("imageType", 6002).putExtra("imagePath", photo()));
        flip.findViewById(R.id.tv_flip_photo_horizontal).performClick();
        flip.findViewById(R.id.tv_flip_photo_print).performClick();

        Bitmap bitmap = handedToPrint(flip);
        // A horizontal flip moves the black half to the right, so x 10 is now grey and x 310
        // black.
        assertEquals(Color.LTGRAY, bitmap.getPixel(10, 80));
        assertEquals(Color.BLACK, bitmap.getPixel(310, 80));
    }

    @Test
    public void editedPhotoIsTurnedMadeBlackAndWhiteAndPrinted() throws Exception {
        connectPrinter(pages.getRoot());
        LpEditImgActivity edit = start(LpEditImgActivity.class, new Intent().putExtra("EXTRA_IMAGE_SAVE_PATH", photo()));
        edit.findViewById(R.id.tv_lp_edit_img_rotate).performClick();
        ((SeekBar) edit.findViewById(R.id.sb_lp_edit_img_clarity)).setProgress(128);
        edit.findViewById(R.id.tv_lp_edit_img_print).performClick();

        Bitmap bitmap = handedToPrint(edit);
        // The turn swaps the 320 by 160 sides, so the width becomes 160, with black at the top (y
        // 10); the light grey half, 204 in each channel, comes out white at clarity 128 (y 310).
        assertEquals(160, bitmap.getWidth());
        assertEquals(Color.BLACK, bitmap.getPixel(80, 10));
        assertEquals(Color.WHITE, bitmap.getPixel(80, 310));
    }
}
