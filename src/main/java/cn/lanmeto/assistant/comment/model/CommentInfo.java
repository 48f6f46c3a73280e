/*
 * Loads a shop's comment score summary and splits out its overall score before passing the result
 * on. queryData stores the caller's listener and sends only the shopId. onSuccess finds the
 * overall item among the returned score items, removes it from that list and stores its value as
 * text on the bean. scoreScale rounds a score down to the nearest half star for display.
 */
package cn.lanmeto.assistant.comment.model;

import android.content.Context;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.comment.bean.CommentScoreBean;
import cn.lanmeto.assistant.comment.bean.ScoreItemBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @ClassName: CommentInfo
* @Description: 获取评论打分和分数
*/
public class CommentInfo extends BaseModel implements ApiRequestListener {
	private long mallId;
	private long shopId;
	private int type;

	public CommentInfo(Context context, long mallId, long shopId) {
		super(context);
		this.context = context;
		this.mallId = mallId;
		this.shopId = shopId;
		this.type = 1;
	}

	/**
	 * Replaces the listener on each call, so only the latest caller receives the result.
	 */
	public void queryData(ApiRequestListener listener) {

		this.listener = listener;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		AppApi.getCommentInfo(context, this, params);

	}

	@Override
	public void onSuccess(AppApi.Action action, Object requestData) {

		switch (action) {

		case API_SP_GET_COMMENT_INFO_FORM:

			BaseResponsePageObj json = (BaseResponsePageObj) requestData;
			CommentScoreBean bean = (CommentScoreBean) json.getBusinessObj();
			// A null business object skips the score step and is still forwarded, as null.
			if (bean != null) {
				List<ScoreItemBean> items = bean.getScoreItems();
				String score = getScore(items);
				bean.setScore(score);
			}

			listener.onSuccess(action, bean);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(AppApi.Action action, int state, String message,
			Object errorData) {

		switch (action) {
		case API_SP_GET_COMMENT_INFO_FORM:
			listener.onError(action, state, message, errorData);
			break;
		default:
			break;
		}

	}

	/**
	 * Removes the matching item from items and returns its score as text. For example, items with
	 * ids 1, 2 and 3, where id 3 scores 4.5, become ids 1 and 2 and yield "4.5". A null list or no
	 * match yields "0.0".
	 */
	private String getScore(List<ScoreItemBean> items) {

		if (items == null) {
			return "0.0";
		}

		// type is set to 1 in the constructor, so the overall item is the one with id 3.
		int id = (type == 2) ? 2 : 3;
		for (ScoreItemBean item : items) {
			if (item.getId() == id) {

				float score = item.getScore();
				// The method returns right after the removal, so iteration never continues over
				// the changed list.
				items.remove(item);
				return String.valueOf(score);
			}
		}

		return "0.0";

	}

	public static float scoreScale(String num) {

		// Float.valueOf throws NumberFormatException for text that is not a number.
		return scoreScale(Float.valueOf(num));

	}

	public static float scoreScale(float num) {

		// The int steps keep whole halves only: 4.75 gives 47, then 9, then 45, then 4.5.
		return (int) (num * 10) / 5 * 5 / (float) 10;

	}

}
