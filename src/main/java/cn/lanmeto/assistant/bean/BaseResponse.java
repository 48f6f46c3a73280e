/*
 * Extends StatusResponse with a paging result and an untyped payload; subclasses such as
 * ChatClientResponse narrow the payload type.
 */
package cn.lanmeto.assistant.bean;

public class BaseResponse extends StatusResponse {
    private PageResult page;

    /**
     * Typed Object, so readers must cast it to whatever type the caller stored.
     */
    private Object businessObj;

    public Object getBusinessObj() {
        return businessObj;
    }

    public void setBusinessObj(Object businessObj) {
        this.businessObj = businessObj;
    }

    public PageResult getPage() {
        return page;
    }

    public void setPage(PageResult page) {
        this.page = page;
    }

}
