/*
 * Prints a generated picture from the print settings screen and compares the pages the printer
 * received with the preview, pixel by pixel. A second test checks what happens when the printer
 * never answers the print check. setUp connects through PrinterHost and stores the picture in
 * LabelPrintSettings.previewBitmap. openPreview adds it on the settings screen, moves to the
 * preview and waits for its drawable. The qualifier gives a display 384dp wide at mdpi, so 384
 * pixels.
 */
package com.pritarel.labeltec.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.PrinterShowPrintPicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A picture printed from the print settings screen to the stand-in printer, and a check it never answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w384dp-h640dp-mdpi")
public class PrintJobTest {
    /**
     * The printer writes its page files under this folder, which is given to PrinterHost.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();
    private PrinterHost host;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost(pages.getRoot());
        host.connect();
        // A black block and a grey one (dithered) on white, as wide as the print head.
        int[] pixels = new int[384 * 120];
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 384; x++) {
                pixels[y * 384 + x] = y >= 10 && y < 60 && x < 192 ? Color.BLACK
                        : y >= 70 && y < 110 && x >= 100 ? Color.GRAY : Color.WHITE;
            }
        }
        // Set as a static before the first screen starts.
        LabelPrintSettings.previewBitmap = Bitmap.createBitmap(pixels, 384, 120, Bitmap.Config.ARGB_8888);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private PrinterShowPrintPicActivity openPreview() {
        PrinterPrintSetActivity settings = host.start(PrinterPrintSetActivity.class, new Intent());
        // Adds the picture to the print settings.
        settings.findViewById(R.id.printer_show_print_set_add_img).performClick();
        // ButterKnife drops a second click in the same frame.
        host.idle(10);
        settings.findViewById(R.id.printer_show_set_print_bt).performClick();
        PrinterShowPrintPicActivity preview = host.startNext(PrinterShowPrintPicActivity.class);
        ImageView image = preview.findViewById(R.id.print_print_show_img);
        host.waitFor(() -> image.getDrawable() != null);
        return preview;
    }

    @Test
    public void twoCopiesReachThePrinterAsPreviewed() throws Exception {
        PrinterShowPrintPicActivity preview = openPreview();
        // The preview bitmap is the reference: a pixel counts as a dot only if it is exactly
        // Color.BLACK.
        Bitmap dots = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.print_print_show_img)).getDrawable()).getBitmap();
        preview.findViewById(R.id.print_print_bt).performClick();
        // Two copies produce two page files.
        host.waitFor(() -> host.printer.getPages().size() == 2);

        // The printer must have counted the byte 0xAC exactly once for the whole job.
        assertEquals(1, host.printer.count(0xAC));
        assertEquals(384, dots.getWidth());
        for (File page : host.printer.getPages()) {
            BufferedImage printed = ImageIO.read(page);
            // The picture, then the 200 blank lines a 9520 feeds on continuous paper.
            assertEquals(dots.getHeight() + 200, printed.getHeight());
            for (int y = 0; y < printed.getHeight(); y++) {
                for (int x = 0; x < 384; x++) {
                    // Below the picture every line must be blank, so dot is false there.
                    boolean dot = y < dots.getHeight() && dots.getPixel(x, y) == Color.BLACK;
                    // A mismatch fails with the page name and the coordinates.
                    if (dot != ((printed.getRGB(x, y) & 0xFFFFFF) == 0)) {
                        fail(page.getName() + " differs from the preview at " + x + "," + y);
                    }
                }
            }
        }
    }

    @Test
    public void unansweredCheckDisconnectsAndOpensConnectAgain() {
        // From here on the printer stays silent on the print check.
        host.printer.setAnswerPrintCheck(false);
        PrinterShowPrintPicActivity preview = openPreview();
        preview.findViewById(R.id.print_print_bt).performClick();
        // At 4900 ms after the click the connection still stands; after 200 ms more, 5100 ms in
        // all, it must be gone, so the cutoff lies between the two.
        host.idle(4900);
        assertTrue(PrintBluetoothManager.getInstance().isConnected());
        host.idle(200);

        assertFalse(PrintBluetoothManager.getInstance().isConnected());
        // The app reopens the connect screen with do_conn_mac_only set.
        Intent connect = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ConnectPrinterActivity.class.getName(), connect.getComponent().getClassName());
        assertTrue(connect.getBooleanExtra("do_conn_mac_only", false));
        // No page was printed.
        assertEquals(0, host.printer.getPages().size());
        // The connect screen can then connect again.
        host.connect();
    }
}
