/*
 * One screen adds, edits or views a role. onNewIntent reads a role id from the activity intent: -1
 * means add, any other value fetches that role's details to fill the form, and a default role is
 * locked read-only. Permissions are chosen in SelectAuthWebActivity; the model/resource tree in
 * mModelResources comes with the role, or is fetched on first tap, is sent there as a Serializable
 * extra, and the edited tree returns through onActivityResult. Saving checks the name, asks for
 * confirmation and posts a flat map built from the form plus getSelectedAuthParams; a true reply
 * posts "roleEditSuccess" on EventBus and finishes the activity with RESULT_OK.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SelectAuthWebActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AuthRoleModelBean;
import cn.lanmeto.assistant.bean.AuthRoleResourceBean;
import cn.lanmeto.assistant.bean.AuthRoleViewResponse;
import cn.lanmeto.assistant.bean.AuthTabModelResource;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RoleEditOrAddFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener {

    /**
     * Index 0 means valid (true) and index 1 invalid; getValidText and showSelectValidDialog both
     * depend on this order.
     */
    private static final String[] STATUS_ITEMS = new String[]{"有效", "无效"};

    private static final String TEXT_AUTH = "已设置权限";

    private TitleBarView titleBarView;
    private EditText etRoleName;
    private EditText etRoleDes;
    private TextView tvSelectStatus;
    private TextView tvSelectAuth;
    private TextView tvSave;

    /**
     * Set only once role details arrive; its presence makes the save send an "id", and its default
     * flag locks the form.
     */
    private AuthRoleViewResponse mRoleViewResponse;
    /**
     * Null until loaded; a null value makes the permission tap fetch the full list before opening
     * the page.
     */
    private List<AuthTabModelResource> mModelResources;
    /**
     * A new role starts as valid.
     */
    private boolean mStatus = true;

    public static Fragment newInstance() {
        return new RoleEditOrAddFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.role_manager, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBarView.setBackIcon(getActivity(), true);
        etRoleName = (EditText) view.findViewById(R.id.etRoleName);
        etRoleDes = (EditText) view.findViewById(R.id.etRoleDes);
        tvSelectStatus = (TextView) view.findViewById(R.id.tvSelectValid);
        tvSelectAuth = (TextView) view.findViewById(R.id.tvSelectAuth);
        tvSave = (TextView) view.findViewById(R.id.tvSave);

        tvSave.setOnClickListener(this);
        tvSelectAuth.setOnClickListener(this);
        tvSelectStatus.setOnClickListener(this);
        // The views must be bound first, because onNewIntent writes the title and may start the
        // role request.
        onNewIntent();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onNewIntent() {
        super.onNewIntent();
        // -1 is the add-mode marker.
        int roleId = getActivity().getIntent().getIntExtra("intent_key_role_id", -1);
        if (roleId != -1) {
            titleBarView.setTitle("修改角色");
            requestRoleView(roleId);
        } else {
            titleBarView.setTitle("添加角色");
        }
    }

    private void initEditView() {
        etRoleName.setText(mRoleViewResponse.getRoleName());
        etRoleDes.setText(mRoleViewResponse.getDescription());
        mStatus = mRoleViewResponse.isStatus();
        tvSelectStatus.setText(getValidText(mStatus));
        // The tree just taken from the role decides whether the permission label shows TEXT_AUTH.
        tvSelectAuth.setText(getAuthText());

        // tvSelectAuth stays enabled, so a default role's permissions can still be opened;
        // startSelectAuthH5 then passes is_def_role.
        if (mRoleViewResponse.isDef()) {//默认角色不可编辑
            titleBarView.setTitle("查看角色");
            etRoleName.setEnabled(false);
            etRoleDes.setEnabled(false);
            tvSelectStatus.setEnabled(false);
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            tvSave.setVisibility(View.INVISIBLE);
        }
    }

    private String getValidText(boolean status) {
        return status ? STATUS_ITEMS[0] : STATUS_ITEMS[1];
    }

    private String getAuthText() {
        HashMap<String, Object> param = getSelectedAuthParams();
        // The whole parameter map is rebuilt only to test whether any model or resource is
        // selected.
        return param.size() > 0 ? TEXT_AUTH : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                // The name is the only required field; the description may be empty.
                if (StringUtils.isEmpty(etRoleName.getText().toString())) {
                    ShowMessage.ShowToast(context, "角色名称不能为空");
                    return;
                }
                showConfirmDialog();
                break;
            case R.id.tvSelectValid:
                showSelectValidDialog();
                break;
            case R.id.tvSelectAuth:
                // For an edited role the tree arrived with the role details; for a new role the
                // first tap fetches it and onSuccess then opens the page.
                if (mModelResources == null) {
                    requestAllModelResource();
                } else {
                    startSelectAuthH5();
                }
                break;
        }
    }

    private void startSelectAuthH5() {
        Intent i = new Intent(context, SelectAuthWebActivity.class);
        if (mRoleViewResponse != null && mRoleViewResponse.isDef()) {
            i.putExtra("is_def_role", true);
        }
        // The list is cast to Serializable, so its runtime type must be serializable for the extra
        // to be written.
        i.putExtra("intent_key_model_resources", (Serializable) mModelResources);
        startActivityForResult(i, Constants.REQUEST_CODE_GET_SELECTED_AUTH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_CODE_GET_SELECTED_AUTH) {//选择权限页返回
            // The tree is replaced only on RESULT_OK, so backing out keeps the earlier selection.
            mModelResources = (List<AuthTabModelResource>) data.getSerializableExtra("intent_key_model_resources");
            tvSelectAuth.setText(getAuthText());
        }
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(context)
                .setTitle("是否提交")
                .setMessage("确定提交内容？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The save request is sent only after the user confirms.
                        requestRoleEdit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showSelectValidDialog() {
        // Maps the current status to the checked row: true to 0, false to 1.
        int checkItem = mStatus ? 0 : 1;
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(STATUS_ITEMS, checkItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Row 0 sets true and row 1 false, matching STATUS_ITEMS.
                        mStatus = which == 0;
                        tvSelectStatus.setText(getValidText(mStatus));//刷新UI
                    }
                })
                .show();
    }

    private void requestRoleView(int id) {
        showProgressDialog();
        AppApi.getAppAuthRoleView(context, this, id);
    }

    /**
     * 获取所有模型资源
     */
    private void requestAllModelResource() {
        showProgressDialog();
        AppApi.getAppAuthModelResourceList(context, this);
    }

    /**
     * 编辑新增角色
     */
    private void requestRoleEdit() {
        showProgressDialog();
        // The map is sent as a flat set of keys; userId carries the mobile number from the cached
        // user info.
        HashMap<String, Object> param = new HashMap<>();
        param.put("sid", MyApplication.getShopInfo().getShopId());
        param.put("mid", MyApplication.getShopInfo().getMallId());
        param.put("userId", MyApplication.getUserInfo().getMobileNumer());
        param.put("cname", etRoleName.getText().toString());
        param.put("status", mStatus);
        // Only an edited role carries an "id", which is what tells the save apart from an add.
        if (mRoleViewResponse != null) {//编辑
            param.put("id", mRoleViewResponse.getRoleId());
        }
        //添加描述参数
        if (!StringUtils.isEmpty(etRoleDes.getText().toString())) {
            param.put("description", etRoleDes.getText().toString());
        }
        //添加权限参数
        HashMap<String, Object> authParams = getSelectedAuthParams();
        if (authParams.size() > 0) {
            param.putAll(authParams);
        }
        AppApi.editRole(context, this, param);
    }

    /**
     * 获取选中的权限
     */
    private HashMap<String, Object> getSelectedAuthParams() {
        // Flattens the tree into indexed keys. Worked example: if the first selected model has
        // resources r1 (selected), r2 (not), r3 (selected), the map gets
        // modelResources[0].resourceIds[0]=r1, modelResources[0].resourceIds[1]=r3 and
        // modelResources[0].modelId; the next selected model then uses index 1.
        HashMap<String, Object> param = new HashMap<>();
        // With no tree the map is empty, so getAuthText shows "" and no permission keys are sent.
        if (mModelResources == null) return param;
        int posModel = 0;
        for (AuthTabModelResource resource : mModelResources) {
            List<AuthRoleModelBean> roleModelBeen = resource.getAppModelBean();
            //二级
            for (AuthRoleModelBean roleModelBean : roleModelBeen) {
                List<AuthRoleResourceBean> authRoleResourceBeen = roleModelBean.getAppResourceBeen();
                //resource
                String resourceKey = "modelResources[" + posModel + "]";
                // A null or empty resource list adds no resourceIds, but the model itself can
                // still be added below.
                if (authRoleResourceBeen != null && authRoleResourceBeen.size() > 0) {
                    //resource
                    int posResource = 0;
                    for (AuthRoleResourceBean authRoleResourceBean : authRoleResourceBeen) {
                        if (authRoleResourceBean.isSelectEd()) {
                            String key = resourceKey + ".resourceIds[" + posResource + "]";
                            param.put(key, authRoleResourceBean.getId());
                            Log.e("test", key + "=" + authRoleResourceBean.getId() + ":" + authRoleResourceBean.getCname());
                            posResource++;
                        }
                    }
                }
                //没选中子节点则不需要添加
                if (!roleModelBean.isSelectEd()) continue;
                String key = resourceKey + ".modelId";
                param.put(key, roleModelBean.getId());
                Log.e("test", key + "=" + roleModelBean.getId() + ":" + roleModelBean.getName());
                posModel++;
            }
        }
        return param;
    }

    private void handleRoleViewResponse() {
        initEditView();
    }

    @Override
    public void onSuccess(AppApi.Action method, Object resultObj) {
        if (!isAdded()) return;
        hideProgressDialog();
        // Every reply is read as BaseResponsePageObj; what getBusinessObj holds depends on the
        // action.
        BaseResponsePageObj<Object, Object> response = (BaseResponsePageObj<Object, Object>) resultObj;
        switch (method) {
            case API_GET_ROLE_VIEW_FORM:
                mRoleViewResponse = (AuthRoleViewResponse) response.getBusinessObj();
                // Role details carry their own tree, so no separate fetch is needed before opening
                // the permission page.
                mModelResources = mRoleViewResponse.getAppModelTypeBeanList();
                handleRoleViewResponse();
                break;
            case API_GET_MODEL_RESOURCE_LIST_FORM:
                mModelResources = (List<AuthTabModelResource>) response.getBusinessObj();
                startSelectAuthH5();
                break;
            case API_ROLE_EDIT_FORM:
                // The save result is unboxed from a Boolean business object.
                boolean isSucceed = (Boolean) response.getBusinessObj();
                if (isSucceed) {
                    ShowMessage.ShowToast(context, "保存成功");
                    // The event is a plain String, so only subscribers that take a String receive
                    // it.
                    EventBus.getDefault().post("roleEditSuccess");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    // A false result is shown through onError as "保存角色失败：" followed by the server
                    // message.
                    onError(method, 0, response.getMessage().getMsg(), resultObj);
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, int errorEvent, String message, Object resultObj) {
        // Same detach guard as onSuccess; each action gets its own toast prefix.
        if (!isAdded()) return;
        hideProgressDialog();
        switch (method) {
            case API_GET_ROLE_VIEW_FORM:
                ShowMessage.ShowToast(context, "获取角色详情失败：" + message);
                break;
            case API_GET_MODEL_RESOURCE_LIST_FORM:
                ShowMessage.ShowToast(context, "获取权限列表失败：" + message);
                break;
            case API_ROLE_EDIT_FORM:
                ShowMessage.ShowToast(context, "保存角色失败：" + message);
                break;
        }
    }
}
