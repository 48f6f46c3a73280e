/*
 * Shows the store's roles in a grid. When the view is created it requests the role list; on
 * success a placeholder entry with id ID_CUSTOM_ROLE is appended at the end and the list is handed
 * to RoleListAdapter. A click on the view with id id_titlebar_leftview opens StaffListActivity for
 * a result, and a RESULT_OK return with REQUEST_CODE_REFRESH_ROLE_LIST requests the list again.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.StaffListActivity;
import cn.lanmeto.assistant.adapter.RoleListAdapter;
import cn.lanmeto.assistant.bean.AuthRoleListResponse;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;

import java.util.List;

public class RoleListFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener {

    /**
     * Marks the appended placeholder entry that does not come from the server.
     */
    public static final int ID_CUSTOM_ROLE = -1;

    private GridView gridView;
    private RoleListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_role_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBarView.setTitle("员工管理");
        titleBarView.setBackIcon(getActivity(), true);
        titleBarView.getRightTextView("员工列表").setOnClickListener(this);
        gridView = (GridView) view.findViewById(R.id.gridView);
        // The adapter receives this fragment itself.
        mAdapter = new RoleListAdapter(this);
        gridView.setAdapter(mAdapter);
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
        AppApi.getAppAuthRoleList(context, false, this);
    }

    public static Fragment newInstance() {
        return new RoleListFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_titlebar_leftview:
                Intent i = new Intent(context, StaffListActivity.class);
                startActivityForResult(i, Constants.REQUEST_CODE_REFRESH_ROLE_LIST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match before the list is requested again.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_CODE_REFRESH_ROLE_LIST) {
            initData();
        }
    }

    /**
     * 最后添加一个自定义角色
     */
    private void addRoleBtn(List<AuthRoleListResponse> data) {
        AuthRoleListResponse roleBean = new AuthRoleListResponse();
        roleBean.setId(ID_CUSTOM_ROLE);
        // Inserting at size() is an append, so the placeholder is always last; the server's list
        // must be non-null, since it is changed in place.
        data.add(data.size(), roleBean);
    }

    @Override
    public void onSuccess(AppApi.Action method, Object resultObj) {
        // No progress dialog is used here; only the detach guard runs before the list is handled.
        if (!isAdded()) return;
        switch (method) {
            case API_GET_ROLE_LIST_FORM:
                BaseResponsePageObj<Object, List<AuthRoleListResponse>> response = (BaseResponsePageObj<Object, List<AuthRoleListResponse>>) resultObj;
                List<AuthRoleListResponse> roleList = response.getBusinessObj();
                addRoleBtn(roleList);//最后添加自定义角色
                // The adapter is notified right after addData so the grid redraws with the new
                // entries.
                mAdapter.addData(roleList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, int errorEvent, String message, Object resultObj) {
        // A failed load only shows a toast; the grid keeps whatever it already holds.
        if (!isAdded()) return;
        switch (method) {
            case API_GET_ROLE_LIST_FORM:
                ShowMessage.ShowToast(context, "获取角色失败：" + message);
                break;
        }
    }
}
