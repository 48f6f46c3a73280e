/*
 * Public-field result pairing a tip text, two flags and an amount with a nested RefundCheckDetail
 * for the breakdown.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class RefundOnLineBackCheckBean implements Serializable {
	
	
    private static final long serialVersionUID = 1L;

    public String tip;

    public boolean ifCounteract;

    public boolean ifRefund;

    public double amount;

    public RefundCheckDetail detailsVo;

}
