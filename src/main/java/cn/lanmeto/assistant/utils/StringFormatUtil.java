/*
 * Wraps prices, headcounts, distances and sales figures in display text, and inserts thousands
 * commas into amounts.
 */
package cn.lanmeto.assistant.utils;

import android.annotation.SuppressLint;

/**
 * 格式化字符串
 * 
 */
@SuppressLint("DefaultLocale")
public class StringFormatUtil {
	/**
	 * 格式化为价格： ¥ 99.00
	 */
	public static String getPriceStr(String price) {
		return String.format("¥%s", price);
	}
	
	/**
	 * 格式化为人均： 20人
	 */
	public static String getPersonStr(String person) {
		return String.format("%s人", person);
	}
	
//  格式化为距离：单位 m, km
	public static String getDistanceStr(String meter) {
		try {
			float mi = Float.parseFloat(meter);
			// Below 1000 the result is whole meters; from 1000 to 99000 it is kilometers to one
			// decimal, so "1530" gives "1.5km"; above that it is ">99km". Input that cannot be
			// parsed is returned unchanged.
			if (mi < 1000) {			
				return String.format("%.0fm",mi);
			} else if (mi >= 1000 && mi <= 99000) {
				return String.format("%.1fkm", mi/1000);
			} else {
				return ">99km";
			}
		} catch (Exception e) {
			return meter;
		}
	}
	
	/**
	 * 格式化为销售：应用stringformat 
	 */
	public static String getSales(String sale, String stringformat) {
		return String.format(stringformat, sale);
	}	
	
	/**
	 * 格式化金额位数：逗号分割（0,000）
	 * 
	 * @return 格式化后的字符串
	 */
	public static String getMoney(String money) {
		int len = money.length();
		int count = len / 3;
		StringBuffer money_buffer = new StringBuffer(money);
		// Commas go in at every third position of the reversed text, which is then reversed back;
		// for example, "1234567" becomes "7654321", then "765,432,1", and finally "1,234,567".
		money_buffer.reverse();// 反转
		int pos = 0;
		for (int i = 1; i < len; i++) {
			if (i % 3 == 0) {
				money_buffer.insert(i + pos, ",");
				pos++;
			}
		}

		money_buffer.reverse();
		return money_buffer.toString();
	}
}
