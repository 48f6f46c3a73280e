package cn.lanmeto.assistant.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

/**
 * 接收alipay回调的Activity
 */
public class ShareEntryActivity extends AlipayHandlerActivity {
}
