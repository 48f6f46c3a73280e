/*
 * Turns a merchant rating into a text label.
 */
package cn.lanmeto.assistant.utils;

public class BusinessUtils {

    /**
     * 商户评价描述
     * 好评如潮[4.0,4.5)
     * 万里挑一[4.5,5.0]
     * 口碑垫底[1,2)
     * 口碑堪忧[2,3)
     * 喜忧参半[3,4)
     */
    public static String getAppraiseDesc(float score) {
        String desc = "";
        // Zero, values below 1 such as 0.5, and values above 5 all give an empty label; 4.49 gives
        // 好评如潮 and 4.5 gives 万里挑一.
        if (score == 0)
            desc = "";
        else if (score >= 1 && score < 2)
            desc = "口碑垫底";
        else if (score >= 2 && score < 3)
            desc = "口碑堪忧";
        else if (score >= 3 && score < 4)
            desc = "喜忧参半";
        else if (score >= 4 && score < 4.5)
            desc = "好评如潮";
        else if (score >= 4.5 && score <= 5.0f)
            desc = "万里挑一";
        return desc;
    }
}
