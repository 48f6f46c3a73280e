// Stands in for the mall back end the app talks to (AppApi's base URLs), which cannot be had here.
package standin.mall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mall back-end stand-in: an HTTP server on 127.0.0.1:18931 (the port of the manifest's
 * BASE_URL_* meta-data), its state in memory ({@link MallState}, seeded from the data file
 * {@code stubs/src/main/resources/standin/mall/mall-data.json}), every answer computed from that
 * state and the request.
 *
 * <p>Answers are the envelope AppService/ApiResponseFactory read, always with HTTP 200:
 * {@code {code, message:{msg}, businessObj, page:{pageNo,totalPages,totalCount,result}}}. An
 * endpoint registered with {@link #register} answers {@code code 401} unless the Authorization
 * header carries a token api/login handed out; {@link #registerOpen} skips that check. Unknown
 * paths get HTTP 404 (the app reports a network error). Calls run one at a time.
 *
 * <p>Adding endpoints: write {@code standin/mall/<Area>Endpoints.java} implementing
 * {@link Endpoints}; in {@code register(MallServer s)} call
 * {@code s.register("api/x/y", call -> MallServer.ok(...))} per path (path below the root, without
 * the leading "/": "api/..." for BASE_URL_API, "mall/..." for BASE_URL_MALL, "payfee/..." etc.);
 * then add {@code <Area>Endpoints.class,} to {@link #ENDPOINTS} (one line). Read the request with
 * {@link Call} (str/lng/integer/pageNo/pageSize, assistant(), shop(), file()); answer with
 * {@link #ok}, {@link #page}, {@link #fail}. Keep data in {@code call.state} ({@link MallState}:
 * list(table), obj(key), find, select, nextId); seed data goes into mall-data.json under a
 * top-level key of your own.
 *
 * <p>In-process use: {@link #start()} (idempotent), {@link #reset()} between tests,
 * {@link #stop()}; tests use cn.lanmeto.assistant.MallServerRule.
 */
public final class MallServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18931;
    /** Root URL; AppApi's BASE_URL_API. */
    public static final String ROOT = "http://" + HOST + ":" + PORT + "/";

    /** The endpoint groups, one line each. */
    static final Class<?>[] ENDPOINTS = {
            CoreEndpoints.class,
            GoodsEndpoints.class,
            HotPatchEndpoints.class,
            PosUnionPayEndpoints.class,
            PosPaymentEndpoints.class,
            PayMiscEndpoints.class,
            OrderDetailEndpoints.class,
            OrderPayEndpoints.class,
            OrderInputEndpoints.class,
            CustomerServiceEndpoints.class,
            AnalysisEndpoints.class,
            SocialEndpoints.class,
            ShopEndpoints.class,
            StaffEndpoints.class,
            VerifyEndpoints.class,
    };

    /** Key in System properties under which the running server's stopper is kept (shared by class loaders). */
    private static final String STOPPER_KEY = "standin.mall.stopper";

    private static final Runnable STOPPER = MallServer::stop;

    private static MallServer running;

    private final MallState state = new MallState();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, Handler> prefixHandlers = new LinkedHashMap<>();
    private final List<String> open = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private MallServer() {
        for (Class<?> c : ENDPOINTS) {
            try {
                ((Endpoints) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + c.getName(), e);
            }
        }
    }

    /** Starts the server on 127.0.0.1:18931 unless it runs already in this class loader. */
    public static synchronized void start() {
        if (running != null && System.getProperties().get(STOPPER_KEY) == STOPPER) {
            return;
        }
        // Another class loader (another Robolectric sandbox) stopped ours, or its server holds the port.
        running = null;
        Object stopper = System.getProperties().get(STOPPER_KEY);
        if (stopper instanceof Runnable) {
            ((Runnable) stopper).run();
        }
        MallServer server = new MallServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + HOST + ":" + PORT, e);
        }
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "mall-standin");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        running = server;
        System.getProperties().put(STOPPER_KEY, STOPPER);
    }

    /** Stops the server; start() starts a fresh one. */
    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.http.stop(0);
        running.executor.shutdownNow();
        running = null;
        System.getProperties().remove(STOPPER_KEY);
    }

    /** Back to the data file's state (starts the server when it does not run). */
    public static synchronized void reset() {
        start();
        synchronized (running.state) {
            running.state.reset();
        }
    }

    /** The running server's state, for tests that read what a request changed. */
    public static synchronized MallState state() {
        start();
        return running.state;
    }

    /** An endpoint that needs a valid Authorization token. */
    public void register(String path, Handler handler) {
        handlers.put(trim(path), handler);
    }

    /** An endpoint that answers without a token (sign-in, version check, files). */
    public void registerOpen(String path, Handler handler) {
        handlers.put(trim(path), handler);
        open.add(trim(path));
    }

    /** The endpoint registered so far for the path, or null (to extend another group's endpoint). */
    public Handler handler(String path) {
        return handlers.get(trim(path));
    }

    /** Every path that starts with the prefix (open, no token needed), e.g. files served by URL. */
    public void registerPrefix(String prefix, Handler handler) {
        prefixHandlers.put(trim(prefix), handler);
    }

    // ---- envelope helpers ----

    /** {code:200, message:{msg:"success"}, businessObj}. */
    public static JSONObject ok(Object businessObj) {
        JSONObject r = envelope(200, "success");
        r.put("businessObj", businessObj);
        return r;
    }

    /** A failure the app shows: {code, message:{msg}}. */
    public static JSONObject fail(int code, String msg) {
        return envelope(code, msg);
    }

    /** One page of the records: {code:200, page:{pageNo,totalPages,totalCount,result}}. */
    public static JSONObject page(List<?> all, int pageNo, int pageSize) {
        JSONObject r = envelope(200, "success");
        int total = all.size();
        int pages = (total + pageSize - 1) / pageSize;
        int from = Math.min(total, (pageNo - 1) * pageSize);
        int to = Math.min(total, from + pageSize);
        JSONObject page = new JSONObject(true);
        page.put("pageNo", pageNo);
        page.put("totalPages", pages);
        page.put("totalCount", total);
        page.put("result", new ArrayList<>(all.subList(from, to)));
        r.put("page", page);
        return r;
    }

    /** A page with the sizes the call asks for ("pageNo"/"p.pageNo", "pageSize"/"p.pageSize"). */
    public static JSONObject page(List<?> all, Call call, int defaultSize) {
        return page(all, call.pageNo(), call.pageSize(defaultSize));
    }

    private static JSONObject envelope(int code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        JSONObject m = new JSONObject();
        m.put("msg", msg);
        r.put("message", m);
        return r;
    }

    // ---- dispatch ----

    private static String trim(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // "api//x" (a base URL ending in "/" plus a path starting with "/") is the same path
            path = trim(path.replaceAll("/{2,}", "/"));
            Object answer;
            synchronized (state) {
                Call call = new Call(state, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders(), ex.getRequestBody());
                Handler h = handlers.get(path);
                boolean needsToken = h != null && !open.contains(path);
                if (h == null) {
                    for (Map.Entry<String, Handler> e : prefixHandlers.entrySet()) {
                        if (path.startsWith(e.getKey())) {
                            h = e.getValue();
                        }
                    }
                }
                if (h == null) {
                    send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (needsToken && call.assistant() == null) {
                    answer = fail(401, "登录已失效，请重新登录");
                } else {
                    answer = h.handle(call);
                }
            }
            if (answer instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
