/*
 * Holds a paged server reply whose payload is a list of MemberInfoBean, alongside an int code, a
 * Message and a PageResult.
 */
package cn.lanmeto.assistant.bean;

import com.melnodex.chat.MemberInfoBean;

import java.io.Serializable;
import java.util.List;

public class MembersInfoResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;

	private Message message;
	private PageResult page;
	public List<MemberInfoBean> businessObj;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public PageResult getPage() {
		return page;
	}

	public void setPage(PageResult page) {
		this.page = page;
	}

	/**
	 * Hands the member list back typed only as Object, so callers must cast it to
	 * List<MemberInfoBean> before use.
	 */
	public Object getBusinessObj() {
		return businessObj;
	}

	@Override
	public String toString() {
		return "BaseResponse{" +
				"code=" + code +
				", message=" + message +
				", page=" + page +
				", businessObj=" + businessObj +
				'}';
	}
}
