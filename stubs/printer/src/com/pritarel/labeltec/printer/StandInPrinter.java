package com.pritarel.labeltec.printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stands in for the label printer (host side: the start and the tests, not the app). It appears
 * to the app through Robolectric's Bluetooth shadows as a classic printer that a scan finds and
 * that bonds on request, serves the serial-port socket the app opens and speaks the app's
 * protocol: a status query (04) gets an idle status, the print check (AC) gets "ac", a print
 * header (02) gets "a5" to start sending, data rows (03) are collected, and the finish command
 * (01) after a complete job prints it: the page is written as a PNG (black dots on white) and
 * idle is reported. A firmware update (80) is accepted, its rows (83) collected and its end (82 82)
 * answered. The 01 the app sends right after a status query, and a 01 while no complete
 * job is held, get no answer.
 */
public class StandInPrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int DPI = 203;

    private final String name;
    /** Dots a line, the page's width: the 9510's head is 12 mm (96 dots), the others' 48 mm (384). */
    private final int dots;
    private final String address;
    private final File outDir;
    private final List<File> pages = new CopyOnWriteArrayList<>();
    private final List<Integer> commands = new CopyOnWriteArrayList<>();
    private volatile boolean answerPrintCheck = true;
    /** Set by a status query: the next 01 only nudges the printer and is not the finish command. */
    private boolean nudgeFollows;
    private BluetoothDevice device;
    private volatile InputStream fromApp;
    private volatile OutputStream toApp;
    private Thread thread;
    private volatile boolean stopped;

    /** The job being received: its length in dot lines and the lines so far. */
    private int jobLines = -1;
    private final List<byte[]> lines = new ArrayList<>();
    private int receivedLines;

    /** A firmware update: its announced size and version, and the bytes so far. */
    private int firmwareSize;
    private int offeredVersion;
    private volatile int firmwareVersion;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    private StandInPrinter(String name, String address, File outDir) {
        this.name = name;
        this.dots = name.startsWith("9510") ? 96 : 384;
        this.address = address;
        this.outDir = outDir;
    }

    /**
     * Switches Bluetooth on and makes the printer named name (a scan reports it; "9520#P" becomes
     * 9520#P001122334455 in the app) at address (upper case) appear, and starts serving it.
     * Printed pages go to outDir as page-1.png, page-2.png, …
     */
    public static StandInPrinter install(String name, String address, File outDir) throws IOException {
        StandInPrinter printer = new StandInPrinter(name, address, outDir);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setCreatedBond(true);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        printer.device = device;
        printer.thread = new Thread(printer::run, "StandInPrinter");
        printer.thread.setDaemon(true);
        printer.thread.start();
        // The app's first connect gets the socket the printer serves, not one made before it.
        while (printer.toApp == null) {
            Thread.yield();
        }
        return printer;
    }

    /**
     * Serves one socket after another: the shadow hands every caller the same socket, and one the
     * app has closed cannot connect again, so a fresh one is made for the next connect.
     */
    private void run() {
        while (!stopped) {
            ShadowBluetoothDevice.reset();
            try {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                fromApp = shadowOf(socket).getOutputStreamSink();
                toApp = shadowOf(socket).getInputStreamFeeder();
                Thread server = new Thread(this::serve, "StandInPrinter link");
                server.setDaemon(true);
                server.start();
                while (!socket.isConnected()) {
                    Thread.sleep(20);
                }
                while (socket.isConnected()) {
                    Thread.sleep(20);
                }
                server.interrupt();
                server.join(1000);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    public String getAddress() {
        return address;
    }

    /** Off: the print check goes unanswered, as from a printer that does not respond. */
    public void setAnswerPrintCheck(boolean answer) {
        answerPrintCheck = answer;
    }

    /** The printed pages, oldest first. */
    public List<File> getPages() {
        return pages;
    }

    /** How often the app sent the command whose first byte is command. */
    public int count(int command) {
        int count = 0;
        for (int c : commands) {
            count += c == command ? 1 : 0;
        }
        return count;
    }

    /** Ends the link from the printer's side, as when it is switched off. */
    public void stop() {
        stopped = true;
        thread.interrupt();
        try {
            toApp.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serve() {
        try {
            int command;
            while ((command = fromApp.read()) >= 0) {
                commands.add(command);
                switch (command) {
                    case 0x04:
                        nudgeFollows = true;
                        reply(status());
                        break;
                    case 0xAC:
                        if (answerPrintCheck) {
                            reply(0xAC);
                        }
                        break;
                    case 0x02:
                        header();
                        break;
                    case 0x03:
                        row();
                        break;
                    case 0x80:
                        otaRequest();
                        break;
                    case 0x83:
                        otaRow();
                        break;
                    case 0x82:
                        otaEnd();
                        break;
                    case 0x01:
                        if (nudgeFollows) {
                            nudgeFollows = false;
                        } else if (jobLines >= 0 && receivedLines >= jobLines) {
                            printPage();
                            reply(status());
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            // the app closed the link, or stop() did
        }
    }

    /** 01, dpi, dots per line, idle, no paper/cover/ribbon/head error, offsets 0, not busy. */
    private int[] status() {
        return new int[]{0x01, DPI & 0xFF, DPI >> 8, dots & 0xFF, dots >> 8, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    private void reply(int... bytes) throws IOException {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        toApp.write(data);
        toApp.flush();
    }

    /** 02 lenLo lenHi offLo offHi count mode param [gap size extra]: starts (offset 0) or resumes a job. */
    private void header() throws IOException {
        byte[] header = readFully(7);
        int length = (header[0] & 0xFF) | (header[1] & 0xFF) << 8;
        int offset = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
        if (header[5] == 2) {
            // gap paper: two bytes of label sizes and, for the 9510 and 9520, one byte more
            readFully(name.startsWith("9510") || name.startsWith("9520") ? 3 : 2);
        }
        if (offset == 0) {
            jobLines = length;
            lines.clear();
            receivedLines = 0;
        }
        // A positive value: the app may send from offset on.
        reply(0xA5, 32, 0, offset & 0xFF, offset >> 8, header[4] & 0xFF);
    }

    /** 80 cmd size(4) version(4), high byte first: a firmware update; 01 accepts it. */
    private void otaRequest() throws IOException {
        byte[] request = readFully(9);
        firmwareSize = (request[1] & 0xFF) << 24 | (request[2] & 0xFF) << 16 | (request[3] & 0xFF) << 8 | (request[4] & 0xFF);
        offeredVersion = (request[5] & 0xFF) << 24 | (request[6] & 0xFF) << 16 | (request[7] & 0xFF) << 8 | (request[8] & 0xFF);
        firmware.reset();
        reply(0x80, 0x01);
    }

    /** 83 indexLo indexHi lenLo lenHi, len firmware bytes, end mark AA (zero padding after it is skipped as no command). */
    private void otaRow() throws IOException {
        byte[] head = readFully(4);
        int length = (head[2] & 0xFF) | (head[3] & 0xFF) << 8;
        firmware.write(readFully(length));
        readFully(1);
    }

    /** 82 82 ends the transfer: a complete file becomes the firmware, and 82 82 answers. */
    private void otaEnd() throws IOException {
        readFully(1);
        if (firmware.size() == firmwareSize) {
            firmwareVersion = offeredVersion;
        }
        reply(0x82, 0x82);
    }

    /** The firmware version the last complete update installed; 0 before any. */
    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    /** 03 lineLo lineHi n, then n dot lines placed at line. */
    private void row() throws IOException {
        byte[] head = readFully(3);
        int line = (head[0] & 0xFF) | (head[1] & 0xFF) << 8;
        int count = head[2] & 0xFF;
        for (int i = 0; i < count; i++) {
            byte[] data = readFully(dots / 8);
            while (lines.size() <= line + i) {
                lines.add(new byte[dots / 8]);
            }
            lines.set(line + i, data);
        }
        receivedLines = Math.max(receivedLines, line + count);
    }

    private byte[] readFully(int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int count = fromApp.read(data, read, length - read);
            if (count < 0) {
                throw new IOException("link closed");
            }
            read += count;
        }
        return data;
    }

    /** The job as a PNG: a set bit is a black dot, the lowest bit of a byte the leftmost dot. */
    private void printPage() throws IOException {
        BufferedImage image = new BufferedImage(dots, Math.max(1, jobLines), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < jobLines; y++) {
            byte[] line = y < lines.size() ? lines.get(y) : new byte[dots / 8];
            for (int x = 0; x < dots; x++) {
                boolean dot = (line[x / 8] & (1 << (x % 8))) != 0;
                image.setRGB(x, y, dot ? 0x000000 : 0xFFFFFF);
            }
        }
        outDir.mkdirs();
        File page = new File(outDir, "page-" + (pages.size() + 1) + ".png");
        ImageIO.write(image, "png", page);
        pages.add(page);
        jobLines = -1;
    }
}
