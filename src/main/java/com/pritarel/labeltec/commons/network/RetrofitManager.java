package com.pritarel.labeltec.commons.network;

import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.GsonUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the server's Retrofit services: Gson bodies, RxJava2 Observables, base URL
 * {@link Constant#apiBaseUrl}, read on every call so that a changed address counts at once.
 */
public class RetrofitManager {

    /**
     * The app's calls: ApiInterceptor adds the device headers and turns server errors into
     * NetworkException; the connection trusts the app certificate where it can be read.
     */
    public static <T> T createService(Class<T> service) {
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(new ApiInterceptor());
        trustAppCertificate(client);
        return build(client, service);
    }

    /**
     * Fetching a new certificate, after the current one failed: the platform's trust, errors
     * checked by ErrorCheckInterceptor.
     */
    public static <T> T createCertificateService(Class<T> service) {
        return build(new OkHttpClient.Builder().addInterceptor(new ErrorCheckInterceptor()), service);
    }

    private static <T> T build(OkHttpClient.Builder client, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(Constant.apiBaseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance().getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Trusts only the certificate that MainActivity.loadAppCertificate put into CertificateConfig
     * (cipherText for the test server, as there). While it stays encoded (StringEncoder decodes
     * nothing) it can't be read, and the platform's trust stays.
     */
    private static void trustAppCertificate(OkHttpClient.Builder client) {
        String pem = Constant.apiBaseUrl.contains("26082") ? CertificateConfig.cipherText : CertificateConfig.signedBlob;
        try {
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("app", certificate);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            client.sslSocketFactory(context.getSocketFactory(), trustManager);
        } catch (Exception e) {
            // not a readable certificate: the platform's trust stays
        }
    }
}
