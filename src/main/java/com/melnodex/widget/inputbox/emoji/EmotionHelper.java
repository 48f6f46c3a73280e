/*
 * Turns a string into styled text in which each "[name]" code is drawn as a fixed-size image,
 * provided the app package has a drawable named emoji_name. The code's characters stay in the
 * text, covered by the image span.
 */
package com.melnodex.widget.inputbox.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情替换: 文本中的表情代码"[名字]"换成图片资源emoji_名字, 没有对应图片的代码和原生emoji保持原样
 */
public class EmotionHelper {

    private static final Pattern CODE = Pattern.compile("\\[([A-Za-z0-9_]+)\\]");
    private static final int SIZE_DP = 20;

    public static CharSequence replace(Context context, String text) {
        // Text without "[" can hold no code, so the plain String is returned without building
        // spans.
        if (text == null || text.indexOf('[') < 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // 20 dp converted to pixels and rounded; at density 3 this is 60.
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier("emoji_" + matcher.group(1), "drawable",
                    context.getPackageName());
            // getIdentifier returns 0 for an unknown name, and that code stays as plain text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
