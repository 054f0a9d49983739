package com.pritarel.labeltec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The printer rows BitmapUtils.toPrintData makes from a picture. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsPrintDataTest {

    /** 16 dots wide, 2 blank lines, a line with dots at 0 and 9, 3 blank lines. */
    private static Bitmap picture() {
        int[] pixels = new int[16 * 6];
        Arrays.fill(pixels, Color.WHITE);
        pixels[2 * 16] = Color.BLACK;
        pixels[2 * 16 + 9] = Color.BLACK;
        return Bitmap.createBitmap(pixels, 16, 6, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void rowsHoldFourLinesEachThenTheFeed() {
        byte[][] rows = BitmapUtils.toPrintData(false, picture(), 3, false);

        // 6 picture lines and 3 feed lines fill 3 rows of 4 lines of 2 bytes.
        assertEquals(3, rows.length);
        for (byte[] row : rows) {
            assertEquals(4 + 4 * 2, row.length);
            assertArrayEquals(new byte[]{3, 0, 0, 4}, Arrays.copyOf(row, 4));
        }
        assertEquals((byte) 0x80, rows[0][4 + 2 * 2]);
        assertEquals((byte) 0x40, rows[0][4 + 2 * 2 + 1]);
        assertEquals(0, rows[1][4] | rows[2][4]);
    }

    @Test
    public void invertedPutsTheLeftDotInTheLowBit() {
        byte[][] rows = BitmapUtils.toPrintData(true, picture(), 0, false);

        assertEquals(0x01, rows[0][4 + 2 * 2]);
        assertEquals(0x02, rows[0][4 + 2 * 2 + 1]);
    }

    @Test
    public void autoCutDropsTheBlankLinesAroundThePicture() {
        byte[][] rows = BitmapUtils.toPrintData(false, picture(), 3, true);

        // The one dot line first, then the 3 feed lines: one row.
        assertEquals(1, rows.length);
        assertEquals((byte) 0x80, rows[0][4]);
        assertEquals((byte) 0x40, rows[0][5]);
    }
}
