/*
 * Plain holder for one cell of the emoji panel; each factory sets the type plus only the fields
 * that type uses, and the package's adapters read those fields directly.
 */
package com.melnodex.widget.inputbox.emoji;

import com.melnodex.R;

public class EmojiBean {
    String picture;
    int pictureId;
    String value;
    /**
     * The adapters treat CANCEL as the delete key and every other type as text to insert.
     */
    TYPE type;

    enum TYPE {
        EMOJI,//表情
        SELF,//图片
        CANCEL//回退
    }

    public static EmojiBean nativeEmoji(String emoji) {
        EmojiBean bean = new EmojiBean();
        bean.value = emoji;
        bean.type = TYPE.EMOJI;
        return bean;
    }

    public static EmojiBean selfEmoji(String name, String picUrl) {
        EmojiBean bean = new EmojiBean();
        bean.value = name;
        bean.picture = picUrl;
        bean.type = TYPE.SELF;
        return bean;
    }

    public static EmojiBean cancelEmoji() {
        EmojiBean bean = new EmojiBean();
        bean.pictureId = R.drawable.emoji_back;
        bean.type = TYPE.CANCEL;
        return bean;
    }

}
