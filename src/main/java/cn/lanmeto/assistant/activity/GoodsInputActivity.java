/*
 * Collects one product's details in a form that is built at runtime from the shop's field titles,
 * uploads the chosen pictures, then submits the product to the server. Shop field data comes from
 * the application cache or, if that is missing, from a server request whose reply builds the same
 * form. On submit, the form is validated, and pictures are uploaded one after another through
 * UploadImageTask callbacks. Only when every picture has a returned URL is saveData sent. A
 * successful save offers two choices: clear the form for another entry, or open order input with
 * the saved product.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.GoodsUploadImageGridAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponse;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.bean.ShopExt;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.bean.UpLoadPhotoResponseBean;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.task.ImageUpAndDownInterface;
import cn.lanmeto.assistant.task.UploadImageTask;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.NotificationsUtil;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.core.InitViews;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 商品录入类
 */
@RuntimePermissions
public class GoodsInputActivity extends BaseActivity implements View.OnClickListener, SynGoodsFactory.InsertCompleteState, GoodsUploadImageGridAdapter.RequestPermissionListener,
        ImageUpAndDownInterface, InitViews {

    /**
     * Holds the activity itself, for toasts, dialogs, intents and upload tasks.
     */
    private Context context;
    private GoodsUploadImageGridAdapter uploadImageGridAdapter;
    private LinearLayout inputInfoLayout;
    private Uri photoUri;
    /**
     * The single picture upload in flight; a new task replaces it for each picture, and onDestroy
     * cancels whichever one is current.
     */
    private UploadImageTask uploadImageTask;
    private GridView imageGridView;
    private View uploadImageLayout;
    /**
     * Optional original price. When it is filled in, it must pass
     * MallMethodUtils.checkPriceValidate and must not be lower than the sale price.
     */
    private AutoCompleteTextView etOriginPrice;
    //是否推荐
    private CheckBox cbGoodsRecommend;

    TextView submitButton;
    /**
     * Both arrays are read from the shop's ShopExt in initFieldTitle and stay null until shop info
     * is available, so every use checks for null.
     */
    String[] extTitles, fieldTitles;
    //异步上传实例
    MyTask currentTask;
    //实体类
    SyncGoodsBean goodsBean;
    //店铺Id
    long shopId = 0;
    //录入完成标志
    private boolean mInputFinish = false;
    //字段属性
    HashMap<String, Integer> fieldIndexMap = new HashMap<String, Integer>();
    //子View View对象集合
    ArrayList<GoodsInputUnitPager> pagers = new ArrayList<GoodsInputUnitPager>();
    //商品录入完成对话框
    private CommonDialog mCommonDialog;
    //图片异步请求 单张需要递归上传
    private int upSingleIndex = 0;
    /**
     * Server URLs of uploaded pictures in upload order. saveData joins them into "path", and the
     * upload callback compares their count with the picture count to decide when to submit.
     */
    private List<String> upResponUrlList = new ArrayList<String>();

    /**
     * getViews must run before handleIntent, because handleIntent may immediately add form rows
     * into inputInfoLayout and show the upload grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_input);
        context = this;
        getViews();
        setViews();
        handleIntent();
        setListeners();

    }

    @Override
    public void getViews() {
        inputInfoLayout = (LinearLayout) findViewById(R.id.inputinfo);
        submitButton = (TextView) findViewById(R.id.submit);
        uploadImageLayout = findViewById(R.id.ll_goods_upload_image);
        //获取GridView对象
        imageGridView = (GridView) findViewById(R.id.imageGridview);
        etOriginPrice = (AutoCompleteTextView) findViewById(R.id.et_origin_price);
        //是否推荐checkBox
        cbGoodsRecommend = (CheckBox) findViewById(R.id.cb_goods_recommend);
    }

    /**
     * 初始化title
     */
    @Override
    public void setViews() {
        initTitle();
    }

    /**
     * 加载店铺字段信息，本地没有时向服务器请求
     */
    public void handleIntent() {
        // With cached shop info the form is built at once. Otherwise a progress dialog is shown
        // and the request's reply is handled in onSuccess under GET_AST_SHOP_DETAILS_FORM, which
        // repeats these build steps.
        final ShopBusinessObj shopBusinessObj = MyApplication.getShopInfo().getShopInfo();
        if (shopBusinessObj == null || shopBusinessObj.getShopExt() == null) {
            showProgressDialog();
            AppApi.getAstShopDetail(this, this);
        } else {
            //初始化字段头
            initFieldTitle(shopBusinessObj);
            if (fieldTitles != null && fieldTitles.length > 0) {
                initFiledView();
            } else {
                ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
            }

        }
    }

    /**
     * 初始化上传Adapter相关属性
     */
    public void initUploadImageLayoutView() {
        //可见视图
        uploadImageLayout.setVisibility(View.VISIBLE);
        //图片上传adapter
        uploadImageGridAdapter = new GoodsUploadImageGridAdapter(this, 4, R.layout.item_upload_image_adpter);
        //利用接口实现对话框请求权限效果
        uploadImageGridAdapter.setPermissionListener(this);
        // Registers this activity for both the camera permission request and the local storage
        // request.
        uploadImageGridAdapter.setPermissionListenerLocal(this);
        imageGridView.setAdapter(uploadImageGridAdapter);
    }

    @Override
    public void setListeners() {
        submitButton.setOnClickListener(this);
        findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.tv_title_title_bar)).setText("商品录入");
    }

    /**
     * 初始化字段头
     */
    private void initFieldTitle(ShopBusinessObj shopBusinessObj) {
        // Stores the titles that initPos and addFieldToView later read. Shop info must therefore
        // be set before initFiledView runs.
        ShopExt ext = shopBusinessObj.getShopExt();
        extTitles = ext.getExtTitle();
        fieldTitles = ext.getFieldTitle();
        shopId = shopBusinessObj.getId();
    }

    /**
     * 根据字段头属性初始化字段对应View
     */
    private void initFiledView() {
        // initPos must run first: the positions it records must match the row order addFieldToView
        // creates, which is field titles without "数量" followed by ext titles.
        initPos();
        addBigView();
    }

    /**
     * 初始化pos
     */
    private void initPos() {
        // Example: fieldTitles {"名称","数量","售价","编号"} gives 名称→0, 售价→1, 编号→2, because "数量" gets no
        // row and no position.
        int pos = 0;
        if (fieldTitles != null) {
            // Each field title except quantity maps to its input row position. onActivityResult uses the "编号"
            // entry to find the code input.
            for (String string : fieldTitles) {
                if ("数量".equals(string)) {
                    continue;
                }
                fieldIndexMap.put(string, pos);
                pos++;
            }
        }
        if (extTitles != null) {
            for (String string : extTitles) {
                fieldIndexMap.put(string, pos);
            }
        }
    }

    /**
     * 增加大的子View
     */
    private void addBigView() {
        // Builds one pager numbered pagers.size() + 1, so numbering starts at 1; the scan result
        // in onActivityResult subtracts 1 to find it. The new pager is linked both ways with the
        // previous last pager, if there is one.
        if (fieldTitles != null && fieldTitles.length > 0) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_input_info, null);
            GoodsInputUnitPager goodsInputUnitPager = new GoodsInputUnitPager(layout, pagers.size() + 1, pagers, this);
            addFieldToView(goodsInputUnitPager);
            if (pagers.size() > 0) {
                GoodsInputUnitPager lastPager = pagers.get(pagers.size() - 1);
                lastPager.setNextPager(goodsInputUnitPager);
                goodsInputUnitPager.setPreviousPager(lastPager);
            }
            pagers.add(goodsInputUnitPager);
            // The pager's view is attached to the layout before initChildView runs on it.
            inputInfoLayout.addView(goodsInputUnitPager.getView());
            goodsInputUnitPager.initChildView();

            //初始化上传布局
            initUploadImageLayoutView();
        } else {
            ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
        }
    }

    /**
     * 增加字段View属性
     */
    private void addFieldToView(GoodsInputUnitPager goodsInputUnitPager) {
        // Ext titles and a value array of matching length are set on the pager before any rows are
        // added.
        if (extTitles != null && extTitles.length > 0) {
            goodsInputUnitPager.setExtTitles(extTitles);
            goodsInputUnitPager.initExtValues(extTitles.length);
        }
        if (fieldTitles != null) {
            for (String string : fieldTitles) {
                if ("数量".equals(string)) {
                    continue;
                }
                LinearLayout layout = null;
                // "售价" and "编号" each get their own row layout and hint; every other field uses the
                // generic input row. Every row is then labeled with its title text, which
                // isValidating code later matches on.
                if ("售价".equals(string)) {
                    layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_order_input_price, null);
                } else if ("编号".equals(string)) {
                    layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_order_code_input, null);
                } else {
                    layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_order_input, null);
                }
                TextView textView = (TextView) layout.findViewById(R.id.tv_kebian_name);
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) layout.findViewById(R.id.et_kebian_info);
                if ("编号".equals(string)) {
                    autoCompleteTextView.setHint(getString(R.string.goods_code_input_hint));
                } else if ("售价".equals(string)) {
                    autoCompleteTextView.setHint(getString(R.string.goods_pay_price_input_hint));
                } else if ("名称".equals(string)) {
                    string = "名称";
                    autoCompleteTextView.setHint(getString(R.string.goods_name_input_hint));
                }
                textView.setText(string);
                goodsInputUnitPager.addView(layout);
            }
        }
        if (extTitles != null) {
            for (String string : extTitles) {
                // Ext rows use a separate layout. Its values are read back through the pager's
                // getExtValues rather than from et_kebian_info.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_order_extitle, null);
                TextView textView = (TextView) layout.findViewById(R.id.tv_kebian_name);
                textView.setText(string);
                goodsInputUnitPager.addView(layout);
            }
        }

    }

    /**
     * 判断是否所有字段信息都已完成（以最后一个子View的校验结果为准）
     */
    private boolean checkEditTextAllComplete() {
        boolean complete = true;
        for (GoodsInputUnitPager goodsInputUnitPager : pagers) {
            // isAllEditTextComplete and checkOriginPriceValidate show their own toasts, so this
            // method only returns the flag. The && stops the original-price check when a field is
            // incomplete.
            complete = isAllEditTextComplete(goodsInputUnitPager) && checkOriginPriceValidate(goodsInputUnitPager);
        }
        return complete;
    }

    /**
     * 校验原价规则
     *
     * @param goodsInputUnitPager
     * @return
     */
    private boolean checkOriginPriceValidate(GoodsInputUnitPager goodsInputUnitPager) {
        // Example: a sale price of 12.5 with an original price of 10 passes the format check but
        // fails the comparison, so the origin_price_input_error toast is shown. An empty original
        // price is always accepted.
        String originPrice = etOriginPrice.getText().toString();
        if (StringUtils.isEmpty(originPrice)) {
            return true;
        } else {
            String fmsg = MallMethodUtils.checkPriceValidate(originPrice);
            if (!StringUtils.isEmpty(fmsg)) {
                ShowMessage.ShowToast(context, fmsg);
                return false;
            } else {
                // The sale price has already passed MallMethodUtils.checkPrice in
                // isAllEditTextComplete, which runs first, before it is parsed here.
                if (Double.parseDouble(goodsInputUnitPager.getMoney()) > Double.parseDouble(originPrice)) {
                    ShowMessage.ShowToast(context, getString(R.string.origin_price_input_error));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 存储数据到请求中
     *
     * @return
     */
    private HashMap<String, String> saveData() {
        // Builds a fresh goodsBean on each submit. onSuccess later sets its server id, and the
        // order dialog passes it on. Empty name, price or code values are left out of both the map
        // and the bean.
        HashMap<String, String> saveMap = new HashMap<String, String>();
        goodsBean = new SyncGoodsBean();
        saveMap.put("isRecommend", cbGoodsRecommend.isChecked() ? "1" : "0");
        String originPrice = etOriginPrice.getText().toString();
        if (!StringUtils.isEmpty(originPrice)) {
            saveMap.put("originalPrice", originPrice);
        }
        // Each pager writes the same keys, so a later pager's non-empty values overwrite an
        // earlier one's.
        for (GoodsInputUnitPager unitPager : pagers) {
            String money = unitPager.getMoney();
            String goodsCoding = unitPager.getGoodsCoding();
            String name = unitPager.getGoodsName();
            if (!StringUtils.isEmpty(name)) {
                saveMap.put("name", name);
                goodsBean.setName(name);
            }
            if (!StringUtils.isEmpty(money)) {
                saveMap.put("price", money);
                goodsBean.setPrice(Double.valueOf(money));
            }
            if (!StringUtils.isEmpty(goodsCoding)) {
                saveMap.put("pNumber", goodsCoding);
                goodsBean.setpNumber(goodsCoding);
            }
            String[] strings = unitPager.getExtValues();
            if (extTitles != null && extTitles.length > 0 && strings != null) {
                saveMap.put("extTitle", Utils.arrayToString(extTitles));
                saveMap.put("extValue", Utils.arrayToString(strings));
                goodsBean.setExtTitle(extTitles);
                goodsBean.setExtValue(strings);
            }
            if (upResponUrlList.size() > 0) {
                String url = "";
                // Joins URLs with commas only between entries. For example, {"a","b","c"} becomes
                // "a,b,c", and a single URL gets no comma.
                for (int i = 0; i < upResponUrlList.size(); i++) {
                    if (i > 0 && i < upResponUrlList.size()) {
                        url += ",";
                    }
                    url += upResponUrlList.get(i);
                }
                saveMap.put("path", url);
            }
        }
        return saveMap;
    }

    /**
     * 清空EditText内容
     */
    private void clearEditTextContent() {
        // Clears the picture list and resets the original price, the recommend box and every row
        // that has an et_kebian_info field. Rows without that field return null from findViewById
        // and are skipped.
        uploadImageGridAdapter.clearData();
        EditText editText;
        for (GoodsInputUnitPager goodsInputUnitPager : pagers) {
            etOriginPrice.setText("");
            cbGoodsRecommend.setChecked(false);
            ViewGroup view = (ViewGroup) goodsInputUnitPager.getView();
            int count = view.getChildCount();
            count = view.getChildCount();
            for (int i = 0; i < count; i++) {
                editText = (EditText) view.getChildAt(i).findViewById(R.id.et_kebian_info);
                if (editText != null) {
                    editText.setText("");
                }
            }
        }
    }

    /**
     * 判断单个子View里的editText的内容是否填写完全
     */
    private boolean isAllEditTextComplete(GoodsInputUnitPager goodsInputUnitPager) {
        // Stops at the first row whose input is empty, or whose "售价" input fails
        // MallMethodUtils.checkPrice (a non-empty message means failure). The toast then shows
        // that message. Rows with no et_kebian_info field are not checked.
        boolean complete = true;
        //字段名称
        ViewGroup view = (ViewGroup) goodsInputUnitPager.getView();
        int count = view.getChildCount();
        EditText editText = null;
        TextView textView = null;
        String message = "";
        for (int i = 0; i < count; i++) {
            editText = (EditText) view.getChildAt(i).findViewById(R.id.et_kebian_info);
            textView = (TextView) view.getChildAt(i).findViewById(R.id.tv_kebian_name);
            if (editText != null) {
                String content = editText.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    complete = false;
                    message = "商品信息不全";
                    break;
                } else if ("售价".equals(textView.getText())) {
                    message = MallMethodUtils.checkPrice(content);
                    if (!StringUtils.isEmpty(message)) {
                        complete = false;
                        break;
                    }
                }
            }
        }
        if (!complete) {
            ShowMessage.ShowToast(context, message);
        }
        return complete;

    }

    /**
     * 添加商品录入
     */
    private void addGoodsInput() {
        // The reply arrives in onSuccess or onError under API_PRODUCT_SAVE_FORM. Both hide the
        // progress dialog shown at submit.
        AppApi.submitGoodsAdd(this, this, saveData());
    }

    /**
     * 关闭键盘
     */
    private void closeInputSoft() {
        // Hides the keyboard only if some view has focus; with no focused view there is no window
        // token to use.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 返回结束操作
     */
    private void backFinish() {
        // RESULT_OK is reported only if a product was saved during this screen's life, so the
        // calling screen can tell whether to refresh.
        closeInputSoft();
        if (mInputFinish) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Validation failures return before the progress dialog appears. Later, onSuccess,
                // onError or a failed upload hides the dialog.
                if (!checkEditTextAllComplete()) {
                    return;
                }
                showProgressDialog();
                // Cancels any earlier submit task before a new one starts. Uploads that task
                // already started are not tracked here.
                if (currentTask != null) {
                    currentTask.cancel(true);
                }
                currentTask = new MyTask();
                currentTask.execute();
                break;
            case R.id.iv_icon_back_title_bar:
                backFinish();
                break;
            default:
                break;
        }

    }

    /**
     * 监听键盘操作
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backFinish so the keyboard is closed and the save result is
        // reported. Returning true stops the default back handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backFinish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels both background tasks before the activity goes away, so their callbacks are not
        // left pending.
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        if (uploadImageTask != null) {
            uploadImageTask.cancel(true);
        }
        super.onDestroy();
    }

    //商品信息录入完成后 去订单录入页面
    CommonDialog.OnDialogListener orderFilterListener = new CommonDialog.OnDialogListener() {
        @Override
        public void onDialogClick(DialogInterface dialog, int which) {
            // Sends the just-saved goodsBean, which now carries its server id, to order input and
            // closes this screen.
            Intent intent = new Intent(context, OrderInputFilterActivity.class);
            intent.putExtra("order_input_select_goods_dialog", goodsBean);
            startActivity(intent);
            finish();
        }
    };

    //继续录入
    CommonDialog.OnDialogListener continueInputListener = new CommonDialog.OnDialogListener() {
        @Override
        public void onDialogClick(DialogInterface dialog, int which) {
            // Only the form is cleared; mInputFinish stays true, so leaving later still reports
            // RESULT_OK.
            clearEditTextContent();
        }
    };

    //网络请求回调
    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        // Every reply handled here is cast to BaseResponsePageObj, and the progress dialog is
        // hidden before the action is handled.
        BaseResponsePageObj baseResponsePageObj = (BaseResponsePageObj) result;
        //隐藏进度条
        hideProgressDialog();
        switch (action) {
            case API_PRODUCT_SAVE_FORM://提交数据接口
                // The server returns the new product id as a string, which is parsed to a long for
                // the bean.
                String goodsId = (String) baseResponsePageObj.getBusinessObj();
                //保存成功后返回商品id
                goodsBean.setId(Long.valueOf(goodsId));
                mInputFinish = true;
                // Starts a sync of the goods library. Its completion callbacks, onInsertComplete
                // and onInsertError, do nothing in this activity.
                SynGoodsFactory goodsFactory = new SynGoodsFactory(context, this, null);
                goodsFactory.requestGetSynGoodsLibData(1);
                ShowMessage.ShowToast(context, "录入成功");
                mCommonDialog = new CommonDialog(context, "添加成功", "商品库添加成功", "继续录入", "下单", continueInputListener, orderFilterListener);
                mCommonDialog.show();
                break;
            //获取店铺API接口
            case GET_AST_SHOP_DETAILS_FORM:
                ShopBusinessObj shopInfo = (ShopBusinessObj) baseResponsePageObj.getBusinessObj();
                // When the reply has no shop or no ShopExt, the form is left unbuilt and no
                // message is shown.
                if (shopInfo == null || shopInfo.getShopExt() == null) {
                    return;
                }
                // Caches the shop info so that later visits build the form without a request.
                MyApplication.getShopInfo().setShopInfo(shopInfo);
                initFieldTitle(shopInfo);
                if (fieldTitles != null && fieldTitles.length > 0) {
                    initFiledView();
                } else {
                    ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMessage, Object result) {
        //隐藏进度条
        hideProgressDialog();
        switch (action) {
            case API_PRODUCT_SAVE_FORM:
                ShowMessage.showToast(this, "录入失败失败原因" + errorMessage);
                break;
            //获取店铺API接口
            case GET_AST_SHOP_DETAILS_FORM:
                // A failed shop request shows the same "no field" message as a shop that has no
                // field titles.
                ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
                break;
            case NETWORK_FAILED://网络错误
                ShowMessage.showToast(this, getString(R.string.network_error_please_check));
                break;
            default:
                break;
        }
    }

    @Override
    public void onInsertComplete() {
        //后台上传产品成功
    }

    @Override
    public void onInsertError() {

    }

    //-------------------------------------------请求权限部分（相机和本地请求权限）
    @Override
    public void onRequestPermission() {
        // The dispatcher is generated from this class's @RuntimePermissions annotations. Once
        // CAMERA is granted, it calls pickCameraImage; otherwise it calls the matching denied or
        // never-ask handler.
        GoodsInputActivityPermissionsDispatcher.requestCameraPermission(this);
    }

    @Override
    public void onRequestPermissionLocal() {
        // Requests both storage permissions; pickLocalImage runs only once they are granted.
        GoodsInputActivityPermissionsDispatcher.requestLocalPermission(this);
    }


    @NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void pickLocalImage() {
        // Opens the local picker through the adapter's PicturePick. Nothing happens when the form,
        // and so the adapter, has not been built yet.
        if (uploadImageGridAdapter != null && uploadImageGridAdapter.getPicturePick() != null) {
            uploadImageGridAdapter.getPicturePick().fromLocal();
        }
    }

    /**
     * 拒绝权限时执行
     */
    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void showStorageDeniedTip() {
        ShowMessage.showToast(this, "您关闭了本地存储读写权限, 请在手机设置中打开后重试");
    }

    /**
     * 拒绝并且禁止询问
     */
    @OnNeverAskAgain({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void showStorageNeverAskAgainTip() {
        ShowMessage.showToast(this, "您关闭了本地存储读取权限, 请在手机设置中打开后重试");
    }


    //请求相机权限
    @NeedsPermission("android.permission.CAMERA")
    void pickCameraImage() {
        // Same guard as pickLocalImage, but this launches the camera instead.
        if (uploadImageGridAdapter != null && uploadImageGridAdapter.getPicturePick() != null) {
            uploadImageGridAdapter.getPicturePick().fromCamera();
        }
    }


    /**
     * 拒绝权限时执行
     */
    @OnPermissionDenied("android.permission.CAMERA")
    void showCameraDeniedTip() {
        ShowMessage.showToast(this, getString(R.string.camera_permission));
    }

    /**
     * 拒绝并且禁止询问
     */
    @OnNeverAskAgain("android.permission.CAMERA")
    void showCameraNeverAskAgainTip() {
        ShowMessage.showToast(this, getString(R.string.camera_permission));
    }

    //授权结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher has to see the result so it can call the granted, denied or never-ask
        // method for the pending request.
        GoodsInputActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //-------------------------------------------请求权限部分


    /**
     * 界面跳转结束回调
     *
     * @param requestCode 用来识别由startActivityForResult发送的请求
     * @param resultCode  RESULT_CANCELED = 0 RESULT_OK = -1 RESULT_FIRST_USER  1
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GoodsInputUnitPager.REQUEST_CODE_SCAN:
                if (resultCode == RESULT_OK) {
                    // pageNumber is the pager's 1-based number, so 1 selects pagers.get(0). The
                    // row index comes from fieldIndexMap. If there is no "编号" field, the null
                    // index throws when unboxed, and the catch below logs it.
                    int currentPager = data.getIntExtra("pageNumber", 0);
                    String code = data.getStringExtra("scanStr");

                    try {
                        EditText editText = (EditText) pagers.get(currentPager - 1).childViews.get(fieldIndexMap.get("编号"))
                                .findViewById(R.id.et_kebian_info);
                        editText.setText(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PicturePick.PICK_PHOTO:
            case PicturePick.TAKE_CAMERA_PHOTO:
            case PicturePick.PICK_KITKAT_PHOTO:
                // Photo pick and camera results are passed to the adapter's PicturePick along with
                // the original request code and result code.
                if (uploadImageGridAdapter != null && uploadImageGridAdapter.getPicturePick() != null) {
                    uploadImageGridAdapter.getPicturePick().recivePhotoResult(requestCode, resultCode, data);
                }
                break;
            case PicturePick.PHOTO_REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // The cropped picture's path arrives in the intent's action string, and the
                    // adapter receives it as is.
                    String urlPath = data.getAction();
                    uploadImageGridAdapter.onCropPictureReceive(urlPath);
                }
            default:
                break;
        }
    }

    /**
     * 下载回调
     */
    @Override
    public void DownloadonPostExecute(Bitmap result) {

    }

    /**
     * 上传照片回调函数
     */
    @Override
    public void UploadonPostExecute(BaseResponse response, Bitmap result, Exception e) {
        //上传成功code为200
        if (null != response) {
            int code = response.getCode();
            // Only a success code continues the chain; any other code ends it with a toast.
            if (code == AppApi.HTTP_RESPONSE_STATE_SUCCESS) {
                String responseBody = (String) response.getBusinessObj();
                // The response body is a JSON string that maps to UpLoadPhotoResponseBean, whose
                // url field is kept.
                UpLoadPhotoResponseBean responseBean = new GsonBuilder().create().fromJson(responseBody, UpLoadPhotoResponseBean.class);
                String resultUrl = responseBean.getUrl();
                upResponUrlList.add(resultUrl);
                //递归上传
                if (upSingleIndex < uploadImageGridAdapter.getImageUrlList().size() - 1) {
                    upSingleIndex++;
                    uploadImageTask = new UploadImageTask(uploadImageGridAdapter.getImageUrlList().get(upSingleIndex), this, this);
                    uploadImageTask.execute();
                }
                if (uploadImageGridAdapter.getImageUrlList().size() == upResponUrlList.size()) {
                    addGoodsInput();
                }
            } else {
                // A failed upload stops the chain without submitting. URLs gathered so far are
                // kept until the next submit clears them in runInBackground.
                hideProgressDialog();
                ShowMessage.ShowToast(this, "上传失败");
            }
        } else {
            hideProgressDialog();
            NotificationsUtil.ToastReasonForFailure(this, e);
        }
    }


    /**
     * 先上传图片（多图逐张上传），上传完成后再提交商品信息
     */
    private class MyTask extends AsyncTask {

        /**
         * Arguments are cast to Integer before being passed on. onClick calls execute with no
         * arguments, so the array is empty.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            Integer[] typedParams = new Integer[params.length];
            for (int i = 0; i < params.length; ++i) {
                typedParams[i] = (Integer) params[i];
            }
            return runInBackground(typedParams);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleTaskResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 开始上传第一张图片，没有图片列表时直接提交商品信息
         *
         * @param params
         * @return
         */
        protected Boolean runInBackground(final Integer... params) {
            // Without an adapter or picture list, the product is submitted without pictures.
            // Otherwise the index and URL list are reset and the first picture's upload starts;
            // UploadonPostExecute continues the chain.
            if (uploadImageGridAdapter == null || uploadImageGridAdapter.getImageUrlList() == null) {
                addGoodsInput();
            } else {
                upSingleIndex = 0;
                upResponUrlList.clear();
                uploadImageTask = new UploadImageTask(uploadImageGridAdapter.getImageUrlList().get(upSingleIndex), context, GoodsInputActivity.this);
                uploadImageTask.execute();
            }
            // The result is always true, so handleTaskResult never hides the progress dialog. The
            // upload callback and the network callbacks hide it instead.
            return true;
        }


        protected void handleTaskResult(Boolean success) {

            // The dialog is hidden only on a false result, which runInBackground does not return.
            if (!success) {
                hideProgressDialog();
            }

        }
    }


}
