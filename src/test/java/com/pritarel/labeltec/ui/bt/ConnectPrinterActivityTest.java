/*
 * Runs ConnectPrinterActivity through a Bluetooth scan, a tap on its only result and the
 * connection that follows. PrinterHost advances time, waits for conditions and serves a printer at
 * PrinterHost.MAC. After connecting, the screen must show the success hint and store model 9520 in
 * LabelPrintSettings and in the bound-device preferences. It must then finish two seconds later.
 */
package com.pritarel.labeltec.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ConnectPrinterActivityTest {
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();
    /**
     * Built for each test on the temporary folder and closed in tearDown.
     */
    private PrinterHost host;

    @Before
    public void setUp() throws Exception {
        // Clears the static preview bitmap so a value set by an earlier test cannot carry into
        // this one.
        LabelPrintSettings.previewBitmap = null;
        host = new PrinterHost(pages.getRoot());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void scanPickAndConnect() {
        ConnectPrinterActivity screen = host.start(ConnectPrinterActivity.class, new Intent());
        // The scan starts 100 ms after the screen opens and reports what it found when it times out.
        host.idle(100 + Constant.SCAN_TIMEOUT);
        // The scan results are shown in a popup, taken as the latest popup the app opened.
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.pop_scan_bt_result_recyview);
        // The list is measured and laid out by hand, 600 wide and at most 600 high, so its rows
        // exist as child views before they are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 600);
        // Exactly one row, and it shows the printer's MAC.
        assertEquals(1, list.getChildCount());
        assertEquals(PrinterHost.MAC, ((TextView) list.getChildAt(0).findViewById(R.id.item_scan_bt_result_address)).getText().toString());

        list.getChildAt(0).performClick();
        // a pairing prompt pauses the screen while it connects, which does not close it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertFalse(screen.isFinishing());
        // The connection completes asynchronously, so the test waits for the condition instead of
        // idling a fixed time.
        host.waitFor(() -> PrintBluetoothManager.getInstance().isConnected());
        TextView hint = screen.findViewById(R.id.connect_printer_hint_tv);
        host.waitFor(() -> screen.getString(R.string.connect_printer_success_hint).equals(hint.getText().toString()));
        assertEquals("9520", LabelPrintSettings.deviceModel);
        // The bound list stores each entry as model@MAC.
        assertEquals(Collections.singletonList("9520@" + PrinterHost.MAC), AppPrefs.getBoundDeviceList(host.app, true));
        // Two more seconds let the screen close itself after the success hint.
        host.idle(2000);
        assertTrue(screen.isFinishing());
    }
}
