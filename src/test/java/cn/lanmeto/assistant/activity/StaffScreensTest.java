/*
 * Robolectric tests of the staff and role screens: the role grid, the role editor, a role's staff
 * list and the add-staff form. They run against the fake mall that MallServerRule provides. Each
 * test signs in first, then opens a screen from a uv link or an explicit intent, and waits with
 * idleUntil for content loaded over the network. It clicks through dialogs and forms, then checks
 * the records that the fake server's state holds. The role id travels between screens as the
 * "intent_key_role_id" extra, where -1 means a new role.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.AuthTabModelResource;
import cn.lanmeto.assistant.bean.NativeView;

import com.alibaba.fastjson.JSONObject;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshSwipeExpandableListView;
import com.melnodex.widget.swipmenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Staff and roles, from the home grid's employee_manage cell. */
@RunWith(RobolectricTestRunner.class)
public class StaffScreensTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    /**
     * Robolectric's application, used as the context for the intents that launch screens directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Runs before each test, so every screen sees a signed-in user for shop 1001.
        mall.signedIn("13800000001", 1001, "S1001");
    }

    /**
     * Casts the view to TextView, so a wrong id fails with a cast error instead of returning empty
     * text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void roleGridOpensARolesEditorAndItsStaff() {
        // The uv link starts the role list through the application context, so the intent is taken
        // from the application's shadow rather than from an activity.
        NativeView.startActivityByUv(app, "uvasst://employee_manage");
        RoleListActivity roles = launch(shadowOf(app).getNextStartedActivity());
        GridView grid = roles.findViewById(R.id.gridView);
        // The grid is filled after a server reply; idleUntil keeps draining until the predicate
        // holds.
        MallServerRule.idleUntil(() -> grid.getAdapter().getCount() > 0);
        // Two default roles, the shop's own role and the custom-role tile.
        assertEquals(4, grid.getAdapter().getCount());
        // Position 2 is the shop's own role, after the two default roles.
        View own = grid.getAdapter().getView(2, null, grid);
        assertEquals("咖啡师", ((TextView) own.findViewById(R.id.tvRole)).getText().toString());

        own.findViewById(R.id.layoutRoleInfo).performClick();
        Intent edit = next(roles);
        assertEquals(RoleEditOrAddActivity.class.getName(), nameOf(edit));
        // 3 is the id of that role in the fake server's data; editing and staff listing both
        // receive it.
        assertEquals(3, edit.getIntExtra("intent_key_role_id", -1));

        own.findViewById(R.id.layoutAccountNum).performClick();
        Intent staff = next(roles);
        assertEquals(StaffListActivity.class.getName(), nameOf(staff));
        assertEquals(3, staff.getIntExtra("intent_key_role_id", -1));

        grid.getAdapter().getView(3, null, grid).findViewById(R.id.layoutCustomBtn).performClick();
        // The default of 0 makes this tell a missing extra apart from the -1 of a new role.
        assertEquals(-1, next(roles).getIntExtra("intent_key_role_id", 0));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void addARoleWithPermissionsPickedOnTheWebPage() {
        // -1 opens the editor in add mode, the same value the custom tile passes.
        RoleEditOrAddActivity editor = launch(new Intent(app, RoleEditOrAddActivity.class).putExtra("intent_key_role_id", -1));
        ((EditText) editor.findViewById(R.id.etRoleName)).setText("店员");
        editor.findViewById(R.id.tvSelectAuth).performClick();
        // The web page is started for result only after the permission tree has loaded; peek waits
        // without consuming the start that next then takes.
        MallServerRule.idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent web = next(editor);
        assertEquals(SelectAuthWebActivity.class.getName(), nameOf(web));

        // The page hands back the tree with what the user ticked: here the "退款" resource of "收款下单".
        List<AuthTabModelResource> tree = (List<AuthTabModelResource>) web.getSerializableExtra("intent_key_model_resources");
        // Ticks the first model and its second resource; the result is sent back as an ArrayList
        // because the extra must be Serializable.
        tree.get(0).getAppModelBean().get(0).setSelectEd(true);
        tree.get(0).getAppModelBean().get(0).getAppResourceBeen().get(1).setSelectEd(true);
        shadowOf(editor).receiveResult(web, Activity.RESULT_OK,
                new Intent().putExtra("intent_key_model_resources", (Serializable) new ArrayList<>(tree)));
        assertEquals("已设置权限", text(editor, R.id.tvSelectAuth));

        editor.findViewById(R.id.tvSave).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MallServerRule.idleUntil(editor::isFinishing);
        JSONObject role = mall.state().find("roles", "cname", "店员");
        assertEquals(1001, role.getIntValue("sid"));
        // Only the ticked model and resource ids are saved, 11 and 112 in the fake tree.
        assertEquals("[11]", role.getJSONArray("modelIds").toJSONString());
        assertEquals("[112]", role.getJSONArray("resourceIds").toJSONString());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void defaultRoleOpensReadOnly() {
        // Role 2 is a default role: the editor loads its name and permissions but hides save.
        RoleEditOrAddActivity editor = launch(new Intent(app, RoleEditOrAddActivity.class).putExtra("intent_key_role_id", 2));
        MallServerRule.idleUntil(() -> text(editor, R.id.etRoleName).length() > 0);
        assertEquals("收银员", text(editor, R.id.etRoleName));
        assertEquals("已设置权限", text(editor, R.id.tvSelectAuth));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.tvSave).getVisibility());
    }

    @Test
    public void staffListOfARoleDeletesAMember() throws Exception {
        StaffListActivity list = launch(new Intent(app, StaffListActivity.class).putExtra("intent_key_role_id", 2));
        SwipeMenuListView staff = (SwipeMenuListView) ((PullToRefreshSwipeExpandableListView)
                list.findViewById(R.id.lv_staff_list)).getRefreshableView();
        // Staff groups load asynchronously; role 2 has one member in the fake data.
        MallServerRule.idleUntil(() -> staff.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, staff.getExpandableListAdapter().getGroupCount());
        assertTrue(StartPath.texts(list.getWindow().getDecorView()).contains("李静"));

        // The row's swipe menu: item 1 is "删除".
        java.lang.reflect.Field f = SwipeMenuListView.class.getDeclaredField("mOnMenuItemClickListener");
        f.setAccessible(true);
        ((SwipeMenuListView.OnMenuItemClickListener) f.get(staff)).onMenuItemClick(0, null, 1);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MallServerRule.idleUntil(() -> staff.getExpandableListAdapter().getGroupCount() == 0);

        JSONObject ast = mall.state().find("assistants", "id", 502);
        // The assistant record stays, with only shop 1001 removed from its shops.
        assertEquals("[1002]", ast.getJSONArray("shopIds").toJSONString());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void addAStaffMemberWithARoleRefusingAnEmptyName() {
        // Opened with no role extra; the title bar's left view starts the add form.
        StaffListActivity list = launch(new Intent(app, StaffListActivity.class));
        list.findViewById(R.id.id_titlebar_leftview).performClick();
        StaffAddOrEditActivity form = launch(next(list));
        LinearLayout roles = form.findViewById(R.id.ll_staff_roles);
        // Role checkboxes are added once the roles arrive from the server.
        MallServerRule.idleUntil(() -> roles.getChildCount() > 0);

        ((EditText) form.findViewById(R.id.et_staff_mobile)).setText("13900000009");
        form.findViewById(R.id.tv_staff_save).performClick();
        // Save with a mobile but no name only shows this toast; the form stays open.
        assertEquals("员工姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_staff_name)).setText("赵六");
        ((CheckBox) roles.getChildAt(2)).setChecked(true);
        form.findViewById(R.id.tv_staff_save).performClick();
        MallServerRule.idleUntil(form::isFinishing);

        JSONObject ast = mall.state().find("assistants", "mobile", "13900000009");
        assertEquals("赵六", ast.getString("name"));
        // The saved assistant carries wechatMember set to true.
        assertTrue(ast.getBooleanValue("wechatMember"));
        JSONObject astRoles = mall.state().find("astRoles", "aid", ast.get("id"));
        // The third checkbox stands for role 3, the shop's own role.
        assertEquals("[3]", astRoles.getJSONArray("roleIds").toJSONString());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }
}
