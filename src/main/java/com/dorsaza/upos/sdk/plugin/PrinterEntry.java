/*
 * Dispatches printer commands from JS to the Printer instances held by this plugin entry. open
 * creates a Printer through the default registration, initialises it and returns its id as text.
 * close, execute and getPrinterInfo look that id up and act on the matching instance. Results use
 * fixed codes: 2 bad param, 4 SDK error, 5 service error, 6 create failed, 7 instance not found
 * and 8 unknown command.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印操作的入口类。通过exec方法分发命令，并根据instanceId
 * 来找到相应的Printer对象，调用该对象的方法来完成操作。
 */
public class PrinterEntry extends HermesPluginEntry {

	private static final String logTag = "PrinterEntry";

	public PrinterEntry(){
		// open casts whatever getDefaultPlugin returns to Printer, so the class registered here
		// must be Printer.
		super("787fa8e7acfd4a3c9cb8cbcbfd6ffe1d", "printer", "0.1.0");

		// 注册默认的打印插件
		super.registerPlugin("default", "com.dorsaza.upos.sdk.plugin.Printer");
	}

	@Override
	public HermesPluginResult exec(String instanceId, String command, JSONArray args, JsCallbackContext jsContext) {
		HermesPluginResult result;
		if(command.equals("open")) {
			result = open(args, jsContext);
		} else if(command.equals("close")) {
			result = close(instanceId, args);
		} else if(command.equals("execute")) {
			result = execute(instanceId, args, jsContext);
		} else if (command.equals("getPrinterInfo")) {
			result = getPrinterInfo(instanceId, args, jsContext);
		} else {
			result = new HermesPluginResult();
			result.setCode(8);
			result.setMessage("Command not support");
		}

		return result;
	}

	/**
	 * 打开打印机：创建默认的Printer实例并初始化，成功时返回实例ID，
	 * 失败时移除该实例
	 */
	private HermesPluginResult open(JSONArray args, JsCallbackContext jsContext) {
		String text;
		HermesPluginResult result = new HermesPluginResult();


		try {
			// args[0] is passed unchanged to Printer.init.
			text = args.getString(0);
		} catch (JSONException e) {
			Log.e(logTag, "open failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}

		Printer printer = (Printer) getDefaultPlugin();
		if (printer == null) {
			Log.e(logTag, "create instance failed");
			result.setCode(6);
			result.setMessage("Create instance failed");
			return result;
		}

		// The id is turned into text below because removePlugin takes text, and the same text is
		// returned as data for JS to send back as instanceId.
		int instanceId = printer.getId();

		try {
			int ret = printer.init(text);
			// A non-zero init code becomes the result code itself, and the partly built instance
			// is removed.
			if(ret != 0) {
				result.setCode(ret);
				result.setMessage("Fail");
				removePlugin(Integer.toString(instanceId));
				return result;
			}

			result.setCode(0);
			result.setMessage("Success");
			result.setData(Integer.toString(instanceId));
		} catch (SdkException e) {
			Log.e(logTag, "init printer failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
			removePlugin(Integer.toString(instanceId));
		} catch (CallServiceException e) {
			Log.e(logTag, "init printer failed: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
			removePlugin(Integer.toString(instanceId));
		}

		return result;
	}

	/**
	 * HermesPluginResult close()中是根据instanceId来找到对应的Printer
	 * 来关闭的
	 */
	private HermesPluginResult close(String instanceId, JSONArray args) {
		HermesPluginResult result = new HermesPluginResult();

		/* 找到对应的实例 */
		Printer printer = (Printer) getPlugin(instanceId);
		if(printer != null) {
			printer.close();
		} else {
			Log.w(logTag, "close, but instance not found");
		}
		// Removal happens whether or not the instance was found, and close always reports success.
		removePlugin(instanceId);

		result.setMessage("Success");
		result.setCode(0);

		return result;
	}

	/*
	 * 执行打印命令。操作时通过Printer实例来发出操作命令，Printer在结束打印后
	 * 调用JsCallbackContext的sendResult方法返回结果。本方法中，需要2个args参
	 * 数，分别是callbackId,operation，分别表示js环境传过来的回调id、操作命令数组
	 */
	private HermesPluginResult execute(String instanceId, JSONArray args, JsCallbackContext jsContext) {
		HermesPluginResult result = new HermesPluginResult();
		String callbackId;
		JSONArray operation;

		try {
			callbackId = args.getString(0);
			operation = args.getJSONArray(1);
		} catch (JSONException e) {
			Log.e(logTag, "execute failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}

		// Set before the run starts so the print thread's later result reaches the right JS
		// callback.
		jsContext.setCallbackId(callbackId);

		/* 找到对应的实例 */
		Printer printer = (Printer) getPlugin(instanceId);
		if(printer != null) {
			printer.runOperations(operation, jsContext);
			// Success here only means the run was started on its background thread; print errors
			// arrive later through the callback.
			result.setCode(0);
			result.setMessage("Success");

		} else {
			Log.e(logTag, "execute failed: instance not found");

			result.setCode(7);
			result.setMessage("Instance not found");

			// The failure is reported both in the returned result and through the callback, so a
			// caller waiting on the callback is not left waiting.
			sendResultArray(jsContext, 7, "Instance not found");
		}

		return result;
	}

	private HermesPluginResult getPrinterInfo(String instanceId, JSONArray args, JsCallbackContext jsContext) {
		HermesPluginResult result = new HermesPluginResult();

		/* 找到对应的实例 */
		Printer printer = (Printer) getPlugin(instanceId);
		if(printer == null) {
			Log.e(logTag, "getPrinterInfo failed: instance not found");
			result.setCode(7);
			result.setMessage("Instance not found");
			return result;
		}

		try {
			// On success the data is {"status": code} taken straight from the printer manager. On
			// failure the code and message are set and the data stays unset.
			int status = printer.getStatus();
			JSONObject data = new JSONObject();
			data.put("status", status);
			result.setData(data);
		} catch (SdkException e) {
			Log.e(logTag, "getPrinterInfo failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			Log.e(logTag, "getPrinterInfo failed: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
		} catch (JSONException e) {
			result.setCode(1);
			result.setMessage("Json exception");
		}

		return result;
	}

}
