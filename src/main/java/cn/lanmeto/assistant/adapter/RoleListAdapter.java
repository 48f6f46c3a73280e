/*
 * Lists staff roles plus one placeholder entry that shows a custom-role button. Each role row
 * opens the role editor or its staff list. An item whose id is -1 is treated as that button and
 * gets the item_role_list_custom_btn layout. Every other item gets the full role layout with name,
 * description, account count and a label icon. Role edits are started from the hosting Fragment
 * for a result with REQUEST_CODE_REFRESH_ROLE_LIST, so the fragment can reload afterwards. The
 * staff list is started from the context without a result.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.RoleEditOrAddActivity;
import cn.lanmeto.assistant.activity.StaffListActivity;
import cn.lanmeto.assistant.bean.AuthRoleListResponse;
import cn.lanmeto.assistant.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class RoleListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * View type ids returned by getItemViewType; getView compares against them to choose the
     * layout and to know which holder fields are filled.
     */
    private final static int TYPE_SYSTEM = 1;
    private final static int TYPE_CUSTOM = -1;
    private List<AuthRoleListResponse> mData;
    private Fragment mFragment;

    class Holder {
        ImageView icon;
        ImageView roleLabel;
        View roleInfoLayout;
        TextView roleName;
        TextView explain;
        TextView accountNum;
        View accountNumLayout;
        View customBtn;
    }

    /**
     * getActivity() is read once here, so the fragment has to be attached when the adapter is
     * built.
     */
    public RoleListAdapter(Fragment fragment) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        mData = new ArrayList<AuthRoleListResponse>();
    }

    /**
     * Replaces the list rather than appending, and keeps the caller's list by reference. A null
     * argument is ignored, and nothing is notified, so the caller refreshes the list view itself.
     */
    public void addData(List<AuthRoleListResponse> list) {
        if (list == null) {
            return;
        }
        mData = list;
    }

    public List<AuthRoleListResponse> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AuthRoleListResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; //返回2,即2个条目：列表样式和自定义按钮
    }

    @Override
    public int getItemViewType(int position) {
        AuthRoleListResponse role = getItem(position);
        // Example: the list [role with id 5, placeholder with id -1] yields TYPE_SYSTEM for
        // position 0 and TYPE_CUSTOM for position 1.
        if (role.getId() == -1) {
            return TYPE_CUSTOM;
        } else {
            return TYPE_SYSTEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup p) {
        Holder holder;
        int type = getItemViewType(position);
        // A recycled view must match this position's type, because a holder only has the fields of
        // the layout it was built for.
        if (convertView == null) {
            holder = new Holder();
            if (type == TYPE_SYSTEM) {
                convertView = View.inflate(mContext, R.layout.item_role_list_adapter, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.roleInfoLayout = convertView.findViewById(R.id.layoutRoleInfo);
                holder.roleName = (TextView) convertView.findViewById(R.id.tvRole);
                holder.explain = (TextView) convertView.findViewById(R.id.tvExplain);
                holder.accountNum = (TextView) convertView.findViewById(R.id.tvAccountNum);
                holder.roleLabel = (ImageView) convertView.findViewById(R.id.ivRoleLabel);
                holder.accountNumLayout = convertView.findViewById(R.id.layoutAccountNum);
            } else {
                convertView = View.inflate(mContext, R.layout.item_role_list_custom_btn, null);
                holder.customBtn = convertView.findViewById(R.id.layoutCustomBtn);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final AuthRoleListResponse role = mData.get(position);
        if (type == TYPE_SYSTEM) {
            holder.roleName.setText(role.getCname());
            holder.explain.setText(role.getDescription());
            // The HTML turns the count red; for example, 3 accounts renders as 已配置 3 个账号 with the
            // 3 in red.
            String str = "已配置 <font color='#FF0000'>" + role.getAccountNum() + "</font> 个账号";
            holder.accountNum.setText(Html.fromHtml(str));
            // isDef chooses the system label icon; any other role gets the shop label icon.
            if (role.isDef()) {
                holder.roleLabel.setBackgroundResource(R.drawable.icon_role_label_system);
            } else {
                holder.roleLabel.setBackgroundResource(R.drawable.icon_role_label_shop);
            }
            holder.roleInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.startActivityForResult(getRoleEditIntent(role.getId()), Constants.REQUEST_CODE_REFRESH_ROLE_LIST);
                }
            });
            holder.accountNumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(getStaffListIntent(role.getId()));
                }
            });
        } else {
            holder.customBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button passes the placeholder's own id, -1, to the editor, where it
                    // arrives as intent_key_role_id.
                    mFragment.startActivityForResult(getRoleEditIntent(role.getId()), Constants.REQUEST_CODE_REFRESH_ROLE_LIST);
                }
            });
        }
        return convertView;
    }

    /**
     * Both intent builders put the role id under the same extra key, intent_key_role_id.
     */
    private Intent getRoleEditIntent(int roleId) {
        Intent intent = new Intent(mContext, RoleEditOrAddActivity.class);
        intent.putExtra("intent_key_role_id", roleId);
        return intent;
    }

    private Intent getStaffListIntent(int roleId) {
        Intent intent = new Intent(mContext, StaffListActivity.class);
        intent.putExtra("intent_key_role_id", roleId);
        return intent;
    }
}
