/*
 * Computes coupon discounts from a PromReducesBean with BigDecimal arithmetic, choosing the rule
 * by the bean's reduce type. Tiered coupons, type 3, keep their tiers as threshold:discount pairs
 * separated by semicolons, and the code treats the first pair as the lowest tier: the condition
 * and bottom-allowance helpers read it, while getReduceAmount scans from the last. Computed
 * results are rounded half-up to two decimals.
 */
package com.melnodex.utils;

import com.melnodex.bean.PromReducesBean;

import java.math.BigDecimal;

public class PromReduceUtils {
	public static final int TYPE_1 = 1;// 满元多倍减
	public static final int TYPE_2 = 2;// 满元减
	public static final int TYPE_3 = 3;// 阶梯满元减
	public static final int TYPE_4 = 4;// 随机红包 秒杀
	public static final int TYPE_7 = 7;// 满元打折
	public static final int TYPE_8 = 8;// 满元直降
	
	// 获取优惠券满减优惠的阶梯值
	public static String[] getStepReduceArray(PromReducesBean bean) {
		// Only type 3 has tiers; any other type returns null.
		if (bean.getReduceType() != TYPE_3) {
			return null;
		}
		String stepReduce = bean.getStepReduce();
		// "100:10;200:30" splits into "100:10" and "200:30".
		String[] stepItems = stepReduce.split(";");
		return stepItems;
	}

	//获取满元减阶梯优惠的满元值
	public static String getPromCondition(PromReducesBean bean) {
		String condition = bean.getCondition();
		if (TYPE_3 == bean.getReduceType()) {
			String[] stepItems = getStepReduceArray(bean);
			// For type 3 the first tier's threshold replaces the bean's condition, e.g. 100 from
			// "100:10".
			String[] valuePair = stepItems[0].split(":");
			condition = valuePair[0];
		}
		return condition;
	}
	
	/**
	 * 获取满元减阶梯优惠，最小阶梯的优惠额，用于lv_bottomPrice的显示
	 * @param bean
	 * @return
	 */
	public static String getBottomAllowance(PromReducesBean bean) {
		String allowance = bean.getAllowance();
		if (TYPE_3 == bean.getReduceType()) {
			String[] stepItems = getStepReduceArray(bean);
			String[] valuePair = stepItems[0].split(":");
			allowance = valuePair[1];
		}
		// e.g. allowance "10" is shown as 10.00.
		return new BigDecimal(allowance).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 计算单张优惠券的优惠额度和使用金额
	 * 
	 * @param origin
	 *            原金额，未减优惠前的金额
	 * @param bean
	 * @return 返回 优惠额度和使用金额，分别在position:0,1
	 */
	public static BigDecimal[] getReduceAmount(BigDecimal origin,
			PromReducesBean bean) {
		BigDecimal reduce = new BigDecimal("0.00");
		// When a threshold is not met, this array is returned as is: zero reduction and the
		// unchanged, unrounded origin.
		BigDecimal[] backResult = { reduce, origin };

		int reduceType = bean.getReduceType();
		BigDecimal condition = new BigDecimal(bean.getCondition());
		BigDecimal allowance = new BigDecimal(bean.getAllowance());

		// Types without a case, such as 4, keep zero reduction and the origin, both rounded below.
		switch (reduceType) {
		case TYPE_2: // 满元减
			if (origin.compareTo(condition) == -1) {
				return backResult;
			}
			// Type 2 falls through to type 8: the amount used becomes the condition and the fixed
			// allowance is the reduction, e.g. origin 150, condition 100, allowance 20 gives
			// [20.00, 100.00]. Type 8 itself applies the allowance with no threshold check.
			origin = condition;
		case TYPE_8: // 满元直降
			reduce = allowance;
			break;
		case TYPE_7: // 满元打折
			if (origin.compareTo(condition) == -1) {
				return backResult;
			}

			// Allowance counts tenths of the price to pay, e.g. 8 means 80%: origin 200 gives
			// reduce 200 - 160 = 40, capped at topAllowance when that is positive.
			BigDecimal percentage = allowance.divide(new BigDecimal(10));
			BigDecimal topAllowance = new BigDecimal(bean.getTopAllowance());
			reduce = origin.subtract(origin.multiply(percentage));

			if (topAllowance.compareTo(new BigDecimal(0)) == 1
					&& reduce.compareTo(topAllowance) > -1) {
				reduce = topAllowance;
			}
			break;
		case TYPE_3: // 阶梯减免
			String[] stepReduceArray = getStepReduceArray(bean);
			// Scanning from the last tier, the first threshold that origin reaches wins, e.g. 250
			// with "100:10;200:30" gives reduce 30 and amount used 200; below every threshold the
			// reduction stays 0 and origin is unchanged.
			for (int i = stepReduceArray.length - 1; i >= 0; i--) {
				String[] valuePair = stepReduceArray[i]
						.split(":");
				BigDecimal minValue = new BigDecimal(valuePair[0]);
				BigDecimal minReduce = new BigDecimal(valuePair[1]);
				if (origin.compareTo(minValue) > -1) {
					origin = minValue;
					reduce = minReduce;
					break;
				}
			}
			break;
		case TYPE_1: // 满元多倍减
			if (origin.compareTo(condition) == -1) {
				return backResult;
			}

			BigDecimal maxReduce = new BigDecimal(bean.getTopAllowance());
			// Counts whole multiples of the condition: origin 350, condition 100, allowance 10
			// gives 3 multiples, amount used 300 and reduce 30, capped by topAllowance when that
			// is positive.
			origin = origin.divideToIntegralValue(condition);
			BigDecimal minuend = origin.multiply(condition);// 使用金额
			reduce = origin.multiply(allowance); // 优惠金

			if (maxReduce.compareTo(new BigDecimal(0)) == 1
					&& reduce.compareTo(maxReduce) > -1) {
				reduce = maxReduce;
			}
			origin = minuend; // 使用金额和优惠金加起来可以不等于总的origin
			break;
		}
		backResult[0] = reduce.setScale(2, BigDecimal.ROUND_HALF_UP);
		backResult[1] = origin.setScale(2, BigDecimal.ROUND_HALF_UP);

		return backResult;

	}
	
	public static boolean isRandomProm(int type) {
		return type == PromReduceUtils.TYPE_4;
	}
}
