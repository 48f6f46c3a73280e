/*
 * Builds the parts of a signed request: a six-character random string, a fourteen-digit timestamp,
 * a JSON-style body from a map, an OPEN-BODY-SIG header string from a map, and a signature that
 * EncryptUtil computes. Both builders also write their output to the app log through FileTools, so
 * the shared work path should be set before they run.
 */
package com.chinaums.umsips.mpay.utils;

import android.util.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccessHelperUtil {
	private static final String TAG = "AccessHelperUtil";

	/**
	 * 
	* @Title: GetRandomString
	* @Description: 生成固定长度的随机字符串
	* @param length
	* @param numberFlag
	* @param LowerFlag
	* @param UpperFlag
	* @param OtherFlag
	* @param strPara
	* @return
	 */
	public static String GetRandomString(int length, boolean numberFlag, boolean LowerFlag, boolean UpperFlag,
										 boolean OtherFlag, String strPara)
	{
		// The table is strPara, with ten more digits added for each flag that is set, and each of
		// the length picks is drawn uniformly from that table. An empty table makes nextInt throw
		// IllegalArgumentException.
		SecureRandom random = new SecureRandom();
		String retStr = "";
		String strTable;
		strTable = strPara;
		if (numberFlag)
		{
			strTable = strTable + "0123456789";
		}
		if (LowerFlag)
		{
			strTable = strTable + "0123456789";
		}
		if (UpperFlag)
		{
			strTable = strTable + "0123456789";
		}
		if (OtherFlag)
		{
			strTable = strTable + "0123456789";
		}
		for (int i = 0; i < length; i++)
		{
			int rand = random.nextInt(strTable.length());
			retStr += strTable.substring(rand, rand + 1);
		}
		return retStr;
	}

	/**
	 * 
	* @Title: getSysNO
	* @Description: 生成6位系统流水号
	* @return
	 */
	public static String getSysNO(){
		String SysNO = "";
        // With all four flags on, the table is five copies of the ten digits, 50 characters, so
        // the result is always six decimal digits, for example 405172.
        SysNO = GetRandomString(6, true, true, true, true, "0123456789");
		return SysNO;
	}


	public static String getTimeSharp() {

		Date now = new Date();
		// Year first, down to seconds, in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String reportDate = sdf.format(now);
		return reportDate;

	}

	/**
	 * 
	* @Title: generateHeaderParams
	* @Description: 拼接报文头部信息
	* @param signatureMap
	* @return
	 */
	public static String generateHeaderParams(HashMap<String, String> signatureMap) {

		StringBuilder signatureParams = new StringBuilder();
		signatureParams.append("OPEN-BODY-SIG ");
		// Entries come in HashMap iteration order, which is not defined, and each is written as
		// key"value" followed by a comma, so {k=v} gives OPEN-BODY-SIG k"v".
		for (Map.Entry<String, String> signatureParam : signatureMap.entrySet()) {
			signatureParams.append(signatureParam.getKey());
			signatureParams.append("\"" + signatureParam.getValue() + "\"");
			signatureParams.append(",");
		}
		// Drops the last character: the trailing comma, or, for an empty map, the space after
		// OPEN-BODY-SIG.
		String signatureValue = signatureParams.toString().substring(0, signatureParams.toString().length() - 1);
		Log.i(TAG, "报文头：" + signatureValue);
		FileTools.UmsWriteLog(FileTools.getUMSWorkpath(), FileTools.getFileName(),FileTools.getLineNumber(),"generateHeaderParams:" + signatureValue);
		return signatureValue;
	}

	/**
	 * 
	* @Title: generateMessageParams
	* @Description: 拼接报文内容
	* @param msgMap
	* @return
	 */
	public static String generateMessageParams( HashMap<String, String> msgMap) {
		Log.i(TAG, "开始生成报文内容...");
		StringBuilder temp = new StringBuilder();
		for (Map.Entry<String, String> map : msgMap.entrySet()) {
			temp.append(",");
			temp.append("\"" + map.getKey() + "\"");
			temp.append(":");
			temp.append("\"" + map.getValue() + "\"");
		}
		// Removing the first comma strips the leading separator. An empty map gives {}, and
		// {a=1,b=2} gives {"a":"1","b":"2"} in iteration order.
		String msgContent = "{" + temp.toString().replaceFirst(",", "") + "}";
		Log.i(TAG, "报文内容：" + msgContent);
		FileTools.UmsWriteLog(FileTools.getUMSWorkpath(), FileTools.getFileName(),FileTools.getLineNumber(),"generateMessageParams:" + msgContent);
		return msgContent;
	}

	/**
	 * 
	* @Title: getSignatureContent
	* @Description: 计算报文签名
	* @param appId
	* @param appKey
	* @param bodyContent
	* @param timestamp
	* @param nonce
	* @return
	 */
	public static String getSignatureContent(String appId, String appKey, String bodyContent, String timestamp, String nonce) 
	{
		
		// Gives an empty string when EncryptUtil catches an exception.
		return EncryptUtil.getSignatureContent(appId, appKey, bodyContent, timestamp, nonce);
	}
}
