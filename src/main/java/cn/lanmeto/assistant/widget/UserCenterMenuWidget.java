/*
 * Extends the base user-centre menu with a POS-connect entry. Every click first goes through the
 * base handler, then this class reacts only to the POS entry. On the first POS click,
 * `permissionUtils.checkPermission` is called and the flag is cleared. The same click then checks
 * `READ_PHONE_STATE` and either starts device switching or shows a toast.
 * `setbNeedCheckPermission` lets the owner re-arm the one-time permission request.
 */
package cn.lanmeto.assistant.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;

import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.ShowMessage;

public class UserCenterMenuWidget extends UserCenterMainMenuWidget {

    /**
     * When true, the next POS click calls `checkPermission` before checking the grant; it starts
     * true and is cleared on that click.
     */
    private boolean bNeedCheckPermission = true;

    public UserCenterMenuWidget(BaseFragment fragment, Context context) {
        super(fragment, context);
    }

    public UserCenterMenuWidget(BaseFragment fragment, Context context, PermissionUtils permissionUtils) {
        super(fragment, context, permissionUtils);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        View viewPos = root.findViewById(R.id.include_usercenter_connectpos);
        // The POS entry may be absent from the layout, in which case it gets no listener.
        if (viewPos != null) {
            viewPos.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base switch ignores the POS id through its default branch, so both handlers can
        // safely see every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_usercenter_connectpos://连接POS
                // For example, on the first click the flag goes from true to false, so
                // `checkPermission` runs and the grant check below also runs in the same click.
                if (bNeedCheckPermission ) {
                    permissionUtils.checkPermission();
                    bNeedCheckPermission = false;
                }
                // After the block above the flag is always false, so the grant check runs on every
                // POS click.
                if (!bNeedCheckPermission) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                              permissionGrantedSuccess();
                    }else {
                        permissionGrantedFail();
                    }
                }
                break;
        }
    }

    public void setbNeedCheckPermission(boolean bNeedCheckPermission) {
        this.bNeedCheckPermission = bNeedCheckPermission;
    }


    public void permissionGrantedSuccess() {
        // Returns without connecting when `checkPosPayIsOpen` reports POS pay is not open for this
        // shop.
        if (!ShopFunction.checkPosPayIsOpen(context)) {
            return;
        }
        PosConnectImpl posConnect = new PosConnectImpl(fragment);
        // Mall and shop ids are read from `MyApplication` at click time.
        posConnect.posSwitchDevice(MyApplication.getShopInfo().getMallId(),MyApplication.getShopInfo().getShopId());
    }

    public void permissionGrantedFail() {
        // The context must be an `Activity`, or this cast throws.
        ShowMessage.showToast(((Activity) context), context.getString(R.string.phone_permission));
    }


}
