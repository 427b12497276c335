/*
 * Stand-in for the LvScore_Service back end that the app talks to (it can't be had): a small working
 * replacement written for this project. It keeps its own state (Store) and answers each call in the
 * shape the app's beans read. Every call is routed by the last part of its path ("user_login.do"),
 * whatever host, port and prefix ("/LvScore_Service//visit/") the app puts before it; parameters come
 * from the query string and from a form or multipart body.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=lvscore.LvScoreServer
 * (port 9102; another with -Dlvscore.port=N)
 * The app reaches it with the setting -Dweijifen.server=http://127.0.0.1:9102 (see Constants.server).
 */
package lvscore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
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
    /** Each call's last query string (after "?", "" for none), as it came in the request line. */
    public static final Map<String, String> LAST_QUERY = new java.util.concurrent.ConcurrentHashMap<>();
    /** Calls whose connection is reset with no answer, as when the network fails mid-request. */
    public static final java.util.Set<String> DROP = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static LvScoreServer running;

    /** Registers every area's calls; at start, so that the state they take is made first. */
    private static void registerAll() {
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

    private LvScoreServer(int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        ExecutorService workers = Executors.newFixedThreadPool(4);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket c = socket.accept();
                    workers.execute(() -> serve(c));
                } catch (IOException e) {
                    return;
                }
            }
        }, "lvscore");
        accept.start();
        log("LvScore_Service stand-in listening on http://127.0.0.1:" + port);
    }

    /** Starts the server on the port once per JVM (tests call this; a second call, or a taken port, is a no-op). */
    public static synchronized void ensureStarted(int port) throws IOException {
        if (running == null && System.getProperty("lvscore.running." + port) == null) {
            Files.base = "http://127.0.0.1:" + port; // before the calls' registration seeds Store
            registerAll();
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
        ensureStarted(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("lvscore.port", 9102));
    }

    static void log(String s) {
        System.out.println("[lvscore] " + s);
    }

    /**
     * One request on its own connection (the answer says "Connection: close"). The request line is
     * read as the app sends it: some values go into its URLs raw (ad ids joined with "|", Chinese text).
     */
    private static void serve(Socket c) {
        try (Socket socket = c) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] head = new String(readHead(in), StandardCharsets.UTF_8).split("\r\n");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < head.length; i++) {
                int colon = head[i].indexOf(':');
                if (colon > 0) {
                    headers.put(head[i].substring(0, colon).trim().toLowerCase(), head[i].substring(colon + 1).trim());
                }
            }
            String target = head[0].split(" ")[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunked(in)
                    : readFully(in, Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String type = "application/json; charset=utf-8";
            int code = 200;
            byte[] answer;
            if (Files.serves(path)) {
                String name = path.substring(path.indexOf("/files/") + 7);
                answer = Files.content(name);
                type = name.endsWith(".png") || name.endsWith(".jpg") ? "image/png" : "application/octet-stream";
            } else {
                Req req = new Req(path.substring(path.lastIndexOf('/') + 1));
                if (DROP.contains(req.name)) {
                    socket.setSoLinger(true, 0); // reset, not closed: the caller fails at once
                    return;
                }
                LAST_QUERY.put(req.name, q < 0 ? "" : target.substring(q + 1));
                parseQuery(q < 0 ? null : target.substring(q + 1), req.params);
                String contentType = headers.getOrDefault("content-type", "");
                if (contentType.startsWith("multipart/form-data")) {
                    Multipart.parse(body, contentType, req.params, req.files);
                } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
                }
                Object out;
                try {
                    out = call(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = fail(String.valueOf(e));
                    code = 500;
                }
                String json = GSON.toJson(out);
                log(req.name + " " + req.params + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
                answer = json.getBytes(StandardCharsets.UTF_8);
            }
            OutputStream o = socket.getOutputStream();
            o.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            o.write(answer);
            o.flush();
        } catch (IOException | RuntimeException e) {
            log("bad request: " + e);
        }
    }

    private static Object call(Req req) throws Exception {
        Api api = APIS.get(req.name);
        synchronized (Store.get()) {
            if (staleUser(req)) {
                // the account the app names is gone: the app is to make its user log in again
                return map("status", "fail", "code", "621", "message", "用户信息异常,请重新登陆!");
            }
            return api == null ? fail("no such call: " + req.name) : api.call(req);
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

    /** The bytes up to the empty line that ends the head. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        for (int b; last != 0x0d0a0d0a && (b = in.read()) >= 0; last = last << 8 | b) {
            head.write(b);
        }
        return head.toByteArray();
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] b = new byte[length];
        for (int off = 0, n; off < length && (n = in.read(b, off, length - off)) > 0; off += n) {
            // reading
        }
        return b;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
            body.write(readFully(in, n)); // then the CRLF after the chunk
        }
        while (!line(in).isEmpty()) {
            // the trailer, up to the empty line
        }
        return body.toByteArray();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }
}
