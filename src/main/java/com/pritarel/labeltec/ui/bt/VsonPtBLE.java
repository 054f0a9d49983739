package com.pritarel.labeltec.ui.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pritarel.labeltec.ui.AppContext;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * The Bluetooth LE link to a printer. The printer's GATT service has a characteristic the app
 * writes to and one that notifies the printer's replies; replies reach the manager on the main
 * thread as two-digit lower-case hex strings, one per byte. Writes go out one at a time, cut to
 * the MTU.
 */
class VsonPtBLE {
    static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Queued after the chunks of a data row: once they are written, the next row is asked for. */
    private static final byte[] CONTINUE = new byte[0];

    private final PrintBluetoothManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private boolean writing;
    private volatile boolean mtuSet;
    private volatile int mtu = 23;
    private volatile boolean closed;

    private VsonPtBLE(PrintBluetoothManager manager) {
        this.manager = manager;
    }

    /** Starts connecting to the printer at mac. */
    static VsonPtBLE create(PrintBluetoothManager manager, String mac, String name) {
        VsonPtBLE link = new VsonPtBLE(manager);
        EventBus.getDefault().post(new String[]{ConnectPrinterActivity.EVENT_BLE_START_CONNECT, name});
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            link.gatt = device.connectGatt(AppContext.getInstance(), false, link.callback, BluetoothDevice.TRANSPORT_LE);
        } else {
            link.gatt = device.connectGatt(AppContext.getInstance(), false, link.callback);
        }
        return link;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                dropped();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            if (notify == null || service.getCharacteristic(WRITE_UUID) == null) {
                dropped();
                return;
            }
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG_UUID);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
            writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            // The manager asks for no status after connecting; this first one brings the
            // printer's reply that marks the link as connected.
            handler.postDelayed(() -> write(new byte[]{4}), 200);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
                mtuSet = true;
            }
            writeNext();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            int start = 0;
            int length;
            while (start < value.length && (length = VsonPtClassic.replyLength(value, start, value.length)) > 0) {
                String[] reply = VsonPtClassic.toHex(value, start, length);
                handler.post(() -> deliver(reply));
                start += length;
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (chunks) {
                writing = false;
            }
            writeNext();
        }
    };

    /** A reply that arrives after the link was closed is dropped. */
    private void deliver(String[] reply) {
        if (!closed) {
            manager.handleCommand(reply);
        }
    }

    /**
     * Queues bytes for the printer, cut to the MTU; false while the link is not ready. After a
     * data row (and after each row of a bulk transfer) the manager is asked for the next one.
     */
    boolean write(byte[] bytes) {
        if (writeCharacteristic == null || closed) {
            return false;
        }
        int size = mtu - 3;
        synchronized (chunks) {
            for (int from = 0; from < bytes.length; from += size) {
                chunks.add(Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + size)));
            }
            if (bytes[0] == 3 || (manager.isBulkMode() && bytes[0] != (byte) 0x82)) {
                chunks.add(CONTINUE);
            }
        }
        writeNext();
        return true;
    }

    private void writeNext() {
        synchronized (chunks) {
            if (writing || closed) {
                return;
            }
            byte[] chunk;
            while ((chunk = chunks.poll()) == CONTINUE) {
                handler.post(manager::continueSending);
            }
            if (chunk == null) {
                return;
            }
            writing = true;
            writeCharacteristic.setValue(chunk);
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                writing = false;
                chunks.addFirst(chunk);
            }
        }
    }

    private void dropped() {
        if (!closed) {
            disconnect();
            handler.post(manager::onDisconnected);
        }
    }

    void disconnect() {
        closed = true;
        synchronized (chunks) {
            chunks.clear();
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    boolean isMtuSet() {
        return mtuSet;
    }

    void requestMtu(int size) {
        if (gatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gatt.requestMtu(size);
        }
    }
}
