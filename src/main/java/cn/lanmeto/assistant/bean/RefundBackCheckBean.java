/*
 * Serializable holder of four refund-check values as public fields, with no accessors or logic.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class RefundBackCheckBean implements Serializable {


	private static final long serialVersionUID = 1L;

	public double payPrice;

	public boolean isCreditEnough;

	public double giveCredit;

	public double totalCredit;

}
