// Stand-in for ShareSDK's WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage): the message a
// request from WeChat carries, as WechatHandlerActivity hands it over.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The content of a message: WXAppExtendObject for app data. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
