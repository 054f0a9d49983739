/*
 * Calls TemplateApi services built by RetrofitManager against HTTP servers on the loopback
 * address. Each test assigns the static Constant base URLs before it builds a service. The first
 * test follows a template version to its category JSON file, fetches that file with FileDownloader
 * and parses it with GsonUtils. The second serves a hand-written body keyed by code. The third
 * sends a 404 and a failed TLS handshake to an ActivityObserver hosted by an empty BaseActivity.
 */
package com.pritarel.labeltec.commons.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.pritarel.labeltec.api.TemplateApi;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelTemplateCategoryBean;
import com.pritarel.labeltec.bean.LabelTemplateVersionBean;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.net.download.DownloadCallback;
import com.pritarel.labeltec.net.download.FileDownloader;
import com.pritarel.labeltec.server.StandInServer;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.GsonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class RetrofitManagerTest {
    /**
     * One server per test, created in setUp and stopped in tearDown; its baseUrl feeds both static
     * base URLs.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // Both static base URLs are overwritten so API calls and resource downloads reach this
        // server; later tests reassign apiBaseUrl themselves.
        Constant.apiBaseUrl = server.baseUrl();
        Constant.resourcesBaseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void templateVersionNamesTheCategoryFileToDownload() throws Exception {
        // blockingFirst waits for the first emission, so the request completes on the test thread
        // before the assertions run.
        LabelTemplateVersionBean version = RetrofitManager.createService(TemplateApi.class)
                .getTemplateVersion("en").blockingFirst().getResult();
        assertEquals("1", version.getVersionCode());

        // split and saved as LabelTemplateListActivity.downloadCategoryFile does
        String url = version.getUrl();
        // The cache file name combines the language "en" and the version code "1" asserted above.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "label_template_category_en_1.json");
        CountDownLatch finished = new CountDownLatch(1);
        new FileDownloader(url.substring(0, url.lastIndexOf('/') + 1), new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished(String filePath) {
                // Only success counts the latch down; a failure leaves it at 1, so the await below
                // runs out and fails the test.
                finished.countDown();
            }

            @Override
            public void onFailed(String msg) {
            }
        }).download(url.substring(url.lastIndexOf('/') + 1), file.getPath());
        // await returns false after 10 seconds without onFinished, so the test fails instead of
        // hanging.
        assertTrue(finished.await(10, TimeUnit.SECONDS));

        List<LabelTemplateCategoryBean> categories = GsonUtils.getInstance().getGson().fromJson(
                FileUtil.readFile(file.getPath(), "utf-8"), new TypeToken<List<LabelTemplateCategoryBean>>() {}.getType());
        // Takes the first template of the first child category of the second category; its img
        // must come back prefixed with the server's base URL.
        LabelDraftInfoTable template = categories.get(1).getChildCategoryList().get(0).getTemplateList().get(0);
        assertEquals(server.baseUrl() + "file/template/img/t1001_en.png", template.getImg());
    }

    @Test
    public void aCodeEnvelopeIsReadAsRetCodeAndKeepsTheOtherKeys() throws Exception {
        // The status is keyed code rather than retCode; the test expects DataResponse to read it
        // and still expose result.
        byte[] body = "{\"code\":0,\"result\":{\"versionCode\":\"2\",\"url\":\"qrcode.json\"}}".getBytes("UTF-8");
        // A separate JDK HttpServer bound to loopback on port 0, which gets a free port; it
        // answers every path with the same body.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        other.start();
        try {
            // getAddress gives the port actually bound, which builds the base URL with its
            // trailing slash.
            Constant.apiBaseUrl = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
            DataResponse<LabelTemplateVersionBean> response = RetrofitManager.createService(TemplateApi.class)
                    .getTemplateVersion("en").blockingFirst();
            assertEquals("2", response.getResult().getVersionCode());
            assertEquals("qrcode.json", response.getResult().getUrl());
        } finally {
            // Runs in finally, so the server stops with no delay even when an assertion fails.
            other.stop(0);
        }
    }

    @Test
    public void notFoundAndCertificateErrorsReachOnRequestError() throws Exception {
        // ActivityObserver is built with an activity; Host is an empty BaseActivity brought
        // through its lifecycle by setup.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        ActivityObserver<DataResponse<LabelTemplateVersionBean>> observer = new ActivityObserver<DataResponse<LabelTemplateVersionBean>>(host) {
            @Override
            public void onSuccess(DataResponse<LabelTemplateVersionBean> response) {
            }

            @Override
            public void onRequestError(int retCode, String errorMessage) {
                // Codes are collected in call order, so the final assertion checks both the values
                // and their sequence.
                codes.add(retCode);
            }
        };

        // A path prefix the server does not serve, expected to give 404.
        Constant.apiBaseUrl = server.baseUrl() + "missing/";
        // blockingSubscribe delivers the result to the observer on this thread before it returns.
        RetrofitManager.createService(TemplateApi.class).getTemplateVersion("en").blockingSubscribe(observer);

        // a peer that drops every TLS handshake
        try (ServerSocket peer = new ServerSocket(0, 4, InetAddress.getLoopbackAddress())) {
            // Accepts and closes each connection at once, so the client's handshake fails; when
            // the try block closes the socket, accept throws and the loop ends.
            new Thread(() -> {
                try {
                    while (true) {
                        peer.accept().close();
                    }
                } catch (IOException closed) {
                }
            }).start();
            // An https URL aimed at this plain socket makes the TLS handshake fail, which the
            // assertion expects to arrive as 405.
            Constant.apiBaseUrl = "https://127.0.0.1:" + peer.getLocalPort() + "/";
            RetrofitManager.createService(TemplateApi.class).getTemplateVersion("en").blockingSubscribe(observer);
        }

        // Exactly two errors in order: 404 from the missing path, then 405 from the failed
        // handshake.
        assertEquals(Arrays.asList(404, 405), codes);
    }

    /**
     * Gives ActivityObserver a running BaseActivity and adds nothing of its own.
     */
    public static class Host extends BaseActivity {
    }
}
