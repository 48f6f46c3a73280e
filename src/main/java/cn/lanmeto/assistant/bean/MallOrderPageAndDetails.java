/*
 * Response subtype with its own page String and MallShopOrder fields, which drive its value-based
 * equals, hashCode and toString. These fields have no accessors here. The inherited getPage and
 * getBusinessObj therefore read BaseResponse's separate fields instead.
 */
package cn.lanmeto.assistant.bean;

public class MallOrderPageAndDetails extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String page;            // 分页符
    private MallShopOrder businessObj; // 详情

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from super.hashCode() and folds in businessObj and then page with multiplier 31;
        // a null field counts as 0.
        int result = super.hashCode();
        result = prime * result + ((businessObj == null) ? 0 : businessObj.hashCode());
        result = prime * result + ((page == null) ? 0 : page.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals runs before the class check, so the parent's equality decides first whether
        // the two fields here are compared at all.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        MallOrderPageAndDetails other = (MallOrderPageAndDetails) obj;
        if (businessObj == null) {
            if (other.businessObj != null)
                return false;
        } else if (!businessObj.equals(other.businessObj))
            return false;
        if (page == null) {
            if (other.page != null)
                return false;
        } else if (!page.equals(other.page))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "MallOrderPageAndDetails [page=" + page
                + ", businessObj=" + businessObj + "]";
    }

}
