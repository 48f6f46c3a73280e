package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 走纸参数设置类
 *
 */
public class FeedCount implements SdkEntity {
	/**
	 * 走纸时长单位，默认为LINE
	 */
	private FeedUnitEnum unit;
	/**
	 * 走纸时长数值
	 */
	private int num;

	/**
	 * 获取走纸时长单位
	 * @return 默认为<code>FeedUnitEnum#LINE</code>，参考{@link FeedUnitEnum}
	 */
	public FeedUnitEnum getUnit() {
		return unit;
	}

	/**
	 * 设置走纸时长单位
	 * @param unit 走纸时长单位，参考{@link FeedUnitEnum}
	 */
	public void setUnit(FeedUnitEnum unit) {
		this.unit = unit;
	}

	/**
	 * 获取走纸时长数值
	 * @return 默认为0
	 */
	public int getNum() {
		return num;
	}

	/**
	 * 设置走纸时长数值
	 * @param num：走纸时长数值
	 */
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Defaults are LINE and 0. PrinterManager.feedPaper does nothing while num is 0 and rejects a
	 * null unit.
	 */
	public FeedCount() {
		this.unit = FeedUnitEnum.LINE;
		this.num = 0;
	}
}
