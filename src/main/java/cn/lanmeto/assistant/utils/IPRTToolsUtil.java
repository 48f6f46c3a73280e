package cn.lanmeto.assistant.utils;

/** Receipt printer helpers: column widths (a Chinese character takes two columns) and print results. */
public class IPRTToolsUtil {

    /** The printed width of the text: 2 columns per character outside ASCII, 1 per ASCII one. */
    public static int length(String text) {
        if (text == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            n += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return n;
    }

    /** That many blanks ("" for none or fewer). */
    public static String getBlankBySize(int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** "" when the printer reported success (event 0), else the printer's text, or the event number. */
    public static String getPrintErrorInfo(int what, String info) {
        if (what == 0) {
            return "";
        }
        return info != null && info.length() > 0 ? info : "打印失败(" + what + ")";
    }
}
