/*
 * Shows a user-centre section with a withdrawal-account row and a shop row, each enabled or greyed
 * out according to the auth models the server returns. `query` sets the account label and asks
 * `authHave` for the model list. The reply reaches `onSuccess`, and `dealUserAuth` picks out the
 * two models by `uv`, shows the section if either model exists, and sets up each row. When the
 * account model is valid, it also requests account info, and `presentAcc` uses that reply to
 * rewrite the account label. `initView` must run before `query`, because both paths write to the
 * views it looks up.
 */
package cn.lanmeto.assistant.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AccountInfoBean;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.listener.AuthModelItemClickListener;
import cn.lanmeto.assistant.listener.AuthModelLoadIconCallBack;
import cn.lanmeto.assistant.logic.AccountInfoModel;
import cn.lanmeto.assistant.model.AuthHaveModel;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.utils.StringUtils;

import java.util.List;

public class UserCenterAccWidget implements ApiRequestListener {

	private ImageView accIcon, shopIcon;
	private TextView accName, shopName;
	private View rlShop, rlAcc;

	private AccountInfoModel accInfo;
	private PictureUtils pictUtil;
	private AuthHaveModel authHave;
	private Context context;
	private long shopId;
	private View rlView;

    /**
     * Status shown inside the account label until an account-info reply brings a non-empty status
     * name; it keeps the last received value across later queries.
     */
    private String statusName = "未校验";


	public UserCenterAccWidget(Context context) {
		this.context = context;

		this.accInfo = new AccountInfoModel(context);
		this.authHave = new AuthHaveModel(context);
		// The shop id is read once here, so a later change to the application's shop info is not
		// seen by the account-info request.
		this.shopId = MyApplication.getShopInfo().getShopId();
		pictUtil = new PictureUtils(context);
	}

	public void initView(View root) {
		accIcon = (ImageView) root.findViewById(R.id.iv_usercenter_acc_icon);
		accName = (TextView) root.findViewById(R.id.tv_usercenter_acc_name);
		shopIcon = (ImageView) root.findViewById(R.id.iv_usercenter_shop_icon);
		shopName = (TextView) root.findViewById(R.id.tv_usercenter_shop_name);
		rlAcc = root.findViewById(R.id.ll_usercenter_acc);
		rlShop = root.findViewById(R.id.ll_usercenter_shop);
		rlView = root.findViewById(R.id.rl_usercenter_acc_shop);
		// The whole section stays hidden until the model list arrives; an error reply leaves it
		// hidden.
		rlView.setVisibility(View.GONE);
	}

	/**
	 * `setAccName` writes to `accName` straight away, so this needs `initView` to have run; the
	 * model-list reply then drives the rest asynchronously.
	 */
	public void query() {
        setAccName();
		authHave.requestHaveModelList(this);
	}

	@Override
	public void onSuccess(AppApi.Action action, Object data) {
		switch (action) {
		case API_GET_MODEL_LIST_FORM:
			dealUserAuth((List<AuthModelListResponse>) data);
			break;

		case API_BOSS_GET_ACC_INFO_FORM:
			presentAcc((AccountInfoBean) data);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(AppApi.Action action, int error_code, String error_msg, Object data) {
		switch (action) {

		case API_GET_MODEL_LIST_FORM:

			break;

		default:
			break;
		}
		
		

	}

    private void presentAcc(AccountInfoBean info) {
        // An empty status name leaves the previous label, which is the default status on first
        // load.
        if (!StringUtils.isEmpty(info.getStatusName())) {
            statusName = info.getStatusName();
            setAccName();
        }
    }

    public void setAccName() {
        accName.setText("提现账户(" + statusName + ")");
    }


	private void dealUserAuth(List<AuthModelListResponse> ams) {

		// The list is passed through `addModelsByType` with `MODEL_USER` before lookup, and the
		// result replaces the argument.
		ams = AuthHaveModel.addModelsByType(AuthHaveModel.MODEL_USER, ams);

		AuthModelListResponse acc =
				getAuth(ams, NativeView.ActivityEnum.WITH_DRAW_MONEY.uv);

		AuthModelListResponse shop =
				getAuth(ams, NativeView.ActivityEnum.SHOP_INFO.uv);

		// The section shows when at least one model exists; for example, `acc` null and `shop`
		// present gives `VISIBLE`, and only both null gives `GONE`.
		rlView.setVisibility((acc == null && shop == null) ? View.GONE
				: View.VISIBLE);

		initViewByAuth(acc, rlAcc, accIcon, accName,
				R.drawable.icon_acc_pass);

		initViewByAuth(shop, rlShop, shopIcon, shopName,
				R.drawable.icon_shopinfo);
		
	
		// Account info is fetched only for a valid account model, so an invalid or absent one
		// keeps the default status text.
		if (acc!=null&&acc.isValid())
		{
			accInfo.getShopAccountInfo(shopId, this);
		}

		
	}

	/**
	 * Linear scan that returns the first model whose `uv` equals the key; later duplicates are
	 * ignored, and no match returns null. `uv.equals` means a null key would throw.
	 */
	private AuthModelListResponse getAuth(List<AuthModelListResponse> ams, String uv) {
		for (AuthModelListResponse model : ams) {
			if (uv.equals(model.getUv())) {
				return model;
			}
		}
		return null;
	}

	/**
	 * A missing model disables the row and greys its icon without attaching a click listener. The
	 * account row's text always comes from `setAccName` rather than the model name, and the name
	 * view and icon tint follow `isValid`.
	 */
	private void initViewByAuth(AuthModelListResponse am, View rl, ImageView icon, TextView nameTv,
			int noAuthImgResId) {

		if (am == null) {
			rl.setEnabled(false);
			nameTv.setEnabled(false);
			setIconEnable(icon);

		} else {
			rl.setEnabled(true);
			// This is a reference comparison that tells the account row apart from the shop row,
			// because both share this method.
			if (nameTv == accName)
                setAccName();
			else
				nameTv.setText(am.getName());

			nameTv.setEnabled(am.isValid());

			pictUtil.display(icon, am.getImg(),
					new AuthModelLoadIconCallBack(am.isValid()));

			rl.setOnClickListener(new AuthModelItemClickListener(
					context, am));
		}
	}

	/**
	 * Saturation 0 turns the icon greyscale; nothing here clears the filter if the row later
	 * becomes enabled.
	 */
	private void setIconEnable(ImageView view) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		view.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

}
