/*
 * Runs the order-entry screen: it checks the location permission, loads shop details from the
 * server, syncs the local goods library and then binds the search box to a ContentProvider query
 * over that library. Goods reach the selected list from a search pick, a barcode scan, a tap on a
 * listed item, an intent extra or a copied order. Each one except the copied order goes through
 * OrderInputSelectGoodsDialogActivity, whose result returns through the static listener into
 * addSelectedGoods. The selected list feeds the list adapter, the total amount and the OrderParams
 * handed to the next page. A pay button sets payType, paySubmit validates, and most types then go
 * through the discount request and the promotion check before the response callback picks the next
 * page, so mShopBusiness must already be loaded.
 */
package cn.lanmeto.assistant.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.OrderInputSelectGoodsListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.OrderCopyBean;
import cn.lanmeto.assistant.bean.OrderInputSelectGoodsBean;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.bean.OutPromGoodsListBean;
import cn.lanmeto.assistant.bean.PromsDiscountBean;
import cn.lanmeto.assistant.bean.PromsDiscountResponseBean;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.listener.OnSelectedGoodsListener;
import cn.lanmeto.assistant.model.AstRequestPromsModel;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.provider.uMallContentProvider;
import cn.lanmeto.assistant.push.PushUtils;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.MyPayOptionDlg;

import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单录入页面, 通过ContentProvider查询本地商品库
 */

public class OrderInputFilterActivity extends BaseCheckPermissionsActivity
        implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        SynGoodsFactory.InsertCompleteState, OrderInputSelectGoodsListAdapter.DeleteGoodsListener,
        ApiRequestListener, OnSelectedGoodsListener, AstRequestPromsModel.AstRequestPromsListener {
    /**
     * Search modes for MCursorAdapter; initCursorAdapter passes NAME.
     */
    public static final int CODING = 0;
    public static final int NAME = 1;
    public static final int MONEY = 2;
    public static final int BUYSUM = 3;

    /**
     * Message codes for mHandler, handled by MyOrderInputHandler; they are a separate set from the
     * codes that myHandler handles.
     */
    private static final int SHOW_PERMISSIONS_FAIL_DIALOG = 1; // 显示权限校验失败的消息序号
    private static final int DELAY_START_NEXT_ACTIVITY = 0;

    /**
     * Message codes for myHandler, posted from the SynGoodsFactory callbacks so that the follow-up
     * work runs on the main thread.
     */
    private static final int REQUEST_FOCUS = 11;
    private static final int INSERT_COMPLETE = 12;

    /**
     * Returned by getNeedPermissions; a denial ends in onPermissionDenied, which closes the page.
     */
    private static final String[] needPermissions = {"android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, which is the main thread.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Stays null until the local goods library finishes inserting; destroyData checks for null
     * before releasing its cursor.
     */
    MCursorAdapter cursorAdapter;
    private ImageView ivSearchCode;
    private ListView lvGoodsListView;
    private EditText etTotalPayMoney;
    private TextView tvCashPay, tvPosPay, tvGenOrderQrCode, tvScanPay, tvCopyOrder;
    private AutoCompleteTextView et_searchInput;
    private LinearLayout llPermissionLayout;

    private OrderInputSelectGoodsListAdapter mSelectGoodsAdapter;

    private ShopBusinessObj mShopBusiness;

    /**
     * Shared by the list adapter, the total-price calculation and the order params. New or
     * re-edited goods go in at index 0, and addSelectedGoods first removes any entry with the same
     * goods id.
     */
    private List<OrderInputSelectGoodsBean> mSelectedGoodsList = new ArrayList<>();
    /**
     * Rebuilt only when a discount response has entries; otherwise it keeps the previous contents.
     * onAstRequestPromsResponse reads it to decide whether a QR-code order can skip the
     * promotion-check page.
     */
    private List<PromsDiscountBean> mDiscountList = new ArrayList<>();

    /**
     * Set only when the page is opened from a tuoke QR scan; while it is set, paySubmit refuses to
     * continue until mTuokeShareId arrives.
     */
    private String mTuokeQrCode; // 拓客二维码
    // 拓客二维码换取的分享用户id
    private String mTuokeShareId;

    /**
     * Assigned by each click handler before paySubmit and read again in the asynchronous
     * onAstRequestPromsResponse, so it always holds the most recently chosen type.
     */
    OrderConstants.PayType payType; // 选择支付方式

    /**
     * Both point at this activity and are set together in onCreate.
     */
    private Context context, mContext;

    /**
     * Goods id to bean cache used while copying an order, so that a repeated id reuses the same
     * bean instead of creating a new one.
     */
    private Map<String,OrderInputSelectGoodsBean> updateMap = new HashMap<>();

    private CommonDialog mDeleteGoodsConfirmDialog;

    private boolean bTuokeCreateOrder = false;

    private boolean bGoEasyCashierActivity = false; // 标识是否为快捷收银

    /**
     * Taken from the "copygood" intent extra in handleIntent; its orderNameMap maps goods id to
     * name and its orderNumMap maps goods id to quantity.
     */
    private OrderCopyBean orderCopyBean;

    /**
     * Stays null when the library is empty or the stored shop has no shop ext; in that case the
     * cashier icon only shows a toast.
     */
    private GoodsParams defaultGoods = null;// 默认商品(商品表中第一个商品)

    /**
     * Registered in onCreate and unregistered in destroyData, so the two calls stay paired across
     * the activity's life.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private MyOrderInputHandler mHandler = new MyOrderInputHandler(this);

    /**
     * Handles the library-sync results. On INSERT_COMPLETE the order matters: the adapter must
     * exist before focus triggers onFocusChange and showDropDown, and handleIntent runs last
     * because the copy-order query reads the freshly synced library.
     */
    private static final class MyHandler extends Handler {
        WeakReference<BaseActivity> activityRef;

        private MyHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderInputFilterActivity activity = (OrderInputFilterActivity) activityRef.get();
            if(msg.what == REQUEST_FOCUS) {
                activity.requestInputFocus();
            }else if(msg.what == INSERT_COMPLETE) {
                activity.initCursorAdapter();
                activity.requestInputFocus();
                activity.handleIntent();
            }
        }
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        finish();
    }

    @Override
    protected void onGoToAppSettings() {
        // Marks the check as pending so that onResume shows the permission tip again when the user
        // comes back from the settings screen.
        super.onGoToAppSettings();
        setNeedResumeCheck(true);
    }

    @Override
    protected void onResume() {
        // While a recheck is pending and mPermission still lists something, the search box is
        // hidden behind the tip layout so that no goods can be entered.
        if (getNeedResumeCheck() && mPermission.size() > 0) {
            llPermissionLayout.setVisibility(View.VISIBLE);
            et_searchInput.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    /**
     * The label is passed twice as format arguments to the message string. The dialog cannot be
     * cancelled, so the user must pick either exit or app settings.
     */
    private void showPermissionDialog(String msg) {
        String message = getString(R.string.check_permission_message, msg, msg);
        new AlertDialog.Builder(this).setTitle("权限提示").setMessage(message)
                .setCancelable(false).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ShowMessage.ShowToast(context,"缺少位置权限, 请在设置中授权管理中打开位置权限!");
                finish();
            }
        }).setPositiveButton(getString(R.string.to_app_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Runs before the settings screen opens so that the resume flag is already set
                // when the user returns.
                onGoToAppSettings();
                PermissionUtils.startAppSettings(mContext);
            }
        }).show();
    }

    @Override
    public String[] getNeedPermissions() {
        return needPermissions;
    }

    @Override
    public void permissionGrantedSuccess() {
        // Restores the search box that onResume may have hidden, then starts push.
        llPermissionLayout.setVisibility(View.GONE);
        et_searchInput.setVisibility(View.VISIBLE);
        PushUtils.initPush();
    }

    /**
     * With no denied-permission label nothing this page needs is missing, so it goes on as
     * granted. Otherwise the first denied label is shown in a dialog.
     */
    @Override
    public void permissionGrantedFail() {
        llPermissionLayout.setVisibility(View.GONE);
        et_searchInput.setVisibility(View.VISIBLE);
        String deniedPermissionLabel = permissionUtils.getFirstDeniedPermissionLabel();
        if (StringUtils.isEmpty(deniedPermissionLabel)) {
            permissionGrantedSuccess();
        } else {
            // The dialog is posted through mHandler instead of being shown directly;
            // MyOrderInputHandler receives it with the label in msg.obj.
            Message msg = Message.obtain();
            msg.obj = deniedPermissionLabel;
            msg.what = SHOW_PERMISSIONS_FAIL_DIALOG;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_input_filter);

        // Marks the permission check as pending from the start, so onResume can show the tip
        // layout while permissions are missing.
        setNeedResumeCheck(true);

        context = mContext = this;

        // Views must exist before initAdapter, because initFilter attaches listeners to
        // et_searchInput. The receiver is registered before initData starts the network requests.
        initViews();
        initAdapter();

        registerBroadcastReceiver();
        initData();

        // 标记订单录入界面
        MyApplication.getUserInfo().setOrderInputPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyData();
    }

    private void destroyData(){
        // CursorAdapter.changeCursor(null) closes the adapter's current cursor, the one opened in
        // initCursorAdapter.
        unregisterReceiver(mBroadcastReceiver);
        if (cursorAdapter != null) {
            cursorAdapter.changeCursor(null);
        }
    }

    private void initTitle() {
        TextView textView = (TextView) findViewById(R.id.tv_title_title_bar);
        textView.setText("订单录入");
    }

    /**
     * Shown only through handleEasyCashierView. The icon is resized to 60 by 60 pixels in its
     * RelativeLayout params; a tap opens CashierActivity with defaultGoods, hides the keyboard and
     * closes this page.
     */
    private void setTitleRightIcon(){
        ImageView ivTitleRight = (ImageView) findViewById(R.id.iv_title_splash_light);
        ivTitleRight.setVisibility(View.VISIBLE);
        // 商品快捷收银的图标样式
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTitleRight.getLayoutParams();
        params.width = 60;
        params.height= 60;
        ivTitleRight.setLayoutParams(params);
        ivTitleRight.setImageResource(R.drawable.easy_cashier);

        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != defaultGoods) {
                    Intent intent = new Intent(OrderInputFilterActivity.this, CashierActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "OrderInputFilterActivity");
                    bundle.putSerializable("goodsBean", defaultGoods);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    handleSoftInput(false);
                    finish();
                }else{
                    ShowMessage.showToast(OrderInputFilterActivity.this, "未查询到录入的商品, 请录入商品后再试!");
                }

            }
        });
    }


    private void initAdapter() {
        initFilter();
        initGoodsListAdapter();
        // The dialog reports back through this static listener, which leads into addSelectedGoods.
        OrderInputSelectGoodsDialogActivity.setOnSelectedGoodsListener(this);
    }

    private void initViews() {
        initTitle();

        et_searchInput = findViewById(R.id.et_search_input);
        ivSearchCode = findViewById(R.id.iv_search_code);
        lvGoodsListView = findViewById(R.id.lv_goods_list);
        etTotalPayMoney = findViewById(R.id.et_total_money);
        tvCashPay = findViewById(R.id.tv_cash_pay);
        tvPosPay = findViewById(R.id.tv_pos_pay);
        tvGenOrderQrCode = findViewById(R.id.tv_gen_order_qrcode);
        tvScanPay = findViewById(R.id.tvScanPay);
        tvCopyOrder = findViewById(R.id.tv_copy_order);
        llPermissionLayout = findViewById(R.id.ll_permission_tip);

        tvCashPay.setOnClickListener(this);
        tvPosPay.setOnClickListener(this);
        tvScanPay.setOnClickListener(this);
        tvGenOrderQrCode.setOnClickListener(this);
        ivSearchCode.setOnClickListener(this);
        tvCopyOrder.setOnClickListener(this);

        findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);

        // Moves the cursor to the end of whatever text the amount field starts with.
        etTotalPayMoney.setSelection(etTotalPayMoney.getText().toString().length());
        // The barcode-scan icon is offered only on MPos devices; elsewhere it keeps its space but
        // stays hidden.
        if(PosDeviceType.isMPos()){
            ivSearchCode.setVisibility(View.VISIBLE);
        }else{
            ivSearchCode.setVisibility(View.INVISIBLE);
        }

    }

    private void initGoodsListAdapter() {
        mSelectGoodsAdapter = new OrderInputSelectGoodsListAdapter(context);
        mSelectGoodsAdapter.setDataList(mSelectedGoodsList);
        lvGoodsListView.setAdapter(mSelectGoodsAdapter);
        // Row taps reopen the selection dialog for that item; deletions come back through
        // onDeleteGoods.
        lvGoodsListView.setOnItemClickListener(this);
        mSelectGoodsAdapter.setDeleteGoodsListener(this);
    }

    private void initData() {
        // 从拓客二维码扫描跳转而来时, 换取分享用户id
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String strFromType = extras.getString("intent_key_from_type");
            if (null != strFromType && "intent_from_qrcode_tuoke".equals(strFromType)) {
                // A tuoke order cannot be copied, so the copy button is hidden, and the share id
                // request starts at once.
                tvCopyOrder.setVisibility(View.GONE);
                mTuokeQrCode = extras.getString("intent_qrcode_result_tuoke");
                requestTuokeShareId(mTuokeQrCode);
            }
        }

        // Runs on every launch; the shop details response starts the library sync that the rest of
        // the page depends on.
        requestGetShopView();
    }
    // 根据拓客二维码换取用户id
    private void requestTuokeShareId(String qrcode) {
        long shopId = MyApplication.getShopInfo().getShopId();
        // The answer arrives in onSuccess under API_TUOKE_GET_SHARE_ID_FORM and fills
        // mTuokeShareId.
        AppApi.getTuokeShareId(mContext, qrcode, shopId, this);
    }

    private void requestGetShopView() {
        // This activity is both the context and the listener; onSuccess then stores the shop and
        // refreshes the library.
        AppApi.getAstShopDetail(this, this);
    }

    private void refreshLocalGoodsLib() {
        // This activity receives onInsertComplete or onInsertError when the factory finishes.
        SynGoodsFactory factory = new SynGoodsFactory(context, this, null);
        factory.requestGetSynGoodsLibData(1);
    }

    /**
     * Runs only after the library is loaded. Goods passed in the intent take priority, so a copied
     * order in the same intent is then ignored.
     */
    private void handleIntent() {
        // 传入的商品, 直接打开商品选择对话框
        SyncGoodsBean bean = (SyncGoodsBean) getIntent().getSerializableExtra("order_input_select_goods_dialog");
        if (null != bean) {
            startSelectGoodsDialogActivity(bean);
            return;
        }

        // 复制订单数据
        orderCopyBean = (OrderCopyBean) getIntent().getSerializableExtra("copygood");
        if(orderCopyBean != null) {
            syncPresGoods();
            return;
        }
    }

    private void handleShopFuntionView(ShopBusinessObj shopBusinessObj) {
        // 0金额可输, 1固定金额不可输
        int priceType = shopBusinessObj.getPriceType();
        // A fixed-price shop cannot edit the total, so the amount comes only from
        // updateTotalPayPrice.
        if (priceType == OrderConstants.PRICE_TYPE_FIXED) {
            etTotalPayMoney.setEnabled(false);
        }else{
            etTotalPayMoney.setEnabled(true);
        }
        if (!ShopFunction.isOpen(ShopFunction.Function.CASH_PAY_FUNCION)) {
            tvCashPay.setVisibility(View.GONE);
        }else{
            tvCashPay.setVisibility(View.VISIBLE);
        }

        // POS pay is always offered, while cash pay follows the shop function switch and scan pay
        // is always hidden.
        tvPosPay.setVisibility(View.VISIBLE);


        // The copy button comes back only for launches without a tuoke code, matching the hiding
        // done in initData.
        if (StringUtils.isEmpty(mTuokeQrCode)) {
            tvCopyOrder.setVisibility(View.VISIBLE);
        }

        if(StringUtils.isEmpty(mTuokeQrCode))
            tvCopyOrder.setVisibility(View.VISIBLE);

        tvScanPay.setVisibility(View.GONE);
    }

    private void initFilter() {
        // 焦点变化监听
        et_searchInput.setOnFocusChangeListener(this);
        // 手动显示列表
        et_searchInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击输入框时切换下拉列表的显示
                AutoCompleteTextView actv = (AutoCompleteTextView) v;
                // A click on the field toggles the list, so a second click closes an open list.
                if (!actv.isPopupShowing()) {
                    actv.showDropDown();
                } else {
                    actv.dismissDropDown();
                }
            }
        });
        // 设置点击自动填充item后弹出对话框
        et_searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tag is the ViewHolder made in newView and filled in bindView, so it carries
                // the raw values of the tapped row.
                MCursorAdapter.ViewHolder holder = (MCursorAdapter.ViewHolder) view.getTag();
                SyncGoodsBean bean = new SyncGoodsBean();

                if (!TextUtils.isEmpty(holder.name)) {
                    bean.setName(holder.name);
                }

                if (!TextUtils.isEmpty(holder.pNumber)) {
                    bean.setpNumber(holder.pNumber);
                }
                if (!TextUtils.isEmpty(holder.price)) {
                    // Double.valueOf throws NumberFormatException if the stored price is not a
                    // number.
                    bean.setPrice(Double.valueOf(holder.price));
                }

                if (!TextUtils.isEmpty(holder.exTitle) && holder.exTitle.length() > 0) {
                    // Comma-separated columns become arrays, e.g. "red,large" gives {"red",
                    // "large"}; empty columns leave the bean's own defaults.
                    bean.setExtTitle(holder.exTitle.split(","));
                }

                if (!TextUtils.isEmpty(holder.extValue) && holder.extValue.length() > 0) {
                    bean.setExtValue(holder.extValue.split(","));
                }

                if (!StringUtils.isEmpty(holder.imagePath)) {
                    bean.setPath(holder.imagePath.split(","));
                }

                // The id is always copied, because startSelectGoodsDialogActivity matches existing
                // entries by id.
                bean.setId(holder.goodsId);

                startSelectGoodsDialogActivity(bean);
            }
        });
    }

    // 删除已选商品
    @Override
    public void onDeleteGoods(final int position) {
        // The position is captured when the dialog is built; the item is removed only when the
        // user confirms, and the total is then recomputed.
        mDeleteGoodsConfirmDialog = new CommonDialog(context,"删除商品","确定要删除该商品吗？", "确定",
                "取消", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                mSelectedGoodsList.remove(position);
                mSelectGoodsAdapter.updateSelectGoodsAdapter(mSelectedGoodsList);

                updateTotalPayPrice();
            }
        });

        mDeleteGoodsConfirmDialog.show();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reopens the dialog for a goods item already in the list; startSelectGoodsDialogActivity
        // then finds its existing bean by id.
        startSelectGoodsDialogActivity(mSelectedGoodsList.get(position).getSingleGoodsSyncGoodsBean());
    }

    private void startSelectGoodsDialogActivity(SyncGoodsBean bean) {
        OrderInputSelectGoodsBean selectBean = new OrderInputSelectGoodsBean();
        selectBean.setSingleGoodsSyncGoodsBean(bean);

        // If the goods id is already selected, the existing bean is passed on, so earlier quantity
        // and price edits are kept; otherwise a fresh bean wraps the goods.
        for (OrderInputSelectGoodsBean selectGoodsBean: mSelectedGoodsList) {
            if (selectGoodsBean.getSingleGoodsSyncGoodsBean().getId() == bean.getId()) {
                selectBean = selectGoodsBean;
                break;
            }
        }

        Intent intent = new Intent(context, OrderInputSelectGoodsDialogActivity.class);
        intent.putExtra("order_input_select_goods_dialog", selectBean);
        startActivity(intent);
    }

    @Override
    public void onInsertError() {
        // Without a completed insert no search adapter is attached and handleIntent does not run;
        // only the input focus is restored, after 500 ms.
        myHandler.sendEmptyMessageDelayed(REQUEST_FOCUS, 500);
    }

    @Override
    public void onInsertComplete() {
        // Posted so that building the adapter and reading the intent run on the main thread.
        myHandler.sendEmptyMessage(INSERT_COMPLETE);
    }
    // 使用adapter根据关键字动态查询数据库
    private void initCursorAdapter() {
        // ContentProvider操作的url
        Uri uri = uMallContentProvider.DataBaseUtil.Uri_name;
        // 获得ContentResolver
        ContentResolver resolver = context.getContentResolver();
        // A query with no selection returns every library row. The cursor is handed to the
        // adapter, which owns it until destroyData swaps it out.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        cursorAdapter = new MCursorAdapter(context, cursor, NAME);

        et_searchInput.setThreshold(0);// 设置触发提示的最少字符数
        et_searchInput.setAdapter(cursorAdapter);

        bGoEasyCashierActivity = true;

        // The first library row becomes defaultGoods with a buy number of "1", used by the
        // easy-cashier icon.
        if(cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String pNumber = cursor.getString(cursor.getColumnIndex("pNumber"));
            String price = cursor.getString(cursor.getColumnIndex("price"));

            GoodsParams goodsParams = new GoodsParams();
            goodsParams.setGoodsId(id);
            goodsParams.setName(name);
            goodsParams.setpNumber(pNumber);
            goodsParams.setPrice(price);
            goodsParams.setBuyNum("1");

            ShopBusinessObj shopBusinessObj = MyApplication.getShopInfo().getShopInfo();
            // Without stored shop info or shop ext this returns early, and defaultGoods stays
            // unset even though the library has rows.
            if(shopBusinessObj == null || shopBusinessObj.getShopExt() == null) {
                return;
            }
            List<OutPromGoodsListBean> promGoodsListBeans = shopBusinessObj.getShopExt().getGoodsList();

            // Only the first promotion goods entry's product code is used, the same rule as
            // setPromCode.
            if(promGoodsListBeans != null && promGoodsListBeans.size() > 0)
                goodsParams.setOutPromCode(promGoodsListBeans.get(0).getProductCode());
            defaultGoods = goodsParams;
        }
    }

    private void registerBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        // The "pay_success_finish" broadcast closes this page.
        filter.addAction("pay_success_finish");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 获取已选商品列表数据
     */
    private List<GoodsParams> getSelectedGoodsData() {
        // Builds a fresh list on each call in the same order as mSelectedGoodsList, newest first.
        // Ids and buy numbers become strings, and an empty out-promotion code is left unset.
        List<GoodsParams> goodsParams = new ArrayList<>();

        for (OrderInputSelectGoodsBean goodsBean: mSelectedGoodsList) {
            SyncGoodsBean singleGoodsSyncGoodsBean = goodsBean.getSingleGoodsSyncGoodsBean();
            GoodsParams bean = new GoodsParams();
            bean.setGoodsId(singleGoodsSyncGoodsBean.getId() + "");
            bean.setPrice(goodsBean.getSingleGoodsInputPrice());
            bean.setBuyNum(goodsBean.getSingleGoodsTotalBuyNumber() + "");
            if(!TextUtils.isEmpty(goodsBean.getSingleGoodsOutPromCode()))
                bean.setOutPromCode(goodsBean.getSingleGoodsOutPromCode());
            bean.setName(singleGoodsSyncGoodsBean.getName());
            bean.setpNumber(singleGoodsSyncGoodsBean.getpNumber());
            bean.setExtTitle(singleGoodsSyncGoodsBean.getExtTitle());
            bean.setExtValue(singleGoodsSyncGoodsBean.getExtValue());
            goodsParams.add(bean);
        }

        return goodsParams;
    }


    public OrderParams initOrderParams() {
        OrderParams params = new OrderParams();

        params.goodsList = getSelectedGoodsData();
        params.mallId = "" + MyApplication.getShopInfo().getMallId();
        params.shopId = "" + MyApplication.getShopInfo().getShopId();
        params.assistant = MyApplication.getUserInfo().getMobileNumer();
        // The amount is whatever the field currently shows, which may have been typed by hand when
        // the price type allows editing.
        params.amount = etTotalPayMoney.getText().toString();
        // The sum of all quantities, not the number of lines.
        params.goodsNum = getSelectedGoodsTotalBuyNumber() + "";
        // Position order is longitude first, then latitude.
        params.positions = new String[]{"" + MyApplication.getAppInfo().getLng(),
                "" + MyApplication.getAppInfo().getLat()};

        return params;
    }

    /**
     * Adds the quantities of all lines, e.g. lines with 2 and 3 give 5; an empty list gives 0.
     */
    private long getSelectedGoodsTotalBuyNumber() {
        long totalBuynum = 0;
        for (OrderInputSelectGoodsBean selectGoodsBean: mSelectedGoodsList) {
            totalBuynum += selectGoodsBean.getSingleGoodsTotalBuyNumber();
        }
        return totalBuynum;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(AppApi.Action action, Object object) {
        hideProgressDialog();

        // Every handled action's payload is read from a BaseResponsePageObj wrapper.
        BaseResponsePageObj respPageObj = (BaseResponsePageObj) object;

        switch (action) {
            case GET_AST_SHOP_DETAILS_FORM:
                mShopBusiness = (ShopBusinessObj) respPageObj.getBusinessObj();
                // The shop is stored globally and the library refreshed only when shop ext is
                // present, because initCursorAdapter and setPromCode read it; without shop ext the
                // search adapter is never built.
                if (null != mShopBusiness && null != mShopBusiness.getShopExt()) {
                    MyApplication.getShopInfo().setShopInfo(mShopBusiness);

                    handleShopFuntionView(mShopBusiness);
                    refreshLocalGoodsLib();
                }
                // Unlike the library sync, the easy-cashier check needs only a non-null shop.
                if(mShopBusiness != null){
                    handleEasyCashierView();
                }

                break;

            case API_TUOKE_GET_SHARE_ID_FORM:
                // The payload is a Long, stored as its decimal string so that it can be put into
                // later intents.
                mTuokeShareId = String.valueOf(((Long) respPageObj.getBusinessObj()).longValue());
                break;

            case API_GET_PROMS_DISCOUNT_FORM:
                List<PromsDiscountResponseBean> discountList = (List<PromsDiscountResponseBean>) respPageObj
                        .getBusinessObj();
                // With no discounts, mDiscountList keeps its earlier contents and the promotion
                // check starts straight away.
                if (discountList == null || discountList.size() == 0) {
                    requestCheckProms();
                    return;
                }

                mDiscountList = new ArrayList<>();
                for (int j = 0; j < discountList.size(); j++) {
                    PromsDiscountResponseBean bean = discountList.get(j);
                    String rule = bean.getRule();

                    try {
                        // Each rule is a JSON string with an "assume" array. A parse failure skips
                        // the rest of that rule, while entries already added from it stay.
                        JSONObject jsonObjectRule = new JSONObject(rule);
                        JSONArray jsonArrayAssume = jsonObjectRule.getJSONArray("assume");
                        if (jsonArrayAssume.length() > 0) {
                            for (int i = 0; i < jsonArrayAssume.length(); i++) {
                                JSONObject jsonObjectAssume = jsonArrayAssume.getJSONObject(i);
                                PromsDiscountBean discountBean = new PromsDiscountBean();
                                int code = jsonObjectAssume.getInt("code");
                                // Only entries with code 2 become discounts. An empty "rate" gives
                                // 0, otherwise it is parsed as an int, e.g. {"code":2,"rate":"90"}
                                // gives a discount of 90.
                                if (2 == code) {
                                    discountBean.setId(bean.getId());
                                    discountBean.setName(bean.getName());
                                    discountBean.setDiscount(StringUtils.isEmpty(jsonObjectAssume.getString("rate"))
                                            ? 0
                                            : Integer.parseInt(jsonObjectAssume.getString("rate")));
                                    discountBean.setSelected(false);

                                    mDiscountList.add(discountBean);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The promotion check follows whether or not any discounts were found.
                requestCheckProms();
                break;
        }
    }

    /**
     * 非必填契约码且为MPos设备时, 显示快捷收银入口
     */
    private void handleEasyCashierView(){
        if(1 != mShopBusiness.getContractNumRequired()){
            if(PosDeviceType.isMPos()){
                setTitleRightIcon();
            }
        }
    }

    @Override
    public void onError(AppApi.Action action, int errCode, String errMsg, Object object) {
        hideProgressDialog();

        switch (action) {
            case GET_AST_SHOP_DETAILS_FORM:
                // After this failure mShopBusiness stays null, so paySubmit refuses every pay
                // type.
                ShowMessage.ShowToast(mContext, "获取店铺详情失败：" + errMsg);
                break;

            case API_TUOKE_GET_SHARE_ID_FORM:
                ShowMessage.ShowToast(mContext, "获取分享用户ID失败：" + errMsg);
                break;

            case API_GET_PROMS_DISCOUNT_FORM:
                // A discount failure does not stop payment: the promotion check still runs with
                // whatever mDiscountList holds.
                requestCheckProms();
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon_back_title_bar:
                handleSoftInput(false);
                finish();
                break;
            case R.id.iv_search_code:
                Intent intent = new Intent(context, QRCodeScanActivity.class);
                intent.putExtra("pageNumber", 1);
                intent.putExtra("isFromOrderInputActivity", true);
                // Request code 1 is matched in onActivityResult, which looks up the scanned code.
                startActivityForResult(intent, 1);
                break;

            case R.id.tvScanPay:
                payType = OrderConstants.PayType.SCAN;
                paySubmit(payType);
                break;
            case R.id.tv_cash_pay:
                payType = OrderConstants.PayType.CASE;
                paySubmit(payType);
                break;
            case R.id.tv_copy_order:
                final MyPayOptionDlg copyPayDlg = MyPayOptionDlg.newInstance(MyPayOptionDlg.CREATE_ORDER_COPY);
                copyPayDlg.show(getFragmentManager(), "");
                copyPayDlg.setOnclickPayItemLister(
                    new MyPayOptionDlg.OnClickPayItemListener() {

                    @Override
                    public void clickItemListener(int pos) {
                        // Option 1 copies the order normally and option 2 uses the DI_CODE
                        // variant; any other option only closes the dialog.
                        if (1 == pos) {
                            // The field is set before paySubmit, because the asynchronous
                            // promotion response reads payType again.
                            payType = OrderConstants.PayType.COPY_ORDER;
                            paySubmit(payType);
                        }else if(2 == pos) {
                            payType = OrderConstants.PayType.DI_CODE_COPY_ORDER;
                            paySubmit(payType);
                        }
                        copyPayDlg.dismiss();
                    }
                });
                break;

            case R.id.tv_gen_order_qrcode:
                payType = OrderConstants.PayType.ORDER_QRCODE;
                paySubmit(payType);
                break;
            case R.id.tv_pos_pay: // Pos支付
                final MyPayOptionDlg payPayDlg = MyPayOptionDlg.newInstance(MyPayOptionDlg.CREATE_ORDER_SINGEL);
                payPayDlg.show(getFragmentManager(), "");
                payPayDlg.setOnclickPayItemLister(
                        new MyPayOptionDlg.OnClickPayItemListener() {

                            @Override
                            public void clickItemListener(int pos) {
                                // Options 1, 2 and 3 map to POS, DI_CODE scan and NFC; any other
                                // option only closes the dialog.
                                if (1 == pos) {
                                    payType = OrderConstants.PayType.POS;
                                    paySubmit(payType);
                                }else if(2 == pos) {
                                    payType = OrderConstants.PayType.DI_CODE_SCAN;
                                    paySubmit(payType);
                                }else if(3 == pos){
                                    payType = OrderConstants.PayType.NFC_PAY;
                                    paySubmit(payType);
                                }
                                payPayDlg.dismiss();
                            }
                        });
                break;
        }

    }

    /**
     * Checks run in this order: shop details loaded, pay function switches for POS and copy
     * order, the tuoke share id, goods and amount, then activity-code consistency. Scan pay skips
     * the promotion check and opens its page directly. Every other type waits for
     * onAstRequestPromsResponse.
     */
    private void paySubmit( OrderConstants.PayType payType) {
        // The pay paths read the shop details, which may still be loading or have failed.
        if (mShopBusiness == null) {
            // The other pay paths read the shop details, which may still be loading or may have
            // failed.
            ShowMessage.ShowToast(mContext, "未获取到店铺信息, 请稍后再试!");
            return;
        }
        // Only PayType.POS runs this switch check; the DI_CODE scan and NFC options from the same
        // dialog skip it.
        if (payType == OrderConstants.PayType.POS) { // POS支付, 需检查支付功能是否开启
            if (!ShopFunction.checkPosPayIsOpen(this)) {
                return;
            }
        }

        // 判断复制商品功能是否开启
        if(payType == OrderConstants.PayType.COPY_ORDER ){
            // A copied-order payment needs both a channel that allows copy pay and the POS pay
            // switch.
            if (!PosDeviceType.isCanCopyPayByChannel(mShopBusiness.getChannelType()) ||
                    // 复制商品支付, 需检查支付功能是否开启
                    !ShopFunction.checkPosPayIsOpen(this)) {
                return;
            }

        }



        // A tuoke launch must have its share id; if that request failed, every pay attempt stops
        // here.
        if (!StringUtils.isEmpty(mTuokeQrCode) && StringUtils.isEmpty(mTuokeShareId)) {
            ShowMessage.ShowToast(mContext, "未获取到分享用户身份ID");
            return;
        }

        // 检测商品和价格输入错误
        boolean flag = checkGoodsAndPrice();
        if (!flag) {
            return;
        }

        if (!checkOutPromCode()) {
            ShowMessage.ShowToast(mContext, "活动码必须为同一个");
            return;
        }

        // 扫码支付直接进入支付页, 其他方式先校验优惠数据
        if (payType == OrderConstants.PayType.SCAN) {
            gotoScanPayActivity();
        } else {
            requestDiscountData();
        }
    }

    /**
     * 获取折扣信息
     */
    private void requestDiscountData() {
        // The progress dialog is hidden in onSuccess or onError and shown again by
        // requestCheckProms.
        showProgressDialog();
        HashMap<String, Long> params = new HashMap<>();
        // The ids are put in as Long values, taken from the stored shop info.
        params.put("mallId", MyApplication.getShopInfo().getMallId());
        params.put("shopId", MyApplication.getShopInfo().getShopId());
        AppApi.getDiscountData(mContext, params, this);
    }

    private void requestCheckProms() {
        showProgressDialog();

        // 多个商品时只需要取第一个就可以
        List<GoodsParams> goodsParams = getSelectedGoodsData();
        // Reached only after checkGoodsAndPrice, so the list has at least one line here. The typed
        // total is sent with the first line's code, and the answer arrives in
        // onAstRequestPromsResponse.
        String outPromCode = goodsParams.get(0).getOutPromCode();
        AstRequestPromsModel model = new AstRequestPromsModel(mContext);
        String totalPrice = etTotalPayMoney.getText().toString();
        model.requestCheckProms(outPromCode, totalPrice, this);
    }


    /**
     * 检查收银商品的商品数量和价格
     */
    private boolean checkGoodsAndPrice() {
        // An empty selection fails straight away. Otherwise the result is valid only when
        // MallMethodUtils.checkPrice returns an empty message for the typed total, and any message
        // it returns is shown.
        String totalPayPrice = etTotalPayMoney.getText().toString();
        boolean flag = false;

        String msg = "";
        if (mSelectedGoodsList.size() == 0) {
            flag = false;
            msg = "没有商品哦";
            ShowMessage.ShowToast(context, msg);
        } else {
            flag = true;
            msg = MallMethodUtils.checkPrice(totalPayPrice);
            flag = StringUtils.isEmpty(msg);
        }

        if (!flag) {
            ShowMessage.ShowToast(context, msg);
        }

        return flag;
    }

	 /**
     * 检查活动码是否一致
     */
    private boolean checkOutPromCode() {
        // Lines without a code are ignored, and the first non-empty code becomes the reference.
        // For example codes "A", empty, "A" pass, "A" and "B" fail, and a list with no codes
        // passes.
        String firstCode = "";
        List<GoodsParams> goodsParamList = getSelectedGoodsData();
        for (GoodsParams goodsParams : goodsParamList) {
            String currentCode = goodsParams.getOutPromCode();
            if (StringUtils.isEmpty(currentCode)) {
                continue;
            }
            if (StringUtils.isEmpty(firstCode)) {
                firstCode = currentCode;
                continue;
            }
            if (!firstCode.equals(currentCode)) {
                return false;
            }

            firstCode = currentCode;
        }
        return true;
    }

	 @Override
    public void onAstRequestPromsResponse(boolean isSuccess, Object obj) {
        hideProgressDialog();
        if (isSuccess) {
            // With contract-number input or paper-coupon input on, the check page always opens,
            // whatever the response holds.
            if (isContractNumInput() || isPaperCouponInput()) {
                gotoAstCheckPromsActivity(payType);
                return;
            }

            Map<String, Object> objects = (Map<String, Object>) obj;

            // Only a QR-code order with an empty response map and no discounts goes straight to
            // the QR page; every other case opens the promotion-check page with the chosen pay
            // type.
            if ((objects.size() == 0
                    && (mDiscountList == null || mDiscountList.size() <= 0)) && payType == OrderConstants.PayType.ORDER_QRCODE) {
                gotoOrderQrCodeActivity();
            } else {
                gotoAstCheckPromsActivity(payType);
            }
        } else { // 数据获取失败
            ShowMessage.ShowToast(mContext, "获取优惠数据错误:" + obj);
        }
    }

	 /**
     * 是否开启契约码录入
     */
    private boolean isContractNumInput() {
        // Reads mShopBusiness, which paySubmit has already required to be non-null.
        if (mShopBusiness.getContractNumInput() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否开启纸质卡券录入
     */
    private boolean isPaperCouponInput() {
        if (mShopBusiness.getPaperCoupon() == 1) {
            return true;
        } else {
            return false;
        }
    }
    private void gotoOrderQrCodeActivity() {
        Intent intent = new Intent(mContext, OrderQrCodeActivity.class);
        // 组装支付页需要参数
        OrderParams payOrderParams = initOrderParams();
        intent.putExtra("payOrderParams", payOrderParams);

        // 标识是否需要关联拓客
        if (!StringUtils.isEmpty(mTuokeQrCode) && !StringUtils.isEmpty(mTuokeShareId)) {
            intent.putExtra("intent_tuoke_share_id", mTuokeShareId);
        }
        startActivity(intent);
    }

    private void gotoAstCheckPromsActivity(OrderConstants.PayType payType) {
        Intent intent = new Intent(mContext, AstCheckPromsActivity1.class);
        // 组装支付页需要参数
        OrderParams payOrderParams = initOrderParams();
        intent.putExtra("payOrderParams", payOrderParams);
        // The check page receives the pay type, which it needs to continue with the chosen method.
        intent.putExtra("intent_key_enum_pay_type", payType);

        // 标识是否需要关联拓客
        if (!StringUtils.isEmpty(mTuokeQrCode) && !StringUtils.isEmpty(mTuokeShareId)) {
            intent.putExtra("intent_tuoke_share_id", mTuokeShareId);
        }
        startActivity(intent);
    }

    private void gotoScanPayActivity(){
        Intent intent = new Intent(this, ScanPayActivity.class);
        // 组装支付页需要参数
        OrderParams payOrderParams = initOrderParams();
        intent.putExtra("payOrderParams", payOrderParams);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the barcode scan started from the search-code icon.
        if (requestCode == 1) {// 扫描条码
            if (resultCode == RESULT_OK) {// 返回的数据
                int result = data.getIntExtra("pageNumber", 0);
                String scanStr = data.getStringExtra("scanStr");
                // 按扫描到的条码查询本地商品
                Cursor cursor = null;
                // 获得ContentResolver
                ContentResolver resolver = getContentResolver();
                try {
                    Uri uri = uMallContentProvider.DataBaseUtil.Uri_code;
                    // The scanned string is bound as a query argument and matched exactly against
                    // pNumber; only the first matching row is used.
                    cursor = resolver.query(uri, null, "pNumber=?", new String[]{scanStr}, null);
                    // 找到商品则打开商品选择对话框, 否则提示
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String price = cursor.getString(cursor.getColumnIndex("price"));
                        String pNumber = cursor.getString(cursor.getColumnIndex("pNumber"));
                        int iid = cursor.getInt(cursor.getColumnIndex("id"));
                        String extTitle = cursor.getString(cursor.getColumnIndex("extTitle"));
                        String extValue = cursor.getString(cursor.getColumnIndex("extValue"));

                        SyncGoodsBean bean = new SyncGoodsBean();

                        if (!TextUtils.isEmpty(name)) {
                            bean.setName(name);
                        }
                        if (!TextUtils.isEmpty(pNumber)) {
                            bean.setpNumber(pNumber);
                        }

                        // The price is not checked for emptiness here; a parse failure lands in
                        // the catch below, and no dialog opens.
                        bean.setPrice(Double.valueOf(price));

                        if (!TextUtils.isEmpty(extTitle) && extTitle.length() > 0) {
                            bean.setExtTitle(extTitle.split(","));
                        }

                        if (!TextUtils.isEmpty(extValue) && extValue.length() > 0) {
                            bean.setExtValue(extValue.split(","));
                        }

                        // No image path is set on this path, unlike a pick from the search list.
                        bean.setId(iid);

                        startSelectGoodsDialogActivity(bean);
                    } else {
                        ShowMessage.ShowToast(context, "未找到该条形码对应的商品");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the cursor on every path, including a thrown parse
                    // error.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }
    }

    @Override
    public void addSelectedGoods(Bundle bundle) {
        // Called when the selection dialog returns a bean.
        if (null != bundle) {
            OrderInputSelectGoodsBean orderInputSelectGoodsBean = (OrderInputSelectGoodsBean) bundle
                    .getSerializable("order_input_select_goods_dialog");
            // Any earlier entry for the same goods id is removed before the new one is added at
            // the top. For example [B, A] with A re-added at quantity 3 becomes [A(3), B]. The
            // loop breaks right after the removal, so the iterator is never advanced past a
            // changed list.
            for (OrderInputSelectGoodsBean goodBean: mSelectedGoodsList) {
                long id = goodBean.getSingleGoodsSyncGoodsBean().getId();
                if (orderInputSelectGoodsBean.getSingleGoodsSyncGoodsBean().getId() == id) {
                    mSelectedGoodsList.remove(goodBean);
                    break;
                }
            }
            mSelectedGoodsList.add(0, orderInputSelectGoodsBean);
            mSelectGoodsAdapter.updateSelectGoodsAdapter(mSelectedGoodsList);
            // Clears the search text and focus so that the next search starts empty.
            et_searchInput.setText("");
            et_searchInput.clearFocus();
            updateTotalPayPrice();
        }
    }

    private void updateTotalPayPrice() {
        double totalPriceSum = 0;
        for (OrderInputSelectGoodsBean goodsBean: mSelectedGoodsList) {
            // Each unit price is passed through Utils.FormatDouble and parsed back before it is
            // multiplied. For example 12.5 times 2 plus 3 times 1 sums to 28 before the final
            // format. Any amount typed by hand is overwritten.
            String singleGoodsInputPrice = Utils.FormatDouble(Double.valueOf(goodsBean.getSingleGoodsInputPrice()));
            long singleGoodsTotalBuyNumber = goodsBean.getSingleGoodsTotalBuyNumber();
            totalPriceSum = totalPriceSum + Double.valueOf(singleGoodsInputPrice) * singleGoodsTotalBuyNumber;
        }

        etTotalPayMoney.setText(Utils.FormatDouble(totalPriceSum));
    }

    private void requestInputFocus() {
        if (et_searchInput != null) {
            et_searchInput.requestFocus();
        }
    }

    /**
     * 显示或隐藏软键盘
     */
    private void handleSoftInput(boolean isOpen) {
        View v = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to use, so nothing happens.
        if (v == null) {
            return;
        }

        if (!isOpen) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // 获得焦点时显示下拉列表
        if (hasFocus && !isFinishing()) {
            ((AutoCompleteTextView) view).showDropDown();
        }
    }

    private void syncPresGoods() {
        Map<String, Boolean> mMap = new HashMap<>();
        // 按 id in (...) 查询复制订单中的商品

        String[] ids = orderCopyBean.orderNameMap.keySet().toArray(new String[0]);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        String selection = "id in (" + placeholders + ")";

        Uri uri = uMallContentProvider.DataBaseUtil.Uri_name;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, ids, null);
        int count = cursor.getCount();
        // Each library row found is marked in mMap and inserted at index 0, so lines appear in
        // reverse cursor order. The adapter and total are refreshed once after the loop.
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            mMap.put(id, true);
            SyncGoodsBean bean = new SyncGoodsBean();
            bean.setpNumber(cursor.getString(cursor.getColumnIndex("pNumber")));
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setId(Integer.valueOf(id));

            //获取已有的orderBean
            OrderInputSelectGoodsBean goodBean = getOrderInputSelectGoodsBean(id);
            setNumAndPrice(id, orderCopyBean.orderNumMap, goodBean, bean, cursor);

            setExtData(bean, cursor);
            setPromCode(goodBean);

            goodBean.setSingleGoodsSyncGoodsBean(bean);
            mSelectedGoodsList.add(0, goodBean);
        }

        cursor.close();

        // Ids of the copied order that the query did not return are reported as off-shelf by name.
        filterUnderCarriageGood(mMap, orderCopyBean.orderNameMap);

        mSelectGoodsAdapter.updateSelectGoodsAdapter(mSelectedGoodsList);
        updateTotalPayPrice();
    }

    /**
     * Reuses the cached bean for a known id; otherwise it creates one and stores it first.
     */
    private OrderInputSelectGoodsBean getOrderInputSelectGoodsBean(String id){
        if(updateMap.containsKey(id)){
            return updateMap.get(id);
        }else{
            OrderInputSelectGoodsBean orderInputSelectGoodsBean = new OrderInputSelectGoodsBean();
            updateMap.put(id, orderInputSelectGoodsBean);
            return orderInputSelectGoodsBean;
        }
    }
    /**
     * The quantity comes from the copied order, and an id missing from numMap gets 0. The price
     * comes from the local library row, not the old order. It must parse as a BigDecimal. The
     * input price keeps the string form rounded to two places, e.g. "12.50" stays "12.50" while the bean gets
     * 12.5.
     */
    private void setNumAndPrice(String id, Map<String, Integer> numMap, OrderInputSelectGoodsBean goodBean, SyncGoodsBean bean, Cursor cursor) {
        // 复制上笔订单商品数量
        int num = 0;

        // numMap.get unboxes an Integer, so a key present with a null value would throw
        // NullPointerException here.
        num = numMap.containsKey(id) ? numMap.get(id) : 0;
        goodBean.setSingleGoodsTotalBuyNumber(num);

        String priceStr = cursor.getString(cursor.getColumnIndex("price"));

        BigDecimal b = new BigDecimal(priceStr);
        // HALF_UP to two places, e.g. "12.345" becomes 12.35 and "12.344" becomes 12.34.
        b = b.setScale(2, RoundingMode.HALF_UP);
        double price = b.doubleValue();
        bean.setPrice(price);

        goodBean.setSingleGoodsInputPrice(b.toString());

    }

    private void setExtData(SyncGoodsBean bean, Cursor cursor) {
        String extTitle = cursor.getString(cursor.getColumnIndex("extTitle"));
        String extValue = cursor.getString(cursor.getColumnIndex("extValue"));

        // Same comma split as the search and scan paths; empty columns are left unset.
        if (!TextUtils.isEmpty(extTitle) && extTitle.length() > 0) {
            bean.setExtTitle(extTitle.split(","));
        }

        if (!TextUtils.isEmpty(extValue) && extValue.length() > 0) {
            bean.setExtValue(extValue.split(","));
        }
    }

    private void setPromCode(OrderInputSelectGoodsBean goodBean) {
        // No null checks are needed here only because syncPresGoods runs after a library sync, and
        // that sync starts only after a shop with shop ext has been stored.
        List<OutPromGoodsListBean> promGoodsListBeans = MyApplication.getShopInfo().getShopInfo().getShopExt()
                .getGoodsList();
        if (promGoodsListBeans != null && promGoodsListBeans.size() > 0)
            goodBean.setSingleGoodsOutPromCode(promGoodsListBeans.get(0).getProductCode());
    }

    private void filterUnderCarriageGood(Map<String, Boolean> mMap, Map<String, String> underCarriangeMap) {
        // 提示已下架商品
        for (String key : underCarriangeMap.keySet()) {
            if (!mMap.containsKey(key)) {
                ShowMessage.showToast(this, "商品[" + underCarriangeMap.get(key) + "]已经下架");
            }
        }
    }

    // 自定义CursorAdapter
    private class MCursorAdapter extends CursorAdapter {
        private String column_name = "";
        private LayoutInflater layoutInflater;

        public MCursorAdapter(Context context, Cursor cursor, int searchMode) {
            super(context, cursor, false);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // column_name only picks the text written into the field after a pick: the name for
            // NAME, the barcode for any other mode.
            if (searchMode == NAME)
                column_name = "name";
            else
                column_name = "pNumber";// 搜索条码
        }

        // 过滤查询返回的cursor 这个方法里面做查询过滤
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // The filter matches the keyword anywhere in either the name or the barcode, whatever
            // the search mode. For example "ab" becomes "%ab%". An empty or null constraint
            // returns every row.
            if (constraint != null && !constraint.toString().equals("")) {
                String keyword = "%" + constraint.toString() + "%";
                String where = "name like ? or pNumber like ?";
                Uri uri = uMallContentProvider.DataBaseUtil.Uri_name;
                Cursor cursor = context.getContentResolver().query(uri, null, where,
                        new String[]{keyword, keyword}, null);
                return cursor;
            } else {
                Uri uri = uMallContentProvider.DataBaseUtil.Uri_name;
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                return cursor;
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // 获取存储在view中的数据
            ViewHolder holder = (ViewHolder) view.getTag();
            TextView tvItem = holder.nameText;
            TextView tvMoney = holder.moneyText;
            TextView tvCode = holder.codeText;

            TextView tvExtValue = holder.extValueText;
            TextView tvGoodsId = holder.goodsIdText;

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String pNumber = cursor.getString(cursor.getColumnIndex("pNumber"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String extTitle = cursor.getString(cursor.getColumnIndex("extTitle"));
            String extValue = cursor.getString(cursor.getColumnIndex("extValue"));
            String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));

            if (!StringUtils.isEmpty(name)) {
                tvItem.setText(name);
            }else{
                tvItem.setText("");
            }

            if (!StringUtils.isEmpty(pNumber)) {
                tvCode.setText(pNumber);
            }else{
                tvCode.setText("");
            }



            // A stored price that is not a number throws here while the row is bound.
            double num = Double.valueOf(price);
            tvMoney.setText(Utils.FormatDouble(num));
            tvGoodsId.setText(id + "");

            holder.price = price;
            holder.pNumber = pNumber;
            holder.name = name;
            holder.extValue = extValue;
            holder.exTitle = extTitle;
            holder.goodsId = id;
            holder.imagePath = imagePath;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // 加载条目布局
            View view = layoutInflater.inflate(R.layout.item_autocompletetext, null);
            ViewHolder holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tv_item);
            holder.moneyText = (TextView) view.findViewById(R.id.tv_money);
            holder.codeText = (TextView) view.findViewById(R.id.tv_code);
            holder.extValueText = (TextView) view.findViewById(R.id.tv_extValue);
            holder.goodsIdText = (TextView) view.findViewById(R.id.tv_goodsId);

            view.setTag(holder);

            return view;
        }

        @Override
        public CharSequence convertToString(Cursor cursor) {

            // Decides what text fills the input when a suggestion is chosen: the name or the
            // barcode column, according to the search mode.
            return cursor == null ? "" : cursor.getString(cursor.getColumnIndex(column_name));// 选择列表时填充哪个文本。
        }

        /**
         * Holds the row's text views plus the raw column values that the item click copies into a
         * SyncGoodsBean.
         */
        class ViewHolder {
            TextView nameText;
            TextView moneyText;
            TextView codeText;
            TextView extValueText;
            TextView goodsIdText;

            public String pNumber;
            public String price;
            public String name;
            public String extValue;
            public String exTitle;
            public int goodsId;
            public String imagePath;
        }

    }

    /**
     * Handles the permission-dialog and next-activity messages through a weak reference to the
     * activity.
     */
    private static class MyOrderInputHandler extends Handler{
        // 持有弱引用mActivity,GC回收时会被回收掉.
        private WeakReference<OrderInputFilterActivity> mActivity;

        private MyOrderInputHandler(OrderInputFilterActivity activity){
            mActivity = new WeakReference<OrderInputFilterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final OrderInputFilterActivity activity = mActivity.get();

            switch (msg.what){
                case SHOW_PERMISSIONS_FAIL_DIALOG:
                    activity.showPermissionDialog((String) msg.obj);
                    break;

                case DELAY_START_NEXT_ACTIVITY:
                    // On a new version, an MPos device goes to GuideActivity instead of the login
                    // intent's target; in both cases this page then closes.
                    final String lastVersionName = MyApplication.getAppInfo().getLastVersionName();
                    String versionName = MyApplication.getAppInfo().getVersionName();
                    Intent intent = LoginActivity.start(activity);
                    if (!lastVersionName.equals(versionName)) { // 检测到新的版本
                        if (PosDeviceType.isMPos()) {
                            intent.setClass(activity, GuideActivity.class);
                        }
                    }

                    activity.startActivity(intent);
                    activity.finish();
                    break;
            }
        }
    }
}
