/*
 * Response whose payload is a String kept in this class's own field. getBusinessObj narrows the
 * return type to String, and setBusinessObj(String) writes that same field, not the one in
 * BaseResponse.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class ChatClientResponse extends BaseResponse implements Serializable {

    @Override
    public String getBusinessObj() {
        return businessObj;
    }

    public void setBusinessObj(String businessObj) {
        this.businessObj = businessObj;
    }

    private String businessObj;
}
