package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small working replacement of the app's backend: the HTTP contract of the app's api/*
 * interfaces on the JDK's HttpServer, state in memory, listening on 127.0.0.1. Every answer is
 * HTTP 200 with the envelope {code, exception, data}: code 0 success, 4 login needed, 1 refused.
 * The token travels in the X-Access-Auth-Token header. Start by hand with
 * {@code java -cp ... backend.BackendServer [port]}; tests use {@link #start(int)}.
 */
public final class BackendServer {
    static final String TOKEN_HEADER = "X-Access-Auth-Token";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A refusal answered as {code, exception, data:null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this(1, message);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: the caller (null if anonymous), path variables and the body. */
    static final class Req {
        final HttpExchange exchange;
        final Store.User user;
        final List<String> params;
        final byte[] raw;
        private JsonObject mBody;

        Req(HttpExchange exchange, Store.User user, List<String> params, byte[] raw) {
            this.exchange = exchange;
            this.user = user;
            this.params = params;
            this.raw = raw;
        }

        Store.User me() {
            if (user == null) {
                throw new Fail(4, "登录已过期，请重新登录");
            }
            return user;
        }

        int me0() {
            return user == null ? 0 : user.id;
        }

        int pathInt(int i) {
            return Integer.parseInt(params.get(i));
        }

        JsonObject body() {
            if (mBody == null) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                JsonElement e = text.isEmpty() ? null : new JsonParser().parse(text);
                mBody = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return mBody;
        }

        String s(String key) {
            JsonElement e = body().get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int i(String key, int def) {
            JsonElement e = body().get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? def : e.getAsInt();
        }

        double d(String key) {
            JsonElement e = body().get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            StringBuilder regex = new StringBuilder();
            for (String part : path.split("(?=\\{)|(?<=\\})")) {
                regex.append(part.startsWith("{") ? "([^/]+)" : Pattern.quote(part));
            }
            this.pattern = Pattern.compile(regex.toString());
            this.auth = auth;
            this.handler = handler;
        }
    }

    final Store store = new Store();
    private final List<Route> mRoutes = new ArrayList<>();
    /** Paths answered as another path: regex → replacement. */
    private final Map<Pattern, String> mAliases = new LinkedHashMap<>();
    private final Map<String, String[]> mSmsCodes = new LinkedHashMap<>();
    private final Map<String, String> mLastSms = new LinkedHashMap<>();
    private final Map<String, String> mLastBodies = new LinkedHashMap<>();
    private final Random mRandom = new Random();
    private final HttpServer mServer;
    private final FileStore mFileStore;
    private final MiscRoutes mMiscRoutes;
    private final Map<String, Integer> mFailNext = new LinkedHashMap<>();
    private int mVersion = 1;
    private String mVersionLink;

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mFileStore = new FileStore(this);
        new UserRoutes(this).register();
        new QuestionRoutes(this).register();
        new MoneyRoutes(this).register();
        mMiscRoutes = new MiscRoutes(this, mFileStore);
        mMiscRoutes.register();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.mServer.start();
            System.out.println("BackendServer listening on " + server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("BackendServer cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        mServer.stop(0);
        mFileStore.delete();
    }

    /** The last SMS code made for a mobile, whatever its purpose (null if none). */
    public synchronized String lastSmsCode(String mobile) {
        return mLastSms.get(mobile);
    }

    /** For tests: the body of the last request on a path, as the app sent it (null if none). */
    public synchronized String lastBody(String path) {
        return mLastBodies.get(path);
    }

    /** Sets a user's usable balance, in fen. */
    public synchronized void setBalance(int userId, int fen) {
        Store.User u = store.users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.balance = fen;
    }

    /** The number of the last WeChat or Alipay order made, as its payment provider knows it. */
    public synchronized String lastOrderNo() {
        String last = null;
        for (String orderNo : store.orders.keySet()) {
            last = orderNo;
        }
        return last;
    }

    /**
     * For tests: the next request on path fails. Status 200 answers a refusal {code 1, exception
     * "服务器出错"}; another status answers that HTTP status with a plain-text body.
     */
    public synchronized void failNext(String path, int status) {
        mFailNext.put(path, status);
    }

    /** Moves the server's clock by millis (negative: into the past) until it is set back to 0. */
    public synchronized void setClockOffset(long millis) {
        Store.sClockOffset = millis;
    }

    /** The version /version/latest offers; above 1 the app proposes the update at {@code link}. */
    public synchronized void setVersion(int version, String link) {
        mVersion = version;
        mVersionLink = link;
    }

    /**
     * Where the payment provider's notice arrives: POST {"orderNo" or "prepayId", "paid": true}
     * makes the WeChat or Alipay order paid, with the same effect as a balance payment.
     */
    public String payNotifyUrl() {
        return baseUrl() + "/notify/pay";
    }

    synchronized int version() {
        return mVersion;
    }

    synchronized String versionLink() {
        return mVersionLink;
    }

    void get(String path, boolean auth, Handler handler) {
        mRoutes.add(new Route("GET", path, auth, handler));
    }

    void post(String path, boolean auth, Handler handler) {
        mRoutes.add(new Route("POST", path, auth, handler));
    }

    void alias(String regex, String replacement) {
        mAliases.put(Pattern.compile(regex), replacement);
    }

    /** Makes, keeps and logs a 6-digit code for (purpose, mobile). */
    void sendSms(String purpose, String mobile) {
        String code = String.format("%06d", mRandom.nextInt(1_000_000));
        mSmsCodes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(Store.now() + 10 * 60 * 1000)});
        mLastSms.put(mobile, code);
        System.out.println("[backend] 短信验证码 " + purpose + " " + mobile + ": " + code);
    }

    /** Checks and uses up the code sent for (purpose, mobile). */
    void checkSms(String purpose, String mobile, String captcha) {
        String[] sent = mSmsCodes.get(purpose + ":" + mobile);
        if (sent == null || captcha == null || !sent[0].equals(captcha.trim())
                || Long.parseLong(sent[1]) < Store.now()) {
            throw new Fail("验证码错误或已过期");
        }
        mSmsCodes.remove(purpose + ":" + mobile);
    }

    /** A PageBean of one 1-based page (pageNum, pageSize from the body). */
    static Map<String, Object> page(List<?> all, Req r) {
        int size = r.i("pageSize", 10);
        size = size <= 0 ? 10 : size;
        int num = Math.max(1, r.i("pageNum", 1));
        int from = Math.min(all.size(), (num - 1) * size);
        List<?> content = all.subList(from, Math.min(all.size(), from + size));
        int totalPages = (all.size() + size - 1) / size;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", new ArrayList<>(content));
        m.put("totalPages", totalPages);
        m.put("totalElements", all.size());
        m.put("number", num - 1);
        m.put("size", size);
        m.put("numberOfElements", content.size());
        m.put("first", num == 1);
        m.put("last", num >= totalPages);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FileStore.PREFIX)) {
                mFileStore.serve(ex, path);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith(MiscRoutes.SHARE_PREFIX)) {
                synchronized (this) {
                    mMiscRoutes.sharePage(ex, path);
                }
                return;
            }
            Integer failStatus;
            synchronized (this) {
                failStatus = mFailNext.remove(path);
            }
            if (failStatus != null && failStatus != 200) {
                send(ex, failStatus, "text/plain;charset=UTF-8", "服务器出错".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                if (failStatus != null) {
                    throw new Fail("服务器出错");
                }
                Object data = dispatch(ex, path, raw);
                envelope.put("code", 0);
                envelope.put("exception", null);
                envelope.put("data", data);
            } catch (Fail f) {
                envelope.put("code", f.code);
                envelope.put("exception", f.getMessage());
                envelope.put("data", null);
            } catch (Exception e) {
                e.printStackTrace();
                envelope.put("code", 1);
                envelope.put("exception", "请求有误");
                envelope.put("data", null);
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized Object dispatch(HttpExchange ex, String path, byte[] raw) throws Exception {
        store.settle();
        mLastBodies.put(path, new String(raw, StandardCharsets.UTF_8));
        for (Map.Entry<Pattern, String> alias : mAliases.entrySet()) {
            Matcher m = alias.getKey().matcher(path);
            if (m.matches()) {
                path = m.replaceFirst(alias.getValue());
            }
        }
        for (Route route : mRoutes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(ex.getRequestMethod()) && m.matches()) {
                List<String> params = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) {
                    params.add(m.group(i));
                }
                Req r = new Req(ex, store.byToken(ex.getRequestHeaders().getFirst(TOKEN_HEADER)), params, raw);
                if (route.auth) {
                    r.me();
                }
                return route.handler.handle(r);
            }
        }
        throw new Fail("接口不存在");
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

}
