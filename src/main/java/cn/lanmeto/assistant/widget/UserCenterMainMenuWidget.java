/*
 * Wires the user-centre menu entries to the screens they open. The trade-info entry is shown and
 * clickable only when the API base URL contains "qa", and otherwise hidden. The upload entry is
 * blocked with a toast unless the upload-dynamic shop function is open. `permissionUtils` and
 * `fragment` are held for subclasses; the two-argument constructor leaves `permissionUtils` null.
 */
package cn.lanmeto.assistant.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.EditE820TradeInfoActivity;
import cn.lanmeto.assistant.activity.ParkingVoucherActivity;
import cn.lanmeto.assistant.activity.SettingActivity;
import cn.lanmeto.assistant.activity.ShareActivity;
import cn.lanmeto.assistant.activity.UploadMallDynamicActivity;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.ShowMessage;

public class UserCenterMainMenuWidget implements View.OnClickListener {

    protected Context context;
    protected PermissionUtils permissionUtils;
    protected BaseFragment fragment;

    /**
     * `permissionUtils` stays null with this constructor, so a subclass that calls it needs the
     * three-argument form.
     */
    public UserCenterMainMenuWidget(BaseFragment fragment, Context context) {
        this.context = context;
        this.fragment = fragment;
    }

    public UserCenterMainMenuWidget(BaseFragment fragment, Context context, PermissionUtils permissionUtils) {
        this.context = context;
        this.fragment = fragment;
        this.permissionUtils = permissionUtils;
    }

    public void initView(View root) {
        root.findViewById(R.id.tv_usercenter_share).setOnClickListener(this);
        root.findViewById(R.id.tv_usercenter_uploadshopimage).setOnClickListener(this);
        root.findViewById(R.id.tv_usercenter_set).setOnClickListener(this);
        root.findViewById(R.id.tv_usercenter_test).setOnClickListener(this);

        // The trade-info layout may be absent from the inflated view, hence the null checks below.
        View layout = root.findViewById(R.id.layout_edit_e820_trade_info);

        // When the base URL does not contain "qa", the entry is hidden and gets no click listener.
        if (AppApi.BASIC_URL_API.contains("qa") && layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(this);
        } else if (layout != null) {
            layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_usercenter_test:
                // This entry starts its screen with an explicit `Intent` rather than a static
                // start helper.
                context.startActivity(new Intent(context, ParkingVoucherActivity.class));
                break;
            case R.id.tv_usercenter_share:
                ShareActivity.start(context);
                break;
            case R.id.tv_usercenter_uploadshopimage:
                // When the function is closed, the toast replaces navigation and the method
                // returns.
                if (!ShopFunction.isOpen(ShopFunction.Function.UPLOAD_DYNAMIC_FUNCION)) {
                    ShowMessage.ShowToast(context, context.getString(R.string.up_mall_dynamic_function_no_open));
                    return;
                }
                UploadMallDynamicActivity.start(context);
                break;
            case R.id.tv_usercenter_set:
                SettingActivity.start(context);
                break;
            case R.id.layout_edit_e820_trade_info:
                EditE820TradeInfoActivity.start(context);
                break;
            default:
                break;
        }

    }

}
