package stubs.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

import comb.android.etc.PittaCrypto;
import org.json.JSONObject;

/**
 * Stand-in for the dashcam as the phone sees it on the camera's Wi-Fi. One port on 127.0.0.1
 * serves its HTTP side (file list, recordings, settings files, uploads, SD format, MJPEG live
 * view) and its native command channel (a connection that stays silent or starts with 0 carries the
 * frames of comb.commu.CommuConnector: 00 00 00 01, timeout field, type, length, payload; answers echo the
 * timeout field, frames the camera sends on its own carry 0 there). It keeps a folder: Record/
 * (recordings with .thm and .gps beside them), Config/ (config.ini, version.bin) and device.ini
 * (serial, cloud key, SIM and its codes, modem, Wi-Fi networks in range, SOS button); whatever is
 * missing is generated. Every answer is computed from that folder and the camera's state (status
 * bits, clock, applied settings, pending firmware, SIM unlocked since the start, modem powered).
 * Run: {@code CameraStandIn <folder> [port]}; the app finds it through -Dcamera.address=127.0.0.1:PORT.
 */
public final class CameraStandIn implements Closeable {
    private static final int SETTING = 0x8000, FILE_VIEW = 0x4000, SAVING = 0x2000;
    private static final String BOUNDARY = "frame";

    private final File root, record, config;
    private final ServerSocket server;
    private final List<OutputStream> channels = new ArrayList<>();
    private Map<String, Map<String, String>> applied;      // settings in force (config.ini at the last save)
    private Map<String, String> pendingFirmware;           // [firmware] of an uploaded firmware, until restart
    private volatile int status;
    private long clockOffset;
    private boolean clockSet, buttonRegistering, pinEntered;
    private long modemOnAt;                                 // the modem powers up [modem] power_up seconds after a start
    private String registeredButton;

    private CameraStandIn(File root, int port) throws IOException {
        this.root = root;
        record = new File(root, "Record");
        config = new File(root, "Config");
        generateMissing();
        applied = ini(new File(config, "config.ini"));
        modemOnAt = System.currentTimeMillis() + Long.parseLong(device("modem", "power_up")) * 1000;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread(() -> {
            while (!server.isClosed()) {
                Socket s = server.accept();
                thread(() -> serve(s));
            }
        });
    }

    /** Starts a camera on 127.0.0.1 serving and keeping {@code folder} (port 0: any free port). */
    public static CameraStandIn start(File folder, int port) throws IOException {
        return new CameraStandIn(folder, port);
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
        dropChannels();
    }

    public static void main(String[] args) throws Exception {
        CameraStandIn camera = start(new File(args.length > 0 ? args[0] : "camera"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("camera stand-in: -Dcamera.address=127.0.0.1:" + camera.port());
        Thread.currentThread().join();
    }

    private interface Job { void run() throws Exception; }

    private static void thread(Job job) {
        Thread t = new Thread(() -> {
            try { job.run(); } catch (Exception e) { /* the peer went away */ }
        }, "camera stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) throws Exception {
        try (s) {
            // an HTTP client speaks first; the phone's command channel waits for the camera's status
            PushbackInputStream in = new PushbackInputStream(s.getInputStream());
            int first = 0;
            s.setSoTimeout(300);
            try {
                if ((first = in.read()) < 0) return;
                in.unread(first);
            } catch (java.net.SocketTimeoutException quiet) {
                first = 0;
            }
            s.setSoTimeout(0);
            if (first == 0) commandChannel(new DataInputStream(in), s.getOutputStream());
            else http(in, s.getOutputStream());
        }
    }

    // ---- command channel ----

    private void commandChannel(DataInputStream in, OutputStream out) throws Exception {
        synchronized (channels) { channels.add(out); }
        try {
            frame(out, 0, 1, u16(status));
            while (true) {
                byte[] h = new byte[12];
                in.readFully(h);
                ByteBuffer b = ByteBuffer.wrap(h);
                int start = b.getInt(), field = b.getShort() & 0xFFFF, type = b.getShort() & 0xFFFF, len = b.getInt();
                if (start != 1 || len < 0) return;
                if (type == 0x06 || type == 0x12) { // firmware upload: MD5, then the file in raw chunks
                    byte[] md5 = new byte[16], body = new byte[len - 16];
                    in.readFully(md5);
                    in.readFully(body);
                    boolean ok = Arrays.equals(md5, MessageDigest.getInstance("MD5").digest(body)) && acceptFirmware(body);
                    frame(out, 0, 0x06, new byte[] {0, (byte) (ok ? 0 : 1)});
                    if (ok) { reboot(); return; }   // the camera restarts to install a firmware it took
                    continue;
                }
                byte[] payload = new byte[len];
                in.readFully(payload);
                frame(out, field, type, command(type, payload));
                if (type == 0x08) { reboot(); return; }
            }
        } finally {
            synchronized (channels) { channels.remove(out); }
        }
    }

    private synchronized byte[] command(int type, byte[] p) throws IOException {
        switch (type) {
            case 0x01: { // enter/leave setting or file view
                int want = p.length >= 2 ? ((p[0] & 0xFF) << 8 | (p[1] & 0xFF)) : 0;
                if ((want & SETTING) != 0 && pendingFirmware != null) return new byte[] {(byte) 0x80, 0};
                setStatus(status & SAVING | want & (SETTING | FILE_VIEW));
                return ok(true);
            }
            case 0x02: return ByteBuffer.allocate(8).putLong(clock() / 1000).array();
            case 0x03:
                if (p.length != 4) return ok(false);
                clockOffset = ByteBuffer.wrap(p).getInt() * 1000L - System.currentTimeMillis();
                clockSet = true;
                return ok(true);
            case 0x05: return ok((status & SAVING) == 0);
            case 0x07: // apply the uploaded config.ini
                setStatus(status | SAVING);
                applied = ini(new File(config, "config.ini"));
                setStatus(status & ~SAVING);
                return ok(true);
            case 0x08: return ok(true);
            case 0x09: {
                String language = new String(p, StandardCharsets.UTF_8).trim();
                if (language.isEmpty()) return ok(false);
                Map<String, Map<String, String>> version = ini(new File(config, "version.bin"));
                version.get("firmware").put("language", language);
                writeIni(new File(config, "version.bin"), version);
                return ok(true);
            }
            case 0x0D: return ok(formatSd());
            case 0x0A: { // the networks in range, as the camera's scan reports them
                StringBuilder b = new StringBuilder();
                for (String ssid : ini(new File(root, "device.ini")).getOrDefault("networks", Map.of()).values()) b.append("Search ").append(ssid).append('\n');
                return b.toString().getBytes(StandardCharsets.UTF_8);
            }
            case 0x0E: { // the modem (built into LTE models, else an attached module) and its SIM, once powered
                Map<String, String> sim = ini(new File(root, "device.ini")).get("sim");
                boolean modem = modem(), on = modem && System.currentTimeMillis() >= modemOnAt;
                String ccid = on ? sim.get("ccid") : "";
                int state = simState(sim, ccid);
                return json("psn", device("device", "psn"), "sim_status", state, "sim_lock", state == 2 || state == 3 ? 1 : 0,
                        "sim_certi", !ccid.isEmpty() && ccid.equals(sim.get("activated")) ? 1 : 0, "cur_ccid", ccid, "old_ccid", sim.get("activated"),
                        "ccid_status", sim.get("activated").isEmpty() ? 0 : sim.get("activated").equals(ccid) ? 1 : 3,
                        "pin_err_cnt", Integer.parseInt(sim.get("pin_err_cnt")), "puk_err_cnt", Integer.parseInt(sim.get("puk_err_cnt")),
                        "apn", sim.get("apn"), "user_id", sim.get("user_id"), "user_pw", sim.get("user_pw"),
                        "pwr_status", on ? 1 : 0, "err_code", modem ? 0 : 12, "modem_imei", device("modem", "imei"));
            }
            case 0x0F: return ok(setSim(new String(p, StandardCharsets.UTF_8)));
            case 0x10: {
                int phones;
                synchronized (channels) { phones = channels.size(); }
                return json("accessible", phones == 1 ? "OK" : "FAIL", "need_timesync", clockSet ? 0 : 1);
            }
            case 0x13: {
                Map<String, String> fw = ini(new File(config, "version.bin")).get("firmware");
                return json("cloud", device("device", "cloud"), "psn", device("device", "psn"), "ssid", get(applied, "Wifi", "ap_ssid"),
                        "pwd", get(applied, "Wifi", "ap_pw"), "model", fw.get("model"), "fw_ver", fw.get("version"), "fw_lang", fw.get("language"));
            }
            case 0x14: buttonRegistering = true; return ok(true);
            case 0x15: buttonRegistering = false; return ok(true);
            case 0x16: // a button in range is taken while registering
                if (buttonRegistering && !device("sos", "button").isEmpty()) registeredButton = device("sos", "button");
                if (registeredButton == null) return new byte[] {0, 1};
                byte[] id = registeredButton.getBytes(StandardCharsets.UTF_8), r = new byte[id.length + 2];
                System.arraycopy(id, 0, r, 2, id.length);
                return r;
            case 0x17: { // delete a recording (and its thumbnail) from the SD card
                String name = new String(p, StandardCharsets.UTF_8).trim();
                File f = new File(record, name.substring(name.lastIndexOf('/') + 1));
                boolean ok = f.getName().endsWith(".mp4") && f.delete();
                if (ok) new File(record, f.getName().replace(".mp4", ".thm")).delete();
                return json("result", ok ? 0 : 1);
            }
            default: return new byte[0]; // not supported: an empty answer
        }
    }

    /** SIM states as the modem names them: 0 none, 1 ready, 2 PIN wanted, 3 PUK wanted (three wrong PINs). */
    private int simState(Map<String, String> sim, String ccid) {
        if (ccid.isEmpty()) return 0;
        if (Integer.parseInt(sim.get("pin_err_cnt")) >= 3) return 3;
        return sim.get("pin").isEmpty() || pinEntered ? 1 : 2;
    }

    private boolean modem() throws IOException {
        return ini(new File(config, "version.bin")).get("firmware").get("model").toUpperCase(Locale.ROOT).contains("LTE") || !device("modem", "module").isEmpty();
    }

    /** What the phone sets for the SIM in the camera: its PIN, its PUK with a new PIN, or the activation (APN and its user). */
    private boolean setSim(String text) throws IOException {
        JSONObject set;
        try { set = new JSONObject(text); } catch (org.json.JSONException e) { return false; }
        Map<String, Map<String, String>> dev = ini(new File(root, "device.ini"));
        Map<String, String> sim = dev.get("sim");
        if (!modem() || System.currentTimeMillis() < modemOnAt || !set.optString("cur_ccid").equals(sim.get("ccid"))) return false;
        int state = simState(sim, sim.get("ccid"));
        boolean ok;
        if (set.has("puk_code")) {
            ok = state == 3 && Integer.parseInt(sim.get("puk_err_cnt")) < 10 && set.optString("puk_code").equals(sim.get("puk"));
            if (ok) { sim.put("pin", set.optString("pin_code")); sim.put("pin_err_cnt", "0"); sim.put("puk_err_cnt", "0"); pinEntered = true; }
            else if (state == 3) sim.put("puk_err_cnt", String.valueOf(Integer.parseInt(sim.get("puk_err_cnt")) + 1));
        } else if (set.has("pin_code")) {
            ok = state == 2 && set.optString("pin_code").equals(sim.get("pin"));
            if (ok) { sim.put("pin_err_cnt", "0"); pinEntered = true; }
            else if (state == 2) sim.put("pin_err_cnt", String.valueOf(Integer.parseInt(sim.get("pin_err_cnt")) + 1));
        } else {
            ok = state == 1 && set.has("apn");
            if (ok) for (String k : new String[] {"apn", "user_id", "user_pw"}) sim.put(k, set.optString(k));
            if (ok) sim.put("activated", sim.get("ccid"));
        }
        writeIni(new File(root, "device.ini"), dev);
        return ok;
    }

    private static byte[] ok(boolean ok) {
        return new byte[] {0, (byte) (ok ? 0 : 1)};
    }

    private static byte[] u16(int v) {
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    private static void frame(OutputStream out, int field, int type, byte[] payload) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(12 + payload.length).putInt(1).putShort((short) field).putShort((short) type).putInt(payload.length).put(payload);
        synchronized (out) {
            out.write(b.array());
            out.flush();
        }
    }

    private void setStatus(int s) throws IOException {
        if (s == status) return;
        status = s;
        synchronized (channels) {
            for (OutputStream out : channels) frame(out, 0, 1, u16(s));
        }
    }

    private long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Restart: installs a pending firmware and drops the phones' channels. */
    private synchronized void reboot() throws IOException {
        if (pendingFirmware != null) {
            Map<String, Map<String, String>> version = ini(new File(config, "version.bin"));
            version.get("firmware").putAll(pendingFirmware);
            writeIni(new File(config, "version.bin"), version);
            pendingFirmware = null;
        }
        status = 0;
        buttonRegistering = false;
        pinEntered = false;
        modemOnAt = System.currentTimeMillis() + Long.parseLong(device("modem", "power_up")) * 1000;
        dropChannels();
    }

    private void dropChannels() throws IOException {
        synchronized (channels) {
            for (OutputStream out : channels) out.close();
        }
    }

    /** A firmware package holds the firmware's Config/version.bin; it is installed at the next restart. */
    private synchronized boolean acceptFirmware(byte[] pkg) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(pkg))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.getName().endsWith("version.bin")) continue;
                Map<String, String> fw = parseIni(new String(zip.readAllBytes(), StandardCharsets.UTF_8)).get("firmware");
                String model = ini(new File(config, "version.bin")).get("firmware").get("model");
                if (fw == null || fw.get("version") == null || !model.equals(fw.get("model"))) return false;
                pendingFirmware = fw;
                return true;
            }
        }
        return false;
    }

    private synchronized boolean formatSd() {
        boolean ok = true;
        for (File f : list(record)) ok &= f.delete();
        return ok;
    }

    // ---- HTTP ----

    private void http(InputStream in, OutputStream out) throws Exception {
        String[] request = line(in).split(" ");
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h; !(h = line(in)).isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        String target = request.length > 1 ? request[1] : "/", path = target.split("\\?")[0];
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        if (path.contains("..")) respond(out, 400, "text/plain", new byte[0]);
        else if (path.endsWith("_vod.cgi")) respond(out, 200, "text/plain", fileList());
        else if (path.endsWith("_live.cgi")) live(out, query.startsWith("direction=") ? query.substring(10) : "F");
        else if (path.equals("/upload.cgi") && request[0].equals("POST")) upload(out, headers.getOrDefault("content-type", ""), body);
        else if (path.equals("/format.cgi")) respond(out, 200, "text/plain", (formatSd() ? "1" : "-1").getBytes());
        else if (path.startsWith("/Record/") || path.startsWith("/Config/")) file(out, new File(root, path), headers.get("range"));
        else respond(out, 404, "text/plain", new byte[0]);
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        header(out, code, type, body.length, null);
        out.write(body);
        out.flush();
    }

    private static void header(OutputStream out, int code, String type, long length, String extra) throws IOException {
        String reason = code == 200 ? "OK" : code == 206 ? "Partial Content" : code == 404 ? "Not Found" : code == 416 ? "Range Not Satisfiable" : "Bad Request";
        out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + (length >= 0 ? "\r\nContent-Length: " + length : "")
                + (extra != null ? "\r\n" + extra : "") + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The list the app reads: a header line, then "n:/Record/NAME,s:SIZE" for each recording (the app names their sub-stream copies ...S.mp4 itself). */
    private byte[] fileList() throws IOException {
        StringBuilder b = new StringBuilder("v:" + ini(new File(config, "version.bin")).get("firmware").get("version") + "\r\n");
        for (File f : list(record)) if (f.getName().endsWith(".mp4") && !f.getName().endsWith("S.mp4")) b.append("n:/Record/").append(f.getName()).append(",s:").append(f.length()).append("\r\n");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void file(OutputStream out, File f, String range) throws IOException {
        if (!f.isFile()) { respond(out, 404, "text/plain", new byte[0]); return; }
        String name = f.getName();
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".thm") ? "image/jpeg" : name.endsWith(".gps") ? "text/plain" : "application/octet-stream";
        long size = f.length(), from = 0, to = size - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) from = Math.max(0, size - Long.parseLong(r[1]));
            else { from = Long.parseLong(r[0]); if (!r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1])); }
            if (from > to) { header(out, 416, type, 0, "Content-Range: bytes */" + size); return; }
        }
        header(out, range == null ? 200 : 206, type, to - from + 1, range == null ? null : "Content-Range: bytes " + from + "-" + to + "/" + size);
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(from);
            byte[] buf = new byte[65536];
            for (long left = to - from + 1; left > 0; ) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                out.write(buf, 0, n);
                left -= n;
            }
        }
        out.flush();
    }

    /** The app's own multipart form: parts delimited by "-----" + boundary, FileType then FileData. */
    private void upload(OutputStream out, String contentType, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "-----" + (contentType.contains("boundary=") ? contentType.substring(contentType.indexOf("boundary=") + 9) : "\n");
        int t = text.indexOf("name=\"FileType\""), d = text.indexOf("name=\"FileData\"");
        int typeStart = text.indexOf("\r\n\r\n", t) + 4, typeEnd = text.indexOf(delimiter, typeStart), dataStart = text.indexOf("\r\n\r\n", d) + 4;
        boolean ok = t >= 0 && d > t && typeStart > 3 && typeEnd > 0 && dataStart > 3;
        if (ok) {
            int dataEnd = text.indexOf(delimiter, dataStart);
            if (dataEnd < 0) dataEnd = body.length;
            if (text.startsWith("\r\n", dataEnd - 2)) dataEnd -= 2;
            ok = store(text.substring(typeStart, typeEnd).trim(), Arrays.copyOfRange(body, dataStart, dataEnd));
        }
        respond(out, ok ? 200 : 400, "text/plain", (ok ? "1" : "-1").getBytes());
    }

    private synchronized boolean store(String fileType, byte[] data) throws IOException {
        switch (fileType) {
            case "config":
                Files.write(new File(config, "config.ini").toPath(), data);
                return true;
            case "version": { // the app's own version.bin settings; the installed firmware's model and version stay
                Map<String, Map<String, String>> mine = ini(new File(config, "version.bin")), theirs = parseIni(new String(data, StandardCharsets.UTF_8));
                Map<String, String> fw = theirs.computeIfAbsent("firmware", k -> new LinkedHashMap<>());
                fw.put("model", mine.get("firmware").get("model"));
                fw.put("version", mine.get("firmware").get("version"));
                writeIni(new File(config, "version.bin"), theirs);
                return true;
            }
            case "fwupgrade": return acceptFirmware(data);
            default: return false;
        }
    }

    /** MJPEG live view: one frame every 100 ms until the viewer goes away. */
    private void live(OutputStream out, String direction) throws Exception {
        header(out, 200, "multipart/x-mixed-replace; boundary=" + BOUNDARY, -1, null);
        for (int n = 0; !server.isClosed(); n++) {
            byte[] jpeg = jpeg(320, 180, direction.hashCode(), n * 4);
            out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
            out.write(jpeg);
            out.write("\r\n".getBytes());
            out.flush();
            Thread.sleep(100);
        }
    }

    // ---- the folder ----

    private String device(String section, String key) throws IOException {
        return get(ini(new File(root, "device.ini")), section, key);
    }

    private static String get(Map<String, Map<String, String>> ini, String section, String key) {
        return ini.getOrDefault(section, Map.of()).getOrDefault(key, "");
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static Map<String, Map<String, String>> ini(File f) throws IOException {
        return parseIni(f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "");
    }

    private static Map<String, Map<String, String>> parseIni(String text) {
        Map<String, Map<String, String>> ini = new LinkedHashMap<>();
        Map<String, String> section = null;
        for (String l : text.split("\r?\n")) {
            l = l.trim();
            if (l.startsWith("[") && l.endsWith("]")) section = ini.computeIfAbsent(l.substring(1, l.length() - 1), k -> new LinkedHashMap<>());
            else if (section != null && l.contains("=")) section.put(l.substring(0, l.indexOf('=')).trim(), l.substring(l.indexOf('=') + 1).trim());
        }
        return ini;
    }

    private static void writeIni(File f, Map<String, Map<String, String>> ini) throws IOException {
        StringBuilder b = new StringBuilder();
        ini.forEach((section, keys) -> {
            b.append('[').append(section).append("]\r\n");
            keys.forEach((k, v) -> b.append(k).append('=').append(v).append("\r\n"));
        });
        Files.write(f.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] json(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2)
            b.append(i > 0 ? "," : "").append(quote(kv[i])).append(':').append(kv[i + 1] instanceof Number ? kv[i + 1] : quote(kv[i + 1]));
        return b.append('}').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(Object s) {
        return '"' + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /**
     * Settings keys the app's configuration screens read, each with a default: those every camera
     * holds, then those of the older Wi-Fi cameras (500, 530, 550, 600, 650 lines and the 750LW)
     * or those of the newer cloud cameras, as each model's settings screen reads them.
     */
    private static final String[][] DEFAULT_CONFIG = {
        {"Tab1", "VideoQuality=1 NormalRecord=1 VoiceRecord=1 DateDisplay=1 SpeedUnit=0 ImageSetting=1 TimeZone=0 AutoParking=1"},
        {"Tab2", "NORMALSENSOR1=5 NORMALSENSOR2=5 NORMALSENSOR3=5 PARKINGSENSOR1=5 PARKINGSENSOR2=5 PARKINGSENSOR3=5 MOTIONSENSOR=3"},
        {"Tab3", "VOLUME=3 STARTVOICE=1 NORMALSTARTVOICE=1 EVENTSTARTVOICE=1 ENDVOICE=1 CHANGERECORDMODEVOICE=1 SPEEDALERTVOICE=1 "
            + "CLOUDVOICE=1 PARKINGEVENTVOICE=1 PSENSOR=1 RearLED=1 ScheduledReboot=0 ScheduledRebootTime=4 userString="},
        {"Wifi", "ap_ssid=CAMERA-0001 ap_pw=camera0001 onstart=1 WifiSleepMode=0"},
        {"Cloud", "CloudService=0 sta_ssid= sta_pw= sta2_ssid= sta2_pw= sta3_ssid= sta3_pw= AlarmParking=1 AlarmEvent=1 AlarmManual=1 "
            + "AlarmSpeed=0 AlarmParkInOut=0 AlarmParkEvent=1 CloudSettingVersion=1"},
    }, OLDER_CONFIG = {
        {"Tab1", "ImageSetting=2 Brightness=2 NormalRecordTime=1 EventRecordTime=1 StorageSetting=0 StorageRate=0 PROFILETYPE=0 RearPower=1 RearRec=1 "
            + "RearRotate=0 RecordTime=1 NightVision=1 FrontRotate=0 RearBrightness=2"},
        {"Tab2", "SpeedAlert=0 kmLimit=100 mileLimit=60"},
        {"Tab3", "LED1=1 LED2=1 NORMALCOLOR=0 PARKINGCOLOR=1 PARKINGMODEVOICE=1 AVOUT=0 SPEAKER=1"},
        {"LCD", "ScreenOnTime=0 ScreenBright=3 RearMirror=0"},
        {"Safty", "Voltage=0 Time=0 FormatPeriod=0 BatterySave=0 Temperature=0"},
    }, NEWER_CONFIG = {
        {"Tab1", "GpsSync=1 TimeSet=0 SetTime=0 Daylight=0 FrontRotate=0 RearRotate=0 FrontBrightness=2 RearBrightness=2 NightVision=1 "
            + "LockEvent=1 OverwriteLock=0 RecordTime=1 UseGpsInfo=1 VCodecType=0 RearParkingMode=0 RearRec=1 OptionRearRotate=0 "
            + "OptionRearParkingMode=0 InteriorRotate=0 InteriorParkingMode=0 NormalRecordTime=1 EventRecordTime=1 StorageSetting=0"},
        {"Tab2", "FrontMotionRegion=0 RearMotionRegion=0 OptionRearMotionRegion=0 InteriorMotionRegion=0"},
        {"Tab3", "NORMALLED=1 PARKINGLED=1 RECLED=1 WifiLED=1 LTELED=1 BTLED=1 InteriorLED=1 OptionRearLED=1 CHANGECONFIGVOICE=1 "
            + "SpeedAlert=0 kmLimit=100 mileLimit=60 EventSpeedUnit=0 SharpEvent=0 HarshEvent=0 AccelEvent=0 SHARPTURNVOICE=1 "
            + "HARSHBRAKINGVOICE=1 ACCELERATIONVOICE=1 SharpLimit=0 HarshLimit=0 AlertLimit=0 AccelLimit=0 BTPair=0 Battery=0 "
            + "LowvoltageVolt=0 LowvoltageVoltHeavy=0 LowvoltageTime=0 EBRFID= ADASSetting=0 ADASLDWS=0 ADASFVSA=0 DsmAttached=0 "
            + "DsmVolume=3 DsmLed=1 DsmRotate=0 DsmDetectBox=0 DsmDetected=1 DsmUndetected=1 DsmDrowsy=1 DsmDistracted=1 DsmCalling=1 "
            + "DsmSmoking=1 DsmMaskOff=0 DsmParkingMode=0 DsmSensitivity=1 DsmSensitivityDrowsy=1 DsmSensitivityDistracted=1 "
            + "DsmDrowsySensitivity=1 DsmDistractedSensitivity=1 DsmSensingSpeed=0"},
        {"Wifi", "WiFiBand=0 onstart_LTE=1"},
        {"Cloud", "sta_garage=0 sta2_garage=0 sta3_garage=0 AlarmLowVoltage=0 AlarmHighTemperature=1 AlarmHighTemperatureLTE=1 AlarmHotspotWiFi=0"},
    };

    private void generateMissing() throws IOException {
        record.mkdirs();
        config.mkdirs();
        if (!new File(config, "version.bin").isFile())
            Files.write(new File(config, "version.bin").toPath(), "[firmware]\r\nmodel=750X\r\nversion=1.000\r\nlanguage=English\r\n[config]\r\nversion=1.000\r\n".getBytes());
        String model = ini(new File(config, "version.bin")).get("firmware").get("model");
        boolean older = model.matches("(500|530|550|600|650)\\D.*|750LW");
        if (!new File(config, "config.ini").isFile()) {
            Map<String, Map<String, String>> ini = new LinkedHashMap<>();
            for (String[][] keys : new String[][][] {DEFAULT_CONFIG, older ? OLDER_CONFIG : NEWER_CONFIG})
                for (String[] s : keys)
                    for (String kv : s[1].split(" ")) ini.computeIfAbsent(s[0], k -> new LinkedHashMap<>()).put(kv.split("=")[0], kv.substring(kv.indexOf('=') + 1));
            ini.get("Wifi").put("ap_pw", new PittaCrypto().PittaEncode(ini.get("Wifi").get("ap_pw")));  // held encoded, as the app writes it
            writeIni(new File(config, "config.ini"), ini);
        }
        if (!new File(root, "device.ini").isFile()) {
            long serial = Math.abs(root.getCanonicalPath().hashCode()) % 1_000_000_000L;
            Files.write(new File(root, "device.ini").toPath(), String.format(Locale.ROOT, "[device]\r\npsn=CAM%09d\r\ncloud=%014X\r\n"
                    + "[sim]\r\nccid=8982%015d\r\npin=%04d\r\npuk=%08d\r\npin_err_cnt=0\r\npuk_err_cnt=0\r\napn=\r\nuser_id=\r\nuser_pw=\r\nactivated=\r\n"
                    + "[modem]\r\nimei=35%013d\r\nmodule=\r\npower_up=0\r\n[networks]\r\n1=Home-%04d\r\n2=Office Wi-Fi\r\n[sos]\r\nbutton=EB%06d\r\n",
                    serial, (serial * 0x9E3779B97F4A7C15L) >>> 8, serial, serial % 10_000, serial % 100_000_000, serial, serial % 10_000, serial % 1_000_000).getBytes());
        }
        if (list(record).length == 0) {
            long start = System.currentTimeMillis() / 60_000 * 60_000;
            String[] kinds = {"NF", "NR", "EF"};
            int[] minutesAgo = {2, 2, 1};   // a front and rear pair starts together
            for (int i = 0; i < kinds.length; i++) recording(start - minutesAgo[i] * 60_000L, kinds[i], i, !older);
        }
    }

    /**
     * A short recording: a minimal MP4 (ftyp, moov/mvhd, mdat), its thumbnail and its NMEA log (one per recording: name without
     * the channel letter). The newer cameras also carry the log in the MP4 (a free box holding a "gps " box, the text ended by
     * a 0 byte) and record a sub-stream copy (...S.mp4).
     */
    private void recording(long start, String kind, int index, boolean newer) throws IOException {
        String stem = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date(start)) + "_" + kind;
        int seconds = 10;
        StringBuilder gps = new StringBuilder();
        for (int s = 0; s < seconds; s++) {
            String t = new SimpleDateFormat("HHmmss.00", Locale.ROOT).format(new Date(start + s * 1000L)), d = new SimpleDateFormat("ddMMyy", Locale.ROOT).format(new Date(start));
            String lat = String.format(Locale.ROOT, "3733.%04d", 1000 + s * 12), lon = String.format(Locale.ROOT, "12658.%04d", 2000 + s * 15 + (int) (start / 60_000 % 10) * 100);
            gps.append(nmea(start + s * 1000L, "GPRMC," + t + ",A," + lat + ",N," + lon + ",E,021.5,045.0," + d + ",,,A"));
            gps.append(nmea(start + s * 1000L, "GPGGA," + t + "," + lat + ",N," + lon + ",E,1,08,0.9,35.0,M,18.0,M,,"));
        }
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(0).putInt((int) (start / 1000)).putInt((int) (start / 1000)).putInt(1000)
                .putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100);
        mvhd.position(36).putInt(0x00010000).position(52).putInt(0x00010000).position(68).putInt(0x40000000).position(96).putInt(2);
        for (String stream : newer ? new String[] {"", "S"} : new String[] {""}) {
            byte[] media = new byte[4096 * (index + 1) / (stream.isEmpty() ? 1 : 4)];
            for (int i = 0; i < media.length; i++) media[i] = (byte) (i * 7 + index);
            ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
            mp4.write(box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1)));
            if (newer) mp4.write(box("free", box("gps ", (gps + "\0").getBytes(StandardCharsets.US_ASCII))));
            mp4.write(box("moov", box("mvhd", mvhd.array())));
            mp4.write(box("mdat", media));
            Files.write(new File(record, stem + stream + ".mp4").toPath(), mp4.toByteArray());
        }
        Files.write(new File(record, stem + ".thm").toPath(), jpeg(160, 90, index, index * 40));
        Files.write(new File(record, stem.substring(0, stem.length() - 1) + ".gps").toPath(), gps.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static String nmea(long ms, String sentence) {
        int sum = 0;
        for (char c : sentence.toCharArray()) sum ^= c;
        return String.format(Locale.ROOT, "[%013d]$%s*%02X\n", ms, sentence, sum);
    }

    private static byte[] box(String type, byte[] content) {
        return ByteBuffer.allocate(8 + content.length).putInt(8 + content.length).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(content).array();
    }

    private static byte[] jpeg(int w, int h, int seed, int bar) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xFF) / 255f, 0.5f, 0.6f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(bar % w, 0, 8, h);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", b);
        return b.toByteArray();
    }
}
