// Stands in for the UMS scan-to-pay gateway (poslink API) that com.chinaums.umsips posts signed JSON to.
package standin.umsips;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HTTP server on 127.0.0.1. Each POST carries a JSON body and the header
 * {@code Authorization: OPEN-BODY-SIG AppId="..",Timestamp="..",Nonce="..",Signature=".."}, where
 * Signature is Base64(HMAC-SHA256(appKey, AppId + Timestamp + Nonce + hex(SHA-256(body)))). Without
 * an AppId the merchant's key signs (merchantCode of the body). The last path segment picks the call:
 * activeterminal, pay, voidpayment, query, refund, reversepayment, preauthorize, voidauthorization,
 * completeauthorization, qrcode.
 *
 * <p>It keeps the orders it makes (state PAID, VOIDED, REFUNDED, REVERSED, AUTHORIZED,
 * AUTH_VOIDED, AUTH_COMPLETED, QR_WAITING) and answers from them. errCode "00" done; "A1" bad
 * signature; "A2" unknown merchant or terminal; "A3" terminal not activated; "E1" order not found;
 * "E2" order in the wrong state; "E3" refund above what is left; "E4" bad pay code; "E5" bad
 * request. A pay code is 18 digits: 10-15 pays by WeChat, 25-30 by Alipay, 62 by UnionPay.
 *
 * <p>In-process use: {@link #start(int)} (0 takes a free port), {@link #registerApp} for each
 * merchant, point the URLs at {@link #baseUrl()}, {@link #stop()}.
 */
public final class PayGatewayServer {

    public static final String HOST = "127.0.0.1";

    private final HttpServer server;
    /** appId -> {appKey, merchantCode, terminalCode} */
    private final Map<String, String[]> apps = new LinkedHashMap<String, String[]>();
    private final Map<String, Boolean> activated = new LinkedHashMap<String, Boolean>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
    private long nextOrder = 1;
    private int nextRef = 1;

    private PayGatewayServer(HttpServer server) {
        this.server = server;
    }

    public static PayGatewayServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        final PayGatewayServer gw = new PayGatewayServer(http);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                gw.serve(ex);
            }
        });
        http.start();
        return gw;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:port — the gateway's paths follow it. */
    public String baseUrl() {
        return "http://" + HOST + ":" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void registerApp(String appId, String appKey, String merchantCode, String terminalCode) {
        apps.put(appId, new String[]{appKey, merchantCode, terminalCode});
    }

    /** A copy of the order the gateway made with that id, or null. */
    public synchronized Map<String, Object> order(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        return o == null ? null : new LinkedHashMap<String, Object>(o);
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        JSONObject answer;
        synchronized (this) {
            answer = answer(call, ex.getRequestHeaders().getFirst("Authorization"), body);
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject answer(String call, String authorization, String body) {
        JSONObject req;
        try {
            req = JSON.parseObject(body);
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null) {
            return error("E5", "请求报文格式错误");
        }
        Map<String, String> auth = parseAuth(authorization);
        String merchant = req.getString("merchantCode");
        String terminal = req.getString("terminalCode");
        String[] app = auth.get("AppId") != null ? apps.get(auth.get("AppId")) : appOfMerchant(merchant);
        if (app == null || !sign(app[0], nullToEmpty(auth.get("AppId")), auth.get("Timestamp"), auth.get("Nonce"), body)
                .equals(auth.get("Signature"))) {
            return error("A1", "签名验证失败");
        }
        if (!app[1].equals(merchant) || !app[2].equals(terminal)) {
            return error("A2", "商户号或终端号错误");
        }
        String termKey = merchant + "/" + terminal;
        if ("activeterminal".equals(call)) {
            activated.put(termKey, Boolean.TRUE);
            return ok(req);
        }
        if (!Boolean.TRUE.equals(activated.get(termKey))) {
            return error("A3", "终端未激活");
        }
        if ("pay".equals(call) || "preauthorize".equals(call)) {
            String wallet = wallet(req.getString("payCode"));
            if (wallet == null) {
                return error("E4", "付款码无效");
            }
            Map<String, Object> o = newOrder(req, "pay".equals(call) ? "PAID" : "AUTHORIZED", wallet);
            return orderAnswer(req, o);
        }
        if ("qrcode".equals(call)) {
            Map<String, Object> o = newOrder(req, "QR_WAITING", null);
            JSONObject a = orderAnswer(req, o);
            // The link is built under the reserved .invalid domain, which never resolves, so
            // nothing can be fetched from it or paid through it. It is a fixed pattern of the
            // order id, unlike the real gateway, whose QR code a buyer's wallet scans to pay. A
            // QR_WAITING order never moves to PAID in this stub.
            a.put("qrCode", "https://qr.standin.invalid/" + o.get("orderId"));
            return a;
        }
        if ("voidpayment".equals(call) || "refund".equals(call)) {
            Map<String, Object> o = orders.get(req.getString("originalOrderId"));
            if (o == null) {
                return error("E1", "原交易不存在");
            }
            if (!"PAID".equals(o.get("state"))) {
                return error("E2", "原交易状态不允许");
            }
            if ("voidpayment".equals(call)) {
                o.put("state", "VOIDED");
            } else {
                long amount = Long.parseLong(req.getString("transactionAmount"));
                long left = (Long) o.get("amount") - (Long) o.get("refunded");
                if (amount > left) {
                    return error("E3", "退货金额超限");
                }
                o.put("refunded", (Long) o.get("refunded") + amount);
                if (amount == left) {
                    o.put("state", "REFUNDED");
                }
            }
            return orderAnswer(req, o);
        }
        if ("reversepayment".equals(call)) {
            Map<String, Object> o = byMerchantOrder(req.getString("merchantOrderId"));
            if (o == null) {
                return error("E1", "原交易不存在");
            }
            o.put("state", "REVERSED");
            return orderAnswer(req, o);
        }
        if ("voidauthorization".equals(call) || "completeauthorization".equals(call)) {
            Map<String, Object> o = byAuthCode(req.getString("authorizationCode"));
            if (o == null) {
                return error("E1", "原交易不存在");
            }
            if (!"AUTHORIZED".equals(o.get("state"))) {
                return error("E2", "原交易状态不允许");
            }
            o.put("state", "voidauthorization".equals(call) ? "AUTH_VOIDED" : "AUTH_COMPLETED");
            return orderAnswer(req, o);
        }
        if ("query".equals(call)) {
            Map<String, Object> o = orders.get(req.getString("originalOrderId"));
            if (o == null) {
                o = byMerchantOrder(req.getString("merchantOrderId"));
            }
            if (o == null) {
                return error("E1", "原交易不存在");
            }
            JSONObject a = orderAnswer(req, o);
            boolean paid = "PAID".equals(o.get("state")) || "AUTH_COMPLETED".equals(o.get("state"));
            a.put("queryResCode", paid ? "0" : "1");
            a.put("queryResDesc", String.valueOf(o.get("state")));
            a.put("originalTransactionTime", o.get("time"));
            a.put("originalPayCode", o.get("payCode"));
            a.put("originalBatchNo", "000001");
            a.put("originalSystemTraceNum", o.get("trace"));
            a.put("origialRetrievalRefNum", o.get("refNum"));
            a.put("originalTransactionAmount", String.valueOf(o.get("amount")));
            a.put("refundAmonunt", String.valueOf(o.get("refunded")));
            return a;
        }
        return error("E5", "不支持的交易");
    }

    private Map<String, Object> newOrder(JSONObject req, String state, String wallet) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        String orderId = String.format("%s%08d", new SimpleDateFormat("yyyyMMdd").format(new Date()), nextOrder++);
        o.put("orderId", orderId);
        o.put("merchantOrderId", req.getString("merchantOrderId"));
        o.put("amount", Long.parseLong(req.getString("transactionAmount")));
        o.put("refunded", 0L);
        o.put("payCode", req.getString("payCode"));
        o.put("wallet", wallet);
        o.put("state", state);
        o.put("trace", req.getString("systemTraceNum"));
        o.put("refNum", String.format("%012d", nextRef++));
        o.put("authCode", String.format("%06d", nextRef * 7 % 1000000));
        o.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        orders.put(orderId, o);
        return o;
    }

    private JSONObject orderAnswer(JSONObject req, Map<String, Object> o) {
        JSONObject a = ok(req);
        String time = (String) o.get("time");
        a.put("orderId", o.get("orderId"));
        a.put("amount", String.format("%012d", (Long) o.get("amount")));
        a.put("actualTransactionAmount", String.valueOf(o.get("amount")));
        a.put("retrievalRefNum", o.get("refNum"));
        a.put("authorizationCode", o.get("authCode"));
        a.put("settlementDate", time.substring(4, 8));
        a.put("transactionDate", time.substring(4, 8));
        a.put("transactionTime", time.substring(8, 14));
        a.put("thirdPartyName", o.get("wallet"));
        a.put("thirdPartyBuyerUserName", o.get("wallet") == null ? null : "buyer" + ((String) o.get("payCode")).substring(14));
        a.put("marketingAllianceDiscountInstruction", "");
        a.put("thirdPartyDiscountInstruction", "");
        return a;
    }

    private static JSONObject ok(JSONObject req) {
        JSONObject a = new JSONObject();
        a.put("errCode", "00");
        a.put("errInfo", "成功");
        a.put("systemTraceNum", req.getString("systemTraceNum"));
        return a;
    }

    private static JSONObject error(String code, String info) {
        JSONObject a = new JSONObject();
        a.put("errCode", code);
        a.put("errInfo", info);
        return a;
    }

    private static String wallet(String payCode) {
        if (payCode == null || !payCode.matches("\\d{18}")) {
            return null;
        }
        int head = Integer.parseInt(payCode.substring(0, 2));
        if (head >= 10 && head <= 15) {
            return "微信";
        }
        if (head >= 25 && head <= 30) {
            return "支付宝";
        }
        return head == 62 ? "银联二维码" : null;
    }

    private String[] appOfMerchant(String merchant) {
        for (String[] a : apps.values()) {
            if (a[1].equals(merchant)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> byMerchantOrder(String merchantOrderId) {
        for (Map<String, Object> o : orders.values()) {
            if (merchantOrderId != null && merchantOrderId.equals(o.get("merchantOrderId"))) {
                return o;
            }
        }
        return null;
    }

    private Map<String, Object> byAuthCode(String authCode) {
        for (Map<String, Object> o : orders.values()) {
            if (authCode != null && authCode.equals(o.get("authCode"))) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, String> parseAuth(String header) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (header == null) {
            return m;
        }
        Matcher mt = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (mt.find()) {
            m.put(mt.group(1), mt.group(2));
        }
        return m;
    }

    static String sign(String key, String appId, String timestamp, String nonce, String body) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            byte[] raw = mac.doFinal((appId + timestamp + nonce + hex).getBytes(StandardCharsets.US_ASCII));
            return Base64.getEncoder().encodeToString(raw);
        } catch (Exception e) {
            return "";
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) >= 0) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
