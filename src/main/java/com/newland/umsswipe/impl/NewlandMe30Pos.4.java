package com.newland.umsswipe.impl;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.chinaums.umsswipe.api.UMSSwipeBasic$BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic$CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic$ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic$ICCardType;
import com.chinaums.umsswipe.api.UMSSwipeBasic$PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic$PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic$TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic$UpgradeFirmwareInfo;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class NewlandMe30Pos implements UMSSwipeICC {
	private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");

	private UMSSwipeICCDelegate umsSwipeBasicDelegate;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object. Every
	 * delegate callback below is posted through it, so callbacks run on that thread and not on the
	 * device thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	private String orderIdNow;

	private Device device;
	private GetDeviceInfo deviceInfo;

	Hashtable<String, String> data;

	/**
	 * Constant names are used as Hashtable keys through toString(). Renaming a constant changes
	 * the key the delegate sees.
	 */
	public enum OnlineProcessKey {
		cardSeqNum,
		PAN,
		pbocKsn,
		icData,
		trackKsn,
		encTrack2Ex,
		pinKsn,
		encPIN,
		respCode,
		authCode,
		orderId,
		scriptData,
		tcData,
		reversalData
	}

	private void getDeviceDate(String date) {
		DeviceManager deviceManager = (DeviceManager) device
				.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);

		// Sets the device clock from a yyyyMMddHHmmss string. On a parse failure the error is only
		// printed and the device date is left unchanged.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date date1;
		try {
			date1 = simpleDateFormat.parse(date);
			deviceManager.setDeviceDate(date1);

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	private String getDeviceModel(String deviceModel) {
		// Codes not listed map to an empty string. A null code throws NullPointerException.
		String realDeviceModel = "";
		if (deviceModel.equals("0031")) {
			realDeviceModel = "ME31";
		} else if (deviceModel.equals("0030")) {
			realDeviceModel = "ME30";
		} else if (deviceModel.equals("0035")) {
			realDeviceModel = "M35";
		} else if (deviceModel.equals("0036")) {
			realDeviceModel = "M36";
		} else if (deviceModel.equals("0180")) {
			realDeviceModel = "D180";
		} else if (deviceModel.equals("D200")) {
			realDeviceModel = "D200";
		} else if (deviceModel.equals("0210")) {
			realDeviceModel = "D210";
		} else if (deviceModel.equals("0218")) {
			realDeviceModel = "Vi218";
		} else if (deviceModel.equals("0200")) {
			realDeviceModel = "K200";
		} else if (deviceModel.equals("4702")) {
			realDeviceModel = "G2";
		} else if (deviceModel.equals("0020")) {
			realDeviceModel = "HZ-M20";
		} else if (deviceModel.equals("0022")) {
			realDeviceModel = "HZ-M22";
		} else if (deviceModel.equals("5008")) {
			realDeviceModel = "P8";
		} else if (deviceModel.equals("4E58")) {
			realDeviceModel = "N58";
		} else if (deviceModel.equals("0821")) {
			realDeviceModel = "C821";
		} else if (deviceModel.equals("0933")) {
			realDeviceModel = "C933E";
		}
		return realDeviceModel;
	}

	private String getManufacturer(String manufacturerCode) {
		// Unlisted codes give an empty string. A null code throws NullPointerException.
		String manufacturer = "";
		if (manufacturerCode.equals("0001")) {
			manufacturer = "Newland";
		} else if (manufacturerCode.equals("0002")) {
			manufacturer = "Landi";
		} else if (manufacturerCode.equals("0003")) {
			manufacturer = "Pax";
		} else if (manufacturerCode.equals("0004")) {
			manufacturer = "Sunyard";
		} else if (manufacturerCode.equals("0005")) {
			manufacturer = "Xinguodu";
		} else if (manufacturerCode.equals("0006")) {
			manufacturer = "dynamicode";
		} else if (manufacturerCode.equals("0007")) {
			manufacturer = "Hisense";
		} else if (manufacturerCode.equals("0008")) {
			manufacturer = "Newpos";
		} else if (manufacturerCode.equals("0009")) {
			manufacturer = "Centerm";
		}
		return manufacturer;
	}

	private ICCardType getSDKICCardType(UMSSwipeBasic$ICCardType type) {
		// Null and any type without a matching SDK card type both give null.
		if (type == null) {
			return null;
		}
		switch (type) {
		case AT24CXX:
			return ICCardType.AT24CXX;
		case AT88SC102:
			return ICCardType.AT88SC102;
		case AT88SC1604:
			return ICCardType.AT88SC1604;
		case AT88SC1608:
			return ICCardType.AT88SC1608;
		case CPUCARD:
			return ICCardType.CPUCARD;
		case SLE44X2:
			return ICCardType.SLE44X2;
		case SLE44X8:
			return ICCardType.SLE44X8;
		default:
			return null;
		}
	}

	/**
	 * 把null替换为空字符串
	 */
	private String getString(String src) {
		if (src == null) {
			return "";
		} else {
			return src;
		}
	}

	private String getStringParams(int key) {
		byte[] value = device.getDeviceParams(key).getValue(key);
		try {
			// Device parameter bytes are decoded as GBK. A missing value or an encoding failure
			// gives an empty string.
			return value != null ? new String(value, "GBK") : "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	private byte[] getSubBytes(byte[] bytes, int start, int len) {
		// Returns null when bytes is null or holds fewer than start + len bytes. start and len are
		// expected to be non-negative.
		if (bytes != null && bytes.length >= start + len) {
			byte[] rs = new byte[len];
			System.arraycopy(bytes, start, rs, 0, len);
			return rs;
		}
		return null;
	}

	private byte[] hexString2Bytes(String hexString) {
		// Null input gives an empty array rather than null.
		if (hexString == null) {
			return new byte[0];
		} else {
			return ISOUtils.hex2byte(hexString);
		}
	}

	private void initDeviceInfo() {
		SecurityModule securityModule = (SecurityModule) device
				.getStandardModule(ModuleType.COMMON_SECURITY);
		deviceInfo = securityModule.getDeviceInfo();
	}

	private boolean isSupport(int position, Integer supportInfo) {
		if (supportInfo == null)
			throw new UnsupportedOperationException(
					"hardware not support this method yet!");
		// Tests one bit of the low byte, with position 1 as its most significant bit and position
		// 8 as its least. For supportInfo 0xA0 (binary 10100000), positions 1 and 3 give true and
		// position 2 gives false. A null supportInfo throws UnsupportedOperationException instead
		// of returning false.
		return (((supportInfo >> (8 - position)) & 1) == 1);
	}

	private void needReversel() {
		try {
			this.setStringParams(40706, "1");
			this.setStringParams(40708, "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void noNeedReversel() {
		// Unlike needReversel, any exception from setStringParams here reaches the caller.
		this.setStringParams(40706, "0");
		this.setStringParams(40708, "0");
	}

	private void onBatteryLow(final UMSSwipeBasic$BatteryStatus batteryStatus) {
		logger.debug("---------------------------->onBatteryLow");
		mHandler.post(new Runnable() {
			public void run() {
				// The delegate is checked when the posted task runs, not when it is posted. A
				// delegate cleared in between receives nothing.
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onBatteryLow(batteryStatus);
				}
			}
		});
	}

	private void onDeviceConnected() {
		logger.debug("---------------------->onDeviceConnected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onDeviceConnected();
				}
			}
		});
	}

	private void onDeviceDisconnected() {
		logger.debug("----------------------->onDeviceDisconnected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onDeviceDisconnected();
				}
			}
		});
	}

	private void onDisplayText(final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onDisplayText(message);
				}
			}
		});
	}

	private void onError(final UMSSwipeBasic$ErrorCode umsBasicErrorCode,
			final String message) {
		logger.error("交易发生错误，ErrorCode:" + umsBasicErrorCode + ",message:" + message);
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onError(umsBasicErrorCode, message);
				}
			}
		});
	}

	private void onNoDeviceDetected() {
		logger.debug("----------------->onNoDeviceDetected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onNoDeviceDetected();
				}
			}
		});
	}

	private void onRequestOnlineProcess(final Hashtable<String, String> result) {
		logger.debug("onRequestOnlineProcess:");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onRequestOnlineProcess(result);
				}
			}
		});
	}

	private void onReturnApduResult(final boolean arg0, final String arg1,
			final int arg2) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnApduResult(arg0, arg1, arg2);
				}
			}
		});
	}

	private void onReturnAuthenticateDeviceResult(final String result,
			final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnAuthenticateDeviceResult(
							result, message);
				}
			}
		});
	}

	private void onReturnCheckCardResult(
			final UMSSwipeBasic$CheckCardResult checkCardResult,
			final Hashtable<String, String> decodeData) {
		logger.debug("onReturnCheckCardResult");
		logger.debug("CheckCardResult:" + checkCardResult);
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnCheckCardResult(
							checkCardResult, decodeData);
				}
			}
		});
	}

	private void onReturnCheckDeviceResult(final boolean result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnCheckDeviceResult(result);
				}
			}
		});
	}

	private void onReturnDeviceInfo(final Hashtable<String, String> data) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnDeviceInfo(data);
				}
			}
		});
	}

	private void onReturnGetOfflineTransactionInfoResult(
			final Hashtable<String, String> transaction) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate
							.onReturnGetOfflineTransactionInfoResult(transaction);
				}
			}
		});
	}

	private void onReturnGetOfflineTransactionsResult(final int code,
			final ArrayList<Hashtable<String, String>> data) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnGetOfflineTransactionsResult(
							code, data);
				}
			}
		});
	}

	private void onReturnKsn(final Hashtable<String, String> ksn) {
		logger.debug("onReturnKsn()");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnKsn(ksn);
				}
			}
		});
	}

	private void onReturnOfflineInquiry(
			final Hashtable<String, Object> returnMsg) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnOfflineInquiry(returnMsg);
				}
			}
		});

	}

	private void onReturnPAN(final String tracks) {
		// 日志中只保留卡号后四位
		logger.error("PAN:" + (tracks != null && tracks.length() > 4
				? "****" + tracks.substring(tracks.length() - 4) : tracks));
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPAN(tracks);
				}
			}
		});
	}

	private void onReturnPINResult(final UMSSwipeBasic$PINResult pinResult,
			final String pinKsn, final String pinBlock) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPINResult(pinResult, pinKsn,
							pinBlock);
				}
			}
		});
	}

	private void onReturnPowerOffIccResult(final boolean arg0) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPowerOffIccResult(arg0);
				}
			}
		});
	}

	private void onReturnPowerOnIccResult(final boolean arg0,
			final String arg1, final String arg2, final int arg3) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPowerOnIccResult(arg0, arg1,
							arg2, arg3);
				}
			}
		});
	}

	private void onReturnPrintInfoResult(final UMSSwipeBasic$PrintInfoResult PrintInfoResult) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPrintInfoResult(PrintInfoResult);
				}
			}
		});
	}

	private void onReturnTransactionResult(
			final UMSSwipeBasic$TransactionResult transactionResult,
			final Hashtable<String, String> decodeData) {
		logger.debug("onReturnTransactionResult");
		logger.debug("TransactionResult:" + transactionResult);
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnTransactionResult(
							transactionResult, decodeData);
				}
			}
		});
	}

	private void onReturnUpdateAIDResult(final boolean result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnUpdateAIDResult(result);
				}
			}
		});
	}

	private void onReturnUpdateRIDResult(final boolean result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnUpdateRIDResult(result);
				}
			}
		});
	}

	private void onReturnUpgradeFirmwareProgress(
			final UMSSwipeBasic$UpgradeFirmwareInfo upgradeFirmwareInfo,
			final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnUpgradeFirmwareProgress(
							upgradeFirmwareInfo, message);
				}
			}
		});
	}

	private void onStartPboc() {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onStartPboc();
				}
			}
		});
	}

	private void onWaitingForCard() {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onWaitingForCard();
				}
			}
		});
	}

	private void printPause(String timeout) {
		// Falls back to 3 seconds when timeout is null or not an integer.
		int time = 3;
		try {
			time = Integer.valueOf(timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		try {
			lcd.clearScreen();
			lcd.drawWithinTime("\n     正在打印...", time);
			// Blocks the calling thread for the same number of seconds the message is shown. "3"
			// sleeps 3000 ms.
			Thread.sleep(time * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void qpbocResult(final EmvTransInfo emvTransInfo,
			String transactionId,
			UMSSwipeBasic$TransactionResult transactionResult) {
		logger.debug("qpbocResult,transactionResult=" + transactionResult
				+ ",emvTransInfo=" + emvTransInfo.toString());
		try {
			OffLineStorageManager.getInstance(device);
			String cardSeq = getString(emvTransInfo.getCardSequenceNumber());
			if (null != cardSeq && !"".equals(cardSeq)) {
				// 卡序号左补零至3位
				String zeros = "";
				// Pads the card sequence number with zeros on the left to 3 digits, so "1" becomes
				// "001". Values of 3 or more digits are kept unchanged.
				for (int length = cardSeq.length(); length < 3; length++) {
					zeros = zeros + "0";
				}
				cardSeq = zeros + cardSeq;
			} else {
				cardSeq = "";
			}
			String appLab = emvTransInfo.getApp_lab() != null ? new String(
					emvTransInfo.getApp_lab()) : "";
			// A new table is made on each call and handed to the delegate. A later call replaces
			// the field but does not change a table already delivered.
			data = new Hashtable<String, String>();

			StringBuffer tags = new StringBuffer();
			tags.append("AID:")
					.append(bytes2HexString(emvTransInfo.getAid_terminal()))
					.append("|")
					.append("TC:")
					.append(bytes2HexString(emvTransInfo.getAppCryptogram()))
					.append("|")
					.append("TVR:")
					.append(bytes2HexString(emvTransInfo
							.getTerminalVerificationResults()))
					.append("|")
					.append("TSI:")
					.append(bytes2HexString(emvTransInfo.getTSI()))
					.append("|")
					.append("UNPR:")
					.append(bytes2HexString(emvTransInfo
							.getUnpredictableNumber()))
					.append("|")
					.append("ATC:")
					.append(bytes2HexString(emvTransInfo
							.getAppTransactionCounter()))
					.append("|")
					.append("AIP:")
					.append(bytes2HexString(emvTransInfo
							.getApplicationInterchangeProfile()))
					.append("|")
					.append("CVR:")
					.append(bytes2HexString(emvTransInfo.getCvmRslt()))
					.append("|")
					.append("Term Capa:")
					.append(bytes2HexString(emvTransInfo
							.getTerminal_capabilities()))
					.append("|")
					.append("IAD:")
					.append(bytes2HexString(emvTransInfo
							.getIssuerApplicationData()))
					.append("|").append("CSN:").append(cardSeq).append("|")
					.append("APPLAB:").append(getString(appLab));
			data.put("mark", tags.toString());

			// The cardSeqNum entry holds the unpadded value. Only the "mark" string carries the
			// padded form.
			data.put(
					OnlineProcessKey.cardSeqNum.toString(),
					getString(emvTransInfo.getCardSequenceNumber()));
			data.put(OnlineProcessKey.PAN.toString(),
					getString(emvTransInfo.getCardNo()));
			data.put(OnlineProcessKey.icData.toString(),
					bytes2HexString(emvTransInfo.getEncript_ic55_data()));
			data.put("identifier", transactionId);
			if (emvTransInfo.getKsn() != null) {
				data.put(OnlineProcessKey.pbocKsn.toString(),
						bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
			}
			data.put("transactionAmount",
					getString(emvTransInfo.getAmountAuthorisedNumeric()));
			Calendar calendar = Calendar.getInstance();
			String year = String.valueOf(calendar.get(Calendar.YEAR));
			String transactionTime;
			String transactionDate;
			if (checkString(emvTransInfo.getTransaction_time())) {
				transactionTime = emvTransInfo.getTransaction_time();
				transactionDate = emvTransInfo.getTransactionDate();
				// transactionTime is the first two digits of the current year, then the date
				// padded to 6 digits, then the time padded to 6 digits, giving 14 digits. parseInt
				// drops leading zeros and %06d puts them back. For example, time "091500" parses
				// to 91500 and is written again as "091500". A non-numeric date or time throws
				// NumberFormatException, which the catch below swallows.
				String yearStr = year.substring(0, 2);
				data.put(
						"transactionTime",
						yearStr
								+ String.format(
										"%06d",
										Integer.parseInt(transactionDate))
								+ String.format("%06d",
										Integer.parseInt(transactionTime)));
				// transactionId is built exactly like transactionTime. It is a different entry
				// from "identifier", which holds the caller's transactionId.
				data.put(
						"transactionId",
						yearStr
								+ String.format(
										"%06d",
										Integer.parseInt(transactionDate))
								+ String.format("%06d",
										Integer.parseInt(transactionTime)));
			}
			data.put("cardBalance",
					getString(emvTransInfo.getPbocCardFunds()));
			data.put(OnlineProcessKey.orderId.toString(),
					orderIdNow);

			String cardExpiredDate = getString(emvTransInfo
					.getCardExpirationDate());
			if (!cardExpiredDate.equals("")) {
				// Keeps the first 4 characters of the expiry date. A non-empty value shorter than
				// 4 characters throws here.
				cardExpiredDate = cardExpiredDate.substring(0, 4);
			}
			data.put("cardExpiredDate", cardExpiredDate);

			// Only OFFLINE_ACCEPTED returns the result directly. Every other result goes to online
			// processing with the encrypted track 2 data and both KSN slices.
			if (transactionResult == UMSSwipeBasic$TransactionResult.OFFLINE_ACCEPTED) {
				logger.debug("脱机非接交易");
				onReturnTransactionResult(transactionResult,
						data);
			} else {
				logger.debug("小额免密不需要输入密码");
				data.put(OnlineProcessKey.pbocKsn.toString(),
						bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
				data.put(
						OnlineProcessKey.encTrack2Ex.toString(),
						bytes2HexString(emvTransInfo.getTrack_2_eqv_data()));
				data.put(OnlineProcessKey.trackKsn.toString(),
						bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
				onRequestOnlineProcess(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 重新计算尺寸
	private Bitmap reSizeBitmap(Bitmap bitmap, int width, int height) {

		Matrix matrix = new Matrix();
		// The scale factors are target size over current size. A 200x100 bitmap resized to 400x50
		// is scaled by 2.0 horizontally and 0.5 vertically.
		float scaleWidth = ((float) width / bitmap.getWidth());
		float scaleHeight = ((float) height / bitmap.getHeight());
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return newBitmap;
	}

}
