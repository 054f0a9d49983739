package com.pritarel.labeltec.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's API and file server (host side only: used by the start and the tests, not
 * by the app). A JDK HttpServer on 127.0.0.1 that answers {@code api.TemplateApi}'s calls from its
 * data folder (test resources {@code server-data/}, from stubs/server/data) and serves the files
 * under its {@code file/} folder. Every answer is computed from the files present:
 * <ul>
 * <li>template version: the highest N among {@code file/template/label_template_category_<lang>_<N>.json};</li>
 * <li>printer version: the highest {@code versionCode} in {@code firmware.json} whose file exists
 * and whose fields (model, paperWidth, offsetY, printDpi, language; absent = any) equal the query;</li>
 * <li>certificate: the body of {@code certificate.pem}, valid until its notAfter date.</li>
 * </ul>
 * In served JSON files, {@code {server}} is replaced by the server's own address.
 */
public class StandInServer {

    private final File root;
    private final HttpServer server;
    private final Gson gson = new Gson();

    /** Starts on the given port of 127.0.0.1 (0 = any free port), serving the bundled data folder. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(new File(StandInServer.class.getResource("/server-data").toURI()), port);
    }

    public StandInServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/template/version", ex -> reply(ex, templateVersion(query(ex).get("language"))));
        server.createContext("/api/printer/version", ex -> reply(ex, printerVersion(query(ex))));
        server.createContext("/api/app/certificate", ex -> reply(ex, certificate()));
        server.createContext("/file/", this::serveFile);
        server.start();
    }

    /** The address to put into Constant.apiBaseUrl and Constant.resourcesBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject templateVersion(String language) {
        Pattern name = Pattern.compile("label_template_category_" + Pattern.quote(String.valueOf(language)) + "_(\\d+)\\.json");
        int latest = 0;
        String[] files = new File(root, "file/template").list();
        for (String file : files == null ? new String[0] : files) {
            Matcher m = name.matcher(file);
            if (m.matches()) {
                latest = Math.max(latest, Integer.parseInt(m.group(1)));
            }
        }
        if (latest == 0) {
            return envelope(1, gson.toJsonTree("no template catalogue for " + language));
        }
        JsonObject result = new JsonObject();
        result.addProperty("versionCode", String.valueOf(latest));
        result.addProperty("url", baseUrl() + "file/template/label_template_category_" + language + "_" + latest + ".json");
        return envelope(0, result);
    }

    private JsonObject printerVersion(Map<String, String> query) throws IOException {
        JsonArray index = gson.fromJson(read(new File(root, "firmware.json")), JsonArray.class);
        JsonObject best = null;
        for (JsonElement element : index) {
            JsonObject entry = element.getAsJsonObject();
            boolean fits = new File(root, entry.get("file").getAsString()).isFile();
            for (String key : new String[]{"model", "paperWidth", "offsetY", "printDpi", "language"}) {
                fits &= !entry.has(key) || entry.get(key).getAsString().equals(query.get(key));
            }
            if (fits && (best == null || entry.get("versionCode").getAsInt() > best.get("versionCode").getAsInt())) {
                best = entry;
            }
        }
        if (best == null) {
            return envelope(0, null);
        }
        JsonObject result = new JsonObject();
        result.add("versionCode", best.get("versionCode"));
        result.addProperty("url", baseUrl() + best.get("file").getAsString());
        result.add("describe", best.get("describe"));
        return envelope(0, result);
    }

    private JsonObject certificate() throws IOException {
        String pem = read(new File(root, "certificate.pem"));
        JsonObject result = new JsonObject();
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            result.addProperty("validTime", new SimpleDateFormat("yyyy-MM-dd").format(cert.getNotAfter()));
        } catch (Exception e) {
            throw new IOException(e);
        }
        result.addProperty("text", pem.replaceAll("-----[A-Z ]+-----|\\s", ""));
        return envelope(0, result);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        File file = new File(root, ex.getRequestURI().getPath().substring(1));
        if (!file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", body);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(ex, 200, type == null ? "application/octet-stream" : type, body);
    }

    private static JsonObject envelope(int retCode, JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("retCode", retCode);
        json.add("result", result);
        return json;
    }

    private void reply(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
