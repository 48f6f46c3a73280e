/*
 * Runs batches of printer operations for one JS-opened instance on a background thread. init must
 * be called first, because it creates the PrinterManager that every other call uses. runOperations
 * starts a thread that, holding runLock, lets PrintTask apply each operation in order. The helpers
 * record failures in the shared errorCode, which PrintTask checks after each step. HTML content is
 * rendered on the UI thread while the print thread waits on lock until bitmapDone is set. When
 * every step passes, startPrint is called with a listener that sends the final result to JS.
 */
package com.dorsaza.upos.sdk.plugin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPlugin;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.printer.FeedCount;
import com.dorsaza.upos.sdk.printer.FeedUnitEnum;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;
import com.dorsaza.upos.sdk.printer.template.PrinterTemplate;
import com.dorsaza.upos.sdk.printer.template.TemplateFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印操作的实现类，一个Printer代表一个打印类型。可以打开多个Printer，
 * 各个打印实例之间用open方法中返回的instanceId来区分，详见PrinterEntry
 * 中open方法的注释
 */

public class Printer extends HermesPlugin {
	private final String logTag = "PrinterDev";
	private PrinterManager printerManager;
	private String initParam;

	/**
	 * Holds the last failure of the current run. It is written by the helpers, by the UI-thread
	 * render callbacks and by PrintTask, and is reset to ERR_NONE at the start of each run.
	 */
	private int errorCode;


	public Printer(){

	}

	/**
	 * Monitor for the render handshake: the print thread waits on it, and each render outcome sets
	 * bitmapDone and notifies it.
	 */
	private Object lock = new Object();

	/** Set under lock when the render outcome is known. */
	private boolean bitmapDone;

	/** Keeps runs on this printer from overlapping. */
	private final Object runLock = new Object();

	// 错误码
	private final int ERR_NONE			= 0;		// 无错误
	/**
	 * PrintTask.run maps these internal codes to callback codes: 1000 to 2, 1001 to 4, 1002 to 5
	 * and 1003 to 1.
	 */
	private final int ERR_BAD_PARAM		= 1000;		// 参数错误
	private final int ERR_SDK			= 1001;		// SDK异常
	private final int ERR_CALL_SERVICE	= 1002;		// 绑定服务异常
	private final int ERR_UNIT			= 1003;		// 走纸单位错误

	/**
	 * Must be called before any other method. It returns the PrinterManager's init code, which
	 * PrinterEntry treats as a failure when non-zero.
	 */
	public int init(String param) throws SdkException, CallServiceException {
		printerManager = new PrinterManager();
		initParam = param;
		return printerManager.initPrinter();
	}

	public void close() {

	}

	/**
	 * 当有多条命令要运行时，会调用此方法。本方法是异步的，执行完
	 * 操作后要通过context的sendResult方法返回结果，如果操作失败，
	 * 在返回结果的数组中还要填入错误对象。
	 *
	 * @param operations 打印操作命令
	 * @param context 调用JS回调接口的上下文
	 */
	public void runOperations(final JSONArray operations, final JsCallbackContext context) {
		// Returns at once. Holding runLock makes a second call on the same printer wait until the
		// first run ends, since both would share errorCode and bitmapDone.
		final PrintTask task = new PrintTask(operations, context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (runLock) {
					task.run();
				}
			}
		}).start();
	}

	/**
	 * Example: {"unit":"pixel","value":96} feeds 96 in POINT units, and "line" uses LINE. Any
	 * other unit sets ERR_UNIT, while null options or a missing unit or value set ERR_BAD_PARAM.
	 */
	private void feedPaper(JSONObject options){
		FeedCount feedCount;
		FeedUnitEnum feedUnitEnum;
		int num = 0;
		String unit = "";
		try {
			if (options == null) {
				errorCode = ERR_BAD_PARAM;
				return;
			}
			unit = options.getString("unit");
			num = options.getInt("value");
			feedCount = new FeedCount();

			if(unit.equals("line")){
				feedUnitEnum = FeedUnitEnum.LINE;
			}else if(unit.equals("pixel")){
				feedUnitEnum = FeedUnitEnum.POINT;
			}else {
				Log.e(logTag, "unit not support");
				errorCode = ERR_UNIT;
				return;
			}

			feedCount.setUnit(feedUnitEnum);
			feedCount.setNum(num);
			printerManager.feedPaper(feedCount);
		}catch (SdkException e){
			errorCode = ERR_SDK;
		}catch (CallServiceException e){
			errorCode = ERR_CALL_SERVICE;
		}catch (JSONException e){
			errorCode = ERR_BAD_PARAM;
		}
	}

	/**
	 * Failures are only recorded in errorCode; PrintTask ends the run after this step if one is
	 * set.
	 */
	private void cutPaper(){
		try {
			printerManager.cutPaper();
		}catch (SdkException e){
			errorCode = ERR_SDK;
		}catch (CallServiceException e){
			errorCode = ERR_CALL_SERVICE;
		}
	}

	/**
	 * Null options still produce the default settings, because buildConfigBundle handles null
	 * itself.
	 */
	private void setConfig(JSONObject options){
		Bundle bundle;
		try {
			bundle = buildConfigBundle(options);
			if(bundle == null || bundle.isEmpty()){
				Log.e(logTag,"setConfig bundle is null");
				return;
			}
			printerManager.setConfig(bundle);
		}catch (SdkException e){
			errorCode = ERR_SDK;
		}catch (CallServiceException e){
			errorCode = ERR_CALL_SERVICE;
		}
	}

	/**
	 * 解析选择分析，并创建配置参数对象
	 *
	 * @param options 参数对象，JSONObject类型
	 * @return 配置参数对象，Bundle类型
	 */
	private Bundle buildConfigBundle(JSONObject options){
		Bundle bundle = new Bundle();

		// Missing or JSON-null keys keep the defaults: cut paper on and gray LEVEL_3. reverse is
		// always set to true, and common is added only for a non-empty object, stored as its JSON
		// text.
		boolean isCutPaper = true;
		if(options != null && !options.isNull("is_cutpaper")) {
			isCutPaper = options.optBoolean("is_cutpaper");
		}
		bundle.putBoolean("is_cutpaper", isCutPaper);

		GrayLevelEnum gle = GrayLevelEnum.LEVEL_3;
		if(options != null && !options.isNull("prnGray")) {
			// optInt gives 0 for a non-numeric value, so "x" becomes LEVEL_0. A value of 7 becomes
			// LEVEL_7, and 15 falls back to LEVEL_3.
			int prnGray = options.optInt("prnGray");
			gle = toGrayLevel(prnGray);
		}
		Log.e(logTag, "setGray level:" + gle);
		bundle.putInt("graylevel", gle.toInt());

		bundle.putBoolean("reverse", true);

		String value = "";
		if(options != null && !options.isNull("common")) {
			JSONObject json = options.optJSONObject("common");
			if(json != null && json.length() > 0) {
				value = json.toString();
			}
		}

		if(!TextUtils.isEmpty(value)) {
			bundle.putString("common", value);
		}

		return bundle;
	}

	/**
	 * Maps 0 to 10 onto the matching level. Anything else, negatives included, gives LEVEL_3, the
	 * same as the unset default.
	 */
	private GrayLevelEnum toGrayLevel(int value){
		GrayLevelEnum glv;
		switch (value){
			case 0:
				glv = GrayLevelEnum.LEVEL_0;
				break;
			case 1:
				glv = GrayLevelEnum.LEVEL_1;
				break;
			case 2:
				glv = GrayLevelEnum.LEVEL_2;
				break;
			case 3:
				glv = GrayLevelEnum.LEVEL_3;
				break;
			case 4:
				glv = GrayLevelEnum.LEVEL_4;
				break;
			case 5:
				glv = GrayLevelEnum.LEVEL_5;
				break;
			case 6:
				glv = GrayLevelEnum.LEVEL_6;
				break;
			case 7:
				glv = GrayLevelEnum.LEVEL_7;
				break;
			case 8:
				glv = GrayLevelEnum.LEVEL_8;
				break;
			case 9:
				glv = GrayLevelEnum.LEVEL_9;
				break;
			case 10:
				glv = GrayLevelEnum.LEVEL_10;
				break;
			default:
				glv = GrayLevelEnum.LEVEL_3;
				break;
		}
		return glv;
	}


	/**
	 * printItem posts this to the UI thread. A JSONException means no render was submitted, so the
	 * task sets bitmapDone and notifies to release the waiting print thread.
	 */
	class RenderHtmlTask implements Runnable
	{
		private JSONObject options;
		private JsCallbackContext context;
		public RenderHtmlTask(JSONObject options, JsCallbackContext context){
			this.options = options;
			this.context = context;
		}
		@Override
		public void run() {
			try {
				renderHtml(options, context);
			} catch (JSONException e) {
				errorCode = ERR_BAD_PARAM;
				synchronized (lock) {
					bitmapDone = true;
					lock.notify();
				}
			}
		}
	}

	/**
	 * 将HTML模板按照固定宽度绘制成Bitmap图片。该操作在UI线程执行，
	 * 渲染完毕后通过同步变量通知打印线程。options的示例如下：
	 * {
	 *     'htmlString':'<html><body><p>Hello HTML!</p><img src="data:image/png;base64, iVBORw0KG==>" /></body></html>'
	 *     'width':384
	 * }
	 *
	 * @param options 参数对象
	 * @param context 调用上下文
	 * @throws JSONException options解析失败时抛出异常
	 */
	private void renderHtml(JSONObject options, final JsCallbackContext context) throws JSONException {
		String htmlString;

		try {
			/**
			 * htmlString:html文本
			 */
			htmlString = options.getString("htmlString");
		} catch (JSONException e) {
			throw e;
		}

		// Width stays -1 when it is absent or unreadable, and that value is passed to the template
		// unchanged.
		int width = -1;
		try {
			/**
			 * width：Bitmap图片宽度
			 */
			width = options.getInt("width");
		} catch (JSONException e) {
		}

		// 使用JS模板渲染
		PrinterTemplate template = TemplateFactory.createTemplate(TemplateFactory.TemplateClass.JS, context.getActivity());

		// 提交本次绘制任务
		try {
			/**
			 * 将文本转化为Bitmap图片，在OnBitmapListener中调用printerManager的
			 * setBitmap方法，完成后通过同步变量通知打印线程
			 */
			template.getBitmap(htmlString, null, width, -1, new OnBitmapListener() {

				@Override
				public void onGetBitmap(Bitmap bitmap) {

					// The flag is set whether or not setBitmap succeeds, so the print thread
					// always resumes; it then reads errorCode to learn the outcome.
					try {
						printerManager.setBitmap(bitmap);
					} catch (SdkException e) {
						Log.e(logTag, "setBitmap failed: sdk exception");
						errorCode = ERR_SDK;
					} catch (CallServiceException e) {
						Log.e(logTag, "setBitmap failed: call service exception");
						errorCode = ERR_CALL_SERVICE;
					}

					synchronized (lock) {
						bitmapDone = true;
						lock.notify();
					}
				}

			});
		} catch (SdkException e) {
			// A failed submission never reaches the listener, so the waiter is released here
			// instead.
			Log.e(logTag, "getBitmap failed: sdk exception");
			errorCode = ERR_SDK;
			synchronized (lock) {
				bitmapDone = true;
				lock.notify();
			}
		}
	}

	/**
	 * Passes the PrinterManager status straight through for PrinterEntry.getPrinterInfo.
	 */
	public int getStatus() throws SdkException, CallServiceException {
		return printerManager.getStatus();
	}

	/*
	 * 打印线程，本类中的runOperations方法是异步的，此类中的run方法为
	 * 异步方法的实现
	 */
	class PrintTask implements Runnable {
		/**
		 * 打印操作命令
		 */
		private JSONArray operations;
		/**
		 * 调用上下文
		 */
		private JsCallbackContext context;

		public PrintTask(JSONArray operations, JsCallbackContext context) {
			this.operations = operations;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// Reset so that an error left from an earlier run does not stop this one.
				errorCode = ERR_NONE;
				/**
				 *  遍历传入的JSON数组，此数组示例如下：
					[
						{
							'operation':'cut',
						},
						{
							'operation':'feedPaper',
							'options':{
								'unit':'pixel',
								'value':96
							}
						},
						{
							'operation':'print',
							'options':{
								'type':'script',
								'printContent':'...',
								'options':'...'
							}
						},
						{
							'operation':'config',
							'options':...
						}
					]
				 */
				for(int i = 0; i < operations.length(); i++) {
					JSONObject json = operations.getJSONObject(i);
					String operation = json.getString("operation");
					// Options may be null. In that case feedPaper and printItem flag a bad param,
					// setConfig falls back to defaults, and cut ignores them. Operation names
					// other than the four handled are skipped without error.
					JSONObject options = json.optJSONObject("options");
					Log.e(logTag, "print operation:" + operation);
					if (operation.equals("cut")) {
						cutPaper();
					}else if(operation.equals("feedPaper")){
						//feedPaper
						feedPaper(options);
					}else if (operation.equals("print")){
						Log.e(logTag,"print operation");
						//printItem
						printItem(options);
					}else if(operation.equals("config")){
						Log.e(logTag,"print options is config");
						//setConfig
						setConfig(options);
					}

					// Checked after every step, so the first failing operation ends the run with a
					// single error callback and startPrint is never reached.
					if(errorCode == ERR_BAD_PARAM) {
						sendResultArray(context, 2, "Bad param");
						return;
					}else if(errorCode==ERR_SDK){
						sendResultArray(context, 4, "Sdk Exception");
						return;
					}else if(errorCode==ERR_CALL_SERVICE){
						sendResultArray(context, 5, "Call Service Exception");
						return;
					}else if (errorCode == ERR_UNIT){
						sendResultArray(context, 1,"unit not support");
						return;
					}
				}
			} catch (JSONException e) {
				// A non-object entry or a missing operation name ends the run in the same way as a
				// bad param from a helper.
				sendResultArray(context, 2, "Bad param");
				return;
			}

			// Code 0 sends [null] to JS. Any other code goes out through sendResultArray with that
			// code and the message "print failed".
			OnPrintResultListener listener = new OnPrintResultListener() {

				@Override
				public void onPrintResult(int retCode) {
					JsCallbackContext _context = getContext(this);
					removeContext(this);

					if(retCode == 0) {
						JSONArray result = new JSONArray();
						result.put(null);
						_context.sendResult(result);
					} else {
						Log.e(logTag, "print failed: retCode=" + retCode);
						sendResultArray(_context, retCode,"print failed");
					}

				}

			};

			try {
				// The context is stored before startPrint so the listener can find it when it
				// fires. The catches remove it again, since no callback will use it.
				putContext(listener, context);
				printerManager.startPrint(listener);
			} catch (SdkException e) {
				// 异常后删除未使用的JS Context
				removeContext(listener);
				sendResultArray(context, 4, "Sdk Exception");
			} catch (CallServiceException e) {
				removeContext(listener);
				sendResultArray(context, 5, "Call Service Exception");
			}
		}

		/**
		 * 打印内容标记
		 *
		 * @param options JSONObject类型
		 */
		private void printItem(JSONObject options){
			//{'type':'script','printContent':'...','options':'...'}
			String type, printContent,scriptOptions;
			try {
				if (options == null) {
					errorCode = ERR_BAD_PARAM;
					return;
				}
				type = options.getString("type");
				Log.d(logTag,"startPrint type:"+type);

				switch (type) {
					case "img":
						break;
					case "html":
						// Cleared before posting, so a true value left by an earlier render cannot
						// let the wait below pass early.
						synchronized (lock) {
							bitmapDone = false;
						}
						context.getActivity().runOnUiThread(new RenderHtmlTask(options, context));
						synchronized (lock) {
							try {
								Log.d(logTag, "wait for bitmap ready");
								// The loop also covers a render that finishes before this thread
								// waits: the flag is already true, so wait is skipped.
								while (!bitmapDone) {
									lock.wait();
								}
								// errorCode shows whether a bitmap was set, and PrintTask.run acts
								// on it after this method returns.
								if (errorCode == ERR_NONE) {
									Log.d(logTag, "bitmap is ready");
								} else {
									Log.e(logTag, "no bitmap");
								}
							} catch (InterruptedException e) {
								Log.d(logTag, e.getMessage());
							}
						}

						break;
					case "script":
                        // Script printing requires a non-empty printContent, and its options
                        // string defaults to empty.
                        printContent = options.getString("printContent");
                        if (printContent == null || printContent.isEmpty()) {
                            errorCode = ERR_BAD_PARAM;
                            return;
                        }

                        scriptOptions = options.has("options") ? options.getString("options") : "";
                        printerManager.setPrnScript(printContent, scriptOptions);
						break;
					default:
						break;
				}
			}catch (JSONException e){
				errorCode = ERR_BAD_PARAM;
			}catch (CallServiceException e){
                e.printStackTrace();
                errorCode = ERR_CALL_SERVICE;
            }catch (SdkException e){
                e.printStackTrace();
                errorCode = ERR_SDK;
            }
		}
	}
}
