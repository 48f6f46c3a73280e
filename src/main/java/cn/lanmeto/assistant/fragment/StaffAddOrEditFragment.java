/*
 * Drives a staff form through a chain of server calls. onCreate chooses add or edit mode and the
 * roles to pre-tick. onViewCreated fills the fields and asks for the role list, and onSuccess
 * moves a save on from one step to the next. The astAdded and memberAdded flags let a second press
 * of save, after a later step has failed, skip the steps that already succeeded. onError ends the
 * progress dialog and turns saving back on at any step.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.AssistantBeen;
import cn.lanmeto.assistant.bean.AssistantRoleBean;
import cn.lanmeto.assistant.bean.AuthRoleListResponse;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds a staff member (no Constants.KEY_ASSISTANT_BEAN extra) or edits one, with his roles picked
 * from the shop's valid roles. Saving sends api/ast/edit, then for a new member
 * api/enterprise/memberadd, then api/ast/edit/role; the host then finishes with RESULT_OK.
 */
public class StaffAddOrEditFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener {

    private EditText etName;
    private EditText etMobile;
    private LinearLayout rolesLayout;
    private TextView tvSave;

    /** The member being edited; null when adding. */
    private AssistantBeen staff;
    /** Role ids ticked when the screen opened, to tell whether anything was edited. */
    private List<Integer> initRoleIds = new ArrayList<>();
    /** Set once the new member's api/ast/edit and api/enterprise/memberadd steps have gone through. */
    private boolean astAdded;
    /**
     * Set after memberadd succeeds and never reset, because the screen finishes once the whole
     * chain completes.
     */
    private boolean memberAdded;

    public static StaffAddOrEditFragment newInstance() {
        return new StaffAddOrEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the host was started without a member, which puts the whole screen in add
        // mode.
        staff = (AssistantBeen) getActivity().getIntent().getSerializableExtra(Constants.KEY_ASSISTANT_BEAN);
        // An edited member without a role list starts with no roles ticked, because the role extra
        // is read only in add mode.
        if (staff != null && staff.getAppRoleBeen() != null) {
            for (AssistantRoleBean role : staff.getAppRoleBeen()) {
                initRoleIds.add(role.getId());
            }
        } else if (staff == null) {
            // Added from one role's staff list: that role is ticked to start with.
            int roleId = getActivity().getIntent().getIntExtra(Constants.INTENT_ROLE_INT, -1);
            // -1 is both the default and the value the staff list passes when it shows all roles,
            // so in that case nothing is pre-ticked.
            if (roleId != -1) {
                initRoleIds.add(roleId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staff_add_or_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBarView.setTitle(staff == null ? "添加员工" : "编辑员工");
        titleBarView.setBackIcon(getActivity(), true);
        etName = (EditText) view.findViewById(R.id.et_staff_name);
        etMobile = (EditText) view.findViewById(R.id.et_staff_mobile);
        rolesLayout = (LinearLayout) view.findViewById(R.id.ll_staff_roles);
        tvSave = (TextView) view.findViewById(R.id.tv_staff_save);
        tvSave.setOnClickListener(this);
        if (staff != null) {
            etName.setText(staff.getName());
            etMobile.setText(staff.getMobile());
            // The mobile is the member's account: it is not changed here.
            etMobile.setEnabled(false);
        }
        // The dialog stays until the role list answers, through either onSuccess or onError.
        showProgressDialog();
        AppApi.getAppAuthRoleList(context, true, this);
    }

    private void showRoles(List<AuthRoleListResponse> roles) {
        rolesLayout.removeAllViews();
        for (AuthRoleListResponse role : roles) {
            CheckBox box = new CheckBox(context);
            box.setText(role.getCname());
            // The tag carries the role id, and getCheckedRoleIds casts it back to Integer.
            box.setTag(role.getId());
            box.setChecked(initRoleIds.contains(role.getId()));
            rolesLayout.addView(box);
        }
    }

    private List<Integer> getCheckedRoleIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rolesLayout.getChildCount(); i++) {
            CheckBox box = (CheckBox) rolesLayout.getChildAt(i);
            if (box.isChecked()) {
                ids.add((Integer) box.getTag());
            }
        }
        return ids;
    }

    /**
     * Name and mobile are compared untrimmed against the originals (empty in add mode), so a
     * trailing space counts as a change. Roles are compared as sets, and only once checkboxes
     * exist: original [2, 5] against ticked [5, 2] is unchanged, and against [2] it is changed.
     */
    private boolean isEdited() {
        String name = staff == null ? "" : StringUtils.byDefault(staff.getName(), "");
        String mobile = staff == null ? "" : StringUtils.byDefault(staff.getMobile(), "");
        return !name.equals(etName.getText().toString()) || !mobile.equals(etMobile.getText().toString())
                || (rolesLayout.getChildCount() > 0 && !getCheckedRoleIds().containsAll(initRoleIds))
                || (rolesLayout.getChildCount() > 0 && !initRoleIds.containsAll(getCheckedRoleIds()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_staff_save) {
            save();
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ShowMessage.ShowToast(context, "员工姓名不能为空");
            return;
        }
        if (StringUtils.isEmpty(mobile)) {
            ShowMessage.ShowToast(context, "手机号不能为空");
            return;
        }
        // Disabled to stop double submits; onError turns it back on, and success finishes the
        // screen.
        tvSave.setEnabled(false);
        showProgressDialog();
        // An earlier attempt already created the member, so the first call is skipped and the
        // chain resumes as if it had just succeeded.
        if (astAdded) {
            onSuccess(AppApi.Action.API_BOSS_ADD_DELETE_AST_FORM, null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Only an edit sends an id, and type tells the server which of the two operations this is.
        if (staff != null) {
            params.put("id", staff.getId());
        }
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("type", staff == null ? "add" : "edit");
        AppApi.addOrDeleteAst(context, this, params);
    }

    private void saveRoles() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", etMobile.getText().toString().trim());
        // With no checkboxes (the role list failed or was empty), the roles from onCreate are sent
        // unchanged rather than none.
        List<Integer> ids = rolesLayout.getChildCount() > 0 ? getCheckedRoleIds() : initRoleIds;
        // The ids go as indexed keys: ticked [3, 7] gives roleIds[0]=3 and roleIds[1]=7, and an
        // empty list sends only the mobile.
        for (int i = 0; i < ids.size(); i++) {
            params.put("roleIds[" + i + "]", ids.get(i));
        }
        AppApi.editAstRole(context, this, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves any other key, or back with nothing changed, to the caller.
        if (keyCode != KeyEvent.KEYCODE_BACK || !isEdited()) {
            return false;
        }
        new CommonDialog(context, "提示", "是否保存本次编辑？", "保存", "不保存",
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        save();
                    }
                }, new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).show();
        // Returning true consumes the back key here; the dialog then either saves or finishes
        // without saving.
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        // A reply that arrives after the fragment has left its activity is dropped, since
        // getActivity() could then be null.
        if (!isAdded()) return;
        switch (action) {
            case API_GET_ROLE_LIST_FORM:
                hideProgressDialog();
                List<AuthRoleListResponse> roles = ((BaseResponsePageObj<Object, List<AuthRoleListResponse>>) result).getBusinessObj();
                if (roles != null) {
                    showRoles(roles);
                }
                break;
            case API_BOSS_ADD_DELETE_AST_FORM:
                // Set only in add mode, so a retried edit sends api/ast/edit again.
                astAdded = staff == null;
                // memberAdded keeps a retry from adding the enterprise member twice.
                if (staff == null && !memberAdded) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("name", etName.getText().toString().trim());
                    params.put("mobile", etMobile.getText().toString().trim());
                    AppApi.addWechatAst(context, params, this);
                } else {
                    saveRoles();
                }
                break;
            case API_BOSS_ADD_WECHAT_AST_FORM:
                memberAdded = true;
                saveRoles();
                break;
            case API_EDIT_AST_ROLE_FORM:
                hideProgressDialog();
                ShowMessage.ShowToast(context, "保存成功");
                // StaffListFragment waits for RESULT_OK before it reloads.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String message, Object result) {
        if (!isAdded()) return;
        hideProgressDialog();
        // Every failure, including the role list, turns save back on so the user can retry, and
        // the flags decide where the retry resumes.
        tvSave.setEnabled(true);
        switch (action) {
            case API_GET_ROLE_LIST_FORM:
                ShowMessage.ShowToast(context, "获取角色失败：" + message);
                break;
            case API_BOSS_ADD_DELETE_AST_FORM:
            case API_BOSS_ADD_WECHAT_AST_FORM:
            case API_EDIT_AST_ROLE_FORM:
                ShowMessage.ShowToast(context, "保存失败：" + message);
                break;
        }
    }
}
