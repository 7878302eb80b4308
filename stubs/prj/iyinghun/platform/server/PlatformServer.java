// Stand-in for the platform's servers (init config, real name, pay, statistics, the test
// channel's accounts and the bound-account service), which cannot be had here. It answers each
// path the SDK calls, in the JSON shape the SDK reads ("ret", "msg", "content"), from what the
// request carries and what earlier requests stored, and keeps every request it receives. It
// listens on 127.0.0.1 at a free port; the SDK is pointed at it with -Dyh.server=<url()>.
package prj.iyinghun.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformServer {

    /** The init config; empty unless a test sets it. */
    public volatile String boardMsg = "", updateUrl = "", h5Url = "", tobnapp = "";
    public volatile int isForce = 0;
    /** Init answers a refusal (ret 1) when set. */
    public volatile boolean refuseInit = false;
    /** The pay switch, closed unless a test opens it. */
    public volatile boolean payOpen = false;

    private final HttpServer http;
    private final AtomicLong lastId = new AtomicLong(100000L);
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final Map<String, String[]> realNames = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Set<String> payOrders = ConcurrentHashMap.newKeySet();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests received at a path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    /** The player paid this order outside the SDK. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(params);

        String body;
        try {
            body = answer(path, params);
        } catch (JSONException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/app/init/v2":
                if (refuseInit) {
                    return fail("游戏暂未开放");
                }
                return ok(new JSONObject().put("boardMsg", boardMsg).put("updateUrl", updateUrl)
                        .put("isForce", isForce).put("h5Url", h5Url).put("tobnapp", tobnapp));
            case "/user/info": {
                String[] real = realNames.getOrDefault(value(p, "userId"), new String[]{"", ""});
                return ok(new JSONObject().put("userId", value(p, "userId")).put("name", real[0]).put("idCard", real[1]));
            }
            case "/user/bind":
                if (value(p, "name").isEmpty() || !value(p, "idCard").matches("\\d{17}[\\dXx]")) {
                    return fail("姓名或身份证号码有误");
                }
                realNames.put(value(p, "userId"), new String[]{value(p, "name"), value(p, "idCard")});
                return ok(null);
            case "/api/init":
                return ok(new JSONObject().put("switch", payOpen ? 1 : 0));
            case "/api/request": {
                String orderId = "YH" + lastId.incrementAndGet();
                return ok(new JSONObject().put("orderId", orderId)
                        .put("sign", UUID.nameUUIDFromBytes((orderId + value(p, "amount")).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""))
                        .put("notifyUrl", url() + "/notify").put("exchangeRate", "10"));
            }
            case "/pay/request": {
                String orderId = "BN" + lastId.incrementAndGet();
                payOrders.add(orderId);
                return ok(new JSONObject().put("bnOrderId", orderId).put("url", url() + "/pay/page?order=" + orderId));
            }
            case "/api/getOrderInfo": {
                String orderId = value(p, "orderId");
                if (!payOrders.contains(orderId)) {
                    return fail("订单不存在");
                }
                return ok(new JSONObject().put("orderId", orderId).put("status", paidOrders.contains(orderId) ? 2 : 0));
            }
            case "/fxapp":
                return ok(null);
            case "/account/register":
                if (value(p, "username").isEmpty() || value(p, "password").isEmpty()) {
                    return fail("用户名和密码不能为空");
                }
                if (accounts.putIfAbsent(value(p, "username"), value(p, "password")) != null) {
                    return fail("用户名已存在");
                }
                return ok(null);
            case "/account/login":
                if (value(p, "password").isEmpty() || !value(p, "password").equals(accounts.get(value(p, "username")))) {
                    return fail("用户名或密码错误");
                }
                return ok(new JSONObject().put("sid", UUID.randomUUID().toString()));
            case "/user/quickRegV3": {
                String password = UUID.randomUUID().toString().substring(0, 8);
                return new JSONObject().put("ret", 1).put("content", "bn" + lastId.incrementAndGet() + "|" + password).toString();
            }
            case "/user/userRegV3":
                return new JSONObject().put("ret", 1).put("content", new JSONObject().put("user_id", String.valueOf(lastId.incrementAndGet()))).toString();
            case "/bnuser/bind":
                return ok(null);
            default:
                return null;
        }
    }

    private static String ok(JSONObject content) throws JSONException {
        JSONObject json = new JSONObject().put("ret", 0).put("msg", "");
        if (content != null) {
            json.put("content", content);
        }
        return json.toString();
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("ret", 1).put("msg", msg).toString();
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
