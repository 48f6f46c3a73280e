package cn.lanmeto.assistant.bean;

import cn.lanmeto.assistant.http.ResponseErrorMessage;

import java.io.Serializable;

/**
 * The status part of every back-end answer: {code, message:{msg}}; code 200 is success, 401 asks
 * for a new login (AppService.handleByCode).
 */
public class StatusResponse implements Serializable {
    private int code;
    private ResponseErrorMessage message;
    private String orderId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResponseErrorMessage getMessage() {
        return message;
    }

    public void setMessage(ResponseErrorMessage message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
