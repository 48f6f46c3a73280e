/*
 * Holds one page of items of any type T, together with the page number, the total number of pages
 * and the total number of items.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** One page of a list answer. */
public class PageResult<T> implements Serializable {
    private int pageNo;
    private int totalPages;
    /**
     * No check ties totalCount to totalPages or to the size of result.
     */
    private int totalCount;
    /**
     * Null until set, so check it before iterating.
     */
    private List<T> result;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
