/*
 * Shows the shop's staff in a pull-to-refresh list with a swipe menu, and runs two write flows.
 * loadData chooses the by-role request or the full-list request from roleId, and onSuccess fills
 * the adapter. Editing happens in StaffAddOrEditActivity and comes back through onActivityResult.
 * Deleting is a chain of two requests tied together by the deleting field. Both flows end in
 * onStaffChanged, which reloads the list.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.StaffAddOrEditActivity;
import cn.lanmeto.assistant.adapter.StaffListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AssistantBeen;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.swipmenulistview.SwipeMenu;
import com.melnodex.widget.swipmenulistview.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 门店员工: all staff of the shop, or those of one role when the host's "intent_key_role_id" is
 * not -1. "添加" and a row's "编辑" open StaffAddOrEditActivity; "删除" removes the member from
 * the shop and from the enterprise WeChat. Any change sets RESULT_OK for the role grid.
 */
public class StaffListFragment extends BasePullAndSwipeListFragment implements ApiRequestListener, View.OnClickListener {

    /**
     * These index the swipe menu's labels, so they have to follow the order of the array given to
     * initSwipeMenu.
     */
    private static final int MENU_EDIT = 0;
    private static final int MENU_DELETE = 1;

    /**
     * -1 means the whole shop. Any other value limits the list and goes to the editor as the role
     * to pre-tick.
     */
    private int roleId;
    private StaffListAdapter<AssistantBeen> staffAdapter;
    /** The member being deleted, kept until both delete requests have answered. */
    private AssistantBeen deleting;

    public static StaffListFragment newInstance() {
        return new StaffListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roleId = getActivity().getIntent().getIntExtra("intent_key_role_id", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staff_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBarView.setTitle("员工列表");
        titleBarView.setBackIcon(getActivity(), true);
        titleBarView.getRightTextView("添加").setOnClickListener(this);

        // PULL_FROM_START: only pulling down reloads, and there is no load-more at the end of the
        // list.
        initRefreshView(view, R.id.lv_staff_list, PullToRefreshBase.Mode.PULL_FROM_START);
        staffAdapter = new StaffListAdapter<AssistantBeen>(activityContext);
        setAdapter(staffAdapter);
        initSwipeMenu(new String[]{"编辑", "删除"}, new int[]{R.color.v_green, R.color.red},
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // position indexes the adapter's current data, so it matches the rows as
                        // last refreshed.
                        AssistantBeen bean = staffAdapter.getDatas().get(position);
                        if (index == MENU_EDIT) {
                            startEdit(bean);
                        } else if (index == MENU_DELETE) {
                            confirmDelete(bean);
                        }
                        return false;
                    }
                });
        showProgressDialog();
        loadData();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sid", MyApplication.getShopInfo().getShopId());
        // sid is sent on both paths; only the by-role request adds roleId.
        if (roleId != -1) {
            params.put("roleId", roleId);
            AppApi.getAstListByRoleId(activityContext, params, this);
        } else {
            AppApi.getBossAssistantList(activityContext, params, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_titlebar_leftview) {
            startEdit(null);
        }
    }

    /** Opens the editor: a null bean adds a member (with this list's role, if any). */
    private void startEdit(AssistantBeen bean) {
        // roleId is passed even when it is -1. The editor ignores it for an existing member and
        // treats -1 as no role.
        Intent intent = new Intent(activityContext, StaffAddOrEditActivity.class);
        if (bean != null) {
            intent.putExtra(Constants.KEY_ASSISTANT_BEAN, bean);
        }
        intent.putExtra(Constants.INTENT_ROLE_INT, roleId);
        // onActivityResult checks this request code before it reloads.
        startActivityForResult(intent, Constants.REQUEST_CODE_EDIT_STAFF);
    }

    private void confirmDelete(final AssistantBeen bean) {
        new CommonDialog(activityContext, "提示", "确定删除员工" + bean.getName() + "？", "删除", "取消",
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        // Kept because the handler for the second request needs this member's
                        // mobile after the first reply arrives.
                        deleting = bean;
                        showProgressDialog();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", bean.getId());
                        params.put("mobile", bean.getMobile());
                        params.put("type", "delete");
                        AppApi.addOrDeleteAst(activityContext, StaffListFragment.this, params);
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor sets RESULT_OK only after its last save step, so leaving it without saving
        // does not reload the list.
        if (requestCode == Constants.REQUEST_CODE_EDIT_STAFF && resultCode == Activity.RESULT_OK) {
            onStaffChanged();
        }
    }

    /** Tells the role grid (RESULT_OK) and the summary page (event) and reloads the list. */
    private void onStaffChanged() {
        // Sets the result on the host activity, so the result reaches the caller whenever the host
        // later finishes.
        getActivity().setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(Constants.EventAction.EDIT_STAFF_ROLE_SUCCESS);
        // The dialog is hidden again when the list reply or its error arrives.
        showProgressDialog();
        loadData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        if (!isAdded()) return;
        switch (action) {
            case API_BOSS_GET_ASSISTANT_LIST_FORM:
            case API_GET_AST_LIST_BY_ROLE_ID_FORM:
                hideProgressDialog();
                List<AssistantBeen> list = ((BaseResponsePageObj<Object, List<AssistantBeen>>) result).getBusinessObj();
                // The new list replaces the old rows, and onRefreshWhenSuccess gets the new row
                // count.
                staffAdapter.refreshData(list);
                onRefreshWhenSuccess(staffAdapter.getDatas().size());
                break;
            // On this screen this reply only ever follows a delete, so deleting is set; the second
            // removal is sent by mobile only.
            case API_BOSS_ADD_DELETE_AST_FORM:
                HashMap<String, Object> params = new HashMap<>();
                params.put("mobile", deleting.getMobile());
                AppApi.deleteWechatAst(activityContext, params, this);
                break;
            case API_BOSS_DELETE_WECHAT_AST_FORM:
                // Cleared only on success; after a failure, the next confirmed delete overwrites
                // it.
                deleting = null;
                ShowMessage.ShowToast(activityContext, "删除成功");
                onStaffChanged();
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String message, Object result) {
        if (!isAdded()) return;
        hideProgressDialog();
        switch (action) {
            case API_BOSS_GET_ASSISTANT_LIST_FORM:
            case API_GET_AST_LIST_BY_ROLE_ID_FORM:
                ShowMessage.ShowToast(activityContext, message);
                // The old rows stay, and the refresh is still ended with their count.
                onRefreshWhenSuccess(staffAdapter.getDatas().size());
                break;
            case API_BOSS_ADD_DELETE_AST_FORM:
            case API_BOSS_DELETE_WECHAT_AST_FORM:
                ShowMessage.ShowToast(activityContext, "删除失败：" + message);
                // If the second step fails, the member is already gone from the shop, so the list
                // is still reloaded and the role grid is told. If the first step fails, nothing
                // has changed and nothing is reloaded.
                if (action == AppApi.Action.API_BOSS_DELETE_WECHAT_AST_FORM) {
                    onStaffChanged();
                }
                break;
        }
    }

    @Override
    protected void onGroupClickPrimary(View v, int groupPosition, long id) {
        // Both tap targets of a row open the same editor for that member.
        startEdit(staffAdapter.getDatas().get(groupPosition));
    }

    @Override
    protected void onGroupClickSecondary(View v, int groupPosition, long id) {
        startEdit(staffAdapter.getDatas().get(groupPosition));
    }

    @Override
    protected void onPageLoad(boolean isLastPage) {
        // The staff list comes in one piece; there is no next page.
    }

    @Override
    protected void onLastPageReached() {
        // With only one page, reaching the end just reports the current row count.
        onRefreshWhenSuccess(staffAdapter.getDatas().size());
    }
}
