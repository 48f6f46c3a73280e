/*
 * Builds a printer template for the given TemplateClass and context; JS and NATIVE each map to
 * their own BasePrinterTemplate subclass.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 打印模板工厂。
 */
public class TemplateFactory implements SdkEntity {

    public static enum TemplateClass implements SdkEntity {
        JS,
        NATIVE
    }

    /**
     *
     * @param templateClass 模板类型
     * @return 返回模板类
     */
    public static PrinterTemplate createTemplate(TemplateClass templateClass, Context context) {
        BasePrinterTemplate template = null;
        // Switching on a null enum throws NullPointerException, and the empty default branch
        // returns null.
        switch (templateClass) {
            case JS:
                /**采用Javascript生成位图*/
                template = new JsPrinterTemplate(context);
                break;
            case NATIVE:
                /**采用本地HTML模板生成位图*/
                template = new NativePrinterTemplate(context);
                break;
            default:
        }

        return template;
    }

}
