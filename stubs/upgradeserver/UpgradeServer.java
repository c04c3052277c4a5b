package upgradeserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the upgrade server (the maker's server can't be had). It answers the upgrade
 * library's query (POST /upgrade/query, form parameters pkgName and vercode) from a JSON file of
 * available versions, read again for every query:
 * [{"pkgName": "com.vivo.share", "vercode": 2, "vername": "2.0", "level": 1,
 *   "description": "...", "apk": "share-2.apk"}]
 * (apk relative to the file's folder). A newer version than the caller's gets stat 210 with its
 * level, size, SHA-256 and download URL; otherwise stat 200. The client POSTs its download
 * parameters to that URL and is redirected (302) to the same URL, which it then GETs, with
 * "Range: bytes=N-" when it holds part of the file; the APK files under /upgrade/apk/ are served
 * only to that GET. A versions file that can't be read is a server failure (HTTP 500). Binds
 * 127.0.0.1.
 * Run: java -cp target/classes:gson.jar upgradeserver.UpgradeServer versions.json [port]
 */
public final class UpgradeServer {
    private final File versionsFile;
    private final HttpServer server;

    public static final class Version {
        String pkgName;
        int vercode;
        String vername;
        int level;
        String description;
        String apk;
    }

    public UpgradeServer(File versionsFile, int port) throws IOException {
        this.versionsFile = versionsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upgrade/query", this::query);
        server.createContext("/upgrade/apk/", this::download);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private List<Version> readVersions() throws IOException {
        String json = new String(Files.readAllBytes(versionsFile.toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, new TypeToken<List<Version>>() { }.getType());
    }

    private void query(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        List<Version> versions;
        try {
            versions = readVersions();
        } catch (Exception e) {
            send(exchange, 500, "text/plain", ("versions file: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String pkgName = params.get("pkgName");
        long current = parseLong(params.get("vercode"));
        Version newest = null;
        for (Version version : versions) {
            if (version.pkgName.equals(pkgName) && version.vercode > current
                    && (newest == null || version.vercode > newest.vercode)) {
                newest = version;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pkgName", pkgName);
        if (newest == null) {
            answer.addProperty("stat", 200);
        } else {
            File apk = new File(versionsFile.getAbsoluteFile().getParentFile(), newest.apk);
            answer.addProperty("stat", 210);
            answer.addProperty("level", newest.level);
            answer.addProperty("originalLevel", newest.level);
            answer.addProperty("vercode", newest.vercode);
            answer.addProperty("vername", newest.vername);
            answer.addProperty("description", newest.description);
            answer.addProperty("size", apk.length());
            answer.addProperty("filename", apk.getName().replaceAll("\\.apk$", ""));
            answer.addProperty("sha256", sha256(apk));
            answer.addProperty("durl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/upgrade/apk/" + newest.apk);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getPath());
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        String name = exchange.getRequestURI().getPath().substring("/upgrade/apk/".length());
        File apk = new File(versionsFile.getAbsoluteFile().getParentFile(), name);
        if (name.contains("..") || !apk.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        long length = apk.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            start = parseLong(range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-')));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, length - start);
        try (RandomAccessFile in = new RandomAccessFile(apk, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static String sha256(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UpgradeServer <versions.json> [port]");
            System.exit(2);
        }
        UpgradeServer server = new UpgradeServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8580);
        System.out.println("upgrade server on " + server.getAddress());
    }
}
