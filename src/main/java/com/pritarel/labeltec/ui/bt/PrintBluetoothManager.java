/*
 * Manages one label-printer link over either classic Bluetooth or BLE: it scans for printers,
 * connects, and streams framed image rows (or bulk rows in bulk mode) packet by packet. Printer
 * replies reach handleCommand as arrays of two-digit hex strings. Those replies update the shared
 * progress fields (sentOffset, printedCount, waitingAck, pausing, printReady), and the next step
 * is scheduled on the main-thread Handler. Full status replies go to parseStatus, which decides
 * whether to send a header, finish the job, or repeat a copy. Outgoing bytes go through sendBytes
 * to whichever transport connectDevice created. Progress reaches the UI through EventBus posts and
 * an optional PrintStateListener.
 */
package com.pritarel.labeltec.ui.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.PermissionUtils;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.util.ToastUtil;
import com.pritarel.labeltec.widget.dialog.DialogHelper;

import com.pritarel.labeltec.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 打印机蓝牙连接管理器
 * 基于 VsonPtClassic（经典蓝牙）和 VsonPtBLE（BLE）封装
 */
public class PrintBluetoothManager {
    /**
     * Double-checked singleton; release() nulls it, so the next getInstance builds a fresh manager
     * with default state.
     */
    private static volatile PrintBluetoothManager instance;

    // ======== 状态字段 ========
    private PrintBluetoothManager.PrintStateListener stateListener;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;
    /**
     * When true, onDeviceFound connects only to the device whose address equals macAddress and
     * ignores every other device; when false, the scan collects a device list.
     */
    private boolean connectTargetOnly;
    /**
     * Set through setManualMode and copied into connectTargetOnly by reconnect.
     */
    private boolean reconnectFlag;
    private BroadcastReceiver bondStateReceiver;
    /**
     * Becomes true only when a full status reply starting with "01" arrives in handleCommand;
     * disconnect and startScan clear it.
     */
    private boolean connected;
    private VsonPtClassic classicPrinter;
    private VsonPtBLE blePrinter;
    /**
     * True from setOtaData until the "82 82" reply or disconnect. It switches off the print
     * header, head and ribbon error checks and the 2 s finish delay. It is volatile because
     * pollProgress reads it on a worker thread.
     */
    private volatile boolean bulkMode;
    /**
     * Printer line width in dots, read from status bytes 3 and 4; it stays 384 until the first
     * status reply. setPrintData divides by it to get packetSize.
     */
    private int dotsPerLine;
    /**
     * Sum of the per-row counts built in setPrintData, or the row count in bulk mode; it is sent
     * as the first field of the print header.
     */
    private int totalLength;
    private int printParam;
    /**
     * Transfer position in units that, divided by packetSize, give the index of the next pageData
     * row. The a5, a4 and 81 replies overwrite it with the printer's own position. It is volatile
     * because pollProgress reads it on a worker thread.
     */
    private volatile int sentOffset;
    private int printedCount;
    /**
     * Number of sentOffset units one pageData row stands for: 4 by default, recomputed in
     * setPrintData, and 1 in bulk mode.
     */
    private int packetSize;
    /**
     * Value handed to requestMtu on BLE links; setPrintData makes it 30 more than the row length.
     */
    private int packetLength;
    /**
     * Copies still to print when LabelPrintSettings.is9520() holds; parseStatus decrements it
     * after each finished copy.
     */
    private int remainingCopies;
    /**
     * True while a job is being transferred; checkPrintReady passes at once when it is set, and
     * requestPrint is ignored while it is set.
     */
    private boolean printReady;
    /**
     * Set by the "ac" reply, or directly by checkPrintReady; checkRunnable disconnects if it is
     * still false when the wait ends.
     */
    private boolean checkPassed;
    private int printStatus;
    private boolean paperError;
    private boolean coverError;
    private boolean ribbonError;
    private boolean headError;
    /**
     * Set by the "80" reply so that timeoutRunnable does not report failure afterwards.
     */
    private boolean stopped;
    /**
     * True once every row is sent and the finish command is out, until a status reply settles the
     * job; sendNextOrWait does nothing while it is set.
     */
    private boolean pausing;
    /**
     * True while the printer has asked the sender to hold; sendNextPacket and sendNextOrWait skip
     * sending until a reply or resumeRunnable clears it.
     */
    private boolean waitingAck;
    /**
     * Chosen in connectDevice from the remote device type; it selects which transport sendBytes
     * writes to.
     */
    private boolean useClassic;
    /**
     * Framed rows of the current job, or null when there is none. Set from the main thread and
     * read by pollProgress on a worker thread, hence volatile.
     */
    private volatile byte[][] pageData;
    /**
     * Address of the target printer. While it is non-empty, disconnect calls reconnect, which is
     * why release and disconnectByUser blank it first.
     */
    private String macAddress;
    /**
     * True after sendNextPacket sent a header instead of data on a throttled classic link; the
     * next a5 reply then resumes with no delay.
     */
    private boolean probing;
    private boolean scanning;
    /**
     * Entries of the form "name@address" for unrecognised printers found during a scan, posted
     * when the scan times out.
     */
    private List<String> scannedDevices;
    /**
     * Addresses taken from the saved bound-device list; finding one of them triggers a connect
     * event instead of being listed.
     */
    private List<String> macList;
    /**
     * The "what" values 17 and 18 used by the handler below; the switch there matches the same
     * literals.
     */
    private final int msgStateChange;
    private final int msgStateReset;
    private List<ScanFilter> scanFilters;
    private ScanFilter.Builder scanFilterBuilder;
    private ScanSettings.Builder scanSettingsBuilder;

    /**
     * Main-looper handler, so every delayed step and listener callback runs on the UI thread. Each
     * repeatable step calls removeCallbacks before postDelayed, which keeps at most one copy
     * pending.
     */
    private Handler handler;
    private Runnable retryRunnable;
    private Runnable resumeRunnable;
    private Runnable timeoutRunnable;
    private Runnable pageRunnable;
    private Runnable checkRunnable;
    private Runnable resetRunnable;

    // ======== 生命周期与连接 ========
    public static PrintBluetoothManager getInstance() {
        if (instance == null) {
            synchronized (PrintBluetoothManager.class) {
                if (instance == null) {
                    instance = new PrintBluetoothManager();
                }
            }
        }
        return instance;
    }

    private PrintBluetoothManager() {
        this.bondStateReceiver = null;
        this.connected = false;
        this.useClassic = true;
        this.dotsPerLine = 384;
        this.bulkMode = false;
        this.totalLength = 0;
        this.sentOffset = 0;
        this.printedCount = 0;
        this.printParam = 0;
        this.packetSize = 4;
        this.packetLength = 240;
        this.remainingCopies = 0;
        this.printReady = false;
        this.reconnectFlag = false;
        this.checkPassed = false;
        this.paperError = false;
        this.coverError = false;
        this.ribbonError = false;
        this.headError = false;
        this.stopped = false;
        this.pausing = false;
        this.waitingAck = false;
        this.scanning = false;
        this.msgStateChange = 17;
        this.msgStateReset = 18;
        // Message 17 carries the "80" reply's second byte in arg1 (1 means success, anything else
        // failure); message 18 signals the end of a bulk transfer.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 17:
                        if (PrintBluetoothManager.this.stateListener != null) {
                            if (message.arg1 == 1) {
                                PrintBluetoothManager.this.stateListener.onResult(true);
                            } else {
                                PrintBluetoothManager.this.stateListener.onResult(false);
                            }
                        }
                        break;
                    case 18:
                        if (PrintBluetoothManager.this.stateListener != null) {
                            PrintBluetoothManager.this.stateListener.onComplete();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        // Posted 2 s after the last row goes out in non-bulk mode. If nothing is on hold and every
        // row is sent, it sets pausing and sends the finish command; otherwise it resumes sending.
        this.pageRunnable = new Runnable() {
            public void run() {
                if (!PrintBluetoothManager.this.waitingAck && PrintBluetoothManager.this.pageData != null) {
                    if (PrintBluetoothManager.this.sentOffset / PrintBluetoothManager.this.packetSize >= PrintBluetoothManager.this.pageData.length) {
                        PrintBluetoothManager.this.printReady = false;
                        PrintBluetoothManager.this.pausing = true;
                        PrintBluetoothManager.this.sendFinishCommand();
                    } else {
                        PrintBluetoothManager.this.printReady = true;
                        PrintBluetoothManager.this.sendNextOrWait();
                    }

                }
            }
        };
        // Posted 1 s after a non-zero status arrives while pausing, so the finish command is
        // repeated until parseStatus sees status 0.
        this.retryRunnable = new Runnable() {
            public void run() {
                if (PrintBluetoothManager.this.pausing && PrintBluetoothManager.this.isConnected() && !PrintBluetoothManager.this.waitingAck) {
                    PrintBluetoothManager.this.sendFinishCommand();
                }

            }
        };
        // Posted after the a4, a5-with-zero and 81 replies; it lifts the hold and sends the next
        // packet, but only if the hold is still in place.
        this.resumeRunnable = new Runnable() {
            public void run() {
                if (PrintBluetoothManager.this.waitingAck) {
                    PrintBluetoothManager.this.waitingAck = false;
                    PrintBluetoothManager.this.sendNextOrWait();
                }
            }
        };
        // Fires 5 s (classic) or 350 ms (BLE) after checkPrintReady sends its query; with no "ac"
        // reply by then, sendCheckNg disconnects.
        this.checkRunnable = () -> {
            sendCheckNg();
        };
        // Clears the four error flags 3 s after the last error report and tells listeners the
        // printer is back to normal.
        this.resetRunnable = new Runnable() {
            public void run() {
                PrintBluetoothManager.this.paperError = false;
                PrintBluetoothManager.this.coverError = false;
                PrintBluetoothManager.this.headError = false;
                PrintBluetoothManager.this.ribbonError = false;
                if (DialogHelper.ptStateEnabled) {
                    EventBus.getDefault().post(new String[]{"PT_STATE_NORMAL"});
                }

            }
        };
        // Posted 3 s after requestPrint sends its command; it reports failure unless the "80"
        // reply set stopped first.
        this.timeoutRunnable = new Runnable() {
            public void run() {
                if (!PrintBluetoothManager.this.stopped && PrintBluetoothManager.this.stateListener != null) {
                    PrintBluetoothManager.this.stateListener.onResult(false);
                }

            }
        };
        this.probing = false;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Timeout callback of scanForPrinters. It does nothing once scanning has been cleared, for
     * example after a known printer was found and connecting began.
     */
    private void postScanResults() {
        if (this.scanning) {
            this.stopScan();
            if (this.scannedDevices.size() > 0) {
                EventBus.getDefault().post(this.scannedDevices);
            } else {
                EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
            }

        }
    }

    private void dismissLoading() {
        if (ActivityTracker.getInstance() != null && ActivityTracker.getInstance().getActivity() != null && ActivityTracker.getInstance().getActivity() instanceof BaseActivity) {
            ((BaseActivity) ActivityTracker.getInstance().getActivity()).dismissDialog();
        }

    }

    /**
     * Needs permission and an enabled adapter, checked through ensureBluetoothEnabled. It resets
     * the result lists, loads saved addresses, drops any current link and starts an LE scan. The
     * timeout runnable is posted for Constant.SCAN_TIMEOUT only on the Lollipop-and-later path.
     */
    private void startScan(Runnable onScanTimeout) {
        if (ensureBluetoothEnabled(ActivityTracker.getInstance().getActivity())) {
            if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
                try {
                    this.scanning = false;
                    if (this.scannedDevices == null) {
                        this.scannedDevices = new ArrayList<>();
                        this.macList = new ArrayList<>();
                    } else {
                        this.scannedDevices.clear();
                        this.macList.clear();
                    }

                    List<String> boundList = AppPrefs.getBoundDeviceList(AppContext.getInstance(), true);

                    for (int i = 0; i < boundList.size(); ++i) {
                        // Saved entries have the "model@mac" form written by saveRecentDevice, so
                        // index 1 is the address; an entry without "@" throws and the catch below
                        // ends the scan attempt.
                        this.macList.add(boundList.get(i).split("@")[1]);
                    }

                    // Keeps macAddress but stops disconnect from starting a reconnect while
                    // scanning begins.
                    this.disconnectByUser();
                    this.connected = false;
                    System.gc();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (this.scanCallback == null) {
                            this.scanCallback = new ScanCallback() {
                                @Override
                                public void onScanResult(int callbackType, ScanResult result) {
                                    PrintBluetoothManager.this.onDeviceFound(result.getDevice());
                                }
                            };
                        }

                        if (this.bluetoothAdapter.getBluetoothLeScanner() != null) {
                            this.scanning = true;
                            if (onScanTimeout != null) {
                                // The timeout is posted before the scan starts, so it fires even
                                // if no device ever reports.
                                this.handler.postDelayed(onScanTimeout, Constant.SCAN_TIMEOUT);
                            }

                            this.bluetoothAdapter.getBluetoothLeScanner().startScan(this.getScanFilters(), this.getScanSettings(), this.scanCallback);
                        } else {
                            // With no LE scanner available yet, the adapter is fetched again and
                            // the whole start is retried 500 ms later through startScanThen.
                            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            this.handler.postDelayed(() -> {
                                this.startScanThen(onScanTimeout);
                            }, 500L);
                        }
                    } else {
                        this.scanning = true;
                        if (this.leScanCallback == null) {
                            this.leScanCallback = (device, rssi, scanRecord) -> {
                                this.onLeScan(device, rssi, scanRecord);
                            };
                        }

                        this.bluetoothAdapter.startLeScan(this.leScanCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
    }

    /**
     * Expects at least 10 entries, which handleCommand checks. Two-byte fields are little-endian,
     * so the higher index is concatenated first. Order of outcomes: errors are reported; cover,
     * ribbon or head errors end the job outside bulk mode; status 0 while pausing completes a
     * copy; status 0 otherwise starts the job; a non-zero status queries again or repeats the
     * finish command.
     */
    private void parseStatus(String[] bytes) {
        // 索引 1,2
        int dpi = Integer.parseInt(bytes[2].concat(bytes[1]), 16);

        // 索引 3,4
        this.dotsPerLine = Integer.parseInt(bytes[4].concat(bytes[3]), 16);

        // 索引 5
        this.printStatus = Integer.parseInt(bytes[5], 16);

        // 错误标志（索引 6-9）
        this.paperError = Integer.parseInt(bytes[6], 16) == 1;
        this.coverError = Integer.parseInt(bytes[7], 16) == 1;
        this.ribbonError = Integer.parseInt(bytes[8], 16) == 1;
        this.headError = Integer.parseInt(bytes[9], 16) == 1;

        // 更新标签纸配置
        LabelPrintSettings.paperWidthDots = this.dotsPerLine;
        LabelPrintSettings.printDpi = dpi;
        LabelPrintSettings.initialized = this.useClassic;
        LabelPrintSettings.deviceAddress = this.macAddress;

        // 可选字段（索引 10,11）
        if (bytes.length >= 12) {
            int offsetY = Integer.parseInt(bytes[10], 16);
            int offsetX = Integer.parseInt(bytes[11], 16);
            if (this.useClassic) {
                this.classicPrinter.applyPrinterParams(offsetY, offsetX);
                LabelPrintSettings.offsetY = offsetY;
                LabelPrintSettings.offsetX = offsetX;
            }
        }

        // 可选字段（索引 12）
        if (bytes.length >= 13) {
            LabelPrintSettings.busy = Integer.parseInt(bytes[12], 16) == 1;
        }

        // 关闭加载对话框
        this.dismissLoading();

        // A paper error is only reported and does not stop the transfer; reposting resetRunnable
        // means the flags clear 3 s after the latest report.
        if (this.paperError && DialogHelper.ptStateEnabled) {
            EventBus.getDefault().post(new String[]{"PT_STATE_ERROR", bytes[6], bytes[7], bytes[8], bytes[9]});
            this.handler.removeCallbacks(this.resetRunnable);
            this.handler.postDelayed(this.resetRunnable, 3000L);
        }

        // Outside bulk mode these errors end the job for the UI. If not pausing, a hold is set so
        // sendNextPacket stops until a later reply lifts it; if pausing, handling falls through to
        // the status checks below.
        if (!this.bulkMode && (this.coverError || this.ribbonError || this.headError)) {
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
            EventBus.getDefault().post("PRINT_DATA_FINISH_NOW");
            if (DialogHelper.ptStateEnabled) {
                EventBus.getDefault().post(new String[]{"PT_STATE_ERROR", bytes[6], bytes[7], bytes[8], bytes[9]});
                this.handler.removeCallbacks(this.resetRunnable);
                this.handler.postDelayed(this.resetRunnable, 3000L);
            }
            if (!this.pausing) {
                this.waitingAck = true;
                this.pausing = false;
                return;
            }
        }

        if (this.printStatus == 0) {
            if (this.pausing) {
                // 剩余份数继续打印
                if (LabelPrintSettings.is9520() && --this.remainingCopies > 0) {
                    this.pausing = false;
                    this.sentOffset = 0;
                    this.printedCount = 0;
                    LogUtil.info("继续打印图片-->" + this.remainingCopies);
                    this.handler.post(() -> {
                        this.sendHeaderNow();
                    });
                    return;
                }

                // 打印任务完成
                this.pausing = false;
                this.pageData = null;
                this.sentOffset = 0;
                this.remainingCopies = 0;
                this.printReady = false;
                LabelPrintSettings.autoCut = false;
                this.printedCount = 0;
                LogUtil.info("所有图片打印完毕------>");
                EventBus.getDefault().post("PRINT_DATA_FINISH");
                System.gc();
            } else {
                if (this.pageData != null) {
                    // An offset of 0 marks the first status reply of a new job. The print
                    // animation screen is opened unless it is already in front, in which case the
                    // prepare event is posted instead.
                    if (this.sentOffset == 0) {
                        // 显示打印动画
                        if (ActivityTracker.getInstance().getActivity() != null && !ActivityTracker.getInstance().getActivityName().equals("StartPrintAnimActivity")) {
                            this.handler.post(() -> {
                                ActivityTracker.getInstance().getActivity().startActivity(new Intent(ActivityTracker.getInstance().getActivity(), StartPrintAnimActivity.class));
                            });
                        } else {
                            EventBus.getDefault().post("PRINT_DATA_PREPARE");
                        }
                    }

                    // 发送打印头
                    this.handler.post(() -> {
                        this.sendHeaderIfIdle();
                    });
                }
            }
        } else {
            // A busy printer with no job pending is simply queried again; during the finish phase,
            // the finish command is repeated after 1 s.
            if (this.pageData == null) {
                this.sendStatusQuery();
            } else if (this.pausing) {
                this.handler.removeCallbacks(this.retryRunnable);
                this.handler.postDelayed(this.retryRunnable, 1000L);
            }
        }

    }

    /**
     * On BLE the write's own result is returned; on classic, true is returned after writing. The
     * result is false when the matching transport object does not exist.
     */
    private boolean sendBytes(byte[] bytes) {
        if (!this.useClassic) {
            return this.blePrinter == null ? false : this.blePrinter.write(bytes);
        } else if (this.classicPrinter == null) {
            return false;
        } else {
            this.classicPrinter.write(bytes);
            return true;
        }
    }

    private boolean sendBytesSafely(byte[] bytes) {
        if (bytes == null) {
            return false;
        } else {
            return this.sendBytes(bytes);
        }
    }

    /**
     * Filters scan hits: names must contain "#", and 6-character names get the address without
     * colons appended (6 + 12 = 18). Only 18-character names go on, for example "AB12#C" becomes
     * "AB12#CAABBCCDDEEFF".
     */
    private void onDeviceFound(BluetoothDevice device) {
        if (!this.scanning) {
            this.stopScan();
        } else if (device != null) {
            String name = device.getName();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(device.getAddress()) && name.contains("#")) {
                if (name.length() == 6) {
                    name = name.concat(device.getAddress().replaceAll(":", ""));
                }

                if (name.length() != 18) {
                    return;
                }

                // When a model list is loaded, the prefix before "#" must appear in it; otherwise,
                // after a template load, names containing "9510" are dropped.
                if (LabelPrintSettings.ready && !LabelPrintSettings.modelCodes.isEmpty()) {
                    String modelPrefix = name.split("#")[0];
                    if (!LabelPrintSettings.modelCodes.contains(modelPrefix)) {
                        return;
                    }
                } else if (LabelPrintSettings.templateLoaded && name.contains("9510")) {
                    return;
                }

                // Target-only mode connects directly to the matching address and returns for every
                // device, so nothing is collected into the lists.
                if (this.connectTargetOnly) {
                    if (device.getAddress().equals(this.macAddress)) {
                        LogUtil.info("发现目标蓝牙，开始连接：" + name + "----" + device.getAddress());
                        this.scanning = false;
                        this.connected = false;
                        this.connect(false, this.macAddress);
                    }

                    return;
                }

                if (this.macList == null) {
                    return;
                }

                // Names must also pass AppUtil.isIdCard; list handling is posted to the main
                // thread so the lists are only touched there.
                if (this.scanning && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(device.getAddress()) && AppUtil.isIdCard(name)) {
                    String finalName = name;
                    this.handler.post(() -> {
                        this.onTargetFound(device, finalName);
                    });
                }
            }
        }
    }

    /**
     * Runs on every full status reply. It looks up the saved model for macAddress and builds the
     * device name the same way onDeviceFound does, then sets deviceModel from the name prefix. A
     * new address is saved with that prefix, or with "9503" when the name has no "#". A known
     * address is saved again only when the model differs.
     */
    private void resolvePrinterName() {
        if (!TextUtils.isEmpty(this.macAddress)) {
            String savedModel = null;
            List<String> bootList = AppPrefs.getBoundDeviceList(AppContext.getInstance(), true);

            for (int i = 0; i < bootList.size(); ++i) {
                if (!TextUtils.isEmpty(this.macAddress) && bootList.get(i).contains(this.macAddress)) {
                    savedModel = bootList.get(i).split("@")[0];
                    break;
                }
            }

            String deviceName = this.bluetoothAdapter.getRemoteDevice(this.macAddress).getName();
            if (deviceName != null && deviceName.length() == 6) {
                deviceName = deviceName.concat(this.bluetoothAdapter.getRemoteDevice(this.macAddress).getAddress().replaceAll(":", ""));
            }

            if (!TextUtils.isEmpty(deviceName) && deviceName.contains("#")) {
                LabelPrintSettings.deviceModel = deviceName.split("#")[0];
            }

            if (TextUtils.isEmpty(savedModel)) {
                if (!TextUtils.isEmpty(deviceName) && deviceName.contains("#")) {
                    this.saveRecentDevice(deviceName.split("#")[0], this.macAddress);
                } else {
                    this.saveRecentDevice("9503", this.macAddress);
                }
            } else {
                if (TextUtils.isEmpty(LabelPrintSettings.deviceModel)) {
                    LabelPrintSettings.deviceModel = savedModel;
                }

                if (!TextUtils.isEmpty(LabelPrintSettings.deviceModel) && !savedModel.equals(LabelPrintSettings.deviceModel)) {
                    this.saveRecentDevice(LabelPrintSettings.deviceModel, this.macAddress);
                }
            }
        }

    }

    /**
     * Starts a bulk transfer: pending page and retry steps are cancelled, and unless pausing,
     * progress reporting and sending begin 100 ms later.
     */
    private void scheduleResume() {
        this.handler.removeCallbacks(this.pageRunnable);
        this.handler.removeCallbacks(this.retryRunnable);
        if (!this.pausing) {
            this.waitingAck = false;
            this.handler.postDelayed(() -> {
                this.prepareOtaProgress();
            }, 100L);
        }

    }

    /**
     * Sends one row. The rows reference is read once so a concurrent null cannot cause a failure
     * mid-method. Head and ribbon errors stop only non-bulk jobs; a cover error stops both kinds.
     */
    private void sendNextPacket() {
        byte[][] rows = this.pageData;
        if (rows == null) {
            return;
        }

        boolean bulk = this.bulkMode;
        if (!bulk) {
            if (this.headError) {
                return;
            }

            if (this.ribbonError) {
                return;
            }
        }

        if (this.coverError) {
            return;
        }

        if (this.waitingAck) {
            return;
        }

        this.printReady = true;
        if (!this.useClassic) {
            // On BLE, an offset that is a multiple of 500 waits 2 s before sending (offsets 0,
            // 500, 1000 and so on); any other offset sends at once through sendPacketNow.
            long delay = this.sentOffset % 500 == 0 ? 2000L : 0L;
            this.handler.postDelayed(() -> {
                this.sendPacketNow();
            }, delay);
            return;
        }

        // In bulk mode packetSize is 1, so sentOffset equals the row index and this branch matches
        // only the last row.
        if (bulk && this.sentOffset == (rows.length - 1)) {
            byte[] pageRow = rows[this.sentOffset / this.packetSize];

            // 去掉末尾的 0
            int endIdx = pageRow.length;
            // Trims trailing zero bytes, looking no lower than index 1. Example: row {5,7,0,0}
            // gives endIdx 1, so 2 bytes are sent.
            for (int i = pageRow.length - 1; i > 0; --i) {
                if (pageRow[i] != 0) {
                    endIdx = i;
                    break;
                }
            }

            this.sendBytes(Arrays.copyOf(pageRow, endIdx + 1));
            this.sentOffset += this.packetSize;
            return;
        }

        // On a throttled classic link, each offset divisible by 30 sends a header with the current
        // progress instead of data, once per offset. The reply to that header then drives the
        // resume with no delay.
        if (this.classicPrinter != null && this.classicPrinter.isThrottled() && !this.probing && this.sentOffset % 30 == 0) {
            this.probing = true;
            this.sendPrintHeader(this.totalLength, this.sentOffset, this.printedCount, this.printParam);
            return;
        }

        this.probing = false;
        // Classic writes always count as sent, so the offset advances without checking the write
        // result.
        byte[] pageRow = this.pageData[this.sentOffset / this.packetSize];
        this.sendBytes(pageRow);
        this.sentOffset += this.packetSize;
    }

    /**
     * Sent after the last row, and repeated by retryRunnable; parseStatus treats a following
     * status of 0 while pausing as the end of a copy.
     */
    public void sendFinishCommand() {
        this.sendBytes(new byte[]{1});
    }

    /**
     * Header layout: byte 0 is 2; bytes 1–2 hold length and bytes 3–4 hold offset, each as a
     * 16-bit little-endian value; then count, paper mode (2 for gap paper in debug mode, else 1)
     * and param. Gap mode appends the gap and the size. Example: length 600 gives "0258", so
     * header[1]=0x58 and header[2]=0x02.
     */
    private void sendPrintHeader(int length, int offset, int count, int param) {
        boolean gapMode = LabelPrintSettings.debugMode && LabelPrintSettings.paperType == Constant.LabelPaperType.gap;
        int paperMode = gapMode ? 2 : 1;
        String lengthHex = String.format("%04x", length);
        String offsetHex = String.format("%04x", offset);
        String countHex = String.format("%02x", count);
        String modeHex = String.format("%02x", paperMode);
        String paramHex = String.format("%02x", param);
        String gapHex = String.format("%02x", LabelPrintSettings.labelGapMm);
        // The size is sent in tenths and truncated, for example 2.5 becomes 25.
        String sizeHex = String.format("%02x", (int) (LabelPrintSettings.fontSizeMm * 10.0F));
        byte[] header;
        if (gapMode) {
            if (!"9510".equals(LabelPrintSettings.deviceModel) && !LabelPrintSettings.is9520()) {
                header = new byte[10];
            } else {
                header = new byte[11];
            }

            header[8] = (byte) (Integer.parseInt(gapHex, 16) & 0xFF);
            header[9] = (byte) (Integer.parseInt(sizeHex, 16) & 0xFF);
            if ("9510".equals(LabelPrintSettings.deviceModel) && !LabelPrintSettings.landscape) {
                // This branch is entered only when landscape is false, so it stores the low byte
                // of startY.
                header[10] = (byte) (LabelPrintSettings.landscape ? 1 : LabelPrintSettings.startY & 0xFF);
            }

            if (LabelPrintSettings.is9520()) {
                // The last byte is 0 when the copy being sent is the final one (remainingCopies 1)
                // and 1 while more copies follow.
                header[10] = (byte) (this.remainingCopies == 1 ? 0 : 1);
            }
        } else {
            header = new byte[8];
        }

        header[0] = 2;
        header[1] = (byte) (Integer.parseInt(lengthHex.substring(2, 4), 16) & 0xFF);
        header[2] = (byte) (Integer.parseInt(lengthHex.substring(0, 2), 16) & 0xFF);
        header[3] = (byte) (Integer.parseInt(offsetHex.substring(2, 4), 16) & 0xFF);
        header[4] = (byte) (Integer.parseInt(offsetHex.substring(0, 2), 16) & 0xFF);
        header[5] = (byte) (Integer.parseInt(countHex, 16) & 0xFF);
        header[6] = (byte) (Integer.parseInt(modeHex, 16) & 0xFF);
        header[7] = (byte) (Integer.parseInt(paramHex, 16) & 0xFF);
        this.sendBytes(header);
    }

    private void sendStatusQuery() {
        this.sendBytes(new byte[]{4});
    }

    /**
     * Sends the header with the current progress after the first status reply of a job; bulk
     * transfers start without a header.
     */
    private void sendHeaderIfIdle() {
        if (!this.bulkMode) {
            this.sendPrintHeader(this.totalLength, this.sentOffset, this.printedCount, this.printParam);
        }

    }

    /**
     * Used when repeating a copy, after parseStatus has reset the offset and count to 0, so the
     * header restarts the job.
     */
    private void sendHeaderNow() {
        if (!this.bulkMode) {
            this.sendPrintHeader(this.totalLength, this.sentOffset, this.printedCount, this.printParam);
        }

    }

    /**
     * Runs after an a5 reply with a non-zero value; on the first packet it also tells the UI that
     * the transfer has started.
     */
    private void onPrintStart() {
        if (this.sentOffset == 0) {
            this.handler.post(() -> {
                this.notifyTransferring();
            });
        }

        this.sendNextOrWait();
    }

    /**
     * Runs on the main thread after onDeviceFound. A saved address stops collecting and asks the
     * UI to connect; any other printer is added once to the list.
     */
    private void onTargetFound(BluetoothDevice device, String name) {
        if (!this.scanning) {
            return;
        }

        if (this.macList.contains(device.getAddress())) {
            LogUtil.info("开始连接蓝牙:" + device.getAddress());
            this.scanning = false;
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC", device.getAddress()});
        } else {
            String entry = name + "@" + device.getAddress();
            if (!this.scannedDevices.contains(entry)) {
                this.scannedDevices.add(entry);
            }
        }

    }

    /**
     * Timeout of a target-only scan. If scanning is still on, the target was not found, so the
     * scan stops and the "none found" event is posted.
     */
    private void finishScanNoPrinter() {
        ((BaseActivity) ActivityTracker.getInstance().getActivity()).dismissDialog();
        if (this.scanning) {
            this.stopScan();
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
        }

    }

    /**
     * Only at the start of a bulk job (offset 0) does it post 0 % and start pollProgress on a
     * worker thread; sending begins either way.
     */
    private void prepareOtaProgress() {
        int percent;
        if (this.sentOffset == 0 && this.pageData != null) {
            percent = this.sentOffset * 100 / this.pageData.length;
            EventBus.getDefault().post(new String[]{"PRINT_OTA_PROGRESS_UPDATE", String.valueOf(percent)});
            ThreadUtil.execute(() -> {
                this.pollProgress();
            });
        }

        this.sendNextOrWait();
    }

    /**
     * On BLE the offset advances only when the write reports success, so a failed write leaves the
     * same row as the next one to send.
     */
    private void sendPacketNow() {
        byte[][] rows = this.pageData;
        if (rows != null && this.sendBytesSafely(rows[this.sentOffset / this.packetSize]) && !this.useClassic) {
            this.sentOffset += this.packetSize;
        }

    }

    /**
     * A failed readiness check drops the link, keeping the address so disconnect still reconnects,
     * and reports the failure.
     */
    private void sendCheckNg() {
        if (!this.checkPassed) {
            this.disconnectByUser();
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG"});
        }

    }

    /**
     * Worker-thread loop that reports bulk progress every 50 ms. Example: 150 of 200 rows gives
     * 75. The loop ends when pageData becomes null, bulk mode ends, or the sent count equals the
     * row count; 100 is shown as 99, leaving completion to other code.
     */
    private void pollProgress() {
        byte[][] rows = this.pageData;
        while (this.bulkMode && rows != null && this.sentOffset / this.packetSize != rows.length) {
            try {
                Thread.sleep(50L);
                rows = this.pageData;
                int percent;
                if (rows != null) {
                    percent = this.sentOffset * 100 / rows.length;
                } else {
                    percent = 0;
                }

                if (percent == 100) {
                    percent = 99;
                }

                EventBus.getDefault().post(new String[]{"PRINT_OTA_PROGRESS_UPDATE", String.valueOf(percent)});
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Built once: a single filter with no criteria, so every advertising device is reported.
     */
    @RequiresApi(
            api = 21
    )
    private List<ScanFilter> getScanFilters() {
        if (this.scanFilters == null) {
            this.scanFilters = new ArrayList<>();
            this.scanFilterBuilder = new ScanFilter.Builder();
            this.scanFilters.add(this.scanFilterBuilder.build());
        }

        return this.scanFilters;
    }

    private void notifyTransferring() {
        this.dismissLoading();
        EventBus.getDefault().post("PRINT_DATA_TRANSING");
    }

    @RequiresApi(
            api = 21
    )
    private ScanSettings getScanSettings() {
        // The builder is created once and reused; a new ScanSettings is built from it on each
        // call.
        if (this.scanSettingsBuilder == null) {
            this.scanSettingsBuilder = new ScanSettings.Builder();
            this.scanSettingsBuilder.setScanMode(2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.scanSettingsBuilder.setMatchMode(1);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.scanSettingsBuilder.setCallbackType(1);
            }
        }

        return this.scanSettingsBuilder.build();
    }

    /**
     * Each byte becomes two uppercase hex digits, for example {0x0A, -1} gives "0AFF".
     */
    private static String bytesToHex(byte[] bytes) {
        String result = "";

        for (int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(bytes[i] & 255);
            result = result + (hex.length() == 1 ? "0" + hex : hex).toUpperCase();
        }

        return result;
    }

    /**
     * BLE start sequence: a status query, then the finish command 300 ms later. If the MTU is not
     * yet set, it is requested first and both steps shift 300 ms later.
     */
    private void startPrintAfterConnect() {
        if (this.blePrinter.isMtuSet()) {
            this.sendStatusQuery();
            this.handler.postDelayed(this::sendFinishCommand, 300L);
        } else {
            this.blePrinter.requestMtu(this.packetLength);
            this.handler.postDelayed(() -> {
                this.sendStatusQuery();
            }, 300L);
            this.handler.postDelayed(this::sendFinishCommand, 600L);
        }

    }

    /**
     * Only acts while the adapter is enabled; with the adapter off, no scan is stopped and
     * scanning keeps its value.
     */
    private void stopScan() {
        if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
            if (this.bluetoothAdapter != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (this.bluetoothAdapter.getBluetoothLeScanner() != null && this.scanCallback != null) {
                        this.bluetoothAdapter.getBluetoothLeScanner().stopScan(this.scanCallback);
                    }
                } else if (this.bluetoothAdapter != null && this.leScanCallback != null) {
                    this.bluetoothAdapter.stopLeScan(this.leScanCallback);
                }
            }

            this.scanning = false;
        }

    }

    /**
     * Retry path from startScan; a null timeout runnable means no retry happens.
     */
    private void startScanThen(Runnable onScanTimeout) {
        if (onScanTimeout != null) {
            this.startScan(onScanTimeout);
        }

    }

    /**
     * Both failures post BLE_CLOSED_FINISH so waiting screens can close. A disabled adapter also
     * opens the system enable prompt with request code 10086.
     */
    private boolean ensureBluetoothEnabled(Activity activity) {
        if (!PermissionUtils.hasPermission(BaseActivity.REQUEST_BLUETOOTH)) {
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
            return false;
        } else {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!this.bluetoothAdapter.isEnabled()) {
                activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 10086);
                EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Type 2 is the LE-only device type in BluetoothDevice, so only those devices use VsonPtBLE;
     * every other type is treated as classic. The other transport is shut down and dropped first,
     * so only one transport object is held at a time.
     */
    private void connectDevice() {
        if (TextUtils.isEmpty(this.macAddress)) {
            throw new IllegalArgumentException("mac address is null or empty!");
        } else if (!BluetoothAdapter.checkBluetoothAddress(this.macAddress)) {
            throw new IllegalArgumentException("mac address is not correct! make sure it's upper case!");
        } else {
            if (this.bluetoothAdapter == null) {
                this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(this.macAddress);
            if (remoteDevice.getType() == 2) {
                this.useClassic = false;
                if (this.classicPrinter != null) {
                    this.classicPrinter.disconnect(true);
                }

                this.classicPrinter = null;
                this.blePrinter = VsonPtBLE.create(instance, this.macAddress, remoteDevice.getName());
            } else {
                this.useClassic = true;

                try {
                    if (this.blePrinter != null) {
                        this.blePrinter.disconnect();
                    }

                    this.blePrinter = null;
                    // Registered once and kept until release. An ACL disconnect of the current
                    // address during a live connection runs onDisconnected. Before connecting,
                    // bond state 11 (bonding) shows a pairing hint. The other filtered actions are
                    // received but ignored.
                    if (this.bondStateReceiver == null) {
                        this.bondStateReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String action = intent.getAction();
                                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                if (action != null) {
                                    if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                                        if (PrintBluetoothManager.this.isConnected() && !TextUtils.isEmpty(PrintBluetoothManager.this.macAddress) && PrintBluetoothManager.this.macAddress.equals(device.getAddress())) {
                                            PrintBluetoothManager.this.onDisconnected();
                                        }
                                    } else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                                        if (PrintBluetoothManager.this.connected) {
                                            return;
                                        }

                                        if (device.getBondState() == 11) {
                                            LogUtil.warn("正在配对......");
                                            PrintBluetoothManager.this.handler.post(() -> ToastUtil.showShortToast(AppContext.getInstance(), AppContext.getInstance().getString(R.string.connect_printer_pair_bt_hint)));
                                        }
                                    }
                                }

                            }
                        };
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
                        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
                        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
                        AppContext.getInstance().registerReceiver(this.bondStateReceiver, filter);
                    }

                    // If creation throws, the failure is only logged; classicPrinter stays null
                    // and sendBytes returns false.
                    this.classicPrinter = VsonPtClassic.create(instance, this.macAddress);
                } catch (Exception e) {
                    LogUtil.info("connect--->");
                }
            }

        }
    }

    private void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.onDeviceFound(device);
    }

    /**
     * Handles an unexpected link loss: the UI is told the job ended if data was pending, and
     * disconnect then resets state and may reconnect.
     */
    public void onDisconnected() {
        try {
            if (this.pageData != null) {
                EventBus.getDefault().post("PRINT_DATA_FINISH_NOW");
            }

            this.disconnect();
        } catch (Exception e) {
            LogUtil.info("disConnectBle---->");
        }

        System.gc();
    }

    /**
     * The finally block restores the address even if disconnect throws.
     */
    public void disconnectByUser() {
        LogUtil.debug("disConnectBlueByUser---->");

        // The address is held back meanwhile, so no reconnect (and no "no device" report) follows.
        String mac = this.macAddress;
        try {
            this.macAddress = null;
            this.disconnect();
        } catch (Exception e) {
            LogUtil.info("disConnectBlueFromUser---->");
        } finally {
            this.macAddress = mac;
        }

    }

    /**
     * Appends "model@mac" only if that exact entry is missing and rewrites the whole list as JSON;
     * an entry for the same address with another model stays in the list.
     */
    protected void saveRecentDevice(String model, String mac) {
        this.dismissLoading();
        List<String> boundList = AppPrefs.getBoundDeviceList(AppContext.getInstance(), true);
        String entry = model.concat("@").concat(mac);
        if (!TextUtils.isEmpty(entry) && !boundList.contains(entry)) {
            boundList.add(entry);
        }

        AppPrefs.saveBoundDeviceList(AppContext.getInstance(), JSON.toJSONString(boundList), true);
    }

    /**
     * Builds framed rows from the source rows. Rows of exactly 4 bytes carry no data and are
     * ignored. Example for packetSize: rowLength 196 and 384 dots give 192*8/384 = 4. When rows is
     * null, pageData is left as it is and only the sending step below runs.
     */
    public void setPrintData(int copies, int param, byte[][] rows) {
        if (rows != null) {
            int headOffset = LabelPrintSettings.getHeadOffset();
            int rowLength = rows[0].length;
            if (rowLength == 4) {
                return;
            }

            // Landscape jobs, and gap paper on model 9510, always print one copy.
            if (LabelPrintSettings.landscape || "9510".equals(LabelPrintSettings.deviceModel) && LabelPrintSettings.paperType == Constant.LabelPaperType.gap) {
                copies = 1;
            }

            int skipped = 0;
            this.packetSize = (rowLength - 4) * 8 / this.dotsPerLine;
            this.packetLength = 30 + rowLength;
            // For several copies on non-continuous paper, skipped/packetSize rows are dropped from
            // the end. Example: 100 rows, 2 copies, skipped 8, packetSize 4 give 200 − 2 = 198
            // rows.
            if (copies > 1 && LabelPrintSettings.paperType != Constant.LabelPaperType.continuous && !LabelPrintSettings.busy) {
                skipped = (int) (LabelPrintSettings.fontSizeMm * headOffset) + LabelPrintSettings.getModelOffset();
            }

            // These models repeat one copy remainingCopies times through parseStatus instead of
            // building the copies into pageData.
            if (LabelPrintSettings.is9520()) {
                this.remainingCopies = copies;
                copies = 1;
            }

            byte[][] data = new byte[rows.length * copies - skipped / this.packetSize][rowLength];
            this.pageData = data;
            int total = 0;

            // Output row r copies source row r % rows.length, so the copies sit back to back.
            for (int row = 0; row < data.length; ++row) {
                for (int col = 0; col < rowLength; ++col) {
                    if (col == 0) {
                        // 每行前 3 字节：0x03 + 累计行号（低位在前）
                        String totalHex = String.format("%04x", total);
                        byte low = (byte) (Integer.parseInt(totalHex.substring(2, 4), 16) & 255);
                        byte high = (byte) (Integer.parseInt(totalHex.substring(0, 2), 16) & 255);
                        data[row][0] = 3;
                        data[row][1] = low;
                        data[row][2] = high;
                        total += rows[row % rows.length][3];
                        // Setting col to 3 lets the copy below take byte 3 unchanged from the
                        // source and then carry on from byte 4.
                        col = 3;
                    }

                    data[row][col] = rows[row % rows.length][col];
                }
            }

            this.totalLength = total;
        }

        this.printParam = param;
        this.waitingAck = false;
        // On classic links a status query is sent, then the finish command 300 ms later. On BLE
        // the MTU is requested and the same steps follow 200 ms later. Without a link the UI is
        // asked to scan, and pageData is kept for later.
        if (this.isConnected()) {
            if (this.useClassic) {
                this.sendStatusQuery();
                this.handler.postDelayed(() -> {
                    this.sendFinishCommand();
                }, 300L);
            } else {
                this.blePrinter.requestMtu(this.packetLength);
                this.handler.postDelayed(() -> {
                    this.startPrintAfterConnect();
                }, 200L);
            }
        } else {
            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_SCAN");
        }

    }

    /**
     * Does not connect by itself: it only resets the offset, sets target-only mode from
     * reconnectFlag and posts the "none found" event. It acts only with a known address and no
     * live link.
     */
    public void reconnect() {
        if (!TextUtils.isEmpty(this.macAddress)) {
            if (!this.isConnected()) {
                this.connectTargetOnly = this.reconnectFlag;
                this.sentOffset = 0;
                EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
            }

        }
    }

    /**
     * Dispatches on the first hex string of the reply; several branches return early while a hold
     * is active so a repeated reply cannot schedule a second step.
     */
    void handleCommand(String[] bytes) {
        if (bytes != null) {
            // A full status reply marks the link connected. The ready event is posted 200 ms later
            // only when no error or finish phase is active. Then the name is resolved and the
            // status parsed.
            if ("01".equals(bytes[0]) && bytes.length > 9) {
                if (!this.pausing && !this.coverError && !this.ribbonError && !this.headError && !this.paperError) {
                    this.handler.postDelayed(() -> {
                        EventBus.getDefault().post(new String[]{"Constant.BT_STATE_ON"});
                    }, 200L);
                }

                this.connected = true;
                this.resolvePrinterName();
                this.parseStatus(bytes);
            } else if (bytes.length == 2 && "07".equals(bytes[0])) {
                // A reply of "01" saves the current address under the app's default printer name.
                if ("01".equals(bytes[1])) {
                    instance.saveRecentDevice(AppContext.getInstance().getString(R.string.ble_default_printer_name), this.macAddress);
                } else if ("00".equals(bytes[1])) {
                    // 00 不做处理
                }
            } else {
                int value;
                if ("a5".equals(bytes[0])) {
                    // Bytes 1–2 form a 16-bit value, bytes 3–4 the printer's offset and byte 5 its
                    // count. A value above 100 turns on classic throttling unless offsetY is 1. A
                    // value above 0 continues after 100 ms (0 ms after a probe header); 0 sets a
                    // hold that resumeRunnable lifts 500 ms later.
                    value = Integer.parseInt(bytes[2].concat(bytes[1]), 16);
                    this.sentOffset = Integer.parseInt(bytes[4].concat(bytes[3]), 16);
                    this.printedCount = Integer.parseInt(bytes[5], 16);
                    if (this.waitingAck) {
                        return;
                    }

                    if (value > 100 && LabelPrintSettings.offsetY != 1 && this.classicPrinter != null) {
                        this.classicPrinter.enableThrottle();
                    }

                    this.handler.removeCallbacks(this.pageRunnable);
                    this.handler.removeCallbacks(this.retryRunnable);
                    if (value > 0 && !this.pausing) {
                        this.waitingAck = false;
                        this.handler.postDelayed(() -> {
                            this.onPrintStart();
                        }, this.probing ? 0L : 100L);
                    } else if (value == 0) {
                        if (!this.waitingAck) {
                            this.handler.removeCallbacks(this.resumeRunnable);
                            this.handler.postDelayed(this.resumeRunnable, 500L);
                        }

                        this.waitingAck = true;
                    }

                    this.printReady = true;
                    this.pausing = false;
                } else if ("a4".equals(bytes[0])) {
                    // The printer's offset and count are always taken. If no hold was active, one
                    // is set and resumeRunnable lifts it after 50 ms on a throttled classic link,
                    // or after 100 ms otherwise.
                    this.sentOffset = Integer.parseInt(bytes[2].concat(bytes[1]), 16);
                    this.printedCount = Integer.parseInt(bytes[3], 16);
                    this.pausing = false;
                    this.printReady = true;
                    if (this.waitingAck) {
                        return;
                    }

                    this.waitingAck = true;
                    this.handler.removeCallbacks(this.resumeRunnable);
                    this.handler.removeCallbacks(this.pageRunnable);
                    this.handler.removeCallbacks(this.retryRunnable);
                    this.handler.postDelayed(this.resumeRunnable, this.classicPrinter != null && this.classicPrinter.isThrottled() ? 50L : 100L);
                } else if ("a7".equals(bytes[0])) {
                    // Holds sending until an a8 reply arrives.
                    if (this.waitingAck) {
                        return;
                    }

                    this.waitingAck = true;
                } else if ("a8".equals(bytes[0])) {
                    // Lifts the hold set by a7 and sends the next packet at once.
                    if (!this.waitingAck) {
                        return;
                    }

                    this.pausing = false;
                    this.printReady = true;
                    this.waitingAck = false;
                    this.sendNextOrWait();
                } else if ("04".equals(bytes[0])) {
                    if ("00".equals(bytes[1])) {
                        // A reset reported in the middle of a held transfer abandons the job; in
                        // every case the status and offset return to 0.
                        if (this.waitingAck && this.sentOffset != 0) {
                            LogUtil.info("数据传输错误------>");
                            EventBus.getDefault().post("PRINT_DATA_FINISH");
                            this.pageData = null;
                            this.sentOffset = 0;
                            this.printReady = false;
                            this.printedCount = 0;
                            LabelPrintSettings.autoCut = false;
                            System.gc();
                        }

                        this.printStatus = 0;
                        this.sentOffset = 0;
                    }
                } else if ("ac".equals(bytes[0])) {
                    // The readiness check passed: the pending failure step is cancelled and the
                    // check-OK event is posted.
                    this.checkPassed = true;
                    this.handler.removeCallbacks(this.checkRunnable);
                    LabelPrintSettings.paperWidthDots = this.dotsPerLine;
                    LabelPrintSettings.initialized = this.useClassic;
                    EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
                } else if ("80".equals(bytes[0])) {
                    if (this.stateListener == null) {
                        return;
                    }

                    this.stopped = true;
                    this.handler.removeCallbacks(this.timeoutRunnable);
                    Message message = Message.obtain();
                    message.what = 17;
                    // Answer to requestPrint. A value of 1 reports success; 0 reports failure and
                    // sets a hold. Any other value reports failure without a hold and switches the
                    // classic printer into transfer mode.
                    message.arg1 = Integer.parseInt(bytes[1], 16);
                    this.waitingAck = message.arg1 == 0;
                    if (!this.waitingAck && this.classicPrinter != null) {
                        this.classicPrinter.setTransferMode(true);
                    }

                    this.handler.sendMessage(message);
                } else if ("81".equals(bytes[0])) {
                    // The 32-bit position is little-endian. Example: "10","27","00","00"
                    // concatenate to "00002710", which is 10000. Both counters take this value and
                    // sending resumes immediately.
                    value = Integer.parseInt(bytes[4].concat(bytes[3]).concat(bytes[2]).concat(bytes[1]), 16);
                    this.printedCount = value;
                    this.sentOffset = value;
                    this.pausing = false;
                    this.waitingAck = true;
                    this.printReady = true;
                    this.handler.removeCallbacks(this.resumeRunnable);
                    this.handler.removeCallbacks(this.pageRunnable);
                    this.handler.removeCallbacks(this.retryRunnable);
                    this.handler.post(this.resumeRunnable);
                } else if ("82".equals(bytes[0]) && bytes.length == 2 && "82".equals(bytes[1])) {
                    // End of a bulk transfer: the job state is cleared, classic transfer mode is
                    // turned off, and listeners get onComplete through message 18.
                    this.stopped = false;
                    this.bulkMode = false;
                    this.sentOffset = 0;
                    this.printReady = false;
                    this.pageData = null;
                    this.printedCount = 0;
                    this.pausing = false;
                    if (this.classicPrinter != null) {
                        this.classicPrinter.setTransferMode(false);
                    }

                    Message message = Message.obtain();
                    message.what = 18;
                    this.handler.sendMessage(message);
                }

            }
        }
    }

    /**
     * Package-level entry to resume sending through the same checks as the internal steps.
     */
    void continueSending() {
        this.sendNextOrWait();
    }

    /**
     * Bulk setup: each row is one unit (packetSize 1), and rows must hold at least one row of six
     * or more bytes for the comparison below.
     */
    public void setOtaData(byte[][] rows) {
        this.pageData = rows;
        this.packetSize = 1;
        if (rows[0][5] == rows[rows.length - 1][5]) {
            this.totalLength = rows.length * this.packetSize;
        } else {
            this.totalLength = (rows.length - 1) * this.packetSize + 1;
        }

        this.waitingAck = false;
        this.bulkMode = true;
        // Without a link, disconnect clears the pageData and bulkMode just set, and may start a
        // reconnect.
        if (this.isConnected()) {
            this.scheduleResume();
        } else {
            this.disconnect();
        }

    }

    public void setManualMode(boolean manual) {
        this.reconnectFlag = manual;
    }

    /**
     * Central send step. It does nothing while pausing or when pageData is null. With rows left
     * and no hold, one row is sent. With every row sent and no hold, non-bulk jobs schedule
     * pageRunnable after 2 s and bulk jobs send the two-byte end command. Example: 50 rows at
     * packetSize 4 are all sent once sentOffset reaches 200.
     */
    protected void sendNextOrWait() {
        if (!this.pausing) {
            this.pausing = false;
            boolean finished = this.pageData == null || this.sentOffset / this.packetSize >= this.pageData.length;
            if (this.pageData != null && !finished) {
                if (!this.waitingAck) {
                    this.sendNextPacket();
                }
            } else if (!this.waitingAck) {
                if (this.pageData != null && finished) {
                    this.handler.removeCallbacks(this.pageRunnable);
                    this.handler.removeCallbacks(this.retryRunnable);
                    if (!this.bulkMode) {
                        this.handler.postDelayed(this.pageRunnable, 2000L);
                    } else {
                        this.sendBytes(new byte[]{-126, -126});
                    }

                }
            }
        }
    }

    /**
     * A list-collecting scan whose timeout posts the collected printers or the "none found" event.
     */
    public void scanForPrinters() {
        this.startScan(() -> {
            this.postScanResults();
        });
    }

    /**
     * Turns on printer-state reporting. It passes at once while a job is transferring; otherwise
     * it sends a query and waits for the "ac" reply.
     */
    public void checkPrintReady() {
        this.checkPassed = false;
        DialogHelper.ptStateEnabled = true;
        DialogHelper.ptStateTime = 0L;
        this.handler.removeCallbacks(this.checkRunnable);
        if (this.printReady) {
            this.checkPassed = true;
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        } else {
            this.sendBytes(new byte[]{-84});
            this.handler.postDelayed(this.checkRunnable, this.useClassic ? 5000L : 350L);
        }

    }

    /**
     * Ends the job for the UI and drops the data; the pausing and hold flags are left as they are.
     */
    public void onPrintFinish() {
        EventBus.getDefault().post("PRINT_DATA_FINISH");
        this.pageData = null;
        this.sentOffset = 0;
        this.printReady = false;
        this.printedCount = 0;
        System.gc();
    }

    /**
     * The address is cleared first so disconnect does not reconnect; the receiver is unregistered
     * and the singleton dropped, so later calls must use getInstance again.
     */
    public void release() {
        this.macAddress = null;
        this.disconnect();
        if (instance != null && AppContext.getInstance() != null && this.bondStateReceiver != null) {
            AppContext.getInstance().unregisterReceiver(this.bondStateReceiver);
            this.bondStateReceiver = null;
        }

        this.classicPrinter = null;
        this.blePrinter = null;
        instance = null;
    }

    void reconnectWith(boolean targetOnly) {
        this.connect(targetOnly, this.macAddress);
    }

    /**
     * Drops any existing link while keeping its address, then either scans for the given address
     * (target-only) or connects directly. With the adapter off, the address is not stored and the
     * closed event is posted.
     */
    public void connect(boolean targetOnly, String mac) {
        if (!TextUtils.isEmpty(this.macAddress) && this.connected) {
            this.disconnectByUser();
        }

        if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
            this.connectTargetOnly = targetOnly;
            this.macAddress = mac;
            if (targetOnly) {
                this.startScan(() -> {
                    this.finishScanNoPrinter();
                });
            } else {
                this.connectDevice();
            }

        } else {
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return this.bluetoothAdapter;
    }

    public boolean isBulkMode() {
        return this.bulkMode;
    }

    boolean isPrintReady() {
        return this.printReady;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Closes both transports. BT_DIS_CONN and resetDevice happen only if a link was live, while
     * the job state is reset and BT_STATE_OFF is posted every time. A non-empty address then leads
     * to reconnect.
     */
    protected void disconnect() {
        if (this.classicPrinter != null) {
            this.classicPrinter.disconnect(true);
        }

        if (this.blePrinter != null) {
            this.blePrinter.disconnect();
        }

        if (this.connected) {
            this.connected = false;
            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.BT_DIS_CONN");
            LabelPrintSettings.resetDevice();
        }

        this.connected = false;
        this.pausing = false;
        this.waitingAck = false;
        this.stopped = false;
        this.printReady = false;
        this.sentOffset = 0;
        this.pageData = null;
        this.bulkMode = false;
        EventBus.getDefault().post(new String[]{"Constant.BT_STATE_OFF"});
        if (!TextUtils.isEmpty(this.macAddress)) {
            LogUtil.debug("reconnect-->" + this.macAddress);
            this.reconnect();
        }

    }

    /**
     * Ignored while a job is transferring. The 10-byte command carries the command's low byte and
     * then first and second as 32-bit big-endian values (for example 0x12345678 becomes 12 34 56
     * 78), unlike the little-endian fields elsewhere. The listener's answer comes from the "80"
     * reply or from the 3 s timeout.
     */
    public void requestPrint(int command, long first, long second, PrintBluetoothManager.PrintStateListener listener) {
        if (!this.printReady) {
            this.stopped = false;
            this.stateListener = listener;
            String firstHex = String.format("%08x", first);
            String secondHex = String.format("%08x", second);
            this.sendBytes(new byte[]{
                    -128,
                    (byte) (command & 255),
                    (byte) (Integer.parseInt(firstHex.substring(0, 2), 16) & 255),
                    (byte) (Integer.parseInt(firstHex.substring(2, 4), 16) & 255),
                    (byte) (Integer.parseInt(firstHex.substring(4, 6), 16) & 255),
                    (byte) (Integer.parseInt(firstHex.substring(6, 8), 16) & 255),
                    (byte) (Integer.parseInt(secondHex.substring(0, 2), 16) & 255),
                    (byte) (Integer.parseInt(secondHex.substring(2, 4), 16) & 255),
                    (byte) (Integer.parseInt(secondHex.substring(4, 6), 16) & 255),
                    (byte) (Integer.parseInt(secondHex.substring(6, 8), 16) & 255)
            });
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.handler.postDelayed(this.timeoutRunnable, 3000L);
        }

    }

    /**
     * onResult is called from the "80" reply (via message 17) or from timeoutRunnable; onComplete
     * is called after the "82 82" reply (via message 18), always on the main thread.
     */
    public interface PrintStateListener {
        void onComplete();

        void onResult(boolean success);
    }
}
