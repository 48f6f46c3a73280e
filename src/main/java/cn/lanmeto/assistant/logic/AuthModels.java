/*
 * Lists the menu entries that a permission can open. Each entry pairs a target screen with a
 * display name, a numeric id and an icon resource. A static block indexes the entries by id into
 * MENUS_MAP, and addTestModels builds a fixed list of AuthModelBeans from that map for ids 1
 * through 10, all marked open.
 */
package cn.lanmeto.assistant.logic;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.AuthModelBeans;
import cn.lanmeto.assistant.bean.NativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:权限对应 目前只支持跳转
 */
public enum AuthModels {
    SHOP_BILL_MENU(NativeView.ActivityEnum.SHOP_BILL, "店铺对账单", 1, R.drawable.icon_dzd),
    ORDERlIST_MENU(NativeView.ActivityEnum.ORDERlIST, "订单列表", 2, R.drawable.dd),
    GOODSLIBEARY_MENU(NativeView.ActivityEnum.GOODSLIBEARY, "商品库", 3, R.drawable.spk),
    CERTIFY_RECORD_MENU(NativeView.ActivityEnum.CERTIFY_RECORD, "验证记录", 4, R.drawable.splr),
    SHOP_PROMOTION_MENU(NativeView.ActivityEnum.SHOP_PROMOTION, "店铺活动", 5, R.drawable.icon_shop_promotion),
    CSSERVICER_MENU(NativeView.ActivityEnum.CSSERVICER, "客服", 6, R.drawable.icon_desk_cs),
    SHOP_COMMENT_MENU(NativeView.ActivityEnum.SHOP_COMMENT, "店铺评论",7, R.drawable.icon_shop_comment),
    STAFF_MANAGER_MENU(NativeView.ActivityEnum.STAFF_MANAGER, "员工管理",8,R.drawable.icon_staff_manage),
    UPLOAD_SALES_MENU(NativeView.ActivityEnum.UPLOAD_SALES, "上报销售", 9, R.drawable.icon_sale_summary),
    HELP_MENU(NativeView.ActivityEnum.HELP, "帮助中心", 10, R.drawable.icon_help),
    /**
     * This entry and the five after it reuse id 5, so none of them can be reached through
     * MENUS_MAP.
     */
    SALES_ANALYSIS_MENU(NativeView.ActivityEnum.SALES_ANALYSIS, "销售分析", 5, R.drawable.icon_desk_saleanaylsis),
    PRODUCT_RANK_MENU(NativeView.ActivityEnum.PRODUCT_RANK, "单品排行", 5, R.drawable.icon_desk_danpin),
    SHOP_MEMBERS_MENU(NativeView.ActivityEnum.SHOP_MEMBERS,"门店会员",5,R.drawable.icon_desk_shopmember),
    EMPLOYEE_RANK_MENU(NativeView.ActivityEnum.EMPLOYEE_RANK,"员工排行",5,R.drawable.icon_desk_memberscore),
    SELL_DETAIL_MENU(NativeView.ActivityEnum.SELL_DETAIL,"销售明细",5,R.drawable.icon_desk_salesdetail),
    BUSINESS_TRADE_MENU(NativeView.ActivityEnum.BUSINESS_TRADE,"行业趋势",5,R.drawable.icon_desk_qushi),;

    /**
     * Maps each id to the first entry declared with it; it is filled once in the static block
     * below and read by addTestModels.
     */
    private static final HashMap<Integer, AuthModels> MENUS_MAP = new HashMap<>();

    public Integer id;
    public String name;
    public Integer icon;
    public NativeView.ActivityEnum activity;

    /**
     * code becomes id and drawable becomes icon.
     */
    private AuthModels(NativeView.ActivityEnum activity, String name, Integer code, Integer drawable) {
        this.activity = activity;
        this.name = name;
        this.id = code;
        this.icon = drawable;
    }

    static {
        // values() follows declaration order. The first entry with a given id is kept, so id 5
        // stays mapped to SHOP_PROMOTION_MENU.
        AuthModels[] values = AuthModels.values();
        for (AuthModels value : values) {
            if (!MENUS_MAP.containsKey(value.id)) {
                MENUS_MAP.put(value.id, value);
            }
        }
    }

    /**
     * 测试拟定数据
     *
     * @return
     */
    public static List<AuthModelBeans> addTestModels() {
        List<AuthModelBeans> authModelBeanses = new ArrayList<>();
        // The loop covers ids 1 to 10 (i < 11). Each id in that range has an entry, and id 5
        // yields SHOP_PROMOTION_MENU, so the list holds ten beans in id order.
        for (int i = 1; i < 11; i++) {
            AuthModelBeans authModelBeans = new AuthModelBeans();
            AuthModels authModels = MENUS_MAP.get(i);
            authModelBeans.setId(authModels.id);
            authModelBeans.setIcon(authModels.icon);
            authModelBeans.setName(authModels.name);
            // Every test bean is marked open, whatever the permission data says.
            authModelBeans.setOpen(true);
            // uv comes from the target screen's ActivityEnum.
            authModelBeans.setUv(authModels.activity.uv);
            authModelBeanses.add(authModelBeans);
        }
        return authModelBeanses;
    }
}
