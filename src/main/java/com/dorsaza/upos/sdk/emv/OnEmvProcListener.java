package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkListener;

import java.util.List;

/**
 * EMV交易回调接口
 * <p>
 * EMV Transcation Callback
 */
public interface OnEmvProcListener extends SdkListener {

    /**
     * 卡片中多条AID信息交互回调
     * <p>
     * Card have more AIDs, interactive callback
     *
     * @param appList 接收的卡中的AID列表
     *                List of AIDs from card
     * @param isFirst 是否为第一次回调
     *                if it is first callback
     */
    void onSelApp(List<String> appList, boolean isFirst);

    /**
     * 确认卡号
     * <p>
     * Cardholder account information
     *
     * @param cardNo 接收到的卡号
     *               Receive card account Information
     */
    void onConfirmCardNo(String cardNo);

    /**
     * 持卡人输入密码<br>
     * 是否为脱机PIN由isOffline决定：<br>
     * true为脱机PIN，false为联机PIN<br>
     * 密码回调：onPinPress()<br>
     * Cardholder enter PIN<br>
     * Offline or Online PIN cunstomized by isOffline: <br>
     * true for offline，false for Online PIN<br>
     * Callback for PIN: onPinPress()<br>
     *
     * @param isOffline 为true时是脱机PIN，为false时是联机PIN
     *                  true for offline，false for Online PIN
     * @param tryTime   为0时不显示输错次数，为其他值时显示输错次数
     *                  No display of failure times if value is 0. Display failure times when value is not 0
     */
    void onCardHolderInputPin(boolean isOffline, int tryTime);

    /**
     * 密码输入回调<br>
     * PIN Input Callback<br>
     *
     * @param len 0xff表示PIN输入取消(Cancel PIN)，0x00表示PIN输入错误(PIN error)，其他代表密码长度(Other length of PIN)
     */
    void onPinPress(byte len);

    /**
     * 身份证验证
     * <p>
     * Id verification
     *
     * @param certType 证件类型
     *                 Id Type
     * @param certNo   证件号码
     *                 Id No.
     */
    void onCertVerify(String certType, String certNo);

    /**
     * 联机处理<br>
     * Online Process<br>
     *
     * @param req EMV联机交易
     *            EMV online transaction process
     */
    void onOnlineProc(EMVOnlineRequestEntity req);

    /**
     * EMV交易完成<br>
     * EMV Completed<br>
     *
     * @param retCode    交易返回码<br>
     *                   Transaction Response code<br>
     * @param resultInfo EMV交易的结果信息<br>
     *                   EMV Transaction Result Information<br>
     */
    void onFinish(int retCode, EmvProcessResultEntity resultInfo);

    /**
     * 序列号相同处理回调函数
     * <p>
     * Deal with the same serial number callback
     *
     * @param appName 应用名称
     *                AID Name
     */
    void onTRiskManage(String appName, String aid);

    /**
     * 读取设置IC卡AID参数回调函数,在此回调函数中进行终端AID参数的写入
     * <p>
     * Read EMV card AID parameters
     * <p>
     * Write AID parameter in this callback
     */
    void onSetAIDParameter(String dealString);

    /**
     * 读取设置IC卡公钥回调函数,在此回调函数中进行EMV终端公钥的写入(注意:公钥一般成组出现)
     * <p>
     * Read EMV card public key parameter
     * <p>
     * Write EMV public key in this callback
     */
    void onSetCAPubkey(String rid, int index, EmvAlgorithmTypeEnum emvAlgorithmTypeEnum);

}
