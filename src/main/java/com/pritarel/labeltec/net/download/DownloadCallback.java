package com.pritarel.labeltec.net.download;

/**
 * Reports a {@link FileDownloader} download. onStart comes on the thread that called download, the
 * others on a worker thread.
 */
public interface DownloadCallback {

    void onStart();

    /**
     * @param progress percent of the file received, 0..100
     */
    void onProgress(int progress);

    /**
     * @param filePath where the whole file now is
     */
    void onFinished(String filePath);

    /**
     * The download failed or was cancelled; the partial file has been deleted.
     */
    void onFailed(String msg);
}
