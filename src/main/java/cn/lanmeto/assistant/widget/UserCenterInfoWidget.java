/*
 * Fills the user-centre header with the assistant's name and photo, the shop's name and
 * description, and an unread-message badge. `query` first renders from the cached user and shop
 * info in `MyApplication`, then requests assistant info and the message count. Both the success
 * and the error of the assistant request re-render from that cached info rather than from the
 * reply payload. The message-count reply drives the badge, and taps on the header and the message
 * row open the personal-info or news-list screen.
 */
package cn.lanmeto.assistant.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.NewsListActivity;
import cn.lanmeto.assistant.activity.PersonalInfoActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.MessageInfo;
import cn.lanmeto.assistant.fragment.PersonalInfoFragment;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.AssistantInfo;
import cn.lanmeto.assistant.view.CircleImageView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

public class UserCenterInfoWidget implements View.OnClickListener, ApiRequestListener {

	private ImageView shopImage;
	private CircleImageView assitImage;
	private TextView assitName, shopName, shopDesc, msgDot;
	private AssistantInfo assitInfo;
	private Activity activity;

	public UserCenterInfoWidget(Activity activity) {
		this.activity = activity;
		assitInfo = new AssistantInfo(activity);
	}

	public void initView(View root) {
		shopImage = (ImageView) root.findViewById(R.id.iv_usercenter_shopimage);
		assitImage = (CircleImageView) root.findViewById(R.id.id_usercenter_photo);
		assitName = (TextView) root.findViewById(R.id.tv_usercenter_assitname);
		shopName = (TextView) root.findViewById(R.id.tv_usercenter_shopname);
		shopDesc = (TextView) root.findViewById(R.id.tv_usercenter_shopdesc);
		msgDot = (TextView) root.findViewById(R.id.rl_usercenter_message_dot);
		root.findViewById(R.id.rl_usercenter_info).setOnClickListener(this);
		root.findViewById(R.id.rl_usercenter_message).setOnClickListener(this);
	}

	public void query() {
		setInfo();
		assitInfo.getInfo(this);
		// The two requests are independent, so their replies may arrive in either order.
		AppApi.getMessageCount(activity, this);
	}

	public void setInfo() {
		setName();
		setImage();
	}

	private void setName() {

		UserInfo uinfo = MyApplication.getUserInfo();

		ShopInfo shopInfo = MyApplication.getShopInfo();

		// An assistant id of -1 gets a fixed fallback label; any other id is formatted with
		// `toMobile`. The nickname and this fallback are then passed to `byDefault`.
		String mobile = uinfo.getAssistantId() == -1 ? "无名称" : StringUtils.toMobile("" + uinfo.getAssistantId());
		assitName.setText(StringUtils.byDefault(uinfo.getNickName(), mobile));
		shopName.setText(shopInfo.getShopName());
		// Mall name, category and position number are joined with " | "; by Java string
		// concatenation, a null part appears as the text "null".
		String desc = shopInfo.getMallName() + " | " + shopInfo.getCategoryName() + " | " + shopInfo.getPositonNo();
		shopDesc.setText(desc);
	}

	private void setImage() {
		PersonalInfoFragment.loadPhoto(activity, assitImage);
	}

	@Override
	public void onSuccess(AppApi.Action action, Object data) {
		switch (action) {
		case API_SP_GET_ASSISTANT_VIEW_FORM:
			// The reply payload is not read; the header is re-rendered from `MyApplication`'s user
			// and shop info.
			setInfo();
			break;

		case API_SP_GET_MESSAGE_COUNT_FORM:
			MessageInfo mi = (MessageInfo) ((BaseResponsePageObj) data).getBusinessObj();
			// A missing business object is treated as "0", which hides the badge.
			setDot(mi == null ? "0" : mi.getNewsUserNumber());
			break;
		}

	}

	@Override
	public void onError(AppApi.Action action, int error_code, String error_msg, Object data) {
		switch (action) {
		case API_SP_GET_ASSISTANT_VIEW_FORM:
			ShowMessage.showToast(activity, "错误:" + error_msg);
			// Even on failure the cached info is rendered again, after a toast with the server's
			// message.
			setInfo();
			break;
		}

	}

	public void setDot(String count) {
		// Only null or exactly "0" hides the badge; for example, "3" shows a badge reading 3.
		if (null == count || count.equals("0")) {
			msgDot.setVisibility(View.GONE);
			return;
		}
		msgDot.setVisibility(View.VISIBLE);
		msgDot.setText(count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_usercenter_info:
			PersonalInfoActivity.start(activity);
			break;

		case R.id.rl_usercenter_message:
			NewsListActivity.start(activity);
			break;
		}
	}

}
