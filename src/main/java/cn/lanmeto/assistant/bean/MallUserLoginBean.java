/*
 * Three package-private strings with no accessors, so only code in this package reads them.
 */
package cn.lanmeto.assistant.bean;

/**
 * 用户登录信息
 */
public class MallUserLoginBean {
    String userId;
    String channerId;

    String appId;
}
