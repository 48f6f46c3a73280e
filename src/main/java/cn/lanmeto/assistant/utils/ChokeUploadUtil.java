/*
 * Sends one file and optional text fields to a URL as a blocking multipart/form-data POST, and
 * turns a JSON reply into a GeneralMesInfo. Callers take the shared instance from getInstance and
 * call uploadFile with a path. That method rejects a null path or a missing file, logs the request
 * and hands on to toUploadFile, which writes the body, reads the reply and stores the elapsed
 * seconds in a static field that getRequestTime returns. All network work runs on the calling
 * thread, which waits until the server answers or a timeout fires. Connect or write errors become
 * NewBackendException, while a non-200 status or unreadable JSON gives null.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.GeneralMesInfo;
import cn.lanmeto.assistant.exception.NewBackendException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阻塞上传
 */
public class ChokeUploadUtil {

	private final static String TAG = "UploadUtil";
	public final static int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public final static int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错 */
	public final static int UPLOAD_SERVER_ERROR_CODE = 3;

	private static Context context;
	private static ChokeUploadUtil uploadUtil;
	/**
	 * Created once when the class loads, so every request in the process uses the same boundary;
	 * the Content-Type header and each part delimiter below must use this exact value.
	 */
	private static final String BOUNDARY = UUID.randomUUID()
			.toString();
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String CONTENT_TYPE = "multipart/form-data";

	private static final String CHARSET = "utf-8";

	/**
	 * Both timeouts are in milliseconds: 10,000 for reads here and 100,000 for connecting below.
	 * They are applied to each new connection, so a setter call affects only later uploads.
	 */
	private int readTimeOut = 10 * 1000; // 读取超时

	private int connectTimeout = 100 * 1000; // 超时时间

	/** 请求使用多长时间 */
	private static int requestTime = 0;
	private SharedPreferences prefs;

	/**
	 * Assigns the static context through this, so the one field is shared by all code in the
	 * class.
	 */
	private ChokeUploadUtil(Context context) {
		this.context = context;
	}

	/**
	 * 单例模式获取上传工具类
	 * 
	 * @return
	 */
	public static ChokeUploadUtil getInstance(Context context) {
		// Only the first call creates the instance and stores its context; later calls return that
		// instance and ignore the context they pass.
		if (null == uploadUtil) {
			uploadUtil = new ChokeUploadUtil(context);
			uploadUtil.context = context;
		}
		return uploadUtil;
	}

	public interface uploadProcessListener {

	}

	/**
	 * 上传文件
	 * 
	 * @param filePath
	 *            需要上传的文件路径
	 * @param fileKey
	 *            在网页上<input type=file name=xxx/> xxx就是这里的fileKey
	 * @param RequestURL
	 *            请求的URL
	 * @return 服务器返回的信息，请求失败时为null
	 */
	@SuppressWarnings("deprecation")
	public GeneralMesInfo uploadFile(String filePath, String fileKey,
			String RequestURL, Map<String, String> param)
			throws NewBackendException {
		// A null path fails with the same message as a missing file.
		if (filePath == null) {
			throw new NewBackendException("文件不存在");
		}
		return this.uploadFile(new File(filePath), fileKey, RequestURL, param);
	}

	private GeneralMesInfo uploadFile(File file, String fileKey,
			String RequestURL, Map<String, String> param)
			throws NewBackendException {
		// exists() is also true for a directory, which then fails when opened for reading and
		// surfaces as the generic upload failure.
		if (file == null || (!file.exists())) {
			throw new NewBackendException("文件不存在");
		}
		Log.i(TAG, "请求的URL=" + RequestURL);
		Log.i(TAG, "请求的fileName=" + file.getName());
		Log.i(TAG, "请求的fileKey=" + fileKey);
		// 分块上传文件
		return toUploadFile(file, fileKey, RequestURL, param);

	}

	private GeneralMesInfo toUploadFile(File file, String fileKey,
			String RequestURL, Map<String, String> param)
			throws NewBackendException {
		// Resets the shared timing first, so an attempt that fails before a status code arrives
		// leaves getRequestTime at 0.
		requestTime = 0;
		// This local start time, in milliseconds, hides the static field of the same name, which
		// is why the result is written back through the class name.
		long requestTime = System.currentTimeMillis();
		long responseTime = 0;
		GeneralMesInfo response = null;
		HttpURLConnection conn = null;

		try {
			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(readTimeOut);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			// The token is sent as the whole header value, with nothing added in front.
			conn.setRequestProperty("Authorization", MyApplication
					.getUserInfo().getToken());
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);

			/**
			 * 当文件不为空时执行上传
			 */
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Each entry becomes its own part, in the map's iteration order; for key "type" and
			// value "1" the bytes are --BOUNDARY, CRLF, Content-Disposition: form-data;
			// name="type", CRLF, CRLF, 1, CRLF. getBytes() uses the platform default charset.
			if (param != null && param.size() > 0) {
				Iterator<String> it = param.keySet().iterator();
				while (it.hasNext()) {
					StringBuffer sb = new StringBuffer();
					String key = it.next();
					String value = param.get(key);
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append(
							"Content-Disposition: form-data; name=\"" + key
									+ "\"").append(LINE_END);
					sb.append(LINE_END);
					sb.append(value).append(LINE_END);
					Log.i(TAG, key + "=" + sb.toString() + "##");
					dos.write(sb.toString().getBytes());
				}
			}

			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			/**
			 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
			 * filename是文件的名字，包含后缀名的 比如:abc.png
			 */

			sb.append("Content-Disposition:form-data; name=\"" + fileKey
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END);
			// Every file is labelled image/pjpeg, whatever its real type.
			sb.append("Content-Type:image/pjpeg" + LINE_END); // 这里配置的Content-type很重要的
			sb.append(LINE_END);
			Log.i(TAG, file.getName() + "=" + sb.toString() + "##");
			dos.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(file);
			// Copies in chunks of up to 1024 bytes, so a 2,500-byte file is written as 1024, 1024
			// and 452.
			byte[] bytes = new byte[1024];
			int len = 0;
			try {
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// The CRLF ends the file data; the closing delimiter adds "--" after the boundary to
			// mark the last part.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
					.getBytes();
			dos.write(end_data);
			dos.flush();
			/**
			 * 获取响应码 200=成功 当响应成功，获取响应的流
			 */
			int res = conn.getResponseCode();
			// Whole seconds from start to status code, truncated, so 2,750 ms gives 2. The span
			// covers connect, upload and server time but not reading the body.
			responseTime = (System.currentTimeMillis() - requestTime) / 1000;
			ChokeUploadUtil.requestTime = (int) responseTime;
			Log.e(TAG, "response code:" + res);
			// Only exactly 200 is read; 201 or 500 is logged and the method returns null.
			if (res == HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "request success");
				InputStream input = conn.getInputStream();
				InputStreamReader reader = new InputStreamReader(input, CHARSET);
				StringBuffer body = new StringBuffer();
				int ss;
				while ((ss = reader.read()) != -1) {
					body.append((char) ss);
				}
				String result = body.toString();

				try {
					// Expects an object with "code" and a "message" object holding "msg". The
					// result is created before its fields are read, so a missing "msg" returns a
					// GeneralMesInfo with neither field set, while text that is not JSON returns
					// null.
					JSONObject jsonObject = new JSONObject(result);
					response = new GeneralMesInfo();
					response.setMsg(jsonObject.getJSONObject("message")
							.getString("msg"));
					response.setErrorCode(jsonObject.getString("code"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "request error");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new NewBackendException("上传失败");
		} catch (IOException e) {
			e.printStackTrace();
			throw new NewBackendException("上传失败");

		} finally {
			// Runs on every path, including thrown exceptions, so the connection is released
			// before returning or throwing.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Static, so it reports the most recent upload made through any instance, in whole seconds.
	 */
	public static int getRequestTime() {
		return requestTime;
	}

}
