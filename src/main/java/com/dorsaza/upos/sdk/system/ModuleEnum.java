/*
 * Keys for the device information map returned by BaseSystemManager.getDeviceInfo. Each constant
 * holds a lowercase string, and toString returns that string instead of the constant name.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 描述：模块信息
 */
public enum ModuleEnum implements SdkEntity {
    VENDOR                ("vendor"),
    MODEL               ("model"),
    OS_VER              ("os_ver"),
    SN                  ("sn"),
    SERVICE_VER         ("service_ver"),
    SDK_VER             ("sdk_ver"),
    IS_COMM_SIG         ("is_common_sig"),
    TID_SN              ("tid_sn"),
    CHN_CRYPT_ALG       ("is_support_chn_crypt_alg"),
    IS_SUPPORT_SCRIPT_PRINT("is_support_script_print"),
    IS_SUPPORT_RF_SPEEDUP ("is_support_rf_speedup"),
    IS_SUPPORT_SCAN_OPTIMIZE ("is_support_scan_optimize"),
    IS_SUPPORT_WIFIPROBE ("is_support_wifiprobe"),
    IS_SUPPORT_MULTIPRINTER ("is_support_multiprinter"),
    IS_SUPPORT_GETCARDNO ("is_support_getcardno"),
    COMMON_ROM_VER ("common_rom_ver"),
    IS_SUPPORT_WHITELIST("is_support_whitelist"),
    IS_SUPPORT_SETKEY ("is_support_setkey"),
    IS_SUPPORT_READERTYPE ("support_readertype"),
    IS_SUPPORT_FACEDETECT ("is_support_facedetect"),
    IS_SUPPORT_TUSNKCV ("is_support_tusnkcv"),
    COMMON              ("common")
    ;

    ModuleEnum(String module){
        this.mInfo = module;
    }

    /**
     * Overrides Enum.toString, so printing or concatenating a constant gives its string, for
     * example "is_common_sig" for IS_COMM_SIG, while name() and valueOf still use the constant
     * name.
     */
    @Override
    public String toString() {
        return mInfo;
    }

    /**
     * Package-private and not final, so code in this package can reassign a constant's string.
     */
    String mInfo;
}
