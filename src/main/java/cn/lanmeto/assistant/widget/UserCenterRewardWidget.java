/*
 * Shows how many people have rewarded the user and the points earned, with a row of avatars, and
 * opens the reward-detail web page on tap. `query` requests the reward list. A successful reply
 * with a page shows the section, makes it clickable and rebuilds the avatar row, while an error or
 * a missing page hides it and removes the click listener. The avatar row shows up to `maxPhoto`
 * remote avatars plus a "more" icon when the total exceeds that cap, or a single default head when
 * there are no images.
 */
package cn.lanmeto.assistant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.bean.RewardBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.RewardInfo;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.view.CircleImageView;

import com.melnodex.bitmap.BitmapDisplayConfig;

import java.util.List;

public class UserCenterRewardWidget implements View.OnClickListener, ApiRequestListener {

	private TextView tip;
	private LinearLayout list, llReward;

	private BitmapDisplayConfig config;

	private RewardInfo reward;
	private Activity activity;
	/**
	 * Cap on remote avatars in the row; also the threshold above which the "more" icon is added.
	 */
	private int maxPhoto = 5;

	private PictureUtils pictUtil;

	public UserCenterRewardWidget(Activity activity) {
		this.activity = activity;
		reward = new RewardInfo(activity);
		pictUtil = PictureUtils.getInstance(activity);

		// 设置图片下载的配置
		config = new BitmapDisplayConfig();
		Resources res = activity.getResources();
		// Both the failure and loading placeholders use the same default head.
		config.setLoadFailedDrawable(res.getDrawable(R.drawable.user_def_head));
		config.setLoadingDrawable(res.getDrawable(R.drawable.user_def_head));

	}

	public void initView(View root) {
		llReward = (LinearLayout) root.findViewById(R.id.ll_usercenter_reward);
		tip = (TextView) root.findViewById(R.id.tv_setting_reward_tip);
		list = (LinearLayout) root.findViewById(R.id.ll_setting_reward_list);
		llReward.setVisibility(View.GONE);
		// Tapping does nothing until a reply with a page attaches the listener.
		llReward.setOnClickListener(null);

	}

	public void query() {
		reward.getList(this);
	}

	@Override
	public void onSuccess(AppApi.Action action, Object data) {
		switch (action) {
		case API_SP_GET_REWARD_LIST_FORM:
			showView((BaseResponsePageObj<RewardBean, Integer>) data);
			break;
		}

	}

	@Override
	public void onError(AppApi.Action action, int error_code, String error_msg, Object data) {
		switch (action) {
		case API_SP_GET_REWARD_LIST_FORM:
			llReward.setVisibility(View.GONE);
			llReward.setOnClickListener(null);
			break;
		}

	}

	private void showView(BaseResponsePageObj<RewardBean, Integer> data) {

		PageResult<RewardBean> br = data.getPage();
		// `sum` is not null-checked; by string concatenation, a null sum would show as "null" in
		// the tip.
		Integer sum = data.getBusinessObj();

		if (br == null) {
			llReward.setVisibility(View.GONE);
			llReward.setOnClickListener(null);
			return;
		}

		int total = br.getTotalCount();
		List<RewardBean> img = br.getResult();

		llReward.setVisibility(View.VISIBLE);
		llReward.setOnClickListener(this);

		// For example, a total of 8 and a sum of 120 put both numbers into the tip.
		tip.setText(total + "人打赏过，累计获得" + sum + "积分");

		addImage(total, img);

	}

	private void addImage(int total, List<RewardBean> img) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Cleared on every reply so that repeated queries do not stack avatars.
		list.removeAllViews();

		// A null or empty list shows one default head, whatever the total says.
		if (null == img || img.size() == 0) {
			addView(inflater, null, 3);
		} else {
			// Examples: 7 images with a total of 12 gives 5 avatars plus the "more" icon; 3 images
			// with a total of 3 gives 3 avatars only. The "more" icon depends on `total`, not on
			// the list size.
			int photoCount = img.size() > maxPhoto ? maxPhoto : img.size();
			for (int i = 0; i < photoCount; i++) {
				addView(inflater, img.get(i), 1);
			}
			if (total > maxPhoto) {
				addView(inflater, null, 2);
			}
		}

	}

	/**
	 * Type 1 loads `bean`'s image and needs a non-null bean, type 2 is the "more" icon and type 3
	 * is the default head. Any other type keeps the layout's own image.
	 */
	private void addView(LayoutInflater inflater, RewardBean bean, int type) {
		// Inflating against `list` without attaching gives the item the parent's layout params; it
		// is added at the end.
		View view = inflater.inflate(R.layout.item_setting_reward_people, list, false);

		CircleImageView civ = (CircleImageView) view.findViewById(R.id.civ_setting_reward_img);

		switch (type) {
		case 1:
			pictUtil.display(civ, bean.getImg(), config);
			break;

		case 2: {
			civ.setImageResource(R.drawable.icon_reward_people);
		}
			break;

		case 3: {
			civ.setImageResource(R.drawable.user_def_head);
		}
			break;
		}

		list.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_usercenter_reward:
			H5URL.startNoTitleBar(activity, H5URL.REWARD_DETAIL);
			break;
		}
	}

}
