package com.dorsaza.upos.sdk.printer.template;

import com.dorsaza.upos.sdk.SdkListener;
import com.dorsaza.upos.sdk.exception.SdkException;

import org.json.JSONObject;

/**
 * 打印模板：输入数据连同模板文件，生成位图。
 */
public interface PrinterTemplate extends SdkListener {
    /**@value 销售小票模板 */
    String SALES_SLIP_TPL = "sales_slip";

    /**@value 结算单模板 */
    String SETTLEMENT_TPL = "settlement";

    /**
     * 当{@code data}以json格式传递参数时，通过监听器返回生成的位图
     *
     * @param templateName 打印模板名称
     * @param data 将填充为打印数据的源json
     * @param width 指定位图宽度，不大于0时使用默认宽度
     * @param height 指定位图高度，不大于0时根据内容自行适应
     * @param listener 位图生成后的回调
     */
    void getBitmap(String templateName, JSONObject data, int width, int height, OnBitmapListener listener) throws SdkException;

}
