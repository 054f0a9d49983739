package com.pritarel.labeltec.ui.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.pritarel.labeltec.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * The classic Bluetooth link to a printer: a serial-port (SPP) socket. It bonds first when the
 * printer is not bonded, reads the printer's replies on its own thread and hands each one to the
 * manager on the main thread as two-digit lower-case hex strings, one per byte.
 */
class VsonPtClassic {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Bond state checks, 500 ms apart, before bonding counts as timed out. */
    private static final int BOND_CHECKS = 60;
    /** Shortest pause in ms between two rows on a throttled link. */
    private static final int MIN_ROW_DELAY = 20;
    /** The address whose connect failed once and is being retried by a scan. */
    private static String retriedMac;

    private final PrintBluetoothManager manager;
    private final String mac;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Thread thread;
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;
    private volatile boolean closed;
    private boolean throttled;
    private boolean transferMode;
    private int rowDelay = MIN_ROW_DELAY;

    private VsonPtClassic(PrintBluetoothManager manager, String mac) {
        this.manager = manager;
        this.mac = mac;
    }

    /** Starts connecting to the printer at mac on a thread of its own. */
    static VsonPtClassic create(PrintBluetoothManager manager, String mac) {
        VsonPtClassic link = new VsonPtClassic(manager, mac);
        link.thread = new Thread(link::run, "VsonPtClassic");
        link.thread.setDaemon(true);
        link.thread.start();
        return link;
    }

    private void run() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        String name = device.getName();
        if (device.getBondState() != BluetoothDevice.BOND_BONDED && !bond(device, name)) {
            return;
        }
        EventBus.getDefault().post(new String[]{ConnectPrinterActivity.EVENT_BLE_START_CONNECT, name});
        InputStream in;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException e) {
            LogUtil.info("classic connect " + mac + ": " + e);
            if (closed) {
                return;
            }
            close();
            // The first failure scans for the printer and connects again once it is seen; a
            // second one gives up.
            if (!mac.equals(retriedMac)) {
                retriedMac = mac;
                handler.post(() -> manager.reconnectWith(true));
            } else {
                retriedMac = null;
                handler.post(manager::onDisconnected);
            }
            return;
        }
        retriedMac = null;
        // The manager asks for no status after connecting; this first one brings the printer's
        // reply that marks the link as connected.
        handler.post(() -> write(new byte[]{4}));
        read(in);
    }

    /** Bonds with the printer, telling the connect screen how it goes; true once bonded. */
    private boolean bond(BluetoothDevice device, String name) {
        EventBus.getDefault().post(new String[]{ConnectPrinterActivity.EVENT_BOUND_BLUE_ING, name});
        if (!device.createBond()) {
            EventBus.getDefault().post(new String[]{ConnectPrinterActivity.EVENT_BOUND_BLUE_FAIL, name});
            return false;
        }
        try {
            for (int i = 0; i < BOND_CHECKS && device.getBondState() == BluetoothDevice.BOND_BONDING; i++) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            return false;
        }
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return true;
        }
        String event = device.getBondState() == BluetoothDevice.BOND_BONDING
                ? ConnectPrinterActivity.EVENT_BOUND_BLUE_TIMEOUT : ConnectPrinterActivity.EVENT_BOUND_BLUE_FAIL;
        EventBus.getDefault().post(new String[]{event, name});
        return false;
    }

    /** Reads replies until the link drops; a drop the app did not ask for is told to the manager. */
    private void read(InputStream in) {
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            int count;
            while ((count = in.read(buffer, length, buffer.length - length)) > 0) {
                length += count;
                int start = 0;
                int replyLength;
                while (start < length && (replyLength = replyLength(buffer, start, length)) > 0) {
                    String[] reply = toHex(buffer, start, replyLength);
                    handler.post(() -> deliver(reply));
                    start += replyLength;
                }
                // An incomplete reply waits at the front for the rest of its bytes.
                System.arraycopy(buffer, start, buffer, 0, length - start);
                length -= start;
            }
        } catch (IOException e) {
            LogUtil.info("classic read " + mac + ": " + e);
        }
        if (!closed) {
            close();
            handler.post(manager::onDisconnected);
        }
    }

    /** A reply that arrives after the link was closed is dropped. */
    private void deliver(String[] reply) {
        if (!closed) {
            manager.handleCommand(reply);
        }
    }

    /**
     * The length of the reply starting at from, or 0 while its bytes are not all in. A status
     * reply (01) has 10 to 13 bytes; the others have fixed lengths.
     */
    static int replyLength(byte[] data, int from, int to) {
        int need;
        switch (data[from] & 0xFF) {
            case 0x01:
                need = 10;
                break;
            case 0xA5:
                need = 6;
                break;
            case 0xA4:
                need = 4;
                break;
            case 0x81:
                need = 5;
                break;
            case 0x04:
            case 0x07:
            case 0x80:
            case 0x82:
                need = 2;
                break;
            default:
                need = 1;
                break;
        }
        if (to - from < need) {
            return 0;
        }
        return (data[from] & 0xFF) == 0x01 ? Math.min(to - from, 13) : need;
    }

    /** Each byte as two lower-case hex digits: 0x0A gives "0a". */
    static String[] toHex(byte[] data, int from, int length) {
        String[] hex = new String[length];
        for (int i = 0; i < length; i++) {
            hex[i] = String.format("%02x", data[from + i] & 0xFF);
        }
        return hex;
    }

    /**
     * Writes bytes to the printer. After a data row (and after each row of a bulk transfer) the
     * manager is asked for the next one, later on a throttled link.
     */
    void write(byte[] bytes) {
        OutputStream stream = out;
        if (stream == null || closed) {
            return;
        }
        try {
            stream.write(bytes);
            stream.flush();
        } catch (IOException e) {
            LogUtil.info("classic write " + mac + ": " + e);
            return;
        }
        if (bytes[0] == 3 || (manager.isBulkMode() && bytes[0] != (byte) 0x82)) {
            handler.postDelayed(manager::continueSending, isThrottled() ? rowDelay : 0);
        }
    }

    /** Closes the link. The manager always passes byApp true: no drop is reported for it. */
    void disconnect(boolean byApp) {
        close();
    }

    private void close() {
        closed = true;
        out = null;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtil.info("classic close " + mac + ": " + e);
        }
    }

    /** The printer's parameters from its status reply: offX is its pause in ms between rows when throttled. */
    void applyPrinterParams(int offY, int offX) {
        rowDelay = Math.max(offX, MIN_ROW_DELAY);
    }

    /** Throttled rows wait between writes; a bulk transfer is never throttled. */
    boolean isThrottled() {
        return throttled && !transferMode;
    }

    void enableThrottle() {
        throttled = true;
    }

    /** On for a bulk (firmware) transfer, off once it is done. */
    void setTransferMode(boolean on) {
        transferMode = on;
    }
}
