/*
 * Streams an HTTP GET response into a local file and reports the download to a callback. download
 * sends onStart and then enqueues the request on one OkHttpClient shared by every instance. When a
 * response arrives, save checks it, creates the parent folders, copies the body in 8 KB reads and
 * reports each whole-percent rise. A network error, an HTTP error, a write error or a cancel all
 * end in onFailed, and a file that save opened is deleted first. Because the client is shared, the
 * static cancel stops calls started by any FileDownloader.
 */
package com.pritarel.labeltec.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads {@code baseUrl + relative path} to a file on OkHttp's worker threads, reporting to a
 * {@link DownloadCallback}: onStart on the calling thread, the rest on the worker.
 */
public class FileDownloader {

    /**
     * Static, so all instances share one dispatcher, which is what lets cancel reach every running
     * download.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String baseUrl;
    private final DownloadCallback callback;

    public FileDownloader(String baseUrl, DownloadCallback callback) {
        this.baseUrl = baseUrl;
        this.callback = callback;
    }

    /**
     * Cancels every download in progress; each deletes its partial file and reports onFailed.
     */
    public static void cancel() {
        client.dispatcher().cancelAll();
    }

    /**
     * Returns false both when the file does not exist and when the delete fails.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.delete();
    }

    /**
     * The URL is plain concatenation, so one side must supply the slash; for example a baseUrl
     * ending in "/" plus "a.bin".
     */
    public void download(String relativeUrl, final String filePath) {
        callback.onStart();
        client.newCall(new Request.Builder().url(baseUrl + relativeUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers failures before any response exists, such as a connection error or a call
                // cancelled while still queued.
                callback.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(call, response, filePath);
                    callback.onFinished(filePath);
                } catch (IOException e) {
                    // Receives the "HTTP <code>" error from save, stream errors and the "Canceled"
                    // error thrown during the copy loop.
                    callback.onFailed(e.getMessage());
                } finally {
                    // Closes the response on success and failure alike, which releases the
                    // connection back to the client.
                    response.close();
                }
            }
        });
    }

    private void save(Call call, Response response, String filePath) throws IOException {
        ResponseBody body = response.body();
        // A non-2xx status or a missing body becomes an IOException such as "HTTP 404", so it goes
        // through the same onFailed path; this happens before the file is created, so nothing is
        // left to delete.
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code());
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and onFailed reports it.
            dir.mkdirs();
        }
        // contentLength is -1 when the server sends no length, which makes progress stay at 0
        // during the loop.
        long total = body.contentLength();
        long received = 0;
        int reported = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Cancellation is checked between reads, so a cancelled call stops after at most
                // one more buffer and then the partial file is deleted.
                if (call.isCanceled()) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, n);
                received += n;
                // For example, with total 200000 and received 8192, the percent is 819200 / 200000
                // = 4 after integer division; computing in long keeps received * 100 from
                // overflowing on large files.
                int progress = total > 0 ? (int) (received * 100 / total) : 0;
                // Reports only when the percent rises, so there are at most 100 progress calls
                // however many reads occur.
                if (progress > reported) {
                    reported = progress;
                    callback.onProgress(progress);
                }
            }
        } catch (IOException e) {
            // Deletes the partial file and rethrows, so the caller sees the original error.
            file.delete();
            throw e;
        }
        // Guarantees a final 100, which is the only progress report sent when the length is
        // unknown.
        if (reported < 100) {
            callback.onProgress(100);
        }
    }
}
