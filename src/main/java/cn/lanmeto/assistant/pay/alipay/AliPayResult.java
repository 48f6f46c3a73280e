/*
 * Parses a raw semicolon-separated result string of key={value} segments into the resultStatus,
 * result and memo fields. An empty or null input leaves all three fields null.
 */
package cn.lanmeto.assistant.pay.alipay;

import android.text.TextUtils;

public class AliPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String
                                rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Matches each segment by key prefix and ignores segments whose key is not one of the
        // three.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * Returns the text between the first key={ and the last closing brace in the segment. For
     * example, memo={done} gives done.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * @return the resultStatus
     */
    public int getResultStatus() {
        // Integer.valueOf needs resultStatus to hold a decimal number. A null or non-numeric value
        // throws NumberFormatException.
        return Integer.valueOf(resultStatus);
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
