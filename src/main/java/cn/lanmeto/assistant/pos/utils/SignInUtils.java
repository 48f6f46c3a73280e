/*
 * Reports that no POS app type needs sign-in; it always returns false.
 */
package cn.lanmeto.assistant.pos.utils;

public class SignInUtils {
    public static boolean isNeedSignIn(TransTypeUtil.AppType posType){
        return false;
    }
}
