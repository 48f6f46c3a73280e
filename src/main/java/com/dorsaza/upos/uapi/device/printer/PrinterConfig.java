/*
 * Declares String constants that name printer configuration keys and values, including a setting
 * for whether to cut paper after printing, without holding any state.
 */
package com.dorsaza.upos.uapi.device.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
* 打印机设置
 */
public class PrinterConfig implements SdkEntity {
    public static final String COMMON = "common";

    public static final String COMMON_GRAYLEVEL = "graylevel";

    /**
     * Whether to cut paper after printing.
     */
    public static final String COMMON_IS_CUTPAPER   = "is_cutpaper";

    public static final String PAX_REVESE          = "reverse";
}
