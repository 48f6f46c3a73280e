/*
 * Builds the settings screen. It wires click handlers for question creation, logout, goods-code
 * checking and the version check, adds a card-swipe log entry on UPos devices only, and binds an
 * order-broadcast switch to the user's stored flag. UserInfo, LogoutModel and VersionModel are set
 * up in onCreate, before onCreateView wires the views that use them. The version check shows a
 * progress dialog and hands this fragment to VersionModel.query. onSuccess or onError then hides
 * the dialog and toasts either the returned version name or the error message.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.CheckGoodsCodeActivity;
import cn.lanmeto.assistant.activity.PosLogListActivity;
import cn.lanmeto.assistant.activity.QuestionCreateActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.LogoutModel;
import cn.lanmeto.assistant.logic.VersionModel;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.view.SlideSwitchView;

import com.melnodex.utils.ShowMessage;

/**
 * 设置界面fragment
 */
public class SettingFragmet extends BaseFragment implements View.OnClickListener, ApiRequestListener {
    /**
     * App-wide user state; the order-broadcast switch reads its flag from here and writes changes
     * back.
     */
    private UserInfo userInfo;
    private LogoutModel logoutModel;
    private VersionModel versionModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = MyApplication.getUserInfo();
        // Both models are built with the host activity, so they exist before any click can reach
        // onClick.
        logoutModel = new LogoutModel(getActivity());
        versionModel = new VersionModel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        view.findViewById(R.id.rl_question_create).setOnClickListener(this);
        view.findViewById(R.id.rl_exit).setOnClickListener(this);
        view.findViewById(R.id.rl_check_goods_code).setOnClickListener(this);

        // The swipe-log row gets a listener and is made visible only on UPos devices; on other
        // devices it keeps its layout visibility and gets no listener.
        if (PosDeviceType.isUPos()) {
            // 悠pos设备显示刷卡记录入口
            View v = view.findViewById(R.id.ll_pos_log);
            v.setOnClickListener(this);
            v.setVisibility(View.VISIBLE);
        }

        slideSwitch(view);
        TextView textView = (TextView) view.findViewById(R.id.tv_version_info);
        // The version text and the check-version row are both null-checked, so a layout without
        // them still works.
        if (textView != null) {
            textView.setText(MyApplication.getAppInfo().getVersionName());
            textView.setOnClickListener(this);
        }
        View v = view.findViewById(R.id.rl_check_version);
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    private void slideSwitch(View view) {
        SlideSwitchView slideSwitchView = (SlideSwitchView) view.findViewById(R.id.slide_switch_view);
        // With no switch in the layout, the stored order-broadcast flag is forced to false instead
        // of keeping its earlier value.
        if (slideSwitchView == null) {
            userInfo.setOrderBroadcast(false);
            return;
        }
        // The switch starts from the stored flag, and each change is written straight to UserInfo,
        // so there is no separate save step.
        slideSwitchView.setChecked(userInfo.isOrderBroadcast());
        slideSwitchView.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView view, boolean status) {
                userInfo.setOrderBroadcast(status);
            }
        });
    }

    @Override
    public void onSuccess(AppApi.Action action, Object obj) {
        // The dialog opened by the version-check click is hidden before the action is checked, so
        // it closes for any action delivered here.
        hideProgressDialog();
        switch (action) {
            case API_SP_GET_MALL_UPGRADE_INFO_FORM:
                // A null result shows nothing; otherwise the object is cast to a String holding
                // the latest version name and shown as a toast.
                if (obj != null) {
                    String latestVersionName = (String) obj;
                    ShowMessage.showToast(getActivity(), latestVersionName);
                }
                break;
        }

    }

    @Override
    public void onError(AppApi.Action action, int errCode, String errMsg, Object eobj) {
        hideProgressDialog();
        switch (action) {
            case API_SP_GET_MALL_UPGRADE_INFO_FORM:
                ShowMessage.showToast(getActivity(), errMsg);
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.rl_question_create:
                QuestionCreateActivity.start(getActivity());
                break;

            case R.id.rl_check_version:
                // The dialog stays up until VersionModel reports back through onSuccess or
                // onError, and both of those hide it.
                showProgressDialog();
                versionModel.query(this);
                break;

            case R.id.rl_exit:
                logoutModel.toLogout();
                break;

            case R.id.rl_check_goods_code:
                CheckGoodsCodeActivity.start(getActivity());
                break;

            case R.id.ll_pos_log:
                PosLogListActivity.start(getActivity());
                break;
        }
    }
}
