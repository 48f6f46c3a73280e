package cn.lanmeto.assistant.bean;

/**
 * A back-end answer with its payload: a page of T ({pageNo,totalPages,totalCount,result}) and/or a
 * single businessObj of type B. ApiResponseFactory picks T and B per action.
 */
public class BaseResponsePageObj<T, B> extends StatusResponse {
    private PageResult<T> page;
    private B businessObj;

    public PageResult<T> getPage() {
        return page;
    }

    public void setPage(PageResult<T> page) {
        this.page = page;
    }

    public B getBusinessObj() {
        return businessObj;
    }

    public void setBusinessObj(B businessObj) {
        this.businessObj = businessObj;
    }
}
