/*
 * Response wrapper that adds one RepeatSupplierPage to BaseResponse, building equality, hashing
 * and text from that page plus the inherited state.
 */
package cn.lanmeto.assistant.bean;

public class RepeatSupplierList extends BaseResponse {
	
	private static final long serialVersionUID = 1L;

    private RepeatSupplierPage page;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((page == null) ? 0 : page.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Objects are equal only when the inherited fields match, the runtime class is exactly the
		// same, and the pages are equal; two null pages count as equal.
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		RepeatSupplierList other = (RepeatSupplierList) obj;
		if (page == null) {
			if (other.page != null)
				return false;
		} else if (!page.equals(other.page))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Only the page appears in the text; inherited fields are left out.
		return "RepeatSupplierList [page=" + page + "]";
	}
	
	
}
