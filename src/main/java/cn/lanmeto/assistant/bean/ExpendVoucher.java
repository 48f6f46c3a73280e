/*
 * Serializable type whose only member is a fixed serialVersionUID.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/**
 * 购物券实体
 *
 */
public class ExpendVoucher implements Serializable {


	private static final long serialVersionUID = 1L;

}
