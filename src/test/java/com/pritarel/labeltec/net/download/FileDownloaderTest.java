/*
 * Checks that FileDownloader.cancel, called from inside the first progress callback, stops a font
 * download from the local server. After the cancel the download must report failure, and no
 * partial file may be left in the app's files directory.
 */
package com.pritarel.labeltec.net.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pritarel.labeltec.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cancelDeletesThePartialFile() throws Exception {
        // The target sits in a font subfolder of filesDir; the test only checks that it does not
        // exist afterwards.
        File font = new File(RuntimeEnvironment.getApplication().getFilesDir(), "font/a.ttf");
        CountDownLatch failed = new CountDownLatch(1);
        new FileDownloader(server.baseUrl(), new Callback() {
            @Override
            public void onProgress(int progress) {
                // cancel is static, so the callback reaches it without a reference to the
                // downloader; the first progress report stops the download.
                FileDownloader.cancel();
            }

            @Override
            public void onFailed(String msg) {
                failed.countDown();
            }
        }).download("file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", font.getPath());

        // onFailed must arrive within 10 seconds of the cancel; otherwise the assertion fails
        // instead of hanging.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertFalse(font.exists());
    }

    /** Records nothing but what a test overrides. */
    static class Callback implements DownloadCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinished(String filePath) {
        }

        @Override
        public void onFailed(String msg) {
        }
    }
}
