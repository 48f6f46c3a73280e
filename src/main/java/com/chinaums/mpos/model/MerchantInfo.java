package com.chinaums.mpos.model;

import java.util.List;

/**
 * Plain data holder with public fields; the signature-less flags are strings defaulting to "0", so
 * callers compare text, not numbers.
 */
public class MerchantInfo {

    public String merchantState;

    public LimitAmountInfo limitAmountList;// 交易限制

    public String merchantType;

    public String merchantLevel;

    public List<AvsMerchantInfo> avsMerchantList;

    public String deviceCount;

    public String protocolId;

    public String subInst;// 发卡机构

    public String isSupportSignatureLess = "0";// 是否支持小额免密 1-支持
                                               // 0-不支持

    public String supportSignatureLessAmount = "0";// N10 设备是否有小额限制 0-无限制
                                                   // 正值-设定值 负值-无小额，所有金额都需要签名货输入密码

    public boolean isNeedPIN = true;// 联机脱机是否都需要PIN

    /**
     * By default PIN is required and the BINA, BINB and CDCVM modes are all off.
     */
    public boolean isUseBINA = false;// 是否激活BINA模式

    public boolean isUseBINB = false;// 是否激活BINB模式

    public boolean isUseCDCVM = false;// 是否支持CDCVM

    public int qpsLimit = 0;// 快速卡消费限制

    public String merchantId = ""; // 商户号

    public String termId = ""; // 终端号

    public String merchantName = ""; // 商户名

    public String merAuditResult;// 高代理审核结果 0:审核失败, 1:审核成功
    public String merAuditStatus;// 高代理审核状态 0:待审核，1：审核成功 ，2：审核失败，
}
