/*
 * Shows a summary of the assistant's service appraisals and opens a score dialog when the summary
 * row is tapped. `initView` hides the section and creates the dialog; `query` then requests the
 * appraisal info. A successful reply shows the section and fills in the title from the score, the
 * comment count and the dialog's score, while an error hides it again. `initView` must precede
 * `query` and any click, since the reply and click handlers use the views and dialog it creates.
 */
package cn.lanmeto.assistant.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.CommentInfo;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.CommentInfoLogic;
import cn.lanmeto.assistant.utils.BusinessUtils;
import cn.lanmeto.assistant.view.Dialog.MyAppraiseInfoDialog;

public class UserCenterCommentWidget implements View.OnClickListener, ApiRequestListener {

	private TextView tvInfo, tvTitle;
	private LinearLayout llComment;
	private CommentInfoLogic commentInfo;
	private MyAppraiseInfoDialog dlg;
	private Context context;

	public UserCenterCommentWidget(Context context) {
		super();
		this.context = context;
		commentInfo = new CommentInfoLogic(context);
	}
	
	

	public void initView(View root) {
		llComment = (LinearLayout) root.findViewById(R.id.ll_usercenter_comment);
		tvInfo = (TextView) root.findViewById(R.id.tv_appraise_info);
		tvTitle = (TextView) root.findViewById(R.id.tv_appraise_title);
		root.findViewById(R.id.rl_appraise_info).setOnClickListener(this);
		
		// Hidden until a successful appraisal reply arrives.
		llComment.setVisibility(View.GONE);
		dlg = new MyAppraiseInfoDialog(context);
	}
	
	public void query() {
		commentInfo.getInfo(this);
	}



	@Override
	public void onSuccess(AppApi.Action action, Object data) {
		switch (action) {
		case API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM:
			llComment.setVisibility(View.VISIBLE);
			CommentInfo cinfo = (CommentInfo) data;
			// The title text is whatever `BusinessUtils` derives from the score; the same score is
			// also handed to the dialog so it matches when opened.
			tvTitle.setText(BusinessUtils.getAppraiseDesc(cinfo.getScore()));
			tvInfo.setText(cinfo.getCommentSum() + "个服务评论");
			dlg.setScore(cinfo.getScore());
			break;
		default:
			break;
		}

	}


	@Override
	public void onError(AppApi.Action action, int error_code, String error_msg, Object data) {
		switch (action) {
		case API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM:
			// A failed request hides the section, even one that a previous success had shown.
			llComment.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_appraise_info:
			// The dialog already holds the last received score, or none if no reply has arrived
			// yet.
			dlg.show();
			break;

		default:
			break;
		}
	}
	
	
}
