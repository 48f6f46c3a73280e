/*
 * Holds only public static String constants that serve as keys for device detail values, grouped
 * by the section comments below. Every value is its field name in lower case, for example
 * RAM_TOTAL is "ram_total", and no two constants share a value. The class implements SdkEntity but
 * has no instance state or methods, so the constants are read statically.
 */
package com.dorsaza.upos.uapi.engine;

import com.dorsaza.upos.sdk.SdkEntity;

public class DeviceDetailConstrants implements SdkEntity {
    // 本地硬件
    public final static String LOG_PATH = "log_path";
    /**
     * Storage is keyed in available/total pairs for SD, TF, ROM and RAM, each pair differing only
     * in its suffix, so another medium keeps the pattern only by adding both halves.
     */
    public final static String SD_AVAILABLE = "sd_available";
    public final static String SD_TOTAL = "sd_total";
    public final static String TF_AVAILABLE = "tf_available";
    public final static String TF_TOTAL = "tf_total";
    public final static String ROM_AVAILABLE = "rom_available";
    public final static String ROM_TOTAL = "rom_total";
    public final static String RAM_AVAILABLE = "ram_available";
    public final static String RAM_TOTAL = "ram_total";
    public final static String EMMC_INFO = "emmc_info";
    public final static String CPU_CLOCK_SPEED = "cpu_clock_speed";
    public final static String BASEBAND_VER = "baseband_ver";
    public final static String FIRMWARE_VER = "firmware_ver";
    public final static String SCREEN_INFO = "screen_info";
    public final static String BOOT_VER = "boot_ver";
    public final static String KERNEL_VER = "kernel_ver";
    public final static String  PRODUCT_NAME = "product_name";
    public final static String MODEL_NUM = "model_num";
    public final static String ANDROID_VER = "android_ver";
    public final static String IMEI = "imei";
    public final static String MEID = "meid";
    public final static String SDK_VER = "sdk_ver";
    public final static String SECURITY_INFO = "security_info";
    public final static String IS_DEBUG_STATE = "is_debug_state";

    // 打印机相关
    public final static String PRINT_PAPER_LEN = "print_paper_len";
    public final static String PRINTER_STATUS = "printer_status";
    public final static String PRINTER_INFO = "printer_info";

    // 银行卡相关
    public final static String SAM_STATUS = "sam_status";
    /**
     * IC and RF each get a _status key and a _counts key, while the SAM and PIN pad entries have a
     * status key only.
     */
    public final static String IC_STATUS = "ic_status";
    public final static String IC_COUNTS = "ic_counts";
    public final static String RF_STATUS = "rf_status";
    public final static String RF_COUNTS = "rf_counts";
    public final static String PINPAD_STATUS = "pinpad_status";
    public final static String SECURITY_CPU_INFO = "security_cpu_info";

    // 网络设备
    public final static String MAC_WLAN = "mac_wlan";
    /**
     * WLAN, Ethernet and Bluetooth each have their own MAC key, and Bluetooth also has an
     * open-count key whose value keeps the spelling "opend" exactly as written.
     */
    public final static String MAC_ETHER = "mac_ether";
    public final static String IP_ADDRESS = "ip_address";
    public final static String BLUETOOTH_OPEND_COUNTS = "bluetooth_opend_counts";
    public final static String MAC_BLUETOOTH = "mac_bluetooth";
    public final static String NCC_INFO = "ncc_info";
    public final static String MOBILENETWORK_FLOW= "mobilenetwork_flow";

    // 摄像头
    public final static String REAR_CAMERA = "rear_camera";
    /**
     * The camera keys mirror each other with three per camera, but the plain key writes
     * "rear_camera" with an underscore while the status and count keys join it as "rearcamera_",
     * so each value must be copied exactly.
     */
    public final static String FRONT_CAMERA = "front_camera";
    public final static String REARCAMERA_STATUS = "rearcamera_status";
    public final static String FRONTCAMERA_STATUS = "frontcamera_status";
    public final static String REARCAMERA_OPEND_COUNTS = "rearcamera_opend_counts";
    public final static String FRONTCAMERA_OPEND_COUNTS = "frontcamera_opend_counts";

    // 外设接口
    public final static String USB_COUNTS = "usb_counts";
    /**
     * This group mixes two _counts keys with a site, a mode and a _time key, so not every key here
     * is a tally.
     */
    public final static String CYCLE_COUNTS = "cycle_counts";
    public final static String ACCESS_SITE = "access_site";
    public final static String COMMUNICATION_MODE = "communication_mode";
    public final static String CYCLE_TIME = "cycle_time";

    // 辅助设备
    public final static String MAG_STATUS = "mag_status";
    /**
     * All keys in this group except MAG_STATUS end in "_counts", the suffix the other tally keys
     * in this class use.
     */
    public final static String MAGNETI_COUNTS = "magneti_counts";
    public final static String EARPHONE_COUNTS = "earphone_counts";
    public final static String FLASHLAMP_COUNTS = "flashlamp_counts";
    public final static String NORMAL_SHOUTDOWN_COUNTS = "normal_shoutdown_counts";

    // 屏幕
    public final static String RUNNING_TIME = "running_time";
    /**
     * Duration keys here end in "_time" and press tallies end in "_click_counts".
     */
    public final static String LIGHTEN_TIME = "lighten_time";
    public final static String SCREEN_CLICK_COUNTS = "screen_click_counts";
    public final static String POWER_CLICK_COUNTS = "power_click_counts";
    public final static String BUTTON_LIGHTEN_TIME = "button_lighten_time";

    // 开机信息
    public final static String BOOT_COUNTS= "boot_counts";
    public final static String BOOT_ENTRY= "boot_entry";
    public final static String NONCONTACT_INFO= "noncontact_info";
}
