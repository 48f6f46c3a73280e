package com.newland.umsswipe.impl;
import android.os.Handler;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
	// 读卡超时时间（秒）
	private static final Integer TIMEOUT = 60;
	private String amountString;
	private EmvTransController controller;
	private GetDeviceInfo deviceInfo;
	
	private Device device;
	
	// 日志输出
	private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
	
	ReadUmsSwiperResult readSwiperResult;
	
	
	// 等待设备事件返回的监听器
	private class EventWaiter<T extends DeviceEvent> implements DeviceEventListener<T> {
		/**
		 * The fired flag is checked under the lock, so an event that arrives before await() is
		 * called is not lost and await() returns at once.
		 */
		void await() throws InterruptedException {
			synchronized (lock) {
				if (!fired) {
					lock.wait();
				}
			}
		}

		@Override
		public Handler getUIHandler() {
			return null;
		}

		@Override
		public void onEvent(T event, Handler handler) {
			// The event is stored before fired is set, so it is already assigned when await()
			// returns.
			this.event = event;
			synchronized (lock) {
				fired = true;
				lock.notify();
			}
		}
		private final Object lock = new Object();
		private boolean fired = false;
		private T event;
	}
	
	/**
	 * 磁条卡校验返回数据
	 */
	public enum CheckCardResultKey {
		/**
		 * 磁条加密数据随机数
		 */
		trackKsn("trackKsn"),

		/**
		 * 银行卡号
		 */
		maskedPAN("maskedPAN"),

		/**
		 * 持卡人姓名
		 */
		cardholderName("cardholderName"),

		/**
		 * 银行卡有效期
		 */
		expiryDate("expiryDate"),

		/**
		 * 服务代码
		 */
		serviceCode("serviceCode"),

		/**
		 * 敏感数据：密文二磁道等效数据
		 */
		encTrack2Ex("encTrack2Ex"),

		deviceId("deviceId"),
		encTrack2RSA("encTrack2RSA"),
		authData("authData");
		private String value;
		private CheckCardResultKey(String value) { this.value = value;}
		public String getValue() { return value; }
	}
	
	/**
	 * 联机输入数据
	 */
    public enum OnlineProcessKey {
    	/**
    	 * cardseq
    	 */
    		cardSeqNum,
    	 /**
         * 银行卡号(REQUIRED)
         */
        PAN,

        /**
         * PBOC加密数据KSN
         */
        pbocKsn,
        
        /**
         * ic卡数据域
         */
        icData,
       	/**
         * 磁条加密数据KSN
         */
        trackKsn,

        /**
         * PBOC二磁道数据
         */
        encTrack2Ex,


        /**
         * pin加密数据KSN
         */
        pinKsn,

        /**
         * pin加密数据
         */
        encPIN,

        respCode,
        authCode,
        /**
         * 订单号
         */
        orderId,
        /**
         * 55域返回数据
         */
        scriptData,

        tcData,
        reversalData
    }
	@SuppressWarnings("unused")
	private Boolean isICcardTrade = false;

	private boolean isCancel = false;
	private String orderIdNow;
	private void checkCard0(String orderid, String trackRandom, String pwdTimeout,

			final UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transactionType, int tradeAmount,String userName, String identifier) {
		getDeviceDate(userName);
		isICcardTrade = false;
		orderIdNow = orderid;
		// Ids shorter than 12 characters are rejected here, so the substring below always has 12
		// characters to take.
		if (orderIdNow.length() < 12) {
			onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "订单号长度小于12");
			return;
		}
		// Keeps only the last 12 characters, e.g. "ABC123456789012" becomes "123456789012". The
		// BCD flow data and the contactless path use this short id. The contact EMV path still
		// passes the full orderIdNow.
		orderid = orderIdNow.substring(orderIdNow.length() - 12);
		UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
		// 检查金额参数
		if (tradeAmount < 0) {
			onError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, "金额输入有误");
			return;
		}
		// 将分金额转换为元
		final BigDecimal amount = (new BigDecimal(tradeAmount)).divide(new BigDecimal(100)).setScale(2,
				BigDecimal.ROUND_HALF_DOWN);
		final CardReader cardReader = (CardReader) this.device.getStandardModule(ModuleType.COMMON_CARDREADER);
		if (cardReader == null) {
			onNoDeviceDetected();
			return;
		}
		onWaitingForCard();
		final EventWaiter<OpenCardReaderEvent> waiter = new EventWaiter<OpenCardReaderEvent>();

		// 默认打开磁条和接触式IC
		ModuleType[] moduleTypes = new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD };
		// Chooses which readers to open. MSC_PAY opens the swiper only. The online options add
		// contactless. The offline options open the chip readers only. ONLINE_CREDIT_FOR_LOAD
		// opens contact only. Any other option keeps swiper plus contact.
		if (PbocOption.MSC_PAY.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_SWIPER };
			amountString = amount.toString();
		} else if (PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption)
				|| PbocOption.GET_TRACK2.equals(pbocOption)
				|| PbocOption.ONLINE_PAY.equals(pbocOption)
				|| PbocOption.ONLINE_CANCEL.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_SWIPER,
					ModuleType.COMMON_ICCARD, ModuleType.COMMON_NCCARD };
		} else if (PbocOption.OFFLINE_PAY.equals(pbocOption)
				|| PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption)
				|| PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_ICCARD,
					ModuleType.COMMON_NCCARD };
		} else if (PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_ICCARD };
		}
		amountString = amount.toString();
				
		Hashtable<String, String> checkCardDataFromHardware = new Hashtable<String, String>();
		try {
			String tip =(tradeAmount>0)?"金额："+amount.toString()+"元":"";
				tip += "\n\n     请使用银行卡";
			onDisplayText("正在打开刷卡器：" + transactionType.toString());
			// The call returns before a card is presented; the result arrives through
			// waiter.onEvent. The reader waits at most TIMEOUT seconds.
			cardReader.openCardReader(moduleTypes, TIMEOUT.intValue(), TimeUnit.SECONDS, tip, waiter);
			waiter.await();
		} catch (Exception e) {
			e.printStackTrace();
			cardReader.closeCardReader();// 发生异常也要关闭刷卡器
			if (e instanceof ProcessTimeoutException) {
				onReturnCheckCardResult(CheckCardResult.NO_RESPONSE, checkCardDataFromHardware);
				return;
			}
			onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, null);
			return;
		}
		OpenCardReaderEvent event = waiter.event;
		if (event == null) {// 未读取到卡
			onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);
			return;
		}

		if(event.getException()!=null &&  event.getException() instanceof ProcessTimeoutException){
			onReturnCheckCardResult(CheckCardResult.NO_RESPONSE, checkCardDataFromHardware);
			return ;
		}

		ModuleType[] openedCardReader = event.getOpenedCardReaders();
		// 用户取消或未打开任何读卡器
		if (event.isUserCanceled() || openedCardReader == null || openedCardReader.length <= 0) {
			onReturnCheckCardResult(CheckCardResult.NONE, checkCardDataFromHardware);
			return;
		}

		final String anthrandom = pwdTimeout;

		
		if (!event.isSuccess()) {
			onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);
			return;
		}

		byte[] flowbcd = null;
		
		byte[] orderidByte = ISOUtils.str2bcd(orderid, true);
		byte[] trackRandomByte = ISOUtils.str2bcd(trackRandom, true);
		// A 12-digit order id packs into 6 BCD bytes, and the BCD of trackRandom follows it. All
		// three card paths receive these bytes.
		byte[] flow = ISOUtils.concat(orderidByte, trackRandomByte);

		flowbcd = flow;
		logger.debug("orderid:"+orderid+" trackRandom: "+trackRandom+" anthrandom:"+anthrandom);
		
		logger.debug("打开读卡器类型:"+openedCardReader[0]);
		// Only the first opened reader decides which card path runs.
		switch (openedCardReader[0]) {
		case COMMON_SWIPER:// 刷卡
			// 磁条卡
		{
			final Swiper mSwiper = (Swiper) this.device
					.getStandardModule(ModuleType.COMMON_SWIPER);
			try {

				 readSwiperResult = mSwiper.readSwiperTrack(
						new SwiperReadModel[] {SwiperReadModel.READ_FIRST_TRACK,
								SwiperReadModel.READ_SECOND_TRACK,SwiperReadModel.READ_THIRD_TRACK },
						TrackSecurityPaddingType.NONE, 1, ISOUtils.hex2byte(anthrandom), flowbcd, "BY_YIHEBAO_MODEL",anthrandom.getBytes());
				logger.debug("刷卡结果为:"+readSwiperResult.toString());
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof ProcessTimeoutException) {
					onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);
					return;
				}
				onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);				
				return;
			}
			
			if (readSwiperResult.getResultCode() == SwipRespCode.SUCCESS) {
				// 交易类型
				checkCardResult = UMSSwipeBasic.CheckCardResult.MCR;
				checkCardDataFromHardware = new Hashtable<String, String>();
				try {
					initDeviceInfo();
					byte secondtrack[] = readSwiperResult.getSecondTrackValidAndSeriveCode();
					// The second-track field must be exactly 7 bytes: 4 bytes of expiry date, then
					// 3 bytes of service code. With any other length, neither key is added.
					if(secondtrack != null && secondtrack.length == 7){
						byte expiryDatebyte[] = new byte[4];
						System.arraycopy(secondtrack, 0, expiryDatebyte, 0, expiryDatebyte.length);
						byte servicecodebyte[] = new byte[3];
						System.arraycopy(secondtrack, 4, servicecodebyte, 0, servicecodebyte.length);
						String servicecode = new String(servicecodebyte);
						servicecode.substring(0, 1);
						checkCardDataFromHardware.put(CheckCardResultKey.serviceCode.getValue(), servicecode);
						checkCardDataFromHardware.put(CheckCardResultKey.expiryDate.getValue(), new String(expiryDatebyte));
					}
					// 设备序列号
					checkCardDataFromHardware.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
					// 磁条信息KSN
					checkCardDataFromHardware.put(CheckCardResultKey.trackKsn.getValue(), readSwiperResult.getKsn());
					// 磁条主账号 PAN
					checkCardDataFromHardware.put(CheckCardResultKey.maskedPAN.getValue(), readSwiperResult.getAccount().getAcctNo());
					// 磁道信息
					checkCardDataFromHardware.put(CheckCardResultKey.encTrack2Ex.getValue(), bytes2HexString(readSwiperResult.getSecondTrackData()));
					// The additional data is laid out as a 2-byte length, then that many bytes of
					// cardholder name, then 16 bytes. For example, a length of 6 puts the name at
					// bytes 2–7 and the 16-byte block from byte 8.
					byte[] addidata = readSwiperResult.getAdditionData();
					byte[] lengthbyte = new byte[2];
					System.arraycopy(addidata, 0, lengthbyte, 0, lengthbyte.length);
					int length = ISOUtils.bytesToInt(lengthbyte, 0, 2, true);

					byte[] namebyte = new byte[length];
					System.arraycopy(addidata, 2, namebyte, 0, namebyte.length);
					byte[] cityCodebyte = new byte[16];
					System.arraycopy(addidata, length + 2, cityCodebyte, 0, cityCodebyte.length);
					// 持卡人信息
					checkCardDataFromHardware.put(CheckCardResultKey.cardholderName.getValue(), new String(namebyte));
				} catch (Exception e) {
					e.printStackTrace();
				}
				SecurityModule SSecurityModule = (SecurityModule) this.device
						.getStandardModule(ModuleType.COMMON_SECURITY);
				AuthorizeDeviceResponse authorizeDevice = SSecurityModule
						.authorizeDevice(ISOUtils.str2bcd(anthrandom, true));
				checkCardDataFromHardware.put(CheckCardResultKey.authData.getValue(),
						bytes2HexString(authorizeDevice.getAuthOutputData()));

				onReturnCheckCardResult(checkCardResult, checkCardDataFromHardware);
				return;

			} else {
				onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, null);
				return;
			}
		}

		// The QPASS result is reported to the caller before startQpboc runs.
		case COMMON_NCCARD:// 非接触式IC
		{
			// 修改交易类型
			checkCardResult = UMSSwipeBasic.CheckCardResult.QPASS;
			checkCardDataFromHardware = new Hashtable<String, String>();
			try {
				initDeviceInfo();
				checkCardDataFromHardware.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());// 设别号
				SecurityModule SSecurityModule = (SecurityModule) this.device.getStandardModule(ModuleType.COMMON_SECURITY);
				AuthorizeDeviceResponse authorizeDevice = SSecurityModule
						.authorizeDevice(ISOUtils.str2bcd(anthrandom, true));
				checkCardDataFromHardware.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDevice.getAuthOutputData()));// 设备授权信息
			} catch (Exception e) {
				e.printStackTrace();
			}
			onReturnCheckCardResult(checkCardResult, checkCardDataFromHardware);
			isICcardTrade = true;
			logger.debug("非接交易参数:");
			logger.debug("pbocOption:"+pbocOption+"\ntradeAmount:"+amount+"\norderId:"+orderid+"\nidentifier:"+identifier+"\nflowbcd:"+Arrays.toString(flowbcd));
			startQpboc(pbocOption, amount, flowbcd, orderid, identifier);

			break;
		}
		case COMMON_ICCARD:// 接触式IC
		{
			// The EMV controller is created before the result callback, so it exists when
			// onStartPboc fires and when the catch below cancels it.
			checkCardResult = UMSSwipeBasic.CheckCardResult.ICC;
			controller = ((EmvModule) this.device
					.getStandardModule(ModuleType.COMMON_EMV))
					.getEmvTransController(emvControllerListener);
			checkCardDataFromHardware = new Hashtable<String, String>();
			initDeviceInfo();
			checkCardDataFromHardware.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
			SecurityModule SSecurityModule = (SecurityModule) this.device
					.getStandardModule(ModuleType.COMMON_SECURITY);
			AuthorizeDeviceResponse authorizeDevice = SSecurityModule
					.authorizeDevice(ISOUtils.str2bcd(anthrandom, true));
			checkCardDataFromHardware.put(CheckCardResultKey.authData.getValue(),
					bytes2HexString(authorizeDevice.getAuthOutputData()));
			onReturnCheckCardResult(checkCardResult, checkCardDataFromHardware);
			onStartPboc();
			// Defaults for any option the switch does not set. ONLINE_INQUIRY and ONLINE_CANCEL
			// keep innercode 13, and ONLINE_INQUIRY keeps processedCode 0.
			int processedCode = 0;
			int innercode = 13;	
			boolean forceOnline = false;
			
			switch (pbocOption) {
			case AUTHORIZATION:{// 代理收单
				innercode = 12;
				processedCode = 3;
				break;
			}
			case OFFLINE_PAY: {// 脱机消费
				// 00 is just 0.
				processedCode = 00;
				innercode = 11;
				break;
			}
			case OFFLINE_INQUIRY_TRANSACTIONS: {// 脱机查询日志
				processedCode = 10;
				innercode = 10;
				break;
			}
			case GET_TRACK2:
			case ONLINE_PAY: {// 联机消费
				processedCode = 00;
				innercode = 1;
				forceOnline = true;
				break;
			}
			case OFFLINE_INQUIRY_BALANCE: {// 脱机查询余额
				processedCode = 49;
				innercode = 37;
				break;
			}
			case ONLINE_INQUIRY: {// 联机查询余额
				processedCode = 49;
				// 联机查余额
				forceOnline = true;
				break;
			}
			case ONLINE_CREDIT_FOR_LOAD: {// 联机圈提
				processedCode = 96;
				// 联机圈提
				innercode = 33;
				forceOnline = true;
				break;
			}
			case ONLINE_CANCEL: {// 联机撤销
				processedCode = 49;
				forceOnline = true;
				break;
			}
			default:
				processedCode = 00;
				innercode = 1;
				forceOnline = false;
				break;
			}

			try {
				isCancel = true;
				isICcardTrade = true;
				
				// A transfer overrides the codes chosen from pbocOption above.
				if (transactionType.equals(UMSSwipeBasic.TransactionType.TRANSFER)) {
					processedCode = 40;
					// 06 is an octal literal with the value 6. A form like 08 would not compile.
					innercode = 06;
				}

				logger.debug("ic卡交易参数:");
				System.out.println("processedCode:"+processedCode+"\ninnercode:"+innercode+"\ntradeAmount:"+amount+"\norderIdNow:"
						+orderIdNow+"\nidentifier:"+identifier+"\nforceOnline:"+forceOnline+"\nflowbcd:"+Arrays.toString(flowbcd));
				controller.startEmvUMS(
						processedCode,
						innercode,
						amount,
						orderIdNow,
						identifier,
						forceOnline,
						flowbcd);
			} catch (Exception e) {
				e.printStackTrace();
				onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
				controller.cancelEmv();
			}

			break;
		}
		default:
			onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持的刷卡类型");
		}
	}
	
	/**
	 * 冲正：存在冲正标志且剩余冲正次数大于0时，返回设备号及冲正数据
	 */
	private boolean doReversel() {

		// 40706：冲正标志，40708：冲正次数
		String reverselFlag = getStringParams(40706);
		String reverselCountString = getStringParams(40708);
		onDisplayText("冲正标志：" + reverselFlag + " 冲正次数" + reverselCountString);

		// A missing count counts as 0. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		logger.debug("2254 reverselFlag:" + reverselFlag + "reverselCountString:" + reverselCountString + "count"+ count);
		// 如果冲正标识为1，并且还有冲正次数
		if ("1".equals(reverselFlag) && count > 0) {
			count--;
			// The lowered count is saved before the reversal data is read, so a failure below
			// still uses up one attempt.
			setStringParams(40708, String.valueOf(count));

			Hashtable<String, String> reSwpData = new Hashtable<String, String>();
			initDeviceInfo();
			// This key is the enum's toString(), which is the same text as getValue() because
			// every value matches its constant name.
			reSwpData.put(CheckCardResultKey.deviceId.toString(), deviceInfo.getCsn());
			// 返回设备id
			onReturnCheckCardResult(CheckCardResult.PENDING_PROCESS,reSwpData);

			// 组装冲正数据
			Hashtable<String, String> response = new Hashtable<String, String>();
			/* 订单号 */
			response.put(OnlineProcessKey.orderId.toString(),getStringParams(40707));
			// 获取之前存的
			byte[] lastTransactionInfo = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage tlv = ISOUtils.newTlvPackage();
			tlv.unpack(lastTransactionInfo);
			// Tag DF78 holds the reversal data. The first 16 hex characters (8 bytes) of DF79
			// become pbocKsn.
			response.put(OnlineProcessKey.reversalData.toString(), bytes2HexString(tlv.getValue(0xDF78)));
			response.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlv.getValue(0xDF79)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, response);
			return true;
		}
		return false;
	}

	/**
	 * Same check and countdown as doReversel, but no PENDING_PROCESS callback with the device id
	 * is sent first.
	 */
	private boolean doReversel1() {
		// 判断是否需要冲正操作
		String reverselFlag = getStringParams(40706);

		String reverselCountString = getStringParams(40708);
		onDisplayText("冲正标志：" + reverselFlag + " 冲正次数" + reverselCountString);

		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);

		logger.debug("2308 reverselFlag:" + reverselFlag + "    reverselCountString:" + reverselCountString
				+ "       count:" + count);
		// 如果冲正标识为1，并且还有冲正次数
		if ("1".equals(reverselFlag) && count > 0) {
			count--;
			setStringParams(40708, String.valueOf(count));
			Hashtable<String, String> response = new Hashtable<String, String>();
			/* 订单号 */
			response.put(OnlineProcessKey.orderId.toString(), getStringParams(40707));
			logger.debug("orderId:"+getStringParams(40707));
			// 获取之前存的
			byte[] lastTransactionInfo = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage tlv = ISOUtils.newTlvPackage();
			tlv.unpack(lastTransactionInfo);
			response.put(OnlineProcessKey.reversalData.toString(), bytes2HexString(tlv.getValue(0xDF78)));
			logger.debug("reversalData:"+tlv.getValue(0xDF78));
			response.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlv.getValue(0xDF79)).substring(0, 16));
			logger.debug("pbocKsn:"+bytes2HexString(tlv.getValue(0xDF79)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, response);
			return true;
		}
		return false;
	}

	
	/****************************** EMV ******************************/
	
	/**
	 * 交易类型转换，当前均返回空串
	 *
	 * @param type
	 * @return
	 */
	private String convertTradeType(TransactionType type) {
		String hexType = "";
		switch (type) {
		default:
			break;
		}
		return hexType;
	}

	// 按"1字节长度 + 数据"的格式拆分数据
	private List<byte[]> dealEncriptData(byte[] data) {
		List<byte[]> list = new ArrayList<byte[]>();
		int index = 0;
		if (data == null) {
			return list;
		}
		int len = 0;
		try {
			while (index < data.length) {
				len = ISOUtils.bytesToInt(new byte[] { data[index] }, 0, 1, true);
				index++;
				byte[] arrays = getSubBytes(data, index, len);
				index += len;
				list.add(arrays);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 打印反馈转换
	 * 
	 * @param result
	 * @return
	 */
	private PrintInfoResult doResult(PrinterResult result) {
		// Any result other than NORMAL or OUTOF_PAPER, including null, maps to FAIL.
		PrintInfoResult printInfoResult = PrintInfoResult.OK;
		if (result == PrinterResult.NORMAL) {
			printInfoResult = PrintInfoResult.OK;
		} else if (result == PrinterResult.OUTOF_PAPER) {
			printInfoResult = PrintInfoResult.NO_PAPER;
		} else {
			printInfoResult = PrintInfoResult.FAIL;
		}
		return printInfoResult;
	}
	

	/**
	 * Only null fails; an empty string passes.
	 */
	private boolean checkString(String str){
		return str != null;
	}

	// 充电时返回"99"，否则返回设备电量
	private String getBatteryLevel() {
		logger.debug("device.getBatteryEntity().getChargeState():" + device.getBatteryEntity().getChargeState());
		// Any nonzero charge state counts as charging.
		if (device.getBatteryEntity().getChargeState() != 0) {
			return "99";
		}
		return device.getBatteryLevel();
	}
	
}
