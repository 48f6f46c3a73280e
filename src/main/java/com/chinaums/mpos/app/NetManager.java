/*
 * Routes network requests to an asynchronous task and gives that task the encoding, decoding and
 * transport pieces it needs. Each of the four static send methods ends in sendAsync on the lazily
 * created singleton. sendAsync validates the request, makes a fresh random key and hands the
 * request, key, timeout, response class and callback to a NetRequestTask. The static
 * getTransporter, encodeRequest and parseResponse methods take a NetManager argument and expose
 * its private members outside the class. getTransporter returns null until init has created the
 * transporter.
 */
package com.chinaums.mpos.app;

import android.content.Context;

import com.chinaums.mpos.AppModule;
import com.chinaums.mpos.Callback;
import com.chinaums.mpos.CryptoUtil;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.Logger;
import com.chinaums.mpos.NetRequestTask;
import com.chinaums.mpos.PacketBuilder;
import com.chinaums.mpos.net.TcpTransporter;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

public class NetManager implements AppModule {

	/** Read timeout of a request, in milliseconds. */
	public enum TIMEOUT {
		NORMAL(30000), SLOW(45000), VERY_SLOW(60000);

		private final int value;

		TIMEOUT(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private TcpTransporter transporter;
	
	private static NetManager instance;
	
	private NetManager() {}
	
	public static synchronized NetManager getInstance() {
		if(instance == null) instance = new NetManager();
		return instance;
	}
	
	/**
	 * Decrypts rawData with key and decodes it as UTF-8. It trims surrounding whitespace and
	 * parses the JSON into clazz. A null or empty decrypted result throws an exception before any
	 * parsing.
	 */
	private <T extends BaseResponse> T parseResponse(byte[] rawData, Class<T> clazz, String key) throws Exception {
		byte[] pack = CryptoUtil.decrypt(rawData, key);
		if (null == pack || pack.length == 0) throw new Exception("网络数据错误");
		String responseMsgString = new String(pack, "UTF-8").trim();
		Logger.debug("应答报文: {}", new Object[]{responseMsgString});
		
		return BaseResponse.fromJsonString(responseMsgString, clazz);
	}
	
	private byte[] encodeRequest(BaseRequest req, String key) throws UnsupportedEncodingException {
		String clearMsg = req.toJsonString();
		Logger.debug("请求报文: " + clearMsg);
		// A request whose JSON is just {} is sent with a zero-length payload rather than the two
		// brace bytes, so PacketBuilder.encode gets only the function code and key.
		byte[] packet = PacketBuilder.encode("{}".equals(clearMsg) ? new byte[0] : clearMsg.getBytes("UTF-8"), req.getFunctionCode(), key);
		
		return packet;
	}
	
	private void sendAsync(Context context, BaseRequest req, TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean progDialog, Callback cb) {
		// An invalid request never reaches the network: the user sees a dialog, and cb is never
		// used.
		if(!req.validate()) {
			DialogUtil.show(context, "请求报文参数有错误，请检查报文");
			return;
		}
		
		// per-request key of 16 printable ASCII characters
		String key = RandomStringUtils.random(16, 32, 127, false, false, null, new SecureRandom());
		String[] reqLocMsg = req.getRequestingMsg();
		// The task receives this instance, which is the source argument the static accessors below
		// expect.
		NetRequestTask nt = new NetRequestTask(NetManager.this, progDialog, context, reqLocMsg, req, key, timeout, clazz, cb);
		nt.execute();
	}
	
	/**
	 * Without a progDialog argument, a progress dialog is requested (true).
	 */
	public static void send(Context context, BaseRequest req, TIMEOUT timeout, Class<? extends BaseResponse> clazz, Callback cb) {
		getInstance().sendAsync(context, req, timeout, clazz, true, cb);
	}
	
	public static void send(Context context, BaseRequest req, TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean progDialog, Callback cb) {
		getInstance().sendAsync(context, req, timeout, clazz, progDialog, cb);
	}
	
	/**
	 * sendRequest and sendRequestWithOption only forward to the matching send overload.
	 */
	public static void sendRequest(Context context, BaseRequest req, TIMEOUT timeout, Class<? extends BaseResponse> clazz, Callback cb) {
		send(context, req, timeout, clazz, cb);
	}

	public static void sendRequestWithOption(Context context, BaseRequest req, TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean progDialog, Callback cb) {
		send(context, req, timeout, clazz, progDialog, cb);
	}

	public static TcpTransporter getTransporter(NetManager source) {
		return source.transporter;
	}

	public static byte[] encodeRequest(NetManager source, BaseRequest req, String key) throws UnsupportedEncodingException {
		return source.encodeRequest(req, key);
	}
	
	public static BaseResponse parseResponse(NetManager source, byte[] rawData, Class clazz, String key) throws Exception {
		return source.parseResponse(rawData, clazz, key);
	}

	@Override
	public void init(Context context) {
		transporter = new TcpTransporter();
	}

	@Override
	public void destroy() {
	}
	
}
