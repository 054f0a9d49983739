/*
 * initView reads the extras and starts the download at once, with the start button disabled until
 * the file is saved. startUpdate reads the whole file, cuts it into rows and asks the manager for
 * an OTA job. The rows are handed over only after onResult(true). After that, progress events move
 * the bar, and onComplete stores the new firmware version.
 */
package com.pritarel.labeltec.ui.main.about;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.net.download.DownloadCallback;
import com.pritarel.labeltec.net.download.FileDownloader;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.bt.PrintBluetoothManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Firmware update: downloads the file MainActivity's offer names (extras downloadUrl,
 * saveFileName, newBinVersion, name, address) into Constant.otaDirPath, then sends it to the
 * connected printer through the manager's OTA calls: requestPrint(OTA_COMMAND, size, version)
 * and, once the printer accepts, setOtaData with the file in rows. Each row is 0x83, the row
 * index and the data length (two bytes each, low byte first), up to OTA_ROW_DATA bytes of the
 * file and the end mark 0xAA, padded with zeros to one length (the manager cuts the padding
 * off the last row).
 */
public class PrinterOtaActivity extends BaseActivity {

    /**
     * This command code is passed to requestPrint, together with the file size and the new
     * version.
     */
    public static final int OTA_COMMAND = 1;
    /**
     * The number of file bytes in each row; with 5 header bytes and the end mark, every row is 134
     * bytes.
     */
    public static final int OTA_ROW_DATA = 128;

    private TextView tvState;
    private TextView tvProgress;
    private ProgressBar pbProgress;
    private TextView tvStart;

    private String binPath;
    private int newBinVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_ota;
    }

    @Override
    public void initView() {
        tvState = findViewById(R.id.tv_ota_state);
        tvProgress = findViewById(R.id.tv_ota_progress);
        pbProgress = findViewById(R.id.pb_ota);
        tvStart = findViewById(R.id.tv_ota_start);
        // The version arrives as a decimal string extra and is parsed once, for the label, the
        // request and the stored version.
        newBinVersion = Integer.parseInt(getIntent().getStringExtra("newBinVersion"));
        binPath = Constant.otaDirPath + getIntent().getStringExtra("saveFileName");
        ((TextView) findViewById(R.id.tv_ota_name)).setText("WP" + getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_ota_version)).setText(getString(R.string.pt_ota_new_version, newBinVersion));
        // Start stays disabled until onFinished reports the file saved.
        tvStart.setEnabled(false);
        tvStart.setOnClickListener(v -> startUpdate());
        download(getIntent().getStringExtra("downloadUrl"));
    }

    private void download(String url) {
        new FileDownloader("", new DownloadCallback() {
            @Override
            public void onStart() {
                tvState.setText(R.string.pt_ota_downloading);
            }

            @Override
            public void onProgress(int progress) {
                // Progress, finish and failure are moved to the main thread before they touch
                // views.
                runOnUiThread(() -> showProgress(progress));
            }

            @Override
            public void onFinished(String filePath) {
                runOnUiThread(() -> {
                    tvState.setText(R.string.pt_ota_downloaded);
                    tvStart.setEnabled(true);
                });
            }

            @Override
            public void onFailed(String msg) {
                runOnUiThread(() -> tvState.setText(getString(R.string.pt_ota_download_failed, msg)));
            }
        }).download(url, binPath);
    }

    private void showProgress(int percent) {
        pbProgress.setProgress(percent);
        tvProgress.setText(percent + "%");
    }

    private void startUpdate() {
        PrintBluetoothManager manager = PrintBluetoothManager.getInstance();
        // The connection is checked before the file is read, so nothing is loaded for an update
        // that cannot start.
        if (!manager.isConnected()) {
            tvState.setText(R.string.pt_ota_not_connected);
            return;
        }
        File file = new File(binPath);
        // The whole file is held in memory; readFully fills bin exactly or throws, so a short file
        // ends in the failure text.
        byte[] bin = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bin);
        } catch (IOException e) {
            tvState.setText(getString(R.string.pt_ota_download_failed, e.getMessage()));
            return;
        }
        // Start is enabled again only on a rejected request; while the update runs it stays off.
        tvStart.setEnabled(false);
        showProgress(0);
        tvState.setText(R.string.pt_ota_updating);
        final byte[][] rows = toRows(bin);
        manager.requestPrint(OTA_COMMAND, bin.length, newBinVersion, new PrintBluetoothManager.PrintStateListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The rows go to the manager only after the printer accepts the request.
                    manager.setOtaData(rows);
                } else {
                    tvState.setText(R.string.pt_ota_update_failed);
                    tvStart.setEnabled(true);
                }
            }

            @Override
            public void onComplete() {
                // The stored firmware version changes only on completion, not on acceptance.
                LabelPrintSettings.firmwareVersionCode = newBinVersion;
                showProgress(100);
                tvState.setText(R.string.pt_ota_update_done);
            }
        });
    }

    static byte[][] toRows(byte[] bin) {
        // The row count rounds up: a 300-byte file gives (300+127)/128 = 3 rows, carrying 128, 128
        // and 44 bytes. An empty file still gives one row, with length 0 and the mark at byte 5.
        int count = Math.max(1, (bin.length + OTA_ROW_DATA - 1) / OTA_ROW_DATA);
        byte[][] rows = new byte[count][];
        for (int i = 0; i < count; i++) {
            int length = Math.min(OTA_ROW_DATA, bin.length - i * OTA_ROW_DATA);
            // Every row has the full size; in the 44-byte last row the mark sits at byte 49 and
            // the bytes after it stay zero.
            byte[] row = new byte[6 + OTA_ROW_DATA];
            row[0] = (byte) 0x83;
            // The index is sent low byte first: row 300 gives 0x2C then 0x01.
            row[1] = (byte) i;
            row[2] = (byte) (i >> 8);
            // The data length is also low byte first: 44 gives 0x2C then 0x00.
            row[3] = (byte) length;
            row[4] = (byte) (length >> 8);
            System.arraycopy(bin, i * OTA_ROW_DATA, row, 5, length);
            // The end mark follows the data, so in a full row it is the last byte (index 133).
            row[5 + length] = (byte) 0xAA;
            rows[i] = row;
        }
        return rows;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        // The progress event carries the percent as a decimal string in event[1].
        if ("PRINT_OTA_PROGRESS_UPDATE".equals(event[0])) {
            showProgress(Integer.parseInt(event[1]));
        }
    }
}
