package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 文本字体配置类
 *
 */
public class FontConfig implements SdkEntity {
	/**
	 * 字体大小，默认为MIDDLE
	 */
	private FontSizeEnum size;
	/**
	 * 字体加粗，默认为NOT_BOLD
	 */
	private BoldEnum bold;



	/**
	 * 获取字体大小
	 * @return 字体大小，默认<code>FontSizeEnum#MIDDLE</code>
	 * @see FontSizeEnum
	 */
	public FontSizeEnum getSize() {
		return size;
	}
	/**
	 * 设置字体大小
	 * @param size：字体大小
	 * @see FontSizeEnum
	 */
	public void setSize(FontSizeEnum size) {
		this.size = size;
	}

	/**
	 * 字体加粗样式
	 * @return 是否加粗，默认不加粗
	 * @see BoldEnum
	 */
	public BoldEnum getBold() {
		return bold;
	}

	/**
	 * 设置字体加粗样式
	 * @param bold 是否加粗
	 * @see BoldEnum
	 */
	public void setBold(BoldEnum bold) {
		this.bold = bold;
	}

	/**
	 * Defaults are MIDDLE and NOT_BOLD. PrinterManager.setPrnText uses this default when given a
	 * null font. The setters do not check for null.
	 */
	public FontConfig() {
		this.size = FontSizeEnum.MIDDLE;
		this.bold = BoldEnum.NOT_BOLD;
	}
}
