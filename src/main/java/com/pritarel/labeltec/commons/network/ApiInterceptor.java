/*
 * Decorates every outgoing request with fixed and device headers, then turns transport failures
 * and non-success replies into NetworkException. The body is read once as a string, a top-level
 * "code" key is renamed to "retCode", and the JSON is checked: null or empty input, arrays, a
 * non-zero retCode and an empty object each throw. Otherwise a new body is built from the possibly
 * rewritten string. The lastRequest field is overwritten on each call.
 */
package com.pritarel.labeltec.commons.network;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pritarel.labeltec.core.codec.StringEncoder;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.GsonUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiInterceptor implements Interceptor {
    private Request lastRequest;
    private Gson gson = new Gson();

    @Override
    public Response intercept(Chain chain) throws IOException {
        String osType = "2";
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        try {
            // Null device fields become "" so no header value is null; if encoding throws, the raw
            // values are kept.
            manufacturer = manufacturer == null ? "" : StringEncoder.encode(manufacturer);
            model = model == null ? "" : StringEncoder.encode(model);
            osVersion = osVersion == null ? "" : osVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }

        lastRequest = chain.request().newBuilder()
                .addHeader("bh", "JmnuSXWflZY=")
                .addHeader("md", "WP2810")
                .addHeader("pid", "cup033")
                .addHeader("ost", osType)
                .addHeader("apt", Constant.productCode)
                .addHeader("apv", AppUtil.getVersionName(AppContext.getInstance()))
                .addHeader("cm", "1")
                .addHeader("mac", "S+T1TP5Nrak=")
                .addHeader("uuid", "ScqUePab+h0=")
                .addHeader("mpb", manufacturer)
                .addHeader("mpm", model)
                .addHeader("osv", osVersion)
                .addHeader("language", AppUtil.getLanguage(AppContext.getInstance()))
                .build();

        Response networkResponse = null;
        try {
            // Connection failures become NetworkException: timeouts and unknown hosts get 404, and
            // SSL handshake failures get 405.
            networkResponse = chain.proceed(lastRequest);
        } catch (SocketTimeoutException e) {
            throw new NetworkException(404, "网络异常超时");
        } catch (UnknownHostException e) {
            throw new NetworkException(404, "网络Host异常");
        } catch (SSLHandshakeException e) {
            throw new NetworkException(405, "证书错误");
        }

        if (networkResponse.code() == 404) {
            // The body is closed before throwing so the connection is released.
            networkResponse.body().close();
            throw new NetworkException(404, "网络异常");
        }

        if (networkResponse.code() == 502) {
            networkResponse.body().close();
            throw new NetworkException(502, "网络异常");
        }

        // string() consumes the body, so it cannot be read again; that is why a fresh body is
        // built from jsonStr at the end.
        String jsonStr = networkResponse.body().string();
        MediaType mediaType = networkResponse.body().contentType();

        // Some responses carry "code" instead of "retCode"; only that top-level key is renamed.
        if (jsonStr.contains("code") && !jsonStr.contains("retCode")) {
            JsonElement parsed = gson.fromJson(jsonStr, JsonElement.class);
            if (parsed != null && parsed.isJsonObject() && parsed.getAsJsonObject().has("code")) {
                // remove returns the removed value, so this moves it under "retCode" without
                // changing the value.
                parsed.getAsJsonObject().add("retCode", parsed.getAsJsonObject().remove("code"));
                jsonStr = parsed.toString();
            }
        }

        JsonElement json = gson.fromJson(jsonStr,
                JsonElement.class);

        // An empty body parses to null, so an empty reply ends here with code 600.
        if (json == null || json.isJsonNull()) {
            throw new NetworkException(600, "请求超时");
        }

        if (json.isJsonArray()) {
            throw new NetworkException(600, "数据异常");
        }

        // A missing retCode deserialises to 0, so a reply without one passes the next check.
        DataResponse dataResponse = GsonUtils.getInstance().getGson().fromJson(json, DataResponse.class);

        if (dataResponse.getRetCode() != 0) {
            // The envelope's result is used as the error message, e.g. {"retCode":3,"result":"x"}
            // throws NetworkException(3, "x").
            throw new NetworkException(dataResponse.getRetCode(), (String) dataResponse.getResult());
        }

        // Catches "{}": its retCode defaults to 0 and passes the check above, so it is rejected
        // here with 600.
        if (json.getAsJsonObject().size() == 0) {
            throw new NetworkException(600, "系统异常");
        }

        ResponseBody body = ResponseBody.create(mediaType, jsonStr);
        return networkResponse.newBuilder()
                .body(body)
                .build();
    }
}
