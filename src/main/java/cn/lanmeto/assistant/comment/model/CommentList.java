/*
 * Requests one page of a comment list, filtered by mall, shop and tag, and forwards the outcome to
 * the caller's listener. queryData builds the parameters and sends the request with this object as
 * the callback. onSuccess turns a response without a page into an error, and onError passes
 * failures through unchanged. Only the comment-list action is handled; other actions are ignored.
 */
package cn.lanmeto.assistant.comment.model;

import android.content.Context;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
* @ClassName: CommentList
* @Description: 商品评论类
*/
public class CommentList extends BaseModel implements ApiRequestListener {

	private long mallId;
	private long shopId;
	private int type;

	public CommentList(Context context, long mallId, long shopId) {
		super(context);
		this.mallId = mallId;
		this.shopId = shopId;
		this.type = 1;
	}

	/**
	 * Pass -1 for mallId, shopId or tagId to leave it out of the request. Pages hold 10 comments
	 * each.
	 */
	public void queryData(int pageNo, long tagId, ApiRequestListener listener) {

		// Replaces any earlier listener, so overlapping queries report to whoever asked last.
		this.listener = listener;
		Map<String, Object> params = new HashMap<String, Object>();

		if (mallId != -1) {
			params.put("mallId", mallId);
		}

		if (shopId != -1) {
			params.put("shopId", shopId);
		}

		if (tagId != -1) {
			params.put("tagId", tagId);
		}

		// 分页
		params.put("pageNo", pageNo);
		params.put("pageSize", 10);

		AppApi.getCommentList(context, this, params);

	}

	@Override
	public void onSuccess(AppApi.Action action, Object requestData) {

		switch (action) {

		case API_SP_GET_COMMENT_LIST_FORM:

			BaseResponsePageObj json = (BaseResponsePageObj) requestData;

			// A missing page becomes an error with ERROR_CODE_VALIDE and a no-data message, so
			// onSuccess is only reached when a page is present.
			if (json.getPage() == null) {

				listener.onError(action, AppApi.ERROR_CODE_VALIDE, "暂无评论数据", null);
			} else {

				listener.onSuccess(action, json);
			}

			break;

		default:
			break;

		}
	}

	@Override
	public void onError(AppApi.Action action, int state, String message,
			Object errorData) {

		switch (action) {
		case API_SP_GET_COMMENT_LIST_FORM:
			listener.onError(action, state, message, errorData);
			break;
		default:
			break;
		}

	}

}
