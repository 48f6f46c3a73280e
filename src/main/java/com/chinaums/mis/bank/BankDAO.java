/*
 * Runs payment transactions for a point-of-sale app through two routes, both returning a filled
 * ResponsePojo with short status codes instead of throwing for most failures. The one-argument
 * bankall maps a transaction type to a mobile-pay HTTP path, sends it through BscanCDaoImpl with
 * settings from an mpay.ini copied to the SD card, and then writes the trade log and receipts. The
 * two-argument bankall builds a pinpad command from a chain of properties files and sends it over
 * a ComDo port. It then loops on the pinpad's replies, relaying each host-bound message over a
 * plain socket, the ConnectManager channel or a certificate-based socket, until an ACK, a NAK or a
 * receive timeout ends the call. Instance fields such as Pack_ID, HeadStr, CMDStr, POSTransType
 * and bankafterflag, and several static timeouts, carry state between these steps and into
 * BankCancel.
 */
package com.chinaums.mis.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.chinaums.connectapi.ConnectManager;
import com.chinaums.connectapi.OnDataTransListener;
import com.chinaums.mis.Print.MisPrint;
import com.chinaums.mis.Print.PrintBean;
import com.chinaums.mis.bean.AllBean;
import com.chinaums.mis.bean.RequestPojo;
import com.chinaums.mis.bean.ResponsePojo;
import com.chinaums.mis.bean.TransCfx;
import com.chinaums.mis.configProperties.LoadPropertiesFile;
import com.chinaums.mis.utils.BigNum;
import com.chinaums.mis.utils.CopyPemToSDcard;
import com.chinaums.mis.utils.CopyPropToSDcard;
import com.chinaums.mis.utils.Tools;
import com.chinaums.umsips.SN.CheckAPP;
import com.chinaums.umsips.SN.CheckSN;
import com.chinaums.umsips.SocketDo.SocketDo;
import com.chinaums.umsips.com.ComDo;
import com.chinaums.umsips.com.ContextCom;
import com.chinaums.umsips.mpay.bscanc.BscanCDao;
import com.chinaums.umsips.mpay.bscanc.BscanCDaoImpl;
import com.chinaums.umsips.mpay.entity.MPayBean;
import com.chinaums.umsips.mpay.entity.RequestPojoInter;
import com.chinaums.umsips.mpay.entity.ResponsePojoInter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;
import java.util.Random;

/**
 * Per-call values live in instance fields and some static fields, so overlapping calls on one
 * instance, and any calls sharing the statics, overwrite each other's headers, timeouts and cancel
 * flag.
 */
@SuppressLint("SimpleDateFormat")
public class BankDAO {

	/**
	 * Kept for ConnectManager.init on the ssl_on == 1 route; the constructor also hands it to
	 * ContextCom.
	 */
	Context context;
	/**
	 * Written only by the one-argument bankall; the two-argument overload builds its own local
	 * response.
	 */
	private ResponsePojo response;
	static {
		// Runs once when the class is initialised; bankCancel and Bank are native and need these
		// libraries loaded before any call.
		System.loadLibrary("umsmis");
		System.loadLibrary("misssl");
	}

	public BankDAO(Context context) {
		// ContextCom holds the context statically, so the most recently constructed BankDAO
		// decides what it returns.
		ContextCom.setContext(context);
		this.context = context;
	}

	private static final String TAG = "BankDAO";
	/**
	 * Shared scratch for return codes across the steps of the two-argument bankall; each step
	 * overwrites it.
	 */
	private int iRet;
	/**
	 * Must be set through getCallBack before a pinpad transaction whose POSTransType is 01 to 04,
	 * because that path calls it to prompt for a card.
	 */
	private ICallBack mCallBack = null;
	/**
	 * ASCII control bytes: FS separates command fields, and byte 8 of a pinpad reply equal to ACK
	 * or NAK marks the final status of the transaction.
	 */
	private byte FS = 0x1C;
	private byte STX = 0x02;
	private byte ETX = 0x03;
	private byte ACK = 0x06;
	private byte NAK = 0x15;

	/**
	 * Header of every message to the pinpad: a path byte, a type byte, then Pack_ID padded or cut
	 * to six characters.
	 */
	private String HeadStr = "";
	/**
	 * Six characters taken from the time of day when the call starts; replies whose bytes 2 to 7
	 * differ from it are ignored.
	 */
	private String Pack_ID = "";
	private String CMDStr = "";
	private byte Pack_Type;
	/**
	 * Read from the properties on each pinpad call; "1" and "2" put 30 or 100 zero bytes before a
	 * message bound for the host, and any other value adds none.
	 */
	private String CNeed;
	/**
	 * Overwritten from the properties file on every pinpad call; ComTimeOut starts long for the
	 * first reply and drops to the short value once any reply has arrived.
	 */
	static int ComTimeOut_Long = 120;
	static int ComTimeOut_Short = 60;
	static int ComTimeOut = ComTimeOut_Long;
	/**
	 * Milliseconds; passed to SocketDo and to ConnectManager.init.
	 */
	static int SocketTimeOut = 60 * 1000;
	private int pin;

	/**
	 * 0x03 for commands, 0x06 for host replies relayed to the pinpad, 0x08 for the acknowledgement
	 * of a path-07 message.
	 */
	private byte Pack_Path;

	/**
	 * Fourteen-character timestamp followed by six digits, handed to AllBean and to the print
	 * parser.
	 */
	private String curseq;

	private String responseStr;

	/**
	 * Reads two characters per byte, so "1A2B" gives {0x1A, 0x2B}, and an odd trailing character
	 * is ignored. '0'-'9' and 'A'-'F' of either case decode. Any other character maps to -1 and
	 * corrupts that byte without throwing.
	 */
	public static byte[] hexStringToByte(String hex) {
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	/**
	 * Gives the nibble value as the position of the upper-cased character in the hex digit string,
	 * or -1 when it is absent.
	 */
	private static byte toByte(char c) {
		byte b = (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
		return b;
	}

	/**
	 * Lower-case, two digits per byte, so {0x1A, (byte) 0xF0} gives "1af0"; null or empty input
	 * returns null. Masking with 0xFF keeps a negative byte such as -16 from becoming "fffffff0".
	 */
	public static String bytesToHexString(byte[] bytes) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		if (bytes != null && bytes.length > 0) {
			for (int n = 0; n < bytes.length; n++) {
				stmp = Integer.toHexString(bytes[n] & 0xFF);
				sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Set to 1 when the first five payload bytes from the pinpad are all 0x20; only ever set to 1
	 * here, so it stays set for later calls in the same process and only changes which log text
	 * the certificate route writes.
	 */
	static int flagTPDU_20 = 0;
	/**
	 * Five zero bytes; a configured TPDU equal to this means the pinpad's own TPDU is kept instead
	 * of being replaced.
	 */
	static byte[] TPDU_00 = new byte[5];
	static byte[] TPDU_20 = { 0x20, 0x20, 0x20, 0x20, 0x20 };

	private String SSLStrResult;
	private int SSLresult;
	private byte[] SSLdata;
	/**
	 * Collects the single ConnectManager result; DataTransListener_SSLresult stays -1 until
	 * onResult runs, and the pinpad loop polls it for that change.
	 */
	class SSLRecv implements OnDataTransListener {
		public int DataTransListener_SSLresult = -1;
		public String DataTransListener_SSLStrResult;
		public byte[] DataTransListener_SSLdata;

		public void onResult(int result, String strData, byte[] oData) {
			DataTransListener_SSLresult = result;
			DataTransListener_SSLStrResult = strData;
			DataTransListener_SSLdata = oData;
		}
	}

	/**
	 * Copied into the work directory when ssl_on is 2 and given to POSSsl_ReadWriteToSrv on the
	 * certificate route.
	 */
	public static final String SSl_PEM = "miscert.pem";

	/**
	 * Code looked up from the app's _POS.properties by transaction type; "61" selects reprint,
	 * "52" settlement, and the listed sale-like codes fetch print data after an ACK.
	 */
	private String POSTransType;
	/**
	 * First '&' field of the trans memo; it selects the entry in AppType.properties and the memo
	 * format of the response.
	 */
	private String apptype = "";
	private LoadPropertiesFile ProperiesFactory = new LoadPropertiesFile();
	private String FileName_AppType = "AppType.properties";
	
	/**
	 * True only for apptype "05"; the response memo then becomes "05&<difference>&<payMode>".
	 */
	private boolean isQMH = false;
	
	/**
	 * True for apptype "02" or "03"; the response memo then carries the amount difference only.
	 */
	private boolean isUnOrMa = false;
	
	
	/**
	 * Mobile-pay route: validates the request, prepares the work directory and mpay.ini, then
	 * either runs a local settlement or detail report, or calls the remote service and writes the
	 * trade log and receipt on success. Codes E1, E2, E5, E6, E7 and E9 report local failures;
	 * other codes come from the service or from the query memo.
	 */
	@SuppressLint("NewApi")
	public ResponsePojo bankall(RequestPojo request) throws UnsupportedEncodingException {
		response = new ResponsePojo();
		MisPrint print = new MisPrint();
		// A null request or one rejected by CheckRequstIsRule returns E1 before anything touches
		// the file system.
		if ((request == null) || (Tools.CheckRequstIsRule(request) != 0)) {
			Log.i(TAG, "请求数据错误");
			response.setRspCode("E1");
			response.setRspChin("交易请求数据异常");
			return response;
		}
		Log.i(TAG, "检查交易请求数据成功");
		Log.i(TAG, "request.getTransType=" + request.getTransType());
		Log.i(TAG, "request.getTransType=" + request.getTransMemo());
		// Only memos whose first '&' field is exactly "07" go on; "07&..." passes, while "05&..."
		// or an empty first field returns E2.
		if (request.getTransMemo().split("&")[0] != null
				&& !request.getTransMemo().split("&")[0].isEmpty()
				&& request.getTransMemo().split("&")[0].equals("07")) {
			Log.i(TAG, "交易附加域解析成功");
		} else {
			Log.i(TAG, "交易附加域异常");
			response.setRspCode("E2");
			response.setRspChin("交易附加域异常");
			return response;
		}
		Log.i(TAG, "bankall mpay begin");
		String rootPath = FileTools.getSdcardDir();
		if (rootPath == null) {
			Log.i(TAG, "sdcard不存在");
			response.setRspCode("E5");
			response.setRspChin("sdcard不存在");
			return response;
		}
		// The directory and its PrintStyle subfolder are created on demand; mkdirs results are not
		// checked.
		String workPath = rootPath + "/umsips/";
		File fworkPath = new File(workPath);
		if(!fworkPath.exists()){	
			fworkPath.mkdirs();
		}
		fworkPath = new File(workPath+"/PrintStyle/");
		if(!fworkPath.exists()){	
			fworkPath.mkdirs();
		}

		Log.i(TAG, "workPath：" + workPath);
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
				"bankall nodev postong begin,workPath:" + workPath);

		CopyPropToSDcard util = new CopyPropToSDcard();
		// Only the mpay.ini copy is checked; a non-zero result returns E9. The three receipt
		// templates below are copied without checking their results.
		int iRet = util.copyPropToSD("mpay.ini", workPath + "mpay.ini" );
		if (iRet != 0) {
			Log.i(TAG, "ini文件书写SDCard失败,iRet=" + iRet);
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"ini file write to SDCard error,iRet=" + iRet);
			response.setRspCode("E9");
			response.setRspChin("ini文件写SDCard失败");
			return response;
		}
		util.copyPropToSD("Style_receipt_details_mpay.txt", workPath+ "/PrintStyle/Style_receipt_details_mpay.txt");
		util.copyPropToSD("Style_receipt_settle_mpay.txt", workPath+ "/PrintStyle/Style_receipt_settle_mpay.txt");
		util.copyPropToSD("Style_receipt_emv_mpay.txt", workPath+ "/PrintStyle/Style_receipt_emv_mpay.txt");

		// mpay.ini supplies merchID, termID, URL_MPAY, APPID and APPKEY; the last two pass through
		// CheckAPP.Get_APP before use.
		Properties props = ProperiesFactory.load(workPath, "mpay.ini", "");
		props.getProperty("merchName");
		String merchId = props.getProperty("merchID");
		String termId = props.getProperty("termID");
		String url = props.getProperty("URL_MPAY");
		String handAppid = props.getProperty("APPID");
		String handAppkey = props.getProperty("APPKEY");

		CheckAPP checkAPP = new CheckAPP();
		String APPID = checkAPP.Get_APP(handAppid);
		String APPKEY = checkAPP.Get_APP(handAppkey);
		BscanCDao _BscanCDaoImpl = BscanCDaoImpl.getInstance();

		// query type "06" is sent as "02" and its result is unpacked from the trans memo
		boolean isQuery = false;
		String TradeURL = "";
		// Each type maps to a service path appended to URL_MPAY; "04" and "08" instead run a local
		// report and return before any network call.
		if ("05".equals(request.getTransType())) {
			TradeURL = url + "/v1/poslink/transaction/activeterminal";
		} else if ("00".equals(request.getTransType())) {
			TradeURL = url + "/v2/poslink/transaction/pay";
		} else if ("01".equals(request.getTransType())) {
			TradeURL = url + "/v2/poslink/transaction/voidpayment";
		} else if ("06".equals(request.getTransType())) {
			TradeURL = url + "/v2/poslink/transaction/query";
			request.setTransType("02");
			isQuery = true;
		} else if ("02".equals(request.getTransType())) {
			TradeURL = url + "/v2/poslink/transaction/query";
		} else if ("03".equals(request.getTransType())) {
			TradeURL = url + "/v2/poslink/transaction/refund";
		} else if ("04".equals(request.getTransType())) {
			// Settlement reads tradelogmpay.txt, renders it with the settle template into
			// receipt.txt, and on 0 deletes the trade log so the next settlement starts empty;
			// other results return ER with the code in brackets.
			iRet = print.SettleMPay(workPath,
					workPath	+ "/tradelogmpay.txt",
					workPath+ "/PrintStyle/Style_receipt_settle_mpay.txt",
					workPath + "/receipt.txt", props);

			if (iRet == 0) {
				response.setRspCode("00");
				response.setRspChin("结算成功，删除流水文件。");
				File file = new File(workPath
						+ "/tradelogmpay.txt");
				if (fworkPath.exists()) {
					file.delete();
				}
			} else {
				response.setRspCode("ER");
				response.setRspChin("结算失败，请重试[" + iRet + "]");
			}
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"response=" + response.toString());
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"------END------\r\n\r\n\r\n");
			return response;
		} else if ("08".equals(request.getTransType())) {
			// Detail report uses the same log and output but keeps tradelogmpay.txt.
			iRet = print.DetailsMPay(workPath,
					workPath + "/tradelogmpay.txt",
					workPath+ "/PrintStyle/Style_receipt_details_mpay.txt",
					workPath + "/receipt.txt", props);

			if (iRet == 0) {
				response.setRspCode("00");
				response.setRspChin("明细生成成功。");
			} else {
				response.setRspCode("ER");
				response.setRspChin("明细生成失败，请重试[" + iRet + "]");
			}
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"response=" + response.toString());
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"------END------\r\n\r\n\r\n");
			return response;

		} else if ("10".equals(request.getTransType())) {
			TradeURL = url + "/v1/poslink/transaction/preauthorization/preauthorize";
		} else if ("11".equals(request.getTransType())) {
			TradeURL = url+ "/v1/poslink/transaction/preauthorization/voidauthorization";
		} else if ("12".equals(request.getTransType())) {
			TradeURL = url+ "/v1/poslink/transaction/preauthorization/completeauthorization";
		} else {
			Log.i(TAG, "交易类型错误");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"transtype error");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"------END------\r\n\r\n\r\n");
			response.setRspCode("E6");
			response.setRspChin("交易类型错误");
			return response;
		}
		// The fifth MPayBean argument is passed as an empty string.
		MPayBean mpayBean = new MPayBean(APPID, APPKEY,merchId, termId, "", TradeURL);
		Log.i(TAG, "mpayBean:" + mpayBean.toString());
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(), "mpayBean:" + mpayBean.toString());
		// Built after the mapping, so a "06" request reaches the service as "02".
		RequestPojoInter requestInter = new RequestPojoInter(
				request.getOperId(), request.getPosId(),
				request.getTransType(), request.getAmount(),
				request.getTransMemo());
		Log.i(TAG, "requestInter:" + requestInter.toString());
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),
				FileTools.getLineNumber(), "requestInter:"+ requestInter.toString());
		// A null reply is reported as E7; a reply with any code is handled below.
		ResponsePojoInter responseInter = _BscanCDaoImpl.bankallInter(mpayBean, requestInter);
		if (responseInter == null) {
			Log.i(TAG, "bankallInter 返回失败");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(), "bankallInter return null");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(), "------END------\r\n\r\n\r\n");
			response.setRspCode("E7");
			response.setRspChin("交易失败");
			return response;
		}
		Log.i(TAG, "bankallInter 返回成功");
		Log.i(TAG, "responseInter:"	+ responseInter.toString());
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(), "responseInter:"+ responseInter.toString());
		if ("00".equals(responseInter.getRspCode())) {
			// Pay, void, refund and preauth completion are the types written to tradelogmpay.txt,
			// which is the file settlement and details read.
			if ("00".equals(request.getTransType())
					|| "01".equals(request.getTransType())
					|| "03".equals(request.getTransType())
					|| "12".equals(request.getTransType())) {
				print.WriteTradelogMPay(
						workPath,workPath + "/tradelogmpay.txt",
						responseInter, request, props);
			}
			// Query and the other preauth types also print a receipt, but only the four above go
			// into the trade log; a missing template is logged and the success response still goes
			// back.
			if ("00".equals(request.getTransType())
					|| "01".equals(request.getTransType())
					|| "03".equals(request.getTransType())
					|| "02".equals(request.getTransType())
					|| "12".equals(request.getTransType())
					|| "10".equals(request.getTransType())
					|| "11".equals(request.getTransType())) {
				try {
					print.PrintTransInformationMPay(
							workPath,workPath+ "/PrintStyle/Style_receipt_emv_mpay.txt",
							workPath + "/receipt.txt",
							responseInter, request, props);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					FileTools.WriteLog_MSG(workPath,FileTools.getFileName(), FileTools.getLineNumber(),"PrintTransInformationMPay FileNotFoundException");
				}
			}
			// The amount echoes the request, while merchant and terminal IDs come from mpay.ini
			// rather than from the reply.
			response.setRspCode(responseInter.getRspCode());
			response.setRspChin(responseInter.getRspChin());
			response.setAmount(request.getAmount());
			response.setTraceNo(responseInter.getTraceNO());
			response.setRefNo(responseInter.getRefNO());
			response.setSettleDate(responseInter.getSettleDate());
			response.setMerchId(merchId);
			response.setTermId(termId);
			response.setTradeDate(responseInter.getTransDate());
			response.setTradeTime(responseInter.getTransTime());
			response.setAuthNo(responseInter.getAuthNO());
			response.setTransMemo(responseInter.getTransMemo());

			if (isQuery) {
				// The -1 limit keeps trailing empty fields, so indexes stay fixed even when the
				// last fields are blank.
				String[] queryMemo = responseInter.getTransMemo().split("&", -1);
				// Success needs fields up to index 13 and a field 1 of at least 14 characters,
				// because both are read when field 2 is "0".
				boolean queryMemoComplete = queryMemo.length > 13 && queryMemo[1].length() >= 14;
				// A memo with fewer than four fields, or a success flag without the complete
				// layout, turns the reply into E7 even though the service answered "00".
				if (queryMemo.length < 4 || (queryMemo[2].equals("0") && !queryMemoComplete)) {
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
							"query transMemo format error");
					response.setRspCode("E7");
					response.setRspChin("交易失败");
				} else if (queryMemo[2].equals("0")) {
					response.setRspCode("00");
					response.setRspChin(queryMemo[3]);
					response.setAmount(request.getAmount());
					response.setTraceNo(queryMemo[6]);
					response.setRefNo(queryMemo[7]);
					response.setSettleDate("");
					response.setMerchId(merchId);
					response.setTermId(termId);
					response.setTradeDate(queryMemo[1].substring(4, 8));
					response.setTradeTime(queryMemo[1].substring(8, 14));
					response.setAuthNo("");
					// Needs at least three '&' fields in the request's own memo, since its third
					// field is carried into the rebuilt "07" memo together with query fields 10 to
					// 13.
					response.setTransMemo("07&" + request.getTransMemo().split("&")[2] + "&" + queryMemo[10] + "&"
							+ queryMemo[11] + "&" + queryMemo[12] + "&" + queryMemo[13]);
				} else {
					// Any other status is prefixed with "0", so a status of "1" is reported as
					// code "01" with field 3 as the text.
					response.setRspCode("0" + queryMemo[2]);
					response.setRspChin(queryMemo[3]);
				}
			}
		} else {
			// A non-"00" service reply passes its code and text through unchanged and skips the
			// log and receipt steps.
			response.setRspCode(responseInter.getRspCode());
			response.setRspChin(responseInter.getRspChin());
		}
		Log.i(TAG, "rspCode:" + response.getRspCode());
		Log.i(TAG, "rspChin:" + response.getRspChin());
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
				"response=" + response.toString());
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
				"------END------\r\n\r\n\r\n");
		return response;
	}

	/**
	 * Pinpad route: validates the request and config, opens the pinpad port, sends one command and
	 * then relays messages between pinpad and host until the pinpad ends the exchange. It returns
	 * Y5 when the pinpad stops answering, E1 to E5 and E8 for local checks, Y8 for host link
	 * failures, and otherwise the pinpad's or host's own codes.
	 */
	@SuppressLint("NewApi")
	public ResponsePojo bankall(TransCfx poscfx, RequestPojo request) throws UnsupportedEncodingException, UnknownHostException {
		// Cleared at the start so BankCancel may run the native cancel until this call receives an
		// ACK.
		bankafterflag = 0;
		String dateTime = getDateTime();
		// getDateTime gives 14 characters, so Pack_ID is the last six, the hour, minute and
		// second.
		Pack_ID = dateTime.substring(8);
		// The random bound is the last ten characters parsed as an int, which fits because they
		// never exceed 1231235959; the result modulo 100000 is at most five digits, so %06d always
		// yields six.
		curseq = String.format("%14.14s%06d", dateTime, new Random()
				.nextInt(Integer.parseInt(dateTime.substring(4))) % 100000);
		ResponsePojo response = new ResponsePojo();

		{
			iRet = Tools.CheckRequstIsRule(request);
			if (iRet != 0) {
				Log.i(TAG, "检查交易请求数据失败");
				response.setRspCode("E1");
				response.setRspChin("交易请求数据异常");
				// CheckRequstIsRule result -15 is the memo-specific failure and is reported as E2
				// instead of E1.
				if (iRet == -15) {
					response.setRspCode("E2");
					response.setRspChin("交易附加域异常");
				}
				return response;
			}
			Log.i(TAG, "检查交易请求数据成功");
			Log.i(TAG, "request.getTransType=" + request.getTransType());
			if (request.getTransMemo().split("&")[0] != null
					&& !request.getTransMemo().split("&")[0].isEmpty()) {
				Log.i(TAG, "交易附加域解析成功");
			} else {
				Log.i(TAG, "交易附加域异常");
				response.setRspCode("E2");
				response.setRspChin("交易附加域异常");
				return response;
			}
		}

		{
			// initTransCfx checks the terminal config; any non-zero result returns E3 before the
			// SD card is touched.
			iRet = Tools.initTransCfx(poscfx);
		}
		if (!(iRet == 0)) {
			Log.i(TAG, "基础数据初始化失败");
			response.setRspCode("E3");
			response.setRspChin("基础数据异常");
			return response;
		}
		Log.i(TAG, "基础数据初始化成功");
		Log.i(TAG, "bankall begin");
		String rootPath = FileTools.getSdcardDir();
		if (rootPath == null) {
			Log.i(TAG, "sdcard不存在");
			response.setRspCode("E5");
			response.setRspChin("sdcard不存在");
			return response;
		}
		String workPath = rootPath + "/umsips/";
		{
			File fworkPath = new File(workPath);
			if(!fworkPath.exists()){
				fworkPath.mkdirs();
			}
			fworkPath = new File(workPath+"/PrintStyle/");
			if(!fworkPath.exists()){
				fworkPath.mkdirs();
			}
		}
		Log.d(TAG, "文件路径"+ workPath);
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
				"bankall begin ,workPath:" + workPath);


		// Only certificate mode (ssl_on 2) needs the PEM file on disk; a failed copy returns E8.
		if (poscfx.getSsl_on() == 2) {
			CopyPemToSDcard util = new CopyPemToSDcard();
			iRet = util.copyPemToSD(poscfx.getSsl_on() , workPath + SSl_PEM
					 );
			if (iRet != 0) {
				Log.i(TAG, "公网库证书写SDCard失败,iRet=" + iRet);
				response.setRspCode("E8");
				response.setRspChin("公网库证书写SDCard失败");
				return response;
			}
		}
		{
			CopyPropToSDcard _util = new CopyPropToSDcard();
			_util.copyPropToSD("Style_receipt_settle.txt", workPath + "/PrintStyle/Style_receipt_settle.txt");
			_util.copyPropToSD("Style_receipt_emv.txt", workPath + "/PrintStyle/Style_receipt_emv.txt");
		}
		// Each app-type entry in AppType.properties has the form "<base>&<code>"; a missing
		// apptype key makes getProperty return null and the split throws.
		Properties props = ProperiesFactory.loadUmsips("umsips",	FileName_AppType);
		apptype = Tools.ParseMemoByIndex(request.getTransMemo(), 0);
		this.isQMH = false;
		this.isUnOrMa = false;
		if(apptype.equals("05")){
			this.isQMH = true;
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),"isQMH");
		}else{
			if(apptype.equals("02")||apptype.equals("03")){
				this.isUnOrMa=true;
				FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),	"isUnOrMa:"+apptype);
			}
		}
		String Type_AppCode = props.getProperty(apptype).split("&")[1];
		// The code needs at least two characters; two digits are packed as nibbles, so "12" gives
		// 0x12 (18), while "3A" keeps only the first digit, 3.
		if (Type_AppCode.charAt(1) <= '9' && Type_AppCode.charAt(1) >= '0') {
			Pack_Type = (byte) ((Type_AppCode.charAt(0) - '0') * 16
					+ (Type_AppCode.charAt(1) - '0'));
		} else {
			Pack_Type = (byte) (Type_AppCode.charAt(0) - '0');
		}
		Pack_Path = 0x03;
		// %c writes each byte as a single character, so a path of 0x03 and a type of 0x12 become
		// the first two characters.
		HeadStr = String.format("%c%c%6.6s", Pack_Path, Pack_Type, Pack_ID);

		CNeed = props.getProperty("CNeed");
		// These three values must be present and numeric, or Integer.parseInt throws
		// NumberFormatException out of bankall.
		SocketTimeOut = Integer.parseInt(props.getProperty("SocketTimeOut"));
		ComTimeOut_Long = Integer.parseInt(props.getProperty("ComTimeOut_Long"));
		ComTimeOut_Short = Integer.parseInt(props.getProperty("ComTimeOut_Short"));

		// Lookup chain: AppType.properties names a base; <base>.properties maps the transaction
		// type to a field-list file under TransType/<base>/; <base>_POS.properties maps the same
		// type to POSTransType.
		String mFileName_AppType = props.getProperty(apptype).split("&")[0]+".properties";
		Properties mPOSbank = ProperiesFactory.loadUmsips("umsips/AppType",	mFileName_AppType);
		String mFileName_TransType = mPOSbank.getProperty(request.getTransType())	+ ".properties";
		String mFileName_POS = props.getProperty(apptype).split("&")[0]+ "_POS.properties";
		String mFilePath_AppType = "umsips/TransType/"+ props.getProperty(apptype).split("&")[0];
		Properties mProperties_AppType = ProperiesFactory.loadUmsips(mFilePath_AppType,mFileName_TransType);
		POSTransType = ProperiesFactory.loadUmsips(mFilePath_AppType,mFileName_POS).getProperty(request.getTransType());
		// The header now ends with the POS transaction code and FS, ready for the field values.
		HeadStr = String.format("%s%s%c", HeadStr, POSTransType, FS);

		// AllBean is the source for the command fields, which the reflection loop below picks by
		// exact field name.
		AllBean bean = new AllBean();
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(), "request:"+ request.toString());
		bean.setOperId(request.getOperId());
		bean.setPosId(request.getPosId());
		bean.setAmount(request.getAmount());
		bean.setTransType(request.getTransType());

		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(),"poscfx:"+poscfx.toString());
		{
			bean.setAuthSN(poscfx.getAuthSN());
			bean.setBaudRate(poscfx.getBaudRate());
			bean.setDevPath(poscfx.getDevPath());
			bean.setIp(poscfx.getIp());
			bean.setMchtId(poscfx.getMchtId());
			bean.setPort(poscfx.getPort());
			bean.setSsl_cert(poscfx.getSsl_cert());
			bean.setSsl_on(poscfx.getSsl_on());
			bean.setSsl_sn(poscfx.getSsl_sn());
			bean.setTerm_info(poscfx.getTerm_info());
			bean.setTermId(poscfx.getTermId());
			bean.setTpdu(poscfx.getTpdu());
		}
		// A missing or empty connection mode becomes 0 before ComDo is created with it.
		if(poscfx.getPosConnMode()==null||poscfx.getPosConnMode().equals("")){
			bean.setPosConnMode(0);
		}else
		{
			bean.setPosConnMode(poscfx.getPosConnMode());
		}
		bean.setCurseq(curseq);
		// Only memos with two to four fields fill MEMO1 to MEMO3 from fields 1 to 3, so "01&A&B"
		// sets MEMO1 "A" and MEMO2 "B"; one field, exactly five, or six or more fields set none.
		String[] transMemo = request.getTransMemo().split("&");
		if(transMemo.length>0){
			switch (transMemo.length) {
			case 1:
				break;
			case 2:
				bean.setMEMO1(transMemo[1]);
				break;
			case 3:
				bean.setMEMO1(transMemo[1]);
				bean.setMEMO2(transMemo[2]);
				break;
			case 4:
				bean.setMEMO1(transMemo[1]);
				bean.setMEMO2(transMemo[2]);
				bean.setMEMO3(transMemo[3]);
				break;
			case 5:
				break;
			}
		}
		ComDo cdCom = new ComDo(bean.getPosConnMode());
		int com = 0;
		try {
			// Returns -1 when no pinpad answers; that and either caught exception give Y5 with the
			// port left unopened.
			com = cdCom.autoFindEmvposCom(workPath, Pack_Type, Pack_ID);
			if (com == -1) {
				Log.e(TAG, "autoFindEmvposCom 串口失败");
				response.setRspCode("Y5");
				response.setRspChin("与密码键盘通讯失败 ");
				FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "rspCode=["
						+ response.getRspCode() + "] rspChin=["
						+ response.getRspChin() + "]");
				FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
						"------End-----\r\n\r\n\r\n");
				return response;
			} else {
				Log.d(TAG, "打开的串口是："+ com);
				FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "open com:"+com );

			}
		} catch (NumberFormatException e2) {
			Log.e(TAG, "autoFindEmvposCom  串口失败");
			response.setRspCode("Y5");
			response.setRspChin("与密码键盘通讯失败 ");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "rspCode=["
					+ response.getRspCode() + "] rspChin=["
					+ response.getRspChin() + "]");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"------End-----\r\n\r\n\r\n");
			return response;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "autoFindEmvposCom  串口失败");
			response.setRspCode("Y5");
			response.setRspChin("与密码键盘通讯失败 ");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "rspCode=["
					+ response.getRspCode() + "] rspChin=["
					+ response.getRspChin() + "]");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"------End-----\r\n\r\n\r\n");
			return response;
		}
		// Connection test "99" succeeds as soon as a port is found and closes it before the
		// serial-number check.
		if ("99".equals(request.getTransType())) {
			response.setRspCode("00");
			response.setRspChin("测试连接成功 ");
			cdCom.CloseCom(com);
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "rspCode=["
					+ response.getRspCode() + "] rspChin=["
					+ response.getRspChin() + "]");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"------End-----\r\n\r\n\r\n");
			return response;
		}
		CheckSN mCheckSN = new CheckSN();
		// A failed serial or version check returns E4 and closes the port.
		boolean mRet = mCheckSN.Check_SN(workPath, cdCom, com, Pack_ID, Pack_Type, bean.getMchtId(), bean.getTermId(), "", bean.getAuthSN());
		if(!mRet){
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "Version check error！");
			Log.e(TAG, "版本校验失败");
			response.setRspCode("E4");
			response.setRspChin("版本校验失败");
			cdCom.CloseCom(com);
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"rspCode:[" + response.getRspCode() + "] rspChin:["
					+ response.getRspChin() + "]");
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"------End-----\r\n\r\n\r\n");
			return response;		
		}else{
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "Version check succ！");
			Log.d(TAG, "版本校验成功！");
		}
		
		// the value after '&' in the trans type file is the field's 1-based position in the command
		ArrayList<String> listCmd = new ArrayList<String>() ;
		// Positions must be distinct and run from 1 up to the field count without gaps and no
		// higher than 100, because the loop below reads slots 0 to count-1; a line such as
		// "X=...&2" fills slot 1.
		int indexCmd = 0;
		String indexStrCmd[] = new String[100];
		String sFS = String.format("%c", FS);
		for (Object key : mProperties_AppType.keySet()) {
			indexStrCmd[Integer.parseInt(mProperties_AppType.get(key).toString().split("&")[1]) - 1] = key.toString();
			indexCmd++;
		}

		// Each listed name is matched to an AllBean field; a null value returns "05" at once, a
		// name with no field adds an empty value, and every value is followed by FS. When
		// reflection throws, the field and its separator are left out.
		for (int i = 0; i < indexCmd; i++) {
			Log.e(TAG, "Properties 文件 字段："+ indexStrCmd[i]);
			String result = "";
			String strOrderName = indexStrCmd[i];
			{
				Class<?> cls;
				try {
					cls = Class.forName("com.chinaums.mis.bean.AllBean");
					Field[] fields = cls.getDeclaredFields();
					Boolean bfindflie = false;
					for (int j = 0; j < fields.length; j++) {
						Field fd = fields[j];
						fd.setAccessible(true);
						if (fd.getName().equals(strOrderName)) {
							Log.e(TAG, "实例化 字段："+ strOrderName);
							bfindflie = true;
							if (fd.get(bean) == null){
								response.setRspCode("05");
								response.setRspChin("请求参数有误，请检查输入参数 ");
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
										"错误码" + "[" + response.getRspCode() + "]" + " 错误描述" + "[" + response.getRspChin() + "]");
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
										"------End-----\r\n\r\n\r\n");
								return response;
							}
							result = fd.get(bean).toString();
							break;
						}
					}
					if(bfindflie){
						listCmd.add(result);
					}else{
						listCmd.add("");
					}
					listCmd.add(sFS);
				} catch (ClassNotFoundException | IllegalAccessException| IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		// The command is the header followed by every value and FS, so two fields give header,
		// value1, FS, value2, FS.
		CMDStr = HeadStr;
		for (int i = 0; i < listCmd.size(); i++) {
			Log.i(TAG, "CmdArray:" + listCmd.get(i));
			CMDStr += listCmd.get(i);
		}
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
				"CMDStr:" + bytesToHexString(CMDStr.getBytes()));
		Log.d(TAG, "指令构造成功！");
		Log.d(TAG, " 动态构造的指令是:"	+ bytesToHexString(CMDStr.getBytes()));
		// Reprint ("61"): pings the pinpad, sends the command and waits the short timeout for the
		// stored receipt, which is parsed and printed with the EMV template. When nothing arrives
		// the method carries on to the general send below, which sends the same command again.
		if (this.POSTransType.equals("61")) {
			try {
				iRet = cdCom.Ping_EMVPos(workPath, Pack_Type, com, Pack_ID);
				if (iRet != 0) {
					Log.e(TAG, "打开串口失败！");
					response.setRspCode("Y5");
					response.setRspChin("与密码键盘通讯失败 ");
					cdCom.CloseCom(com);
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
							"rspCode:[" + response.getRspCode() + "] rspChin:["
									+ response.getRspChin() + "]");
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
							"------End-----\r\n\r\n\r\n");
					return response;
				}
				cdCom.SendToRS232(CMDStr.getBytes(),CMDStr.getBytes().length, com);
				ComTimeOut = ComTimeOut_Short;
				byte[] msgSrc = cdCom.RecvFromRs232(com, ComTimeOut);
				Log.e(TAG, "打开串口成功！");
				if (msgSrc != null) {
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
							"Reprint recv succ!");
					MisPrint print = new MisPrint();
					PrintBean printBean = new PrintBean();
					printBean = print.ParseRePrintInformation(msgSrc);
					try {
						FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
								"Reprint begin...");
						print.PrintTransInformation(workPath+ "/PrintStyle/Style_receipt_emv.txt",
								workPath+ "/receipt.txt", printBean,
								request, mPOSbank);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						response.setRspCode("08");
						response.setRspChin("重打印失败 ");
						cdCom.CloseCom(com);
						FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
								"rspCode:[" + response.getRspCode() + "] rspChin:["
										+ response.getRspChin() + "]");
						FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
								"------End-----\r\n\r\n\r\n");
						return response;
					}
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
							"Reprint over!");
					response.setRspCode("00");
					response.setRspChin("重打印成功 ");
					cdCom.CloseCom(com);
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
							"------End-----\r\n\r\n\r\n");
					return response;

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(TAG, "ping c串口失败");
				response.setRspCode("Y5");
				response.setRspChin("与密码键盘通讯失败 ");
				cdCom.CloseCom(com);
				FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
						"rspCode:[" + response.getRspCode() + "] rspChin:["
								+ response.getRspChin() + "]");
				FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
						"------End-----\r\n\r\n\r\n");
				return response;
			}
		} else if (this.POSTransType.equals("62")) {
		}
		// POS codes 01 to 04 prompt the host app through the callback to swipe or insert a card
		// before the command is sent.
		if (this.POSTransType.equals("01") ||this.POSTransType.equals("02") ||
		this.POSTransType.equals("03") || this.POSTransType.equals("04")) {
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
					"Tips swipe card...");
			this.mCallBack.getCallBack("01","请刷卡或请插卡");
		} 
		
		FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
				CMDStr.getBytes(), 2);
		cdCom.SendToRS232(CMDStr.getBytes(),CMDStr.getBytes().length, com);
		// The long timeout covers the wait for the first reply; every later reply sets the short
		// one.
		ComTimeOut = ComTimeOut_Long;
		// last path-06 message sent to the pinpad, resent when the pinpad answers NAK with "RR"
		byte[] sTailZero = new byte[2048];
		int sTailZeroLen = 0;
		// Each pass reads one pinpad message; a timeout or empty read leaves the loop and reports
		// Y5, and every other case either continues or returns.
		while (true) {
			byte[] tmp = cdCom.RecvFromRs232(com, ComTimeOut);
			if (tmp != null) {
				FileTools.WriteLog_Data(workPath, FileTools.getFileName(),FileTools.getLineNumber(),tmp, 1);
			}
			Log.d(TAG, "超时时间是："+ ComTimeOut);
			Log.d(TAG, "while 接受报文是: "+ bytesToHexString(tmp));
			FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "Timeout:"
					+ ComTimeOut);
			if (tmp != null && tmp.length != 0) {
				iRet = tmp.length;
				// Byte 8 is read for paths other than 0x07, so those need at least nine bytes;
				// anything shorter than eight bytes is dropped.
				if (tmp.length < 8 || (tmp[0] != 0x07 && tmp.length < 9)) {
					ComTimeOut = ComTimeOut_Short;
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
							"recv from pinpad length error, len:" + tmp.length);
					continue;
				}
				// Bytes 2 to 7 echo Pack_ID; a mismatching message is logged and skipped, and the
				// loop keeps waiting.
				byte[] tHeadStr = new byte[6];
				for (int i = 0; i < tHeadStr.length; i++) {
					tHeadStr[i] = tmp[i + 2];
				}
				String tPack_ID = "";
				try {
					tPack_ID = new String(tHeadStr, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (!tPack_ID.equals(Pack_ID)) {
					ComTimeOut = ComTimeOut_Short;
					FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(),
							"recv from pinpad Pack_ID error!My PACK_ID ["
									+ Pack_ID
									+ "],recv PACK_ID["
									+ tPack_ID + "]");
				} else {
					ComTimeOut = ComTimeOut_Short;
					// Byte 0 is the path; 0x07 is answered with an 0x08 ACK, and other paths carry
					// either the final status in byte 8 or a message for the host.
					if (tmp[0] != 0x07) {
						if (tmp[8] == ACK || tmp[8] == NAK) {
							if (tmp[8] == ACK) {
								FileTools.WriteLog_MSG(workPath,
										FileTools.getFileName(),
										FileTools.getLineNumber(), "recv ack ,trans succ");
								response.setRspCode("00");
								response.setRspChin("交易成功");
								Log.i(TAG, "rspCode:["
										+ response.getRspCode()
										+ "] rspChin:["
										+ response.getRspChin()
										+ "]");
								if (response.getRspCode().equals("00")) {
									// From here BankCancel returns -1 instead of calling the
									// native cancel.
									bankafterflag = 1;
									MisPrint print = new MisPrint();
									PrintBean printBean = new PrintBean();
									// Sale-like codes request print data with "69" up to three
									// times while parsing fails; settlement ("52") sends a
									// separate "62" request; other codes return the plain success.
									switch (POSTransType) {
									case "01":
									case "02":
									case "03":
									case "71":
									case "72":
									case "B0":
									case "B1":
									case "B2":
									case "B3":
									case "B4":
									case "B5":
									case "B6":
									case "76":
										Log.i(TAG, "打印模块开始");
										FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
												"First send 69！");
										printBean = print
												.ParsePrintInformation(workPath,
														"69",
														com,
														cdCom,
														Pack_ID,
														Pack_Type,
														bean,curseq);

										if (printBean
												.getIS_ParseOK() == false) {
											FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"Second send 69！");
											printBean = print.ParsePrintInformation(workPath,"69",com,cdCom,Pack_ID,Pack_Type,bean,curseq);
										}
										if (printBean.getIS_ParseOK() == false) {
											FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"Third send 69！");
											printBean = print.ParsePrintInformation(workPath,"69",	com,cdCom,Pack_ID,Pack_Type,bean,curseq);
										}
										// A failed transaction reported in the print data replaces
										// the ACK success with the pinpad's code and text, and
										// closes the port.
										if (printBean.getTran_OK() == false) {
											response.setRspCode(printBean.getRes_Code());
											response.setRspChin(printBean.getRes_Chip());
											cdCom.CloseCom(com);
											return response;
										}
										try {
											print.PrintTransInformation(workPath+ "/PrintStyle/Style_receipt_emv.txt",
															workPath+ "/receipt.txt",printBean,request,mPOSbank);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
										response.setErpMemo(request.getErpMemo());
										response.setCardNo(printBean.getResF002());
										response.setAmount(printBean.getResF004());
										// A card-issuer code of three characters or fewer after
										// trimming gives bank code "0000" and a blank name;
										// otherwise its first four characters give the code and
										// the looked-up name.
										if (printBean.getFaCardH_Code() == null|| printBean.getFaCardH_Code().trim().length() <= 3) {
											response.setBankCode("0000");
											response.setBankName(" ");
										} else {
											response.setBankCode(printBean.getFaCardH_Code().substring(0,4));
											response.setBankName(MisPrint.doGetBankName(printBean.getFaCardH_Code().substring(0,4)));
										}
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),	"BankCode:["+ response.getBankCode()+ "] ;"+ "BankName["+ response.getBankName()+ "]");
										response.setTraceNo(printBean.getResF011());
										response.setBatchNo(printBean.getResF060());
										response.setRefNo(printBean.getResF037());
										response.setAuthNo(printBean.getResF038());
										response.setSettleDate(printBean.getResF015());
										response.setMerchId(printBean.getResF042());
										response.setTermId(printBean.getResF041());
										response.setTradeDate(printBean.getResF013());
										response.setTradeTime(printBean.getResF012());

										if(this.isQMH){
											String payMode;
											// The difference between requested and approved amount
											// is left-padded with zeros to 12 characters, so a
											// difference string "200" becomes "000000000200".
											String diffence = BigNum.bigNumSub(request.getAmount(),response.getAmount());
											diffence = "000000000000".substring(0, 12-diffence.length())+diffence;
											// The pay mode is characters 63 and 64 of Memo2 when
											// Memo2 starts with "14"; a shorter Memo2 throws,
											// which is caught and leaves it empty.
											if(printBean.getMemo2().substring(0, 2).equals("14")){
												try{
													payMode = printBean.getMemo2().substring(62,64);
												}
												catch(Exception e){
													payMode = "";
													e.printStackTrace();
												}
											}else{
												payMode = "";
											}
											response.setTransMemo("05" + "&"+ diffence + "&" + payMode);
										}else if (this.isUnOrMa){
											String diffence = BigNum.bigNumSub(request.getAmount(),response.getAmount());
											diffence = "000000000000".substring(0, 12-diffence.length())+diffence;
											response.setTransMemo(request.getTransMemo().split("&")[0] + "&"+ diffence );
										}else{
											response.setTransMemo(request.getTransMemo().split("&")[0] + "&"+ printBean.getMemo2());
										}
										// Print mode 1 sends one more "61" request with MEMO1 set
										// to "000000" after the receipt; its result is not
										// checked.
										if ((poscfx.getPrintMode() == 1)) {
											FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),	"Send 61！");
											bean.setMEMO1("000000");
											print.ParsePrintInformation(workPath,"61",	com,cdCom,Pack_ID,	Pack_Type,	bean,	curseq);
										}
										break;

									case "52":
										Log.i(TAG, "打印模块开始");
										Pack_Path = 0x03;
										// Settlement sends a "62" command carrying merchant ID,
										// terminal ID and an empty field, each followed by FS.
										HeadStr = String.format("%c%c%6.6s",	Pack_Path, Pack_Type, Pack_ID);
										{
											CMDStr = String.format("%s%s%c%s%c%s%c%s%c", HeadStr,
														"62",FS, bean.getMchtId(),FS, bean.getTermId(),FS,"", FS);
										}
										// For apptype "05" the sha256 settlement parser runs and
										// no settlement receipt is printed; other app types print
										// the parsed result with the settle template.
										if(this.isQMH)
										{
											print.ParseSettleInformation_sha256(	workPath,CMDStr, com,cdCom,	Pack_ID,	Pack_Type);
										}
										else
										{
										{
											printBean = print.ParseSettleInformation(	workPath,
															CMDStr,	com,	cdCom,	Pack_ID,	Pack_Type);
										}
										{
											try {
												print.PrintTransInformation(workPath+ "/PrintStyle/Style_receipt_settle.txt",
																workPath+ "/receipt.txt", printBean,request,mPOSbank);
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											}
										}
										}
										break;
									}
								}
								cdCom.CloseCom(com);
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
										"response:" + response.toString());
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
										"------End-----\r\n\r\n\r\n");
								return response;
							}
							if (tmp[8] == NAK) {
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
										"recv nak ,trans error");
								// The NAK code comes from field 2 of the message; "RR" with a
								// message already relayed resends that last path-06 message and
								// keeps waiting.
								response.setRspCode(ComDo.GetField(tmp, 2, 0));
								if ("RR".equals(response.getRspCode()) && sTailZeroLen > 0) {
									byte[] sTmpTailZero = new byte[sTailZeroLen];
									for (int i = 0; i < sTailZeroLen; i++) {
										sTmpTailZero[i] = sTailZero[i];
									}
									FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
											"recv nak ,rsp code is RR, try send MSG to POS again.rrTmpLen:"
													+ sTailZeroLen);
									FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
											sTmpTailZero, 2);
									int iRetTmp = cdCom.SendToRS232(sTmpTailZero, sTailZeroLen, com);
									FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
											"recv nak ,rsp code is RR, SendToRS232 iRet:" + iRetTmp);
								} else {
									// Any other NAK code, or "RR" before anything was relayed,
									// takes its text from field 3 and ends the call.
									response.setRspChin(ComDo.GetField(tmp, 3, 1));
									cdCom.CloseCom(com);
									FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
											"rspCode:[" + response.getRspCode() + "] rspChin:["
													+ response.getRspChin() + "]");
									FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
											"------End-----\r\n\r\n\r\n");
									return response;
								}
							}
						} else {
							// message the pinpad wants forwarded to the host
							if (tmp.length < 13 || (bean.getSsl_on() == 1 && tmp.length < 19)) {
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
										"recv from pinpad length error, len:" + tmp.length);
								continue;
							}
							// A message for the host needs at least 13 bytes, or 19 when ssl_on is
							// 1, since that route reads a header at bytes 13 to 18 and a body from
							// byte 19.
							byte[] TTDUTmp = hexStringToByte(bean.getTpdu());
							int iCNeed = 0;
							if (!CNeed.equals("0")) {
								if (CNeed.equals("1")) {
									iCNeed = 30;
								} else {
									if (CNeed.equals("2")) {
										iCNeed = 100;
									}
								}
							}
							// The payload is the pinpad message from byte 8 onward, shifted right
							// by the CNeed padding; a 60-byte message with CNeed "1" gives 82
							// bytes with the payload starting at index 30.
							byte[] msgSrc = new byte[tmp.length	+ iCNeed - 8];
							for (int i = 0; i < (tmp.length - 8); i++) {
								msgSrc[i + iCNeed] = tmp[i + 8];
							}
							// With a non-zero configured TPDU, the payload's first five bytes are
							// replaced by it unless they are all 0x20, in which case they stay and
							// the flag is set.
							if(!Arrays.equals(TTDUTmp, TPDU_00)){
								byte[] _TPDU_20 = new byte[5];
								for (int i = 0; i < 5; i++) {
									_TPDU_20[i] = msgSrc[i + iCNeed];
								}
								if(Arrays.equals(_TPDU_20, TPDU_20)){
									flagTPDU_20 = 1;
								}else{
									for (int i = 0; i < 5; i++) {
										msgSrc[i + iCNeed] = TTDUTmp[i];
									}
								}
							}
							byte[] mPrintTmp = null;
							// ssl_on 0 sends the payload over a plain socket; the two-byte length
							// prefix built here is used only for the log, so 300 bytes give a
							// prefix of 0x01, 0x2C.
							if (bean.getSsl_on() == 0) {
								// two-byte length prefix, only used for the log
								byte[] msgSrcFPort_xinzhong = new byte[msgSrc.length + 2];
								for (int i = 0; i < (msgSrc.length) + 2; i++) {
									if (i == 0) {
										msgSrcFPort_xinzhong[i] = (byte) (msgSrc.length / 256);
									}
									if (i == 1) {
										msgSrcFPort_xinzhong[i] = (byte) (msgSrc.length % 256);
									}
									if (i > 1) {
										msgSrcFPort_xinzhong[i] = msgSrc[i - 2];
									}
								}
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "Special line comm begin... ");
								FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(), msgSrcFPort_xinzhong, 3);
								SocketDo sockedo = new SocketDo();
								mPrintTmp = sockedo.ReadAndWriteToPosServer(bean.getIp(), 
										bean.getPort(), SocketTimeOut, msgSrc,workPath);
								byte[] newtmp = new byte[mPrintTmp.length+2];
								for (int i = 0; i < (mPrintTmp.length) + 2; i++) {
									if (i == 0) {
										newtmp[i] = (byte) (mPrintTmp.length / 256);
									}
									if (i == 1) {
										newtmp[i] = (byte) (mPrintTmp.length % 256);
									}
									if (i > 1) {
										newtmp[i] = mPrintTmp[i - 2];
									}
								}
								FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(), newtmp, 4);
								iRet = mPrintTmp.length;
								// An empty host reply returns Y8 after pinging and closing the
								// pinpad port.
								if (iRet == 0) {
									response.setRspCode("Y8");
									response.setRspChin("专线通讯链路异常，请检查连接   ");
									try {
										cdCom.Ping_EMVPos(workPath,Pack_Type, com,Pack_ID);
										cdCom.CloseCom(com);
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(), FileTools.getLineNumber(),"rspCode:["+ response.getRspCode()+ "] rspChin:["+ response.getRspChin()+ "]");
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"------End-----\r\n\r\n\r\n");
										return response;
									} catch (UnsupportedEncodingException e) {
										cdCom.Ping_EMVPos(workPath,Pack_Type,com,Pack_ID);
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"rspCode:["+ response.getRspCode()+ "] rspChin:["+ response.getRspChin()+ "]");
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"------End-----\r\n\r\n\r\n");
										cdCom.CloseCom(com);
										e.printStackTrace();
										return response;
									}
								}
							} else if (bean.getSsl_on() == 1) {
								// This route splits the raw pinpad message instead of using the
								// padded payload: bytes 8 to 12 are the TPDU, 13 to 18 a header
								// sent as hex, and 19 onward the body.
								Log.d(TAG, "公网通信开始");
								FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "SSL line comm begin...");
								byte[] msgSrc6 = new byte[6];
								byte[] msgSrcTPDU = new byte[5];
								byte[] msgSrcFPort = new byte[tmp.length - 8 + 2];
								byte[] msgSrcFPort_tpdu = new byte[tmp.length -19];
								{
								for (int i = 0; i < msgSrcTPDU.length; i++) {
									msgSrcTPDU[i] = tmp[i + 8];
								}
								// When the configured TPDU is all zero, the pinpad's TPDU is
								// stored in the bean and used for ConnectManager.init.
								if (Arrays.equals(hexStringToByte(bean.getTpdu()), TPDU_00)) {
									bean.setTpdu(bytesToHexString(msgSrcTPDU));
								}
								for (int i = 0; i < msgSrc6.length; i++) {
									msgSrc6[i] = tmp[i + 3 + 10];
								}
								for (int i = 0; i < msgSrcFPort_tpdu.length; i++) {
									msgSrcFPort_tpdu[i] = tmp[i + 19];
								}
								// Log-only copy: a two-byte length, then bytes 8 onward of the
								// message, because tmp[i + 6] starts at tmp[8] when i is 2.
								for (int i = 0; i < (tmp.length - 8) + 2; i++) {
									if (i == 0) {
										msgSrcFPort[i] = (byte) ((tmp.length - 8) / 256);
									}
									if (i == 1) {
										msgSrcFPort[i] = (byte) ((tmp.length - 8) % 256);
									}
									if (i > 1) {
										msgSrcFPort[i] = tmp[i + 6];
									}
								}
								}
								SSLRecv mSSLCallBack=new SSLRecv();
								Log.i(TAG,"公网 ip："+bean.getIp());
								Log.i(TAG,"公网 port："+bean.getPort());
								Log.i(TAG,"公网 tpdu："+bean.getTpdu());
								String strTmp = bytesToHexString(msgSrc6);
								Log.i(TAG,"公网消息头 String："+strTmp);
								{
									ConnectManager manger = ConnectManager.getConnectManager();
									manger.init(bean.getIp(),bean.getPort(), bean.getTpdu(), strTmp,bean.getAuthSN(), "sp30", SocketTimeOut, context);
									Log.i(TAG,"发送前的信息"+bytesToHexString(msgSrcFPort_tpdu));
									FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "Send to SSL ,TPDU:"
											+ bean.getTpdu()+";HeadMsg:"+strTmp);
									FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(), msgSrcFPort, 3);
									manger.send(msgSrcFPort_tpdu, mSSLCallBack);
								}
								{
									// wait up to 30 seconds for the SSL callback
									int StartTime = 30;
									boolean flag = (mSSLCallBack.DataTransListener_SSLresult == -1);
									while ((StartTime > 0) & flag) {
										try {
											Thread.sleep(1000);
											StartTime--;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										flag = (mSSLCallBack.DataTransListener_SSLresult == -1);
									}
									if (flag) {
										response.setRspCode("Y8");
										response.setRspChin("公网通讯链路异常，请检查连接");
										cdCom.Ping_EMVPos(workPath,Pack_Type,com,Pack_ID);
										cdCom.CloseCom(com);
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"rspCode:[" + response.getRspCode() + "] rspChin:["+ response.getRspChin() + "]");
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"------End-----\r\n\r\n\r\n");
										return response;
									} else if (mSSLCallBack.DataTransListener_SSLresult != 0) {
										response.setRspCode(String
												.valueOf(mSSLCallBack.DataTransListener_SSLresult));
										response.setRspChin("公网交易出现问题");
										cdCom.Ping_EMVPos(workPath,Pack_Type,com,Pack_ID);
										cdCom.CloseCom(com);
										if (mSSLCallBack.DataTransListener_SSLresult == 1034) {
											response.setRspChin("电子现金余额不足");
										}
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"rspCode:[" + response.getRspCode() + "] rspChin:["	+ response.getRspChin() + "]");
										FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"------End-----\r\n\r\n\r\n");
										return response;
									}
								}
								// The reply must be at least two bytes long; those first two bytes
								// are dropped and the rest is relayed to the pinpad.
								if (mSSLCallBack.DataTransListener_SSLdata == null
										|| mSSLCallBack.DataTransListener_SSLdata.length < 2) {
									response.setRspCode("Y8");
									response.setRspChin("公网通讯链路异常，请检查连接");
									cdCom.Ping_EMVPos(workPath,Pack_Type,com,Pack_ID);
									cdCom.CloseCom(com);
									FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"rspCode:[" + response.getRspCode() + "] rspChin:["+ response.getRspChin() + "]");
									FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"------End-----\r\n\r\n\r\n");
									return response;
								}
								Log.i(TAG,"公网加密结果String:"+ mSSLCallBack.DataTransListener_SSLStrResult);
								FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"SSL recv succ:"+ "["+ 
										mSSLCallBack.DataTransListener_SSLresult	+ "]");
								Log.i(TAG,"公网加密结果byte len:"+ bytesToHexString(mSSLCallBack.DataTransListener_SSLdata));
								FileTools.WriteLog_Data(workPath,FileTools.getFileName(),FileTools.getLineNumber(),mSSLCallBack.DataTransListener_SSLdata,4);
								mPrintTmp = new byte[mSSLCallBack.DataTransListener_SSLdata.length - 2];
								for (int i = 0; i < mSSLCallBack.DataTransListener_SSLdata.length - 2; i++) {
									mPrintTmp[i] = mSSLCallBack.DataTransListener_SSLdata[i + 2];
								}
								Log.i(TAG,"公网加密结果byte:"+ bytesToHexString(mPrintTmp));
							} else {
								// Any other ssl_on value uses the PEM file copied at the start;
								// the length-prefixed copy is again used only for the log.
								byte[] msgSrcFPort_ssl = new byte[msgSrc.length + 2];
								for (int i = 0; i < (msgSrc.length) + 2; i++) {
									if (i == 0) {
										msgSrcFPort_ssl[i] = (byte) (msgSrc.length / 256);
									}
									if (i == 1) {
										msgSrcFPort_ssl[i] = (byte) (msgSrc.length % 256);
									}
									if (i > 1) {
										msgSrcFPort_ssl[i] = msgSrc[i - 2];
									}
								}
								if (flagTPDU_20 == 1) {
									FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
											"硬加密通信开始，认证报文... ");
								} else {
									FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
											"硬加密通信开始，交易报文... ");
								}
								FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(), msgSrcFPort_ssl, 3);
								SocketDo sockedo = new SocketDo();
								mPrintTmp = sockedo.POSSsl_ReadWriteToSrv(bean.getIp(), bean.getPort(),
										workPath + SSl_PEM, msgSrc, msgSrc.length);
								// A null reply from the certificate socket returns Y8 after
								// pinging and closing the pinpad port.
								if (mPrintTmp == null) {
									response.setRspCode("Y8");
									response.setRspChin("硬加密通讯链路异常，请检查连接。");
									cdCom.Ping_EMVPos(workPath,Pack_Type,com,Pack_ID);
									cdCom.CloseCom(com);
									FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"rspCode:[" + response.getRspCode() + "]rspChin:["+ response.getRspChin() + "]");
									FileTools.WriteLog_MSG(workPath,FileTools.getFileName(),FileTools.getLineNumber(),"---------End--------\r\n\r\n\r\n");
									return response;
								}
								byte[] newtmp = new byte[mPrintTmp.length+2];
								for (int i = 0; i < (mPrintTmp.length) + 2; i++) {
									if (i == 0) {
										newtmp[i] = (byte) (mPrintTmp.length / 256);
									}
									if (i == 1) {
										newtmp[i] = (byte) (mPrintTmp.length % 256);
									}
									if (i > 1) {
										newtmp[i] = mPrintTmp[i - 2];
									}
								}
								FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(), newtmp, 4);
								iRet = mPrintTmp.length;
							}
							// The host reply goes back to the pinpad behind a path-0x06 header,
							// and the whole message is kept so an "RR" NAK can resend it.
							Pack_Path = 0x06;
							HeadStr = String.format("%c%c%6.6s",
									Pack_Path, Pack_Type, Pack_ID);
							byte[] MSG = new byte[HeadStr.getBytes().length
									+ mPrintTmp.length];
							for (int i = 0; i < MSG.length; i++) {
								if (i < HeadStr.getBytes().length) {
									MSG[i] = HeadStr.getBytes()[i];
								} else {
									MSG[i] = mPrintTmp[i
											- HeadStr.getBytes().length];
								}
							}
							if (MSG.length > sTailZero.length) {
								sTailZero = new byte[MSG.length];
							}
							sTailZeroLen=MSG.length;
							for (int i = 0; i < sTailZeroLen; i++) {
								sTailZero[i] = MSG[i];
							}
							FileTools.WriteLog_MSG(workPath, FileTools.getFileName(),FileTools.getLineNumber(),"Path 06 send to pos data");
							FileTools.WriteLog_Data(workPath, FileTools.getFileName(),FileTools.getLineNumber(), MSG, 2);
							Log.i(TAG,"发送结果"+cdCom.SendToRS232(MSG,MSG.length, com));
						}
					} else {
						FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "recv 07");
						// Path-07 messages are answered with an 0x08 header followed by ACK, and
						// the loop continues waiting.
						Pack_Path = 0x08;
						CMDStr = String.format("%c%c%6.6s%c",	Pack_Path,	Pack_Type,Pack_ID,	ACK);
						FileTools.WriteLog_Data(workPath, FileTools.getFileName(), FileTools.getLineNumber(), CMDStr.getBytes(), 2);
						cdCom.SendToRS232(CMDStr.getBytes(),CMDStr.getBytes().length, com);
					}
				}
			} else {
				break;
			}
		}
		// Reached only when a read returns null or empty, meaning the pinpad timed out.
		response.setRspCode("Y5");
		response.setRspChin("密码键盘连接失败");
		cdCom.CloseCom(com);
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(), "rspCode:["
				+ response.getRspCode() + "] rspChin:["
				+ response.getRspChin() + "]");
		FileTools.WriteLog_MSG(workPath, FileTools.getFileName(), FileTools.getLineNumber(),
				"------End-----\r\n\r\n\r\n");
		return response;
	}
	
	/**
	 * 1 after an ACK in the current pinpad call; reset to 0 when the next call starts.
	 */
	private int bankafterflag = 0;
	/**
	 * Refuses with -1 once the current transaction has been acknowledged; otherwise returns
	 * whatever the native bankCancel returns.
	 */
	public int BankCancel(){
		if(bankafterflag == 1){
		return -1;
		}
		else
		{
			return bankCancel();			
		}
	}
	

	public native int bankCancel();

	/**
	 * Pads single-digit values to two characters, so 5 gives "05" and 12 gives "12"; a negative
	 * value such as -3 gives "0-3".
	 */
	public String ChangeTransTypeIntToStr(int a) {
		if (a < 10) {
			return "0" + a;
		}
		return String.valueOf(a);
	}
	/**
	 * Fourteen digits in the device's default time zone; the pinpad route takes Pack_ID and curseq
	 * from this.
	 */
	public static String getDateTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar c = Calendar.getInstance();
		return df.format(c.getTime());
	}


	/**
	 * Implemented in the native libraries loaded by the static block; nothing in this class calls
	 * it.
	 */
	public native String Bank(String mchtPin, int payMode, String cardNO,
			int _transType, String pOSTransIdentifier, String txnAmt,
			String termID, String curDateTime, String curTraceNO,
			String earlierDate, String earlierRefNum, String earlierOrderId,
			String orderId, String termInvo, int lcdLen, int prnLen,
			String tMSURL, String tMSTermID, String tMSTermInfo, String appURL,
			String appVer, String mchtInfo, String reservedInfo, int reversFlag,
			String accBankNum, String bussLicName, String bankName, String mchtNum,
			int AppTransFlag);

	/**
	 * Stores the listener for the card prompt in the pinpad route and for JNICallBack; always
	 * returns 0.
	 */
	public int getCallBack(ICallBack callBack) {
		this.mCallBack = callBack;
		return 0;
	}

	/**
	 * Hands the callback the listener registered at the time of the call and runs it on a new
	 * thread per call, so it returns 0 without waiting for the listener.
	 */
	public int JNICallBack(String retCode, String typeMsg) {
		BackCallThread runnable = new BackCallThread(mCallBack, retCode,
				typeMsg);
		new Thread(runnable).start();
		return 0;
	}

}
