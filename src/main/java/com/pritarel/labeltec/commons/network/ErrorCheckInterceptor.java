/*
 * Passes requests through unchanged and converts transport failures, 404 and 502 statuses, and
 * null or array JSON bodies into NetworkException. Unlike ApiInterceptor, it adds no headers,
 * renames no key and does not inspect retCode. Here SSL handshake failures are reported as 404.
 * Valid replies are returned with a body rebuilt from the consumed string.
 */
package com.pritarel.labeltec.commons.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ErrorCheckInterceptor implements Interceptor {
    private Request lastRequest;
    private Gson gson = new Gson();

    @Override
    public Response intercept(Chain chain) throws IOException {
        lastRequest = chain.request();
        Response networkResponse = null;
        try {
            networkResponse = chain.proceed(lastRequest);
        } catch (SocketTimeoutException e) {
            throw new NetworkException(404, "网络异常超时");
        } catch (UnknownHostException e) {
            throw new NetworkException(404, "网络Host异常");
        } catch (SSLHandshakeException e) {
            throw new NetworkException(404, "证书错误");
        }

        if (networkResponse.code() == 404) {
            // Closing before throwing releases the connection.
            networkResponse.body().close();
            throw new NetworkException(404, "网络异常");
        }

        if (networkResponse.code() == 502) {
            networkResponse.body().close();
            throw new NetworkException(502, "网络异常");
        }

        String jsonStr = networkResponse.body().string();
        MediaType mediaType = networkResponse.body().contentType();

        JsonElement json = gson.fromJson(jsonStr,
                JsonElement.class);

        // Empty or literal-null bodies yield null or JsonNull and are reported as 600.
        if (json == null || json.isJsonNull()) {
            throw new NetworkException(600, "请求超时");
        }

        if (json.isJsonArray()) {
            throw new NetworkException(600, "数据异常");
        }

        // The original body was consumed by string(), so the caller gets a new body holding the
        // same text and media type.
        ResponseBody body = ResponseBody.create(mediaType, jsonStr);
        return networkResponse.newBuilder()
                .body(body)
                .build();
    }
}
