package stubs.firmware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's firmware server, which can't be had here: HTTPS on 127.0.0.1 serving the
 * firmware list (/fw_folder/firmware_info.json: per model, each release's languages, version, package,
 * size, MD5, release note and date, and the oldest firmware that takes updates over the cloud), each
 * release's package and its release note, and the app's release file (/app/new_app_fw_info.json: the newest
 * app and the firmware releases' newest date and models). It holds the releases, cloud update limits and newest app it is given; a
 * package is a zip of the release's Config/version.bin and its firmware image, made from the release. TLS uses the cloud stand-in's keystore (cloud.standin.keystore). The app finds
 * it through -Dfirmware.server=127.0.0.1:PORT, and the release file through -Dupdate.server (the same).
 */
public final class FirmwareServerStandIn implements Closeable {
    private final HttpsServer server;
    private final Map<String, String[]> releases = new LinkedHashMap<>();   // file stem -> model, version, languages...
    private final Map<String, String> cloudUpdatesFrom = new LinkedHashMap<>();   // model -> oldest firmware updated over the cloud
    private String appVersion = "1.0.0";   // the newest app: at first the app's own (its manifest's versionName), so it is current

    private FirmwareServerStandIn(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cloud.standin.keystore", "stubs/servers/stubs/cloud/standin.p12"))) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/fw_folder/", this::serve);
        server.createContext("/app/", this::serve);
        server.start();
    }

    public static FirmwareServerStandIn start(int port) throws Exception {
        return new FirmwareServerStandIn(port);
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Publishes firmware version of model for these firmware languages (e.g. "English"). */
    public synchronized void release(String model, String version, String... languages) {
        String[] r = new String[languages.length + 2];
        r[0] = model;
        r[1] = version;
        System.arraycopy(languages, 0, r, 2, languages.length);
        releases.put((model + "_" + version + "_" + String.join("_", languages)).replaceAll("[^A-Za-z0-9_.]", ""), r);
    }

    /** Publishes version (a number as the app compares it, e.g. "1.10") as the newest app. */
    public synchronized void appVersion(String version) {
        appVersion = version;
    }

    /** Cameras of model on firmware version or newer take updates over the cloud. */
    public synchronized void cloudUpdatesFrom(String model, String version) {
        cloudUpdatesFrom.put(model, version);
    }

    private synchronized void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), name = path.substring(path.indexOf('/', 1) + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        byte[] body;
        try {
            body = path.startsWith("/app/") ? (name.equals("new_app_fw_info.json") ? appInfo().getBytes(StandardCharsets.UTF_8) : null)
                    : name.equals("firmware_info.json") ? list().getBytes(StandardCharsets.UTF_8)
                    : !releases.containsKey(stem) ? null
                    : name.endsWith(".zip") ? pkg(releases.get(stem))
                    : name.endsWith(".txt") ? note(releases.get(stem)).getBytes(StandardCharsets.UTF_8) : null;
        } catch (JSONException e) {
            throw new IOException(e);
        }
        x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private String list() throws IOException, JSONException {
        Map<String, JSONArray> byModel = new LinkedHashMap<>();
        String base = "https://" + host() + "/fw_folder/";
        for (Map.Entry<String, String[]> e : releases.entrySet()) {
            String[] r = e.getValue();
            byte[] pkg = pkg(r);
            JSONArray lang = new JSONArray();
            for (int i = 2; i < r.length; i++) lang.put(r[i]);
            if (!byModel.containsKey(r[0])) byModel.put(r[0], new JSONArray());
            byModel.get(r[0]).put(new JSONObject().put("lang", lang).put("version", r[1])
                    .put("file", base + e.getKey() + ".zip").put("file_size", String.valueOf(pkg.length))
                    .put("release_note", base + e.getKey() + ".txt").put("release_date", LocalDate.now().toString()).put("md5", md5(pkg)));
        }
        JSONArray firmware = new JSONArray();
        for (Map.Entry<String, JSONArray> m : byModel.entrySet())
            firmware.put(new JSONObject().put("model", m.getKey()).putOpt("cloud_fota_version", cloudUpdatesFrom.get(m.getKey())).put("info", m.getValue()));
        return new JSONObject().put("firmware", firmware).toString();
    }

    /** The app's release file: the newest app for Android (not forced), the firmware releases' newest date (yyyyMMddHH) and models. */
    private String appInfo() throws JSONException {
        JSONArray models = new JSONArray();
        releases.values().stream().map(r -> r[0]).distinct().forEach(models::put);
        return new JSONObject().put("new_app_info", new JSONObject().put("android", new JSONObject().put("new_version", appVersion).put("force_update", "false")))
                .put("new_firmware_info", new JSONObject().put("date", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "00").put("model_list", models)).toString();
    }

    private static String note(String[] r) {
        return "Firmware " + r[1] + " for the " + r[0] + "\n";
    }

    /** The release's package: Config/version.bin of the firmware and its image. */
    private static byte[] pkg(String[] r) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            String[][] files = {{"Config/version.bin", "[firmware]\r\nmodel=" + r[0] + "\r\nversion=" + r[1] + "\r\nlanguage=" + r[2] + "\r\n"},
                {"firmware.bin", note(r).repeat(64)}};
            for (String[] f : files) {
                ZipEntry e = new ZipEntry(f[0]);
                e.setTime(0);   // the same bytes at every request
                zip.putNextEntry(e);
                zip.write(f[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return b.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte v : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", v));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
