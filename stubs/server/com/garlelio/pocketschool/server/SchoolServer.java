/*
 * Stand-in for the school web server (ASMX services at https://schoolserver.example/, which can't be had here).
 * A small working replacement: one routing table, one in-memory data model loaded from stubs/server/seed.json.
 * It speaks HTTPS on a free loopback port, with a certificate for schoolserver.example (stubs/server/school.p12).
 * The app reaches it through the JVM's proxy setting (https.proxyHost=127.0.0.1, https.proxyPort=<port>): a small
 * CONNECT proxy on that port carries each connection to the server, so URLList stays as written. The JVM's default
 * HTTPS socket factory trusts that one certificate, as a device would trust the school's.
 * Replies are bare JSON computed from the request and the data. Paths and form params are matched without
 * regard to case, as an ASMX server on IIS does.
 */
package com.garlelio.pocketschool.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SchoolServer {

    /** One endpoint: form params (keys lower-cased) in, JSON reply out. */
    public interface Handler {
        JSONObject handle(Params p) throws JSONException;
    }

    /** Form params read without regard to case. */
    public static class Params {
        private final Map<String, String> map = new HashMap<>();

        public String get(String name) {
            return map.get(name.toLowerCase(Locale.ROOT));
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    private static SchoolServer instance;

    /** The server's key and certificate, and the same certificate as the one the app's connections trust. */
    private static final SSLContext TLS = tls("stubs/server/school.p12", "schoolserver".toCharArray());

    private final HttpsServer http;
    /** The proxy the app is pointed at: it answers CONNECT and carries the bytes to and from the server. */
    private final ServerSocket proxy;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The site's own pages at its root (terms, privacy, user guide), from stubs/server/pages. */
    private final Map<String, byte[]> pages = new HashMap<>();
    public final SchoolData data;

    private SchoolServer(String seedPath) throws IOException {
        data = new SchoolData(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        load("stubs/server/files", data.files);
        load("stubs/server/pages", pages);
        CommonServices common = new CommonServices(data);
        route("login1.asmx/getloginuser", common::login);
        route("login1.asmx/LogoutUser", common::logout);
        route("ChangePassword.asmx/updatepassword", common::changePassword);
        route("ForgetPassword.asmx/UpdateForgetPassword", common::forgetPassword);
        route("Help_Support.asmx/SendHelpSupport", common::sendSupport);
        route("Help_Support.asmx/SendHelpSupport1", common::sendSupport1);
        new LookupServices(data).register(this);
        new StudentServices(data).register(this);
        new TeacherServices(data).register(this);
        new TeacherWorkServices(data).register(this);
        new PrincipalServices(data).register(this);
        new PrincipalWorkServices(data).register(this);
        new TrusteeServices(data).register(this);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(TLS));
        http.createContext("/", this::serve);
        http.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels, "school-server-proxy");
        accept.setDaemon(true);
        accept.start();
    }

    private static SSLContext tls(String keyStore, char[] password) {
        try (InputStream in = Files.newInputStream(Paths.get(keyStore))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return tls;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket app = proxy.accept();
                Thread tunnel = new Thread(() -> tunnel(app), "school-server-tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** One CONNECT: reads the request head, answers 200, then carries the bytes both ways until a side closes. */
    private void tunnel(Socket app) {
        try (Socket client = app; Socket site = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0) return;
                last = (last << 8) | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, site), "school-server-tunnel-up");
            up.setDaemon(true);
            up.start();
            pipe(site.getInputStream(), client);
        } catch (IOException ignored) {
            // the app or the server closed the connection
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            byte[] b = new byte[8192];
            for (int n; (n = from.read(b)) > 0; ) to.getOutputStream().write(b, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed the connection
        }
    }

    private static void load(String dir, Map<String, byte[]> into) throws IOException {
        try (DirectoryStream<Path> seeded = Files.newDirectoryStream(Paths.get(dir))) {
            for (Path file : seeded) into.put(file.getFileName().toString(), Files.readAllBytes(file));
        }
    }

    /** Adds an endpoint to the one routing table; paths are matched without regard to case. */
    void route(String path, Handler handler) {
        routes.put("/" + path.toLowerCase(Locale.ROOT), handler);
    }

    /** Starts the server once (fresh data from the seed), and points the JVM's https proxy and trust at it. */
    public static synchronized SchoolServer start() throws IOException {
        if (instance != null) {
            instance.http.stop(0);
            instance.proxy.close();
        }
        instance = new SchoolServer("stubs/server/seed.json");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        HttpsURLConnection.setDefaultSSLSocketFactory(TLS.getSocketFactory());
        return instance;
    }

    /** The port of the proxy that the app is pointed at. */
    public int port() {
        return proxy.getLocalPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        if (path.startsWith("/files/")) {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            serveFile(ex, name, data.files.get(name));
            return;
        }
        if (pages.containsKey(path.substring(1))) {
            serveFile(ex, path, pages.get(path.substring(1)));
            return;
        }
        Handler handler = routes.get(path);
        int code = 200;
        String reply;
        if (handler == null) {
            code = 404;
            reply = "{\"status\":0,\"Message\":\"No such service\"}";
        } else {
            try {
                reply = handler.handle(parse(readAll(ex.getRequestBody()))).toString();
            } catch (JSONException | RuntimeException e) {
                code = 500;
                reply = "{\"status\":0,\"Message\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Files the app downloads or shows (photos, images, documents, clips, pages); 404 when there is none. */
    private void serveFile(HttpExchange ex, String name, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (body != null) os.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Params parse(String body) throws IOException {
        Params p = new Params();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.map.put(k.toLowerCase(Locale.ROOT), v);
        }
        return p;
    }

    static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    static JSONObject fail(String message) throws JSONException {
        return status(0).put("Message", message);
    }

    /** Rows shown per page of the paged lists (the app sends the rows it already shows as GetCount). */
    static final int PAGE_SIZE = 10;

    /** One page of rows from the offset GetCount, with Total_Page for the fixed page size; status 0 when there are none. */
    static JSONObject page(JSONArray rows, Params p) throws JSONException {
        if (rows.length() == 0) return status(0);
        int from = Math.max(0, p.getInt("GetCount"));
        JSONArray page = new JSONArray();
        for (int i = from; i < rows.length() && i < from + PAGE_SIZE; i++) page.put(rows.get(i));
        return status(1).put("Total_Page", (rows.length() + PAGE_SIZE - 1) / PAGE_SIZE).put("Data", page);
    }

    static JSONArray array(JSONObject root, String key) throws JSONException {
        if (!root.has(key)) root.put(key, new JSONArray());
        return root.getJSONArray(key);
    }
}
