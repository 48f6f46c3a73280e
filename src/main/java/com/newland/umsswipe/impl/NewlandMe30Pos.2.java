package com.newland.umsswipe.impl;
import android.graphics.Bitmap;
import android.os.Handler;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
	/**
	 * This value is in seconds, matching the TimeUnit passed to PIN input.
	 */
	private final static Integer TIMEOUT = 60;
	private Device device;
	private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
	private String batteryLevel;
	private UMSSwipeBasic.BatteryStatus batteryStatus;
	private UMSSwipeBasic.PbocOption pbocOptionNow;
	private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;

	Hashtable<String, String> data;

	public enum OnlineProcessKey {
		cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData
	};

	private void QPBOCInputPin(final EmvTransInfo emvTransInfo) {
		logger.debug("QPBOCInputPin");

		// Each call replaces the table. The PIN callback later adds pinKsn and encPIN to this same
		// table and then hands it to onRequestOnlineProcess.
		data = new Hashtable<String, String>();
		try {
			String cardSeq = "";
			String cardSequenceNumber = emvTransInfo.getCardSequenceNumber();
			if (cardSequenceNumber == null || cardSequenceNumber.isEmpty()) {
			} else {
				// left-pad the card sequence number with zeros to three digits
				for (int i = cardSequenceNumber.length(); i < 3; i++) {
					cardSeq += "0";
				}
			}
			cardSeq += cardSequenceNumber;
			String label = "";
			StringBuffer sb = new StringBuffer();
			if (emvTransInfo.getApp_lab() != null) {
				label = new String(emvTransInfo.getApp_lab());
			}

			sb.append("AID:").append(bytes2HexString(emvTransInfo.getAid_terminal())).append("|").append("TC:")
					.append(bytes2HexString(emvTransInfo.getAppCryptogram())).append("|").append("TVR:")
					.append(bytes2HexString(emvTransInfo.getTerminalVerificationResults())).append("|").append("TSI:")
					.append(bytes2HexString(emvTransInfo.getTSI())).append("|").append("UNPR:")
					.append(bytes2HexString(emvTransInfo.getUnpredictableNumber())).append("|").append("ATC:")
					.append(bytes2HexString(emvTransInfo.getAppTransactionCounter())).append("|").append("AIP:")
					.append(bytes2HexString(emvTransInfo.getApplicationInterchangeProfile())).append("|").append("CVR:")
					.append(bytes2HexString(emvTransInfo.getCvmRslt())).append("|").append("Term Capa:")
					.append(bytes2HexString(emvTransInfo.getTerminal_capabilities())).append("|").append("IAD:")
					.append(bytes2HexString(emvTransInfo.getIssuerApplicationData())).append("|").append("CSN:")
					.append(cardSeq).append("|").append("APPLAB:").append(getString(label));

			data.put("mark", sb.toString());
			data.put(OnlineProcessKey.cardSeqNum.toString(),
					getString(emvTransInfo.getCardSequenceNumber()));
			data.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
			data.put(OnlineProcessKey.icData.toString(),
					bytes2HexString(emvTransInfo.getEncript_ic55_data()));
			data.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
			data.put(OnlineProcessKey.encTrack2Ex.toString(),
					bytes2HexString(emvTransInfo.getTrack_2_eqv_data()));
			data.put(OnlineProcessKey.trackKsn.toString(),
					bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// PIN entry starts even if building the table above threw, so the online request may carry
		// only some of its entries.
		PinInput pinInput = (PinInput) device
				.getStandardModule(ModuleType.COMMON_PININPUT);
		pinInput.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED,
				AccountInputType.USE_ACCOUNT, emvTransInfo.getCardNo(),
				new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70, 70}, true,
				"请输入密码：   请移卡\n无密码请按确认键", TIMEOUT, TimeUnit.SECONDS,
				new DeviceEventListener() {
                    @Override
                    @Deprecated
                    public Handler getUIHandler() {
                        return null;
                    }

                    @Override
					public void onEvent(DeviceEvent domainEvent,
							Handler handler) {
						onPinInputFinished((PinInputFinishedEvent) domainEvent,
								handler);

					}

					public void onPinInputFinished(PinInputFinishedEvent pEvent,
							Handler handler) {

						try {
							if (pEvent.isUserCanceled()) {
								onReturnPINResult(
										UMSSwipeBasic.PINResult.CANCEL, "", "");
								
							} else if (pEvent.isSuccess()) {
								UMSSwipeBasic.PINResult result = UMSSwipeBasic.PINResult.ENTERED;
								String encPin = ISOUtils.hexString(
										pEvent.getEncrypPin()).replaceAll(" ",
										"");
								String pinksn = ISOUtils.hexString(
										pEvent.getKsn()).substring(0, 16);
								// an all-zero PIN block means the PIN was bypassed
								if (encPin.contains("0000000000000000")) {
									encPin = "";
									pinksn = "";
									result = UMSSwipeBasic.PINResult.BYPASS;
								}
								data.put(OnlineProcessKey.pinKsn.toString(),
										pinksn);
								data.put(OnlineProcessKey.encPIN.toString(),
										encPin);
								if (UMSSwipeBasic.PbocOption.ONLINE_PAY
										.equals(pbocOptionNow)) {
									// The reversal check runs on its own thread, only for
									// ONLINE_PAY, so onRequestOnlineProcess is called without
									// waiting for it.
									new Thread(new Runnable() {
										@Override
										public void run() {
											needReversel();
										}
									}).start();
								}
								onRequestOnlineProcess(data);
							} else if (pEvent.isFailed()) {
								Exception exception = (Exception) pEvent
										.getException();
								// A DeviceInvokeException whose message contains this native code
								// is reported the same as a user cancel, not as an error.
								if (exception instanceof DeviceInvokeException
										&& exception
												.getLocalizedMessage()
												.contains(
														"nativeCode:" + "06")) {
									onReturnPINResult(
											UMSSwipeBasic.PINResult.CANCEL,
											"", "");
								} else if (exception instanceof ProcessTimeoutException) {
									onReturnTransactionResult(
											UMSSwipeBasic.TransactionResult.TERMINATED,
											new Hashtable<String, String>());
								} else {
									onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
											"密码输入失败");
								}
							} else {
								if (null != pEvent.getException()) {
									if (pEvent.getException() instanceof ProcessTimeoutException) {
										onError(UMSSwipeBasic.ErrorCode.TIMEOUT,
												"密码输入超时");
									} else {
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
												"密码输入失败");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
									"输入密码失败");
						}
					}
				});
	}

	/**
	 * Gives the bit index of column x within its byte, most significant bit first. For example,
	 * x=0 gives 7 and x=9 gives 6.
	 */
	private int calXoffset(int x) {
		return (7 - (x % 8));
	}

	/**
	 * Gives how many rows of this width fit in 800 bytes. For example, width 100 needs 13 bytes
	 * per row, so 800/13 = 61 rows. A width of 0 divides by zero.
	 */
	private int calMaxH(int mWidth) {
		int mByteWidth;
		mByteWidth = (mWidth % 8 == 0) ? (mWidth / 8) : (mWidth / 8 + 1);
		int maxH = 800 / mByteWidth;
		return maxH;
	}

	/**
	 * Packs each row into bytes, with the width rounded up to whole bytes. For example, width 10
	 * gives 2 bytes per row. Alpha is masked off, so only the RGB value decides white.
	 */
	private byte[][] bitmap2bytes(Bitmap bitMap) {

		byte[][] bytes = new byte[bitMap.getHeight()][(bitMap.getWidth() % 8 == 0) ? (bitMap
				.getWidth() / 8) : (bitMap.getWidth() / 8 + 1)];
		for (int h = 0; h < bitMap.getHeight(); h++) {
			for (int w = 0; w < bitMap.getWidth(); w++) {
				// any non-white pixel sets its bit, most significant bit first
				if ((bitMap.getPixel(w, h) & 0x00FFFFFF) != 0x00FFFFFF) {
					bytes[h][w / 8] |= 0x01 << (calXoffset(w));
				}
			}
		}
		return bytes;
	}

	/**
	 * Any state other than STATE_DISCONNECTED counts as connected.
	 */
	private boolean checkBTState() {
		if (!btstate
				.equals(TagConstent.BTDeviceInnerState.STATE_DISCONNECTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void cancelPininput() {
		PinInput pininput = (PinInput) device
				.getStandardModule(ModuleType.COMMON_PININPUT);
		pininput.cancelPinInput();

	}

	private void cancelCardRead() {
		CardReader cardReader = (CardReader) device
				.getStandardModule(ModuleType.COMMON_CARDREADER);
		cardReader.cancelCardRead();
	}

	/**
	 * An unknown level is taken as 99. Below 13 the status is CRITICALLY_LOW and the method
	 * returns false. At 13 or 14 the status is LOW but the method still returns true. A
	 * non-numeric level also returns false.
	 */
	private boolean checkBatteryLevel() {
		try {
			if (null == batteryLevel) {
				batteryLevel = "99";
			}
			int level = Integer.valueOf(batteryLevel);

			if (level < 13) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
				return false;
			} else if (level < 15) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
			} else {
				// At 15 or above, any earlier low-battery status is cleared.
				batteryStatus = null;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A null array gives "" instead of throwing.
	 */
	private String bytes2HexString(byte[] b) {
		String ret = "";
		if (null == b) {
			return "";
		}
		ret = ISOUtils.hexString(b);
		return ret;
	}
}
