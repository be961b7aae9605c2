/*
 * Stand-in for the outside servers that the code names: the pay API (api.payservice.example),
 * the WeChat login (wx-login.example) and the game's account and order server
 * (game-account.example). One HTTP server on 127.0.0.1 at a free port; it sets the JVM's
 * http.proxyHost/http.proxyPort to itself, so the code's URLs reach it unchanged. It keeps what its
 * requests tell it. Billing answers unpaid until a test's own Java call, setOrderStatus, says
 * otherwise: nothing over HTTP can mark an order paid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {
    private static StandInServer running;

    private final HttpServer server;
    private final AtomicInteger counter = new AtomicInteger();
    /** pay API: partnerOrderId -> amount, and partnerOrderId -> status (0 unpaid, 2 paid, 100 cancelled) */
    private final Map<String, String> payAmounts = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> payStatus = new ConcurrentHashMap<String, Integer>();
    /** WeChat login: uuid -> the account that scanned it */
    private final Map<String, JSONObject> scanned = new ConcurrentHashMap<String, JSONObject>();
    /** game order server: check-order id -> order id */
    private final Map<String, String> checkOrders = new ConcurrentHashMap<String, String>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the server once and routes http:// requests to it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        return running;
    }

    /** Billing's answer for an order: 2 paid, 100 cancelled; a test's own call, not reachable over HTTP. */
    public void setOrderStatus(String partnerOrderId, int status) {
        payStatus.put(partnerOrderId, status);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> args = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                args.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        Object body;
        try {
            body = answer(host, uri.getPath(), args);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String host, String path, Map<String, String> args) throws JSONException, IOException {
        String id = args.getOrDefault("partnerOrderId", "");
        String uuid = args.getOrDefault("uuid", "");
        switch (host + path) {
            case "api.payservice.example/pay/gettimestamp":
                return System.currentTimeMillis() / 1000;
            case "api.payservice.example/pay/create":
                if (id.isEmpty()) {
                    return reply("status", 0, "partnerOrderId missing");
                }
                payAmounts.put(id, args.get("totalAmonut"));
                payStatus.putIfAbsent(id, 0);
                return reply("status", 1, "http://" + host + "/pay/page?partnerOrderId=" + id);
            case "api.payservice.example/pay/page":
                return payAmounts.containsKey(id) ? "<html><body><h1>Order " + id + "</h1><p>Amount "
                        + payAmounts.get(id) + "</p></body></html>" : null;
            case "api.payservice.example/pay/orderquery":
                return payStatus.containsKey(id) ? reply("status", 1, new JSONObject().put("status", payStatus.get(id)))
                        : reply("status", 0, "unknown order " + id);
            case "wx-login.example/wx/game-islogin":
                return scanned.containsKey(uuid) ? reply("stauts", 1, new JSONObject()
                        .put("game", args.get("game")).put("Account", scanned.get(uuid))) : reply("stauts", 0, null);
            case "wx-login.example/wx/qr-login":
                return reply("stauts", 1, new JSONObject().put("url", "http://" + host + "/wx/qr.png?uuid=" + uuid));
            case "wx-login.example/wx/qr.png":
                return qrPicture(uuid);
            case "wx-login.example/wx/scan":
                JSONObject account = new JSONObject().put("AccountID", counter.incrementAndGet())
                        .put("AccountName", args.get("name")).put("LoginTime", String.valueOf(System.currentTimeMillis() / 1000));
                scanned.put(uuid, account);
                return reply("stauts", 1, account);
            case "game-account.example/order/getorder":
                if (args.getOrDefault("propid", "").isEmpty() || Long.parseLong(args.getOrDefault("price", "0")) <= 0) {
                    return reply("status", 0, "no prop or price for the order");
                }
                int n = counter.incrementAndGet();
                String order = args.get("serverid") + "-" + args.get("propid") + "-" + n;
                checkOrders.put("CK" + n, order);
                return reply("status", 1, new JSONObject().put("order", order).put("checkorder", "CK" + n));
            case "game-account.example/order/checkorder":
                String orderId = checkOrders.getOrDefault(args.getOrDefault("order", ""), args.getOrDefault("order", ""));
                return checkOrders.containsValue(orderId)
                        ? reply("status", 1, new JSONObject().put("paid", payStatus.getOrDefault(orderId, 0) == 2))
                        : reply("status", 0, "unknown order " + args.get("order"));
            default:
                if (host.equals("game-account.example") && path.startsWith("/account/verifyuser/")) {
                    String session = args.getOrDefault("session", "");
                    if (session.isEmpty()) {
                        return reply("status", 0, "empty session");
                    }
                    String token = UUID.nameUUIDFromBytes((path + args.get("uid") + session).getBytes(StandardCharsets.UTF_8)).toString();
                    return reply("status", 1, new JSONObject().put("_token", new JSONObject()
                            .put("token", token).put("time", String.valueOf(System.currentTimeMillis() / 1000))));
                }
                return null;
        }
    }

    private static String reply(String statusKey, int status, Object data) throws JSONException {
        JSONObject reply = new JSONObject().put(statusKey, status);
        return (data == null ? reply : reply.put("data", data)).toString();
    }

    /** a 21x21 black-and-white grid drawn from the uuid's digest, 8 pixels a cell */
    private static byte[] qrPicture(String uuid) throws IOException {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-512").digest(String.valueOf(uuid).getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(168, 168, BufferedImage.TYPE_INT_RGB);
        for (int cell = 0; cell < 21 * 21; cell++) {
            boolean dark = (digest[(cell / 8) % digest.length] >> (cell % 8) & 1) == 1;
            for (int p = 0; p < 64; p++) {
                image.setRGB(cell % 21 * 8 + p % 8, cell / 21 * 8 + p / 8, dark ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
