package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.adapter.ImageGridAdapter;
import cn.lanmeto.assistant.bean.ImageShowBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具: manifest meta values, the privacy consent, money and date text, versions.
 */
public class Utils {

    /** The user's answer to the privacy agreement: -1 not asked yet, 0 refused, 1 agreed. */
    private static final String SP_AGREE_PRIVACY = "sp.app.agree.privacy";

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A meta-data value of the application in the manifest, as text; null when it is missing. */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // numbers come back as Integer/Float: get() reads them all
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.toString());
            return null;
        }
    }

    public static int getBAgreePrivacy() {
        return Integer.parseInt((String) SPUtil.query(SP_AGREE_PRIVACY, String.class, "-1"));
    }

    public static void updateBAgreePrivacy(int agree) {
        SPUtil.update(SP_AGREE_PRIVACY, agree);
    }

    /** True once the user agreed to the privacy agreement; the SDKs start only then. */
    public static boolean checkBAgreePrivacy() {
        return getBAgreePrivacy() == 1;
    }

    /** The items joined with ","; "" for null or none. */
    public static String arrayToString(String[] array) {
        return arrayToString((Object[]) array);
    }

    public static String arrayToString(Object[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /** Money with two decimals, e.g. 12.5 gives "12.50". */
    public static String FormatDouble(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String FormatDouble(Double value) {
        return FormatDouble(value == null ? 0d : value.doubleValue());
    }

    public static String FormatDouble(float value) {
        return FormatDouble(Double.parseDouble(Float.toString(value)));
    }

    public static String FormatDouble(Float value) {
        return FormatDouble(value == null ? 0f : value.floatValue());
    }

    /**
     * A price as "¥" + the amount with two decimals; the integer part is shown at intSize px and
     * the sign and the decimals at decimalSize px.
     */
    public static SpannableString getSpannblePrice(String price, int intSize, int decimalSize) {
        String amount;
        try {
            amount = FormatDouble(Double.parseDouble(price));
        } catch (Exception e) {
            amount = TextUtils.isEmpty(price) ? "0.00" : price;
        }
        String text = "¥" + amount;
        SpannableString span = new SpannableString(text);
        int dot = text.indexOf('.');
        int end = dot < 0 ? text.length() : dot;
        span.setSpan(new AbsoluteSizeSpan(decimalSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(intSize), 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end < text.length()) {
            span.setSpan(new AbsoluteSizeSpan(decimalSize), end, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** A mobile number with its middle four digits hidden: 13812345678 gives 138****5678. */
    public static String mobileSub(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The badge of a grid cell: shown with the count when it is above 0 ("99+" above 99), else hidden. */
    public static void processDotInfo(TextView dot, String count) {
        int n;
        try {
            n = Integer.parseInt(count == null ? "0" : count.trim());
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n <= 0) {
            dot.setVisibility(View.GONE);
            return;
        }
        dot.setVisibility(View.VISIBLE);
        dot.setText(n > 99 ? "99+" : String.valueOf(n));
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean checkPhoneNumber(Context context, String mobile) {
        return mobile != null && PHONE.matcher(mobile.trim()).matches();
    }

    /** True when the newest version is above the current one, comparing part by part (3.10 > 3.9). */
    public static boolean compVersion(String newest, String current) {
        if (TextUtils.isEmpty(newest)) {
            return false;
        }
        if (TextUtils.isEmpty(current)) {
            return true;
        }
        String[] a = newest.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? versionPart(a[i]) : 0;
            int y = i < b.length ? versionPart(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int versionPart(String s) {
        String digits = s.replaceAll("\\D", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getTextWithDef(String text, String def) {
        return TextUtils.isEmpty(text) ? def : text;
    }

    /** The time of a broadcast: "HH:mm" on its own day, else "MM-dd". */
    public static String getBroadCastTime(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        boolean today = day.format(new Date(time)).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Opens the full-screen viewer on the images of an image grid, at the tapped one (1-based). */
    public static class MyImageViewCallback implements ImageGridAdapter.ImageViewCallback {
        @Override
        public void imageViewCallback(Context ctx, int start, Object owerView, Object datas, Object tag) {
            ImageShowBean bean = new ImageShowBean();
            if (datas instanceof List) {
                for (Object url : (List<?>) datas) {
                    bean.addImage(String.valueOf(url));
                }
            }
            // opened by name, so that Utils does not depend on the viewer screen
            Intent intent = new Intent().setClassName(ctx, "cn.lanmeto.assistant.activity.ImageShowActivity");
            intent.putExtra("ImageShow_List", bean);
            intent.putExtra(Constants.IMAGESHOW_IDX, start - 1);
            ctx.startActivity(intent);
        }
    }
}
