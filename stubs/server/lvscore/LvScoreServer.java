/*
 * Stand-in for the LvScore_Service back end that the app talks to (it can't be had): a small working
 * replacement written for this project. It keeps its own state (Store) and answers each call in the
 * shape the app's beans read. Every call is routed by the last part of its path ("user_login.do"),
 * whatever host, port and prefix ("/LvScore_Service//visit/") the app puts before it; parameters come
 * from the query string and from a form or multipart body.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=lvscore.LvScoreServer -Dexec.args=9102
 * The app reaches it with the setting -Dweijifen.server=http://127.0.0.1:9102 (see Constants.server).
 */
package lvscore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LvScoreServer {

    /** One call of the service: its parameters in, the JSON body (a Map, List or bean) out. */
    public interface Api {
        Object call(Req req) throws Exception;
    }

    /** A request's parameters and uploaded files. */
    public static final class Req {
        public final String name;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String name) {
            this.name = name;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The calling user: userId, else the phone number in telNum. */
        public Store.User user() {
            Store.User u = Store.get().user(get("userId"));
            return u != null ? u : Store.get().userByPhone(get("telNum"));
        }
    }

    private static final Map<String, Api> APIS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static LvScoreServer running;
    /** http://127.0.0.1:port of the running server. */
    static String base = "http://127.0.0.1:9102";

    static {
        CoreApi.register();
        PayApi.register();
        HomeApi.register();
        AdvertsApi.register();
        ApplyApi.register();
        IntegralApi.register();
        PersonalApi.register();
    }

    public static void on(String name, Api api) {
        APIS.put(name, api);
    }

    /** {"status":"ok","data":data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "ok");
        m.put("data", data);
        return m;
    }

    /** A refusal: status "fail" with the message both at the top and in data, where beans read it. */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "fail");
        m.put("message", message);
        m.put("data", map("message", message));
        return m;
    }

    /** The object as JSON text (for fields that the app reads as a JSON string). */
    public static String json(Object o) {
        return GSON.toJson(o);
    }

    /** A small ordered map from key, value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private final HttpServer http;

    private LvScoreServer(int port) throws IOException {
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        http.start();
        Thread t = new Thread(() -> front(front, http.getAddress().getPort()), "lvscore-front");
        t.setDaemon(true);
        t.start();
        base = "http://127.0.0.1:" + port;
        log("LvScore_Service stand-in listening on http://127.0.0.1:" + port);
    }

    /**
     * The app puts some values into its URLs raw (ad ids joined with "|", Chinese text), as its back
     * end took them; the JDK's HttpServer refuses such a request line (400). So the port is served by
     * this front: it percent-encodes those characters in the request line of each connection, makes
     * request and answer say "Connection: close" (so every request comes on a connection of its own),
     * and relays the bytes both ways to the HttpServer.
     */
    private static void front(ServerSocket front, int inner) {
        while (true) {
            try {
                Socket c = front.accept();
                Thread t = new Thread(() -> relay(c, inner), "lvscore-relay");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void relay(Socket c, int inner) {
        try (Socket c1 = c; Socket s = new Socket("127.0.0.1", inner)) {
            InputStream in = c.getInputStream();
            OutputStream up = s.getOutputStream();
            String[] lines = head(in).split("\r\n");
            StringBuilder out = new StringBuilder();
            for (char ch : lines[0].toCharArray()) {
                out.append(ch > 0x7e || "\"<>\\^`{|}".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            up.write(withClose(out.append("\r\n"), lines));
            Thread t = new Thread(() -> pipe(in, up), "lvscore-relay-up");
            t.setDaemon(true);
            t.start();
            InputStream down = s.getInputStream();
            String[] answer = head(down).split("\r\n");
            c.getOutputStream().write(withClose(new StringBuilder(answer[0]).append("\r\n"), answer));
            pipe(down, c.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The head of a request or answer: the bytes up to the empty line, as ISO-8859-1 text. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b, n = 0; n < 4 && (b = in.read()) >= 0; head.write(b)) {
            n = b == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : b == '\r' ? 1 : 0;
        }
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The first line and the header lines, with "Connection: close" in place of any Connection header. */
    private static byte[] withClose(StringBuilder out, String[] lines) {
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:")) {
                out.append(lines[i]).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void pipe(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Starts the server on the port once per JVM (tests call this; a second call, or a taken port, is a no-op). */
    public static synchronized void ensureStarted(int port) throws IOException {
        if (running == null && System.getProperty("lvscore.running." + port) == null) {
            try {
                running = new LvScoreServer(port);
            } catch (java.net.BindException e) {
                log("port " + port + " is taken: using the server that answers there");
            }
            System.setProperty("lvscore.running." + port, "true");
        }
    }

    /** The port of the setting weijifen.server (http://host:port), or the given default. */
    public static int portOfSetting(int def) {
        String s = System.getProperty("weijifen.server");
        return s == null ? def : Integer.parseInt(s.replaceAll(".*:([0-9]+)/?$", "$1"));
    }

    public static void main(String[] args) throws IOException {
        ensureStarted(args.length > 0 ? Integer.parseInt(args[0]) : 9102);
    }

    static void log(String s) {
        System.out.println("[lvscore] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Req req = new Req(name);
        Object out;
        int code = 200;
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            if (Files.serves(path)) {
                Files.send(ex, path);
                return;
            }
            Api api = APIS.get(name);
            synchronized (Store.get()) {
                if (staleUser(req)) {
                    // the account the app names is gone: the app is to make its user log in again
                    out = map("status", "fail", "code", "621", "message", "用户信息异常,请重新登陆!");
                } else if (api == null) {
                    code = 404;
                    out = fail("no such call: " + name);
                } else {
                    out = api.call(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = fail(String.valueOf(e));
        }
        String json = out instanceof String ? (String) out : GSON.toJson(out);
        log(name + " " + req.params + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** A numeric userId that names no user (logged-out callers send "", "0" or "-1"). */
    private static boolean staleUser(Req req) {
        String id = req.get("userId", "");
        return id.matches("[1-9][0-9]*") && Store.get().user(id) == null;
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // not a valid escape (the app sends some values raw): keep it as sent
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bo.write(buf, 0, n);
            }
            body = bo.toByteArray();
        }
        if (body.length == 0) {
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req.params, req.files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }
}
