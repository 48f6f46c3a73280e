// Stands in for the UMS payment front server that the mPOS SDK (com.chinaums.mpos) talks to over TCP.
package standin.ums;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.me.MESeriesDriver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The front server stand-in: a TCP server on 127.0.0.1 speaking the SDK's frame (PacketBuilder):
 * length(4) + [ header(44: version 4, function code 8, user 32) + length(4) + body encrypted with
 * the working key + MAC(8) + length(4) + the request seed RSA-encrypted with this server's key ].
 * The answer is length(4) + the JSON answer encrypted with the working key of the request.
 *
 * <p>It keeps its own books in memory: booked orders and their states (0 unpaid, 1 paid, 2 declined,
 * 6 reversed, 15 voided, 18 returned, 36 pre-authorised, 39 pre-authorisation voided, 42 completed),
 * card balances (a card first seen has {@link #OPENING_BALANCE} fen), bound devices, signatures and
 * the slips sent by SMS. Every answer is worked out from the books and the request; the time comes
 * from its clock. Codes: errCode "0000" done; "1xxx" refused (respCode carries the card answer);
 * "S001" unknown function, "S002" bad MAC.
 *
 * <p>In-process use: {@link #start(int)} (0 takes a free port; {@link #port()} tells which), then
 * point the SDK's setting front.port at it; {@link #stop()}.
 */
public final class UmsFrontServer {

	public static final String HOST = "127.0.0.1";
	/** The port of the SDK's asset umsmpos.properties. */
	public static final int PORT = 18932;
	public static final long OPENING_BALANCE = 10000000L;

	static final String BOOK = "10000001", MERCHANT_INFO = "10000002", ORDER_INFO = "10000003",
			THIRD_ORDER_INFO = "10000004", SERVER_TIME = "10000005", BIND_DEVICE = "10000006", PAY = "20000001",
			ACQUIRE_CANCEL = "20000002", GENERAL_REVERSE = "20000003", IC_UPLOAD = "20000004",
			BALANCE = "20000005", PREAUTH_CANCEL = "20000006", PREAUTH_COMPLETE = "20000007",
			ORDER_INQUIRY = "30000001", SEND_SIGN = "30000002", SIGN_STATE = "30000003";
	/** The message type of an online return. */
	static final String RETURN = "29901540";

	/** The server's RSA key; the SDK's asset holds the public half (front.n.cer, front.e.cer). */
	private static final BigInteger N = new BigInteger("b54d43c332cb7b67bb1dcc0f3d048b56235d8d46df2933a1e64c102336f8f697b20c51b0cf87026b73893e091137ff18dbf50981d7f2f9da6b2971b3dff5d638ef6389aef27208fced2539660229ae3c56779f7f6d91c81b9aea6c511895919ae49c80d5a6d63c78c6ed190f9309f3182ef11246cf79e297c038c8f4c144e5c9", 16);
	private static final BigInteger D = new BigInteger("3e50e65fab8fe144d03df7abad2f68ad1ccec5067d21ee4b519b0758f346338c0478d38350717955718ad4b5cd23501d3d4d460d492a8cd2944ed4741d20a496acd5685cba375fdf6d2e91b77257fd615016b86d5428ed8514d4ea7475c21423b83f0df74c7457289f49de845d87029f6c3c23dbe2f8c1ae6135d6afd7cf17e1", 16);

	private static final String SYSTEM_KEY = "standin.ums.server";

	private final ServerSocket socket;
	private final Books books = new Books();
	private volatile boolean running = true;

	private UmsFrontServer(int port) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
		Thread t = new Thread(this::acceptLoop, "ums-front-server");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Starts a server with empty books on the port (0: any free one). One runs per process: a server
	 * started before, even from another class loader, is stopped first.
	 */
	public static synchronized UmsFrontServer start(int port) throws IOException {
		Object old = System.getProperties().get(SYSTEM_KEY);
		if (old instanceof AutoCloseable) {
			try {
				((AutoCloseable) old).close();
			} catch (Exception ignored) {
			}
		}
		UmsFrontServer server = new UmsFrontServer(port);
		System.getProperties().put(SYSTEM_KEY, (AutoCloseable) server::stop);
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	// ------------------------------------------------------------------ the books, for tests

	/** An order as the server keeps it (a copy), or null. */
	public Map<String, Object> order(String orderId) {
		synchronized (books) {
			JSONObject o = books.orders.get(orderId);
			return o == null ? null : new LinkedHashMap<String, Object>(o);
		}
	}

	/** The newest order booked under a merchant order id, or null. */
	public Map<String, Object> orderByMerOrderId(String merOrderId) {
		synchronized (books) {
			JSONObject o = books.findByMerOrderId(merOrderId);
			return o == null ? null : new LinkedHashMap<String, Object>(o);
		}
	}

	/** Balance of a card in fen. */
	public long balance(String pAccount) {
		synchronized (books) {
			return books.balance(pAccount);
		}
	}

	/** Bound devices: id to merchant id. */
	public Map<String, String> boundDevices() {
		synchronized (books) {
			Map<String, String> out = new LinkedHashMap<String, String>();
			for (Map.Entry<String, JSONObject> e : books.devices.entrySet()) {
				out.put(e.getKey(), e.getValue().getString("billsMID"));
			}
			return out;
		}
	}

	/** Slips sent by SMS, as "phone:orderId". */
	public List<String> smsSent() {
		synchronized (books) {
			return new ArrayList<String>(books.sms);
		}
	}

	// ------------------------------------------------------------------ transport

	private void acceptLoop() {
		while (running) {
			try {
				final Socket s = socket.accept();
				Thread t = new Thread(() -> serve(s), "ums-front-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!running) return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket conn = s) {
			conn.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(conn.getInputStream());
			byte[] packet = new byte[in.readInt()];
			in.readFully(packet);
			byte[] answer = handlePacket(packet);
			if (answer == null) return;
			OutputStream out = conn.getOutputStream();
			out.write(ByteBuffer.allocate(4).putInt(answer.length).array());
			out.write(answer);
			out.flush();
		} catch (Exception ignored) {
			// a frame that cannot be read gets no answer: the terminal reports a failed connection
		}
	}

	private byte[] handlePacket(byte[] packet) throws Exception {
		ByteBuffer buf = ByteBuffer.wrap(packet);
		byte[] header = new byte[44];
		buf.get(header);
		String code = new String(header, 4, 8, StandardCharsets.US_ASCII).trim();
		byte[] body = new byte[buf.getInt()];
		buf.get(body);
		byte[] mac = new byte[body.length == 0 ? 0 : 8];
		buf.get(mac);
		byte[] sessionKey = new byte[buf.getInt()];
		buf.get(sessionKey);
		if (sessionKey.length == 0) {
			return null; // no seed: this server keeps no signed-in sessions
		}
		String seed = new String(rsaDecrypt(sessionKey), StandardCharsets.UTF_8);
		byte[] wkey = derive("WKEY", seed);
		byte[] mkey = derive("MKEY", seed);

		JSONObject answer;
		if (body.length > 0 && !Arrays.equals(mac, mac(Arrays.copyOf(body, Math.min(body.length, 1024)), mkey))) {
			answer = fail("S002", "报文校验失败");
		} else {
			String json = body.length == 0 ? "{}" : new String(aes(Cipher.DECRYPT_MODE, wkey, body), StandardCharsets.UTF_8);
			JSONObject req = JSON.parseObject(json);
			synchronized (books) {
				answer = books.handle(code, req == null ? new JSONObject() : req);
			}
		}
		return aes(Cipher.ENCRYPT_MODE, wkey, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] rsaDecrypt(byte[] data) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(N, D));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	private static byte[] mac(byte[] data, byte[] key) throws Exception {
		Mac m = Mac.getInstance("HmacSHA256");
		m.init(new SecretKeySpec(key, "HmacSHA256"));
		return Arrays.copyOf(m.doFinal(data), 8);
	}

	private static byte[] derive(String label, String seed) throws Exception {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((label + seed).getBytes(StandardCharsets.UTF_8)), 16);
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("errCode", "0000");
		o.put("errInfo", "成功");
		return o;
	}

	static JSONObject fail(String code, String info) {
		JSONObject o = new JSONObject();
		o.put("errCode", code);
		o.put("errInfo", info);
		return o;
	}

	// ------------------------------------------------------------------ the books

	/** What the server knows, and the rules of each function. Callers hold its lock. */
	static final class Books {

		final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
		final Map<String, Long> cards = new LinkedHashMap<String, Long>();
		final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
		final List<String> sms = new ArrayList<String>();
		private int orderSeq;
		private int voucherSeq;
		private int authSeq;

		long balance(String pAccount) {
			Long b = cards.get(pAccount);
			return b == null ? OPENING_BALANCE : b;
		}

		private void charge(String pAccount, long amount) {
			cards.put(pAccount, balance(pAccount) - amount);
		}

		JSONObject findByMerOrderId(String merOrderId) {
			JSONObject found = null;
			for (JSONObject o : orders.values()) {
				if (merOrderId != null && merOrderId.equals(o.getString("merOrderId"))) found = o;
			}
			return found;
		}

		private JSONObject find(JSONObject req) {
			String orderId = req.getString("orderId");
			if (orderId != null && orderId.length() > 0) return orders.get(orderId);
			return findByMerOrderId(req.getString("merOrderId"));
		}

		JSONObject handle(String code, JSONObject req) {
			switch (code) {
			case BOOK: return book(req);
			case MERCHANT_INFO: return merchantInfo();
			case ORDER_INFO:
			case THIRD_ORDER_INFO: return orderInfo(req);
			case SERVER_TIME: {
				JSONObject a = ok();
				a.put("ServerTime", now("yyyyMMddHHmm"));
				return a;
			}
			case BIND_DEVICE: return bind(req);
			case PAY: return pay(req);
			case ACQUIRE_CANCEL: return RETURN.equals(req.getString("msgType")) ? onlineReturn(req) : voidSale(req);
			case GENERAL_REVERSE: return reverse(req);
			case IC_UPLOAD: return icUpload(req);
			case BALANCE: return balanceInquiry(req);
			case PREAUTH_CANCEL: return preAuthCancel(req);
			case PREAUTH_COMPLETE: return preAuthComplete(req);
			case ORDER_INQUIRY: return orderInquiry(req);
			case SEND_SIGN: return sendSign(req);
			case SIGN_STATE: return signState(req);
			default: return fail("S001", "不支持的交易");
			}
		}

		private JSONObject book(JSONObject req) {
			long amount;
			try {
				amount = Long.parseLong(req.getString("amount"));
			} catch (Exception e) {
				return fail("1001", "金额有误");
			}
			if (amount <= 0) return fail("1001", "金额有误");
			String msgType = req.getString("msgType");
			String type = "SALE";
			JSONObject origin = null;
			if ("69901543".equals(msgType)) {
				type = "PREAUTH";
			} else if ("69902543".equals(msgType) || "69901540".equals(msgType)) {
				type = "69902543".equals(msgType) ? "PREAUTH_FIN" : "REFUND";
				origin = orders.get(req.getString("originOrderId"));
				String need = "PREAUTH_FIN".equals(type) ? "36" : "1";
				if (origin == null || !need.equals(origin.getString("orderState"))) return fail("1003", "原交易不存在或状态有误");
				if ("PREAUTH_FIN".equals(type) && !origin.getString("authNo").equals(req.getString("authNo"))) {
					return fail("1003", "授权码不符");
				}
				if ("REFUND".equals(type) && amount > origin.getLongValue("orderAmt") - origin.getLongValue("returnedAmt")) {
					return fail("1009", "退货金额超过原交易可退金额");
				}
			} else {
				JSONObject same = findByMerOrderId(req.getString("merOrderId"));
				if (same != null && "1".equals(same.getString("orderState"))) return fail("1002", "商户订单已支付");
			}
			JSONObject o = new JSONObject(true);
			o.put("orderId", now("yyyyMMdd") + String.format("%08d", ++orderSeq));
			o.put("type", type);
			o.put("merOrderId", req.getString("merOrderId"));
			o.put("billsMID", req.getString("billsMID"));
			o.put("billsTID", req.getString("billsTID"));
			o.put("operator", req.getString("operator"));
			o.put("phoneNumber", req.getString("phoneNumber"));
			o.put("memo", req.getString("remark"));
			o.put("orderAmt", amount);
			o.put("orderTime", now("yyyyMMddHHmmss"));
			o.put("orderState", "0");
			if (origin != null) o.put("originOrderId", origin.getString("orderId"));
			orders.put(o.getString("orderId"), o);
			JSONObject a = ok();
			a.put("orderId", o.getString("orderId"));
			a.put("orderTime", o.getString("orderTime"));
			a.put("memo", o.getString("memo"));
			return a;
		}

		private JSONObject merchantInfo() {
			JSONObject a = ok();
			a.put("merchantName", "银商测试商户");
			a.put("isSupportSignatureLess", "1");
			a.put("supportSignatureLessAmount", "30000");
			JSONObject q = new JSONObject(true);
			q.put("isNeedPIN", "true");
			q.put("isUseCDCVM", "false");
			q.put("isUseBINA", "false");
			q.put("isUseBINB", "false");
			q.put("qpsLimit", "30000");
			a.put("qPassPayParams", q);
			return a;
		}

		private JSONObject orderInfo(JSONObject req) {
			JSONObject o = find(req);
			if (o == null) return fail("1004", "订单不存在");
			JSONObject a = ok();
			a.put("orderId", o.getString("orderId"));
			a.put("merOrderId", o.getString("merOrderId"));
			a.put("merchantName", "银商测试商户");
			a.put("orderState", o.getString("orderState"));
			a.put("orderAmt", o.getString("orderAmt"));
			a.put("orderTime", o.getString("orderTime"));
			a.put("serverTime", now("yyyyMMddHHmmss"));
			a.put("pAccount", o.getString("pAccount"));
			a.put("memo", o.getString("memo"));
			return a;
		}

		private JSONObject bind(JSONObject req) {
			String deviceId = req.getString("deviceId");
			if (deviceId == null || deviceId.trim().isEmpty()) return fail("1010", "设备号为空");
			JSONObject d = devices.get(deviceId);
			if (d == null) {
				d = new JSONObject(true);
				d.put("bindDate", now("yyyyMMddHHmmss"));
				devices.put(deviceId, d);
			}
			d.put("billsMID", req.getString("billsMID"));
			d.put("billsTID", req.getString("billsTID"));
			JSONObject a = ok();
			a.put("deviceId", deviceId);
			a.put("bindDate", d.getString("bindDate"));
			return a;
		}

		/**
		 * The card number in the card data: the digits before the separator of a track 2, in clear or
		 * as the reader sends it, encrypted under its data key (hex), then decrypted first; else null.
		 */
		static String cardOf(JSONObject req) {
			String data = req.getString("track2DataKsn");
			if (data == null || data.isEmpty()) data = req.getString("icCardData");
			if (data == null || data.isEmpty()) return null;
			if (data.matches("([0-9a-fA-F]{16})+")) data = MESeriesDriver.decryptCardData(data);
			return pan(data);
		}

		private static String pan(String track) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("^;?(\\d{12,19})[=Dd]").matcher(track);
			return m.find() ? m.group(1) : null;
		}

		private JSONObject pay(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			String type = o.getString("type");
			String state = o.getString("orderState");
			if (!"0".equals(state) && !"2".equals(state)) return fail("1005", "订单状态有误");
			String card = cardOf(req);
			if (card == null) return decline(o, "14", "无效卡号");
			long amount = o.getLongValue("orderAmt");
			o.put("pAccount", card);
			if ("REFUND".equals(type)) return giveBack(o, card);
			if (balance(card) < amount) return decline(o, "51", "余额不足");
			charge(card, amount);
			if ("PREAUTH".equals(type)) {
				o.put("authNo", String.format("%06d", ++authSeq));
				return approve(o, "36", "预授权");
			}
			return approve(o, "1", "消费");
		}

		/** The return booked as order o (type REFUND) gives its amount back to the card of the original sale. */
		private JSONObject giveBack(JSONObject o, String card) {
			JSONObject origin = orders.get(o.getString("originOrderId"));
			if (!card.equals(origin.getString("pAccount"))) return fail("1008", "卡号与原交易不符");
			long amount = o.getLongValue("orderAmt");
			charge(card, -amount);
			origin.put("returnedAmt", origin.getLongValue("returnedAmt") + amount);
			return approve(o, "18", "联机退货");
		}

		/** The terminal's online return (msgType 29901540, sent as a cancel) of a booked, unpaid REFUND order. */
		private JSONObject onlineReturn(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			if (!"REFUND".equals(o.getString("type")) || !"0".equals(o.getString("orderState"))) {
				return fail("1005", "订单状态有误");
			}
			String card = cardOf(req);
			if (card == null) return fail("1014", "无效卡号");
			o.put("pAccount", card);
			return giveBack(o, card);
		}

		private JSONObject decline(JSONObject o, String respCode, String info) {
			o.put("orderState", "2");
			JSONObject a = fail("10" + respCode, info);
			fillVoucher(a, o);
			a.put("respCode", respCode);
			a.put("respInfo", info);
			return a;
		}

		private JSONObject approve(JSONObject o, String state, String transType) {
			o.put("orderState", state);
			o.put("transType", transType);
			o.put("voucherNo", String.format("%06d", ++voucherSeq));
			o.put("refId", now("HHmmss") + String.format("%06d", voucherSeq));
			o.put("dealDate", now("yyyyMMdd"));
			o.put("dealTime", now("HHmmss"));
			if (!o.containsKey("authNo")) o.put("authNo", String.format("%06d", ++authSeq));
			JSONObject a = ok();
			fillVoucher(a, o);
			a.put("respCode", "00");
			a.put("respInfo", "交易成功");
			return a;
		}

		private static void fillVoucher(JSONObject a, JSONObject o) {
			a.put("orderId", o.getString("orderId"));
			a.put("merOrderId", o.getString("merOrderId"));
			a.put("orderState", o.getString("orderState"));
			a.put("amount", o.getString("orderAmt"));
			a.put("currencyCode", "156");
			a.put("memo", o.getString("memo"));
			a.put("operator", o.getString("operator"));
			a.put("phoneNumber", o.getString("phoneNumber"));
			a.put("billsMID", o.getString("billsMID"));
			a.put("billsTID", o.getString("billsTID"));
			a.put("billsMercName", "银商测试商户");
			a.put("merchantId", o.getString("billsMID"));
			a.put("termId", o.getString("billsTID"));
			String pan = o.getString("pAccount");
			a.put("pAccount", pan);
			a.put("fullPAccount", pan);
			a.put("cardType", "借记卡");
			a.put("issNo", "01020000");
			a.put("issBankName", "测试发卡行");
			a.put("acqNo", "48020000");
			a.put("authNo", o.getString("authNo"));
			a.put("processCode", "000000");
			a.put("refId", o.getString("refId"));
			a.put("batchNo", "000001");
			a.put("voucherNo", o.getString("voucherNo"));
			a.put("voucherDate", o.getString("dealDate"));
			a.put("voucherTime", o.getString("dealTime"));
			a.put("liqDate", o.getString("dealDate") == null ? null : o.getString("dealDate").substring(4));
			a.put("dealDate", o.getString("dealDate"));
			a.put("dealTime", o.getString("dealTime"));
			a.put("transType", o.getString("transType"));
			a.put("txnType", o.getString("type"));
		}

		private JSONObject voidSale(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			if (!"SALE".equals(o.getString("type")) || !"1".equals(o.getString("orderState"))) {
				return fail("1007", "原交易不能撤销");
			}
			String card = cardOf(req);
			if (card != null && !card.equals(o.getString("pAccount"))) return fail("1008", "卡号与原交易不符");
			charge(o.getString("pAccount"), -o.getLongValue("orderAmt"));
			o.put("orderState", "15");
			o.put("transType", "撤销");
			JSONObject a = ok();
			fillVoucher(a, o);
			a.put("respCode", "00");
			a.put("respInfo", "撤销成功");
			return a;
		}

		private JSONObject reverse(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			String state = o.getString("orderState");
			if ("1".equals(state) || "36".equals(state)) {
				charge(o.getString("pAccount"), -o.getLongValue("orderAmt"));
				o.put("orderState", "6");
			} else if ("0".equals(state) || "2".equals(state)) {
				o.put("orderState", "6");
			}
			JSONObject a = ok();
			a.put("orderId", o.getString("orderId"));
			a.put("orderState", o.getString("orderState"));
			return a;
		}

		private JSONObject icUpload(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			o.put("tcIcData", req.getString("tcIcData"));
			String reversal = req.getString("reversalIcData");
			if (reversal != null && !reversal.isEmpty()) return reverse(req);
			JSONObject a = ok();
			a.put("orderId", o.getString("orderId"));
			a.put("orderState", o.getString("orderState"));
			return a;
		}

		private JSONObject balanceInquiry(JSONObject req) {
			String card = cardOf(req);
			if (card == null) return fail("1014", "无效卡号");
			JSONObject a = ok();
			a.put("orderId", req.getString("orderId"));
			a.put("pAccount", card);
			a.put("balance", String.valueOf(balance(card)));
			return a;
		}

		private JSONObject preAuthCancel(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			if ("29906543".equals(req.getString("msgType"))) {
				if (!"PREAUTH_FIN".equals(o.getString("type")) || !"42".equals(o.getString("orderState"))) {
					return fail("1007", "原交易不能撤销");
				}
				JSONObject origin = orders.get(o.getString("originOrderId"));
				charge(o.getString("pAccount"), origin.getLongValue("orderAmt") - o.getLongValue("orderAmt"));
				origin.put("orderState", "36");
				o.put("orderState", "15");
				o.put("transType", "预授权完成撤销");
			} else {
				if (!"PREAUTH".equals(o.getString("type")) || !"36".equals(o.getString("orderState"))) {
					return fail("1007", "原交易不能撤销");
				}
				String authNo = req.getString("authNo");
				if (authNo != null && !authNo.isEmpty() && !authNo.equals(o.getString("authNo"))) return fail("1003", "授权码不符");
				charge(o.getString("pAccount"), -o.getLongValue("orderAmt"));
				o.put("orderState", "39");
				o.put("transType", "预授权撤销");
			}
			JSONObject a = ok();
			fillVoucher(a, o);
			a.put("respCode", "00");
			a.put("respInfo", "撤销成功");
			return a;
		}

		private JSONObject preAuthComplete(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			if (!"PREAUTH_FIN".equals(o.getString("type")) || !"0".equals(o.getString("orderState"))) {
				return fail("1005", "订单状态有误");
			}
			JSONObject origin = orders.get(o.getString("originOrderId"));
			if (!"36".equals(origin.getString("orderState"))) return fail("1003", "原预授权状态有误");
			String card = origin.getString("pAccount");
			charge(card, o.getLongValue("orderAmt") - origin.getLongValue("orderAmt"));
			origin.put("orderState", "42");
			o.put("pAccount", card);
			o.put("authNo", origin.getString("authNo"));
			return approve(o, "42", "预授权完成");
		}

		private JSONObject orderInquiry(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			JSONObject a = ok();
			fillVoucher(a, o);
			a.put("hasSignPic", o.containsKey("signData") ? "1" : "0");
			JSONArray remarks = new JSONArray();
			remark(remarks, "merchantName", "商户名称", "银商测试商户");
			remark(remarks, "merchantId", "商户编号", o.getString("billsMID"));
			remark(remarks, "termId", "终端编号", o.getString("billsTID"));
			remark(remarks, "pAccount", "卡号", mask(o.getString("pAccount")));
			remark(remarks, "transType", "交易类型", o.getString("transType"));
			remark(remarks, "amount", "金额", yuan(o.getLongValue("orderAmt")));
			remark(remarks, "dealDate", "日期", o.getString("dealDate"));
			remark(remarks, "dealTime", "时间", o.getString("dealTime"));
			remark(remarks, "voucherNo", "凭证号", o.getString("voucherNo"));
			remark(remarks, "refId", "参考号", o.getString("refId"));
			remark(remarks, "authNo", "授权码", o.getString("authNo"));
			JSONArray extra = req.getJSONArray("remarks");
			if (extra != null) remarks.addAll(extra);
			a.put("remarks", remarks);
			List<String> lines = new ArrayList<String>();
			for (int i = 0; i < remarks.size(); i++) {
				JSONObject r = remarks.getJSONObject(i);
				if (r.getString("value") != null && !r.getString("value").isEmpty()) {
					lines.add(r.getString("name") + ":" + r.getString("value"));
				}
			}
			a.put("paperSalesSlipDetails", lines);
			a.put("salesSlip", String.join("\n", lines));
			return a;
		}

		private static void remark(JSONArray list, String id, String name, String value) {
			JSONObject r = new JSONObject(true);
			r.put("id", id);
			r.put("name", name);
			r.put("value", value);
			list.add(r);
		}

		private JSONObject sendSign(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			String signData = req.getString("signData");
			if (signData != null && !signData.isEmpty()) o.put("signData", signData);
			String phone = req.getString("phoneNumber");
			if ("1".equals(req.getString("needSendSms")) && phone != null && phone.matches("1\\d{10}")) {
				sms.add(phone + ":" + o.getString("orderId"));
			}
			if (!"1".equals(req.getString("notUpdateSignState"))) o.put("signState", "1");
			JSONObject a = ok();
			a.put("orderId", o.getString("orderId"));
			a.put("signState", o.getString("signState"));
			return a;
		}

		private JSONObject signState(JSONObject req) {
			JSONObject o = orders.get(req.getString("orderId"));
			if (o == null) return fail("1004", "订单不存在");
			o.put("signState", req.getString("signState"));
			JSONObject a = ok();
			a.put("orderId", o.getString("orderId"));
			a.put("signState", o.getString("signState"));
			return a;
		}

		private static String mask(String pan) {
			if (pan == null || pan.length() <= 10) return pan;
			StringBuilder sb = new StringBuilder(pan.substring(0, 6));
			for (int i = 10; i < pan.length(); i++) sb.append('*');
			return sb.append(pan.substring(pan.length() - 4)).toString();
		}

		private static String yuan(long fen) {
			return String.format("%d.%02d", fen / 100, fen % 100);
		}

		private static String now(String pattern) {
			return new SimpleDateFormat(pattern).format(new Date());
		}
	}
}
