/*
 * Checks the server for a newer app version and, when one exists and the server asks for a prompt,
 * shows an upgrade dialog. query starts the request with this object as the callback. onSuccess
 * passes the response through toUpgrade and handleUpdate, which report to the caller's listener,
 * while onError forwards failures. mVersionChecking is the shared busy flag: query sets it, and it
 * is cleared by a "no update" result, an error, a missing body, an update that does not prompt, a
 * finishing activity or the dialog's dismissal. Calls made while it is set are dropped.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.AppInfo;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.UpdateVersionBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.widget.UpdateVersionDialogAst;

import java.util.Arrays;
import java.util.List;

public class VersionModel implements ApiRequestListener {

    /**
     * Caller's listener; never null after setListener, which puts in a no-op listener in place of
     * null.
     */
    private ApiRequestListener mListener;

    private Activity mActivity;

    private Context mContext;

    /**
     * Built anew by each showUpdateDialog; the button listeners read this field, so they always
     * act on the latest dialog.
     */
    private UpdateVersionDialogAst mUpdateDialog;

    /**
     * Download address from the last response, used when the user confirms.
     */
    private String mUpdateUrl;

    private boolean mVersionChecking = false;

    /**
     * Routes a dialog button by the string resource id it was built with. Confirm opens the update
     * page, which also exits the app. Cancel only dismisses, and exit dismisses and then exits the
     * app. An id that matches no case does nothing.
     */
    private class DialogClickListener implements View.OnClickListener {

        private int btnRes;
        public DialogClickListener(int btnRes) {
            this.btnRes = btnRes;
        }

        @Override
        public void onClick(View view) {
            switch (btnRes) {
            case R.string.upgrade_confirm : {  //确定
                mUpdateDialog.dismiss();
                openUpdatePage();
                break;
            }
            case R.string.upgrade_cancel : { //取消
                mUpdateDialog.dismiss();
                break;
            }
            case R.string.upgrade_exit : {  //退出
                mUpdateDialog.dismiss();
                MyApplication.getInstance().exitApp();
                break;
            }
            }

        }
    }

    public VersionModel(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    public void query(ApiRequestListener listener) {
        LogUtils.e("query:" + mVersionChecking);
        // A second call while a check is running returns without storing its listener, so only the
        // first caller hears the result.
        if (mVersionChecking) {
            return;
        }
        mVersionChecking = true;
        setListener(listener);
        AppInfo info = MyApplication.getAppInfo();
        AppApi.getMallGodUpgrageInfo(mContext, this, info.getAppName(),info.getAppType(),info.getVersionName());
    }

    /**
     * Using an empty listener in place of null lets the callbacks below call mListener without
     * null checks.
     */
    private void setListener(ApiRequestListener listener) {
        if (listener != null) {
            this.mListener = listener;
            return;
        }

        this.mListener = new ApiRequestListener() {
            @Override
            public void onSuccess(AppApi.Action action, Object result) { }

            @Override
            public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) { }
        };
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        switch (action) {
        case API_SP_GET_MALL_UPGRADE_INFO_FORM: {
            toUpgrade(action, (BaseResponsePageObj)result);
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
        switch (action) {
        case API_SP_GET_MALL_UPGRADE_INFO_FORM: {
            // The flag is cleared before forwarding, so the listener can start a new query from
            // inside onError.
            mVersionChecking = false;
            mListener.onError(action, errorCode, errorMsg, error);
            break;
        }
        default:
            break;
        }

    }

    private void toUpgrade(AppApi.Action action, BaseResponsePageObj obj) {
        UpdateVersionBean updateBean = (UpdateVersionBean) obj.getBusinessObj();
        // A missing business object is reported to the listener as an ERROR_CODE_NODATA error.
        if (updateBean == null) {
            mVersionChecking = false;
            mListener.onError(action, AppApi.ERROR_CODE_NODATA, "未返回更新数据", null);
            return;
        }

        // The image host is stored on the user info before the version comparison, so it is
        // updated whether or not an upgrade follows.
        MyApplication.getUserInfo().setImageHost(updateBean.getImageHost());

        mUpdateUrl = updateBean.getUrl();
        handleUpdate(action, updateBean);
    }

    public void handleUpdate(AppApi.Action action, UpdateVersionBean updateBean) {
        // 如果不用更新
        Log.e("----","verson:" + MyApplication.getAppInfo().getVersionName());
        // When Utils.compVersion returns false for the newest version against the installed
        // version name, the listener gets success with the "already latest" text instead of null.
        if (!Utils.compVersion(updateBean.getNewestVersion(),MyApplication.getAppInfo().getVersionName())) {
            String info = mContext.getString(R.string.check_upgrade_latest_info);
            mVersionChecking = false;
            mListener.onSuccess(action, info);
            return;
        }

        // With the prompt flag "1", the busy flag stays set until the dialog is dismissed;
        // otherwise the check ends here. Either way the listener gets success with a null result,
        // which tells it apart from the latest-version string.
        if ("1".equals(updateBean.getIsPromptUpgrade())) {//弹出询问框
            showUpdateDialog(updateBean);
        } else { //普通
            mVersionChecking = false;
        }
        mListener.onSuccess(action, null);
    }

    private void showUpdateDialog(UpdateVersionBean updateBean) {
        mUpdateDialog = new UpdateVersionDialogAst(mContext);
        // Splitting on single spaces gives one dialog line per space-separated piece. Repeated
        // inner spaces give empty entries, e.g. "a  b" yields "a", "", "b".
        List<String> result = Arrays.asList(updateBean.getVersionDescript().trim().split(" "));
        String strOK = mContext.getResources().getString(R.string.upgrade_confirm);
        String strCancel = mContext.getResources().getString(R.string.upgrade_cancel);

        // For a forced upgrade, force is passed to setIsSingleButton and the cancel listener exits
        // the app instead of only dismissing.
        boolean force = "1".equals(updateBean.getIsForceUpgrade());

        View.OnClickListener okListener = new DialogClickListener(R.string.upgrade_confirm);
        View.OnClickListener cancelListener = new DialogClickListener(
                force ? R.string.upgrade_exit : R.string.upgrade_cancel);
        mUpdateDialog.setIsSingleButton(force);
        mUpdateDialog.setContentList(result);
        mUpdateDialog.setOkButtonText(strOK);
        mUpdateDialog.setCancelButtonText(strCancel);
        mUpdateDialog.setOkListener(okListener);
        mUpdateDialog.setCancelListener(cancelListener);

        // A finishing activity gets no dialog, so no dismissal will ever clear the flag; it is
        // cleared here instead.
        if (!mActivity.isFinishing()) {
            mUpdateDialog.show();
        } else {
            mVersionChecking = false;
        }
        mUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mVersionChecking = false;
            }
        });
    }

    /**
     * Confirming always ends with the app exiting after the update page is opened, whether or not
     * the upgrade is forced.
     */
    private void openUpdatePage() {
        new UpdateLogic(mContext).openUpdatePage(mUpdateUrl);//打开更新页面
        MyApplication.getInstance().exitApp();//退出应用
    }

}
