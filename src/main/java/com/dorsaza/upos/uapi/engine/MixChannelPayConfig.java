/*
 * Collects configuration constants: nine int slot numbers plus string keys and type names for
 * cards, scanners and reader tuning. The slot numbers run 0x00 to 0x08 with no gaps. The string
 * constants follow several naming schemes, so each must be used by its exact, case-sensitive
 * value, which often differs from its field name. It implements SdkEntity and carries no instance
 * state.
 */
package com.dorsaza.upos.uapi.engine;

import com.dorsaza.upos.sdk.SdkEntity;

public class MixChannelPayConfig implements SdkEntity {
    /**
     * MAGSlOT is 0, ICSlOT1 to ICSlOT3 are 1 to 3, PSAMSlOT1 to PSAMSlOT3 are 4 to 6, RFSlOT is 7
     * and RFEXSlOT is 8, so PSAM slot n is n + 3, e.g. PSAMSlOT2 = 2 + 3 = 5.
     */
    public final static int MAGSlOT = 0x00;
    public final static int ICSlOT1 = 0x01;
    public final static int ICSlOT2 = 0x02;
    public final static int ICSlOT3 = 0x03;
    public final static int PSAMSlOT1 = 0x04;
    public final static int PSAMSlOT2 = 0x05;
    public final static int PSAMSlOT3 = 0x06;
    public final static int RFSlOT = 0x07;
    public final static int RFEXSlOT = 0x08;

    /**
     * Card type names here and through PSAM have values identical to their field names, for
     * example M1CARD is "M1CARD".
     */
    public final static String M0CARD = "M0CARD";
    public final static String M1CARD = "M1CARD";
    public final static String FELICA = "FELICA";

    public final static String CPUCARD = "CPUCARD";
    public final static String SLE44X2 = "SLE44X2";
    public final static String SLE44X8 = "SLE44X8";
    public final static String AT24CXX = "AT24CXX";
    public final static String AT88SC102 = "AT88SC102";
    public final static String AT88SC1604 = "AT88SC1604";
    public final static String AT88SC1608 = "AT88SC1608";

    public final static String PSAM = "PSAM";
    /**
     * Unlike the card names, these two values are camel case ("timeOut", "IccCardType") and do not
     * match their upper-case field names, so string comparisons must use the value.
     */
    public final static String TIMEOUT = "timeOut";
    public final static String ICCCARDTYPE = "IccCardType";

    /**
     * The COMM_ fields drop that prefix in their values, for example COMM_SCANNER_TYPE is
     * "scanner_type" and COMM_COMMON is "common".
     */
    public final static String COMM_FRONT_SHOW = "front_show";
    public final static String COMM_CONTINUOUS_SCAN_PERIOD = "continuous_scan_period"; //持续扫描间隔
    public final static String COMM_ISCONTINUOUS_SCAN = "iscontinuous_scan";
    public final static String COMM_ISPUSH_SCANTYPE = "ispush_scantype";
    public final static String COMM_COMMON = "common";
    public final static String COMM_SCANNER_TYPE = "scanner_type";

    /**
     * The COMMON_ fields likewise drop "common_", so COMMON_ICC_SPEED is "icc_speed".
     */
    public final static String COMMON_USER_EXC_ICC = "user_exc_icc"; // 是否使用二卡口
    public final static String COMMON_ICC_SUPPORT_PPS = "icc_support_pps";
    public final static String COMMON_ICC_SPEED = "icc_speed";
    public final static String COMMON_ICC_VOL = "icc_vol";
    public final static String COMMON_ICC_PROTOCOL = "icc_protocol";
    public final static String COMMON_SLOT_CHANNEL = "slot_channel";
    public final static String COMMON_EXC_ICC_DEVICE_TYPE = "exc_icc_device_type";

    /**
     * Every key in this block starts with "preferences_" and several keep mixed case, as in
     * "preferences_decode_QR", so lower-casing the field name does not give the key.
     */
    public final static String PAX_USE_FRONT_CCD	= "preferences_use_front_ccd";
    public final static String PAX_PLAY_BEEP		= "preferences_play_beep";
    public final static String PAX_AUTO_FOCUS		= "preferences_auto_focus";
    public final static String PAX_INVERT_SCAN	    = "preferences_invert_scan";
    public final static String PAX_BATCH_SCAN	    = "preferences_batch_scan";
    public final static String PAX_DECODE_1D_PRODUCT		= "preferences_decode_1D_product";
    public final static String PAX_DECODE_1D_INDUSTRIAL	    = "preferences_decode_1D_industrial";
    public final static String PAX_DECODE_QR				= "preferences_decode_QR";
    public final static String PAX_DECODE_DATA_MATRIX	    = "preferences_decode_Data_Matrix";
    public final static String PAX_DECODE_AZTEC			= "preferences_decode_Aztec";
    public final static String PAX_DECODE_PDF417			= "preferences_decode_PDF417";

    /**
     * From here the tuning keys come in pairs with a shared stem, one ending "_w" and one ending
     * "_val", e.g. "a_modulate_w" and "a_modulate_val"; every "_w" key below has its "_val"
     * partner.
     */
    public final static String PAX_A_MODULATE_W             = "a_modulate_w";
    public final static String PAX_B_MODULATE_W             = "b_modulate_w";
    public final static String PAX_F_MODULATE_W             = "f_modulate_w";
    public final static String PAX_A_MODULATE_VAL           = "a_modulate_val";
    public final static String PAX_B_MODULATE_VAL           = "b_modulate_val";
    public final static String PAX_F_MODULATE_VAL           = "f_modulate_val";

    public final static String PAX_A_CONDUCT_W              = "a_conduct_w";
    public final static String PAX_F_CONDUCT_W              = "f_conduct_w";
    public final static String PAX_M_CONDUCT_W              = "m_conduct_w";
    public final static String PAX_A_CONDUCT_VAL            = "a_conduct_val";
    public final static String PAX_F_CONDUCT_VAL            = "f_conduct_val";
    public final static String PAX_M_CONDUCT_VAL            = "m_conduct_val";

    public final static String PAX_A_CARD_ANTENNA_GAIN_W    = "a_card_antenna_gain_w";
    public final static String PAX_F_CARD_ANTENNA_GAIN_W    = "f_card_antenna_gain_w";
    public final static String PAX_A_CARD_ANTENNA_GAIN_VAL  = "a_card_antenna_gain_val";
    public final static String PAX_F_CARD_ANTENNA_GAIN_VAL  = "f_card_antenna_gain_val";

    /**
     * RxThreshold stays mixed case inside the value, so "a_card_RxThreshold_w" only matches with
     * that exact case.
     */
    public final static String PAX_A_CARD_RXTHRESHOLD_W     = "a_card_RxThreshold_w";
    public final static String PAX_A_CARD_RXTHRESHOLD_VAL   = "a_card_RxThreshold_val";

    public final static String PAX_B_CARD_ANTENNA_GAIN_W    = "b_card_antenna_gain_w";
    public final static String PAX_B_CARD_ANTENNA_GAIN_VAL  = "b_card_antenna_gain_val";

    public final static String PAX_CARD_RXTHRESHOLD_W       = "card_RxThreshold_w";
    public final static String PAX_CARD_TYPE_CHECK_W        = "card_type_check_w";
    public final static String PAX_CARD_BUFFER_W            = "card_buffer_w";
    public final static String PAX_CARD_RXTHRESHOLD_VAL     = "card_RxThreshold_val";
    public final static String PAX_CARD_TYPE_CHECK_VAL      = "card_type_check_val";
    public final static String PAX_CARD_BUFFER_VAL          = "card_buffer_val";

    public final static String PAX_WAIT_RETRY_LIMIT_W       = "wait_retry_limit_w";
    /**
     * The field name spells the stem differently, but the value "wait_retry_limit_val" shares its
     * stem with the "_w" key above.
     */
    public final static String PAX_WAIT_RETYR_LIMIT_VAL     = "wait_retry_limit_val";

    public final static String PAX_F_CARD_RXTHRESHOLD_W     = "f_card_RxThreshold_w";
    public final static String PAX_F_CARD_RXTHRESHOLD_VAL   = "f_card_RxThreshold_val";

    // LANDI
    public final static String LANDI_BOOKLAND_EAN = "Bookland EAN";
    public final static String LANDI_DECODE_UPCEAN_SUP = "Decode UPC/EAN Supplementals";
    public final static String LANDI_PARAM_SCANNING = "Parameter Scanning";
    public final static String LANDI_TRIOPTICCODE39 = "Trioptic Code 39";
    public final static String LANDI_LASER_ON_TIME = "Laser On Time";
    public final static String LANDI_CODE39_TO_CODE32 = "Convert Code 39 to Code 32";
    public final static String LANDI_CODE32_PREF = "Code 32 Prefix";

    public final static String LANDI_EAN8_ZERO = "EAN-8 Zero Extend";
    public final static String LANDI_BOOKLAND_ISBN_FORMAT = "Bookland ISBN Format";
    public final static String LANDI_UPC_E1 = "UPC-E1";
}
