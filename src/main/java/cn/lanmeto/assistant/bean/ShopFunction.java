/*
 * Checks whether a shop feature is on by finding its code in the current shop's comma-separated
 * function string.
 */
package cn.lanmeto.assistant.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.utils.ShowMessage;

/**
 * 店铺功能
 */
public class ShopFunction {
	
	public final static boolean isOpen(Function function){
		
		String shopFunction = MyApplication.getShopInfo().getShopFunction();
		
		if (TextUtils.isEmpty(shopFunction)) {
			return false;
		}
		
		// Pieces are compared whole and untrimmed, so "10001,10004" turns POS_PAY_FUNCION on. A
		// null or empty string turns every feature off.
		String[] functions = shopFunction.split(",");
		
		for (String func : functions) {
			
			if (func != null && function.code.equals(func)) {
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns isOpen's answer for POS_PAY_FUNCION, but shows the localized not-open toast when
	 * that answer is false.
	 */
	public final static boolean checkPosPayIsOpen(Context context){

		if (!isOpen(Function.POS_PAY_FUNCION)) {
			ShowMessage.ShowToast(context, context.getString(R.string.pos_pay_function_no_open));
			return false;
		} else {
			return true;
		}
	}
	
	public enum Function{
		
		GOODS_LIB_FUNCION("10001"),
		PAY_CODE_FUNCION("10002"),
		CASH_PAY_FUNCION("10003"),
		POS_PAY_FUNCION("10004"),
		UPLOAD_DYNAMIC_FUNCION("10005"),

		WCHAT_CARD_PAY_FUNCTION("10011"),
		ALI_CARD_PAY_FUNCTION("10012"),
		UFQ_PAY_FUNCTION("10010");
		
		private String code;

		private Function(String code) {
			this.code = code;
		}
		
	}
}
