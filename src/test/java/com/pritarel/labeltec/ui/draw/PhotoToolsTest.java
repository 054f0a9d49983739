package com.pritarel.labeltec.ui.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.device.activity.LpEditImgActivity;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Flip a photo, and edit one (turn, black and white); both print through the print check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolsTest {

    /** A photo whose left half is black and right half light grey, 320 × 160 (the screen width). */
    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Bitmap printed(Activity activity) {
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        assertEquals(PrinterPrintSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return LabelPrintSettings.previewBitmap;
    }

    @Test
    public void flippedPhotoIsPrinted() throws Exception {
        FlipPhotoActivity activity = Robolectric.buildActivity(FlipPhotoActivity.class,
                new Intent().putExtra("imageType", 6002).putExtra("imagePath", photo())).setup().get();
        activity.findViewById(R.id.tv_flip_photo_horizontal).performClick();
        activity.findViewById(R.id.tv_flip_photo_print).performClick();

        Bitmap bitmap = printed(activity);
        assertEquals(Color.LTGRAY, bitmap.getPixel(10, 80));
        assertEquals(Color.BLACK, bitmap.getPixel(310, 80));
    }

    @Test
    public void editedPhotoIsTurnedMadeBlackAndWhiteAndPrinted() throws Exception {
        LpEditImgActivity activity = Robolectric.buildActivity(LpEditImgActivity.class,
                new Intent().putExtra("EXTRA_IMAGE_SAVE_PATH", photo())).setup().get();
        activity.findViewById(R.id.tv_lp_edit_img_rotate).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_lp_edit_img_clarity)).setProgress(128);
        activity.findViewById(R.id.tv_lp_edit_img_print).performClick();

        Bitmap bitmap = printed(activity);
        assertEquals(160, bitmap.getWidth());
        assertEquals(Color.BLACK, bitmap.getPixel(80, 10));
        assertEquals(Color.WHITE, bitmap.getPixel(80, 310));
    }
}
