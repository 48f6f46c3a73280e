/*
 * Edits an existing goods entry passed in through the intent, then submits the changes along with
 * any newly added images. The form rows come from the shop's basic and extension field titles,
 * taken from the cached shop info or fetched with AppApi.getAstShopDetail. The rows are prefilled
 * from the SyncGoodsBean. On submit, the fields are validated and MyTask builds imageUploadStates.
 * Images that are not yet on the server are uploaded one at a time, chained through
 * UploadonPostExecute, and submitGoodsEdit is sent afterwards. A successful edit requests page 1
 * of the goods-lib sync, and onInsertComplete then closes the screen with RESULT_OK.
 */
package cn.lanmeto.assistant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.NotificationsUtil;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.core.InitViews;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GoodsLibEditActivity extends BaseActivity implements View.OnClickListener, SynGoodsFactory.InsertCompleteState,GoodsUploadImageGridAdapter.RequestPermissionListener,ImageUpAndDownInterface,InitViews {

    private LinearLayout inputInfoLayout;
    private TextView submit;
    private Context mContext;

    private View uploadImageLayout;
    private GoodsUploadImageGridAdapter uploadImageGridAdapter;
    private GridView imageGridView;
    private UploadImageTask uploadImageTask;

    /**
     * Basic and extension field titles from the shop's ShopExt; they decide which input rows
     * addFieldToView creates and in what order.
     */
    private String[] extTitle,fieldTitle;
    /**
     * Extension title to existing value, filled from the bean by initExtValue and used to prefill
     * the extension rows.
     */
    private Map<String,String> mSyncGoodsExtMap=new HashMap<>();
    /**
     * Set from the shop info in initFieldTitle.
     */
    private long shopId = 0;

    /**
     * Field title to child index, read by onActivityResult to find the "编号" row when a scan result
     * arrives.
     */
    HashMap<String,Integer> fieldIndexMap = new HashMap<String, Integer>();
    /**
     * addBigView appends exactly one pager per call. Pager numbers are 1-based (size + 1), so
     * lookups by page number subtract 1.
     */
    ArrayList<GoodsInputUnitPager> inputUnitPagers = new ArrayList<GoodsInputUnitPager>();

    private SyncGoodsBean mSyncGoodsBean;
    private AutoCompleteTextView etOriginPrice;
    private CheckBox cbGoodsRecommend;
    private String mImageHost;
    /**
     * Relative paths of the goods' existing images; compareTempImageUpload uses them to tell
     * server images from newly picked ones.
     */
    private String[] mSyncGoodsImagePath;

    //每个条目:图片地址 -> 是否已上传
    List<Map<String,Boolean>> imageUploadStates=new ArrayList<>();
    /**
     * Index into imageUploadStates of the upload in flight. compareTempImageUpload resets it to 0,
     * and UploadonPostExecute advances it.
     */
    private int mUploadSingleIndex=0;
    /**
     * Only one MyTask is kept; a new submit cancels the previous one before starting another.
     */
    private MyTask myTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_shop_goods_input);

        getViews();
        setViews();
        setListeners();

        // Runs after getViews because the prefill steps write into the views found there.
        handleIntent();
    }

    private void handleIntent() {
        // The caller must supply a SyncGoodsBean under "syncGoodsBean"; initExtValue and the init
        // methods dereference it with no null check.
        mSyncGoodsBean=(SyncGoodsBean)getIntent().getSerializableExtra("syncGoodsBean");
        // Host prefix that addImageData puts in front of each relative image path.
        mImageHost= MyApplication.getUserInfo().getImageHost();

        ShopBusinessObj shopinfo = MyApplication.getShopInfo().getShopInfo();
        // Without a cached ShopExt, the form is built later, in onSuccess for
        // GET_AST_SHOP_DETAILS_FORM, once the shop details arrive.
        if(shopinfo != null && shopinfo.getShopExt() != null) {
            initFieldTitle(shopinfo);
            if (fieldTitle != null && fieldTitle.length > 0) {
                initFiledView();
            } else {
                ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
            }
        }else{
            //请求获取商铺信息
            showProgressDialog();
            AppApi.getAstShopDetail(this, this);
        }
    }

    private void initTitle(){
        TextView title = (TextView) findViewById(R.id.tv_title_title_bar);
        title.setText("商品修改");
    }

    private void initFieldTitle(ShopBusinessObj shopinfo){
        ShopExt ext = shopinfo.getShopExt();
        extTitle = ext.getExtTitle();
        fieldTitle = ext.getFieldTitle();

        // Reached from both handleIntent and the shop-detail response, so the extension map is
        // filled before any row is built.
        shopId = shopinfo.getId();
        //处理扩展数据
        initExtValue();
    }

    private void initExtValue() {
        // Pairs titles and values by position, so the value array must be at least as long as the
        // title array. Example: titles {"a","b"} with values {"1","2"} give {a=1, b=2}.
        if (mSyncGoodsBean.getExtTitle()!=null&&mSyncGoodsBean.getExtTitle().length>0){//edit填入数据初始化
                String[] title = mSyncGoodsBean.getExtTitle();
                String[] value = mSyncGoodsBean.getExtValue();
                for (int i=0;i<title.length;i++){
                    if(title != null && value !=null)
                        mSyncGoodsExtMap.put(title[i], value[i]);
                }
            }
    }

    /**
     * initPos runs before the rows are built, and the image adapter must exist before addImageData
     * hands it the existing image URLs.
     */
    private void initFiledView(){
        initPos();

        addBigView();

        initOriginPriceAndRecommendView();

        //init imageadapter
        initImageAdapter();

        addImageData();
    }

    private void initOriginPriceAndRecommendView() {
        String originPrice = mSyncGoodsBean.getOriginalPrice();
        short recommend = mSyncGoodsBean.getIsRecommend();
        // Any nonzero isRecommend shows as checked.
        cbGoodsRecommend.setChecked(recommend!=0);
        // The original price is parsed with Double.valueOf, so a non-numeric stored value throws
        // NumberFormatException here.
        if(!StringUtils.isEmpty(originPrice))
            etOriginPrice.setText(Utils.FormatDouble(Double.valueOf(originPrice)));
    }

    @Override
    public void getViews() {
        inputInfoLayout = (LinearLayout) findViewById(R.id.inputinfo);
        submit = (TextView) findViewById(R.id.submit);
        uploadImageLayout = findViewById(R.id.ll_goods_upload_image);
        imageGridView = (GridView) findViewById(R.id.imageGridview);
        etOriginPrice=(AutoCompleteTextView) findViewById(R.id.et_origin_price);
        cbGoodsRecommend = (CheckBox) findViewById(R.id.cb_goods_recommend);
    }


    @Override
    public void setViews() {
        initTitle();
    }


    @Override
    public void setListeners() {
        submit.setOnClickListener(this);
        findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);
    }


    public void initImageAdapter(){
        int pics = 4;
        // The activity registers itself for both permission callbacks, so camera and local-gallery
        // picks from the grid come back through onRequestPermission and onRequestPermissionLocal.
        uploadImageGridAdapter=new GoodsUploadImageGridAdapter(this,pics, R.layout.item_upload_image_adpter);
        uploadImageGridAdapter.setPermissionListener(this);
        uploadImageGridAdapter.setPermissionListenerLocal(this);
        imageGridView.setAdapter(uploadImageGridAdapter);
    }

    /**
     * 获取对应的代码
     */
    private void initPos(){
        // Basic titles get consecutive indices in fieldTitle order, and every extension title gets
        // the index that follows them. Example: fieldTitle {"编号","名称","售价"} gives 编号=0, 名称=1,
        // 售价=2, and every extension title maps to 3.
        int index = 0 ;
        if(fieldTitle != null) {
            for (String df : fieldTitle) {
                fieldIndexMap.put(df, index++);
            }
        }

        if(extTitle != null) {
            for (String ef : extTitle) {
                fieldIndexMap.put(ef, index);
            }
        }
    }

    /**
     * 添加大盒子
     */
    private void addBigView(){
        // Without basic fields, no form or image area is shown, only a toast.
        if (fieldTitle!=null&&fieldTitle.length>0) {

            uploadImageLayout.setVisibility(View.VISIBLE);

            LinearLayout bigLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.item_input_info, null);
            // The page number is 1-based: the first pager gets 1.
            GoodsInputUnitPager inputUnitPager = new GoodsInputUnitPager(bigLayout,
                    inputUnitPagers.size() + 1, inputUnitPagers, this);

            addFieldToView(inputUnitPager);

            // Links the new pager to the current last one so the pagers form a doubly linked
            // chain.
            if(inputUnitPagers.size() > 0){
                GoodsInputUnitPager lastPager = inputUnitPagers.get(inputUnitPagers.size() - 1);
                lastPager.setNextPager(inputUnitPager);
                inputUnitPager.setPreviousPager(lastPager);
            }

            inputUnitPagers.add(inputUnitPager);

            //add to root layout
            inputInfoLayout.addView(inputUnitPager.getView());

            //init event
            inputUnitPager.initChildView();

        } else {
            ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
        }
    }

    /**
     * 添加内部的条目
     * @param inputUnitPager
     */
    private void addFieldToView(GoodsInputUnitPager inputUnitPager){
        // The extension titles and a value array of matching length are given to the pager before
        // its rows are added.
        if (extTitle != null && extTitle.length > 0) {
            inputUnitPager.setExtTitles(extTitle);
            inputUnitPager.initExtValues(extTitle.length);

        }
        if(fieldTitle != null) {
            for (String dt : fieldTitle) {//基本数据区域
                // "数量" rows are never created, so the form and the submit params have no quantity
                // field.
                if("数量".equals(dt)) {//去掉数量设置
                    continue;
                }

                LinearLayout layout;
                TextView nameTv;
                AutoCompleteTextView detailET;

                if("售价".equals(dt)) {
                    layout = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.item_order_input_price, null);

                } else if("编号".equals(dt)){
                    layout = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.item_order_code_input, null);

                    // INVISIBLE hides the scan icon of the "编号" row but keeps its space in the
                    // layout.
                    layout.findViewById(R.id.iv_ordercode_input).setVisibility(View.INVISIBLE);
                } else {
                    layout = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.item_order_input, null);
                }
                nameTv = (TextView) layout.findViewById(R.id.tv_kebian_name);
                detailET = (AutoCompleteTextView) layout.findViewById(R.id.et_kebian_info);

                // The "编号" value is shown greyed out and disabled, so the pNumber sent on submit
                // is the stored one unless a scan result rewrites the field.
                if("编号".equals(dt)) {
                    //编号不可修改
                    if(!StringUtils.isEmpty(mSyncGoodsBean.getpNumber())) {
                        detailET.setText(mSyncGoodsBean.getpNumber());
                    }
                    detailET.setTextColor(getResources().getColor(R.color.text_content_color_gray));
                    detailET.setEnabled(false);
                } else if("售价".equals(dt)) {
                    //价格
                    if (0d != mSyncGoodsBean.getPrice()) {
                        String money = Utils.FormatDouble(mSyncGoodsBean.getPrice());
                        detailET.setText(money + "");
                    } else {
                        detailET.setHint(getString(R.string.goods_pay_price_input_hint));
                    }
                } else if("名称".equals(dt)) {
                    dt="名称";
                    //禁用先
                    detailET.setEnabled(false);
                    detailET.setTextColor(getResources().getColor(R.color.text_content_color_gray));

                    if(!StringUtils.isEmpty(mSyncGoodsBean.getName())){
                        detailET.setText(mSyncGoodsBean.getName());
                    } else {
                        detailET.setHint(getString(R.string.goods_name_input_hint));
                    }

                    // The name row starts disabled and is re-enabled, with black text, only when
                    // fieldTitle also contains "编号".
                    for(String df : fieldTitle) {
                        if("编号".equals(df)) {
                            detailET.setEnabled(true);
                            detailET.setTextColor(getResources().getColor(R.color.text_content_color_black));
                            break;
                        }
                    }
                }
                // The row label is the title itself.
                nameTv.setText(dt);
                inputUnitPager.addView(layout);
            }
        }

        if(extTitle != null) {
            for (String et : extTitle) {//扩展数据区域
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.item_order_extitle, null);
                TextView nameTv = (TextView) layout.findViewById(R.id.tv_kebian_name);
                AutoCompleteTextView detailET = (AutoCompleteTextView) layout.findViewById(R.id.et_kebian_info);

                // Extension rows with no stored value stay empty.
                if(mSyncGoodsExtMap.containsKey(et)) {
                    detailET.setText(mSyncGoodsExtMap.get(et));
                }

                nameTv.setText(et);
                inputUnitPager.addView(layout);
            }
        }
    }

    private void closeInputSoft() {
        View v = getCurrentFocus();
        // Hiding the keyboard needs the window token of the focused view; with no focused view,
        // nothing is done.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 校验是不是配置的信息已经全部输入了
     * @return
     */
    private boolean checkEditTextAllComplete(){
        // Each pass overwrites allComplete, so the result is the last pager's result; with the
        // single pager built here, that is its own result. Because of &&, the price comparison
        // runs only after every row is filled and the price is valid.
        boolean allComplete = true;

        //1,检查对应的显示的条目是否为空了
        for (GoodsInputUnitPager pager : inputUnitPagers) {
            allComplete = isAllEditTextComplete(pager) && checkOriginPriceValidate(pager);
        }

        return allComplete;

    }

    /**
     * 检测原价和现在的金额的大小关系
     * @return
     */
    private boolean checkOriginPriceValidate(GoodsInputUnitPager pager){
        // The original price is optional: an empty field passes.
        String originMoney=etOriginPrice.getText().toString();
        if (StringUtils.isEmpty(originMoney))
            return true;
        // An empty string back from checkPriceValidate means the original price is valid;
        // otherwise that string is shown as the toast. Then the sale price must not exceed it.
        // Example: sale 12.5 with original 10 fails with a toast, while sale 8 with original 10
        // passes.
        String result=MallMethodUtils.checkPriceValidate(originMoney);
        if (StringUtils.isEmpty(result)){
            Double price=Double.parseDouble(pager.getMoney());
            Double originPrice=Double.parseDouble(originMoney);
            if(price>originPrice){
                ShowMessage.ShowToast(mContext, getString(R.string.origin_price_input_error));
                return false;
            }
            return true;
        }
        ShowMessage.ShowToast(mContext,result);
        return false;
    }

    /**
     * 检查是否配置项都进行了输入
     * @param pager
     * @return
     */
    private boolean isAllEditTextComplete(GoodsInputUnitPager pager){
        // Walks the pager's rows in order and stops at the first empty field or the first invalid
        // "售价" value, then shows a single toast for it.
        boolean allComplete = true;

        ViewGroup vg = (ViewGroup) pager.getView();
        String tipMsg="";
        int count = vg.getChildCount();
        for(int i = 0;i < count;i++) {
            EditText et = (EditText) vg.getChildAt(i).findViewById(R.id.et_kebian_info);
            TextView title = (TextView) vg.getChildAt(i).findViewById(R.id.tv_kebian_name);
            // Rows without an et_kebian_info field are skipped.
            if(null != et) {
                String info = et.getText().toString();

                if(StringUtils.isEmpty(info)) {
                    allComplete = false;
                    tipMsg="商品信息不全";
                    break;
                }

                if("售价".equals(title.getText())){
                    // checkPrice returns an empty string for a valid price; otherwise the returned
                    // text becomes the toast.
                    tipMsg=MallMethodUtils.checkPrice(info);
                    if (!StringUtils.isEmpty(tipMsg)){
                        allComplete=false;
                        break;
                    }
                }
            }
        }
        if(!allComplete) {
            ShowMessage.ShowToast(mContext, tipMsg);
        }

        return allComplete;
    }


    /**
     * 清空条目里面的信息
     */
    private void clearEditTextContent(){
        // Resets the images, the original price, the recommend flag and every row field.
        uploadImageGridAdapter.clearData();
        for(GoodsInputUnitPager pager : inputUnitPagers){
            etOriginPrice.setText("");
            cbGoodsRecommend.setChecked(false);
            ViewGroup vg = (ViewGroup) pager.getView();
            vg.getChildCount();
            int count = vg.getChildCount();
            for(int i = 0;i < count;i++) {
                EditText et = (EditText) vg.getChildAt(i).findViewById(R.id.et_kebian_info);
                if (null != et) {
                    et.setText("");
                }
            }
        }
    }

    private void editGoodsRequest(){
        // The activity is both the context and the listener, so the result comes back through
        // onSuccess or onError with API_GOODS_LIB_EDIT_FORM.
        AppApi.submitGoodsEdit(this,this,getSubmitParams());
    }

    /**
     * 将数据组合为提交参数
     */
    private HashMap<String, String> getSubmitParams() {
        HashMap<String, String> params = new HashMap<String, String>();
            // The goods id identifies the entry being edited; isRecommend is sent as "1" or "0".
            params.put("id", ""+mSyncGoodsBean.getId());
        params.put("isRecommend",cbGoodsRecommend.isChecked()?"1":"0");
        String originPrice=etOriginPrice.getText().toString();
        if (!StringUtils.isEmpty(originPrice))
            params. put("originalPrice",originPrice);
        // Every pager writes the same keys, so a later pager would overwrite an earlier one.
        for(GoodsInputUnitPager pager : inputUnitPagers) {

            String money = pager.getMoney();
            String goodsCoding = pager.getGoodsCoding();
            String extValues[] = pager.getExtValues();
            String name = pager.getGoodsName();
            // Empty name, price or number values are left out of the params.
            if(!TextUtils.isEmpty(name)){
                params.put("name",name);
            }
            if(!TextUtils.isEmpty(money)) {
                params.put("price", money );
            }
            if(!TextUtils.isEmpty(goodsCoding)) {
                params.put("pNumber", goodsCoding );
            }
            extValues = pager.getExtValues();
            // The extension titles and values are sent together, and only when both arrays are
            // present.
            if(extTitle != null&&extTitle.length>0 && extValues != null) {
                params.put("extTitle", Utils.arrayToString(extTitle));
                params.put("extValue", Utils.arrayToString(extValues));
            }
            // Each state map holds one entry. Its key is either the stored relative path or the
            // URL returned by the upload. Keys are joined with commas in grid order. Example:
            // [{a.jpg=true}, {b.jpg=true}] gives path "a.jpg,b.jpg".
            if(imageUploadStates.size()>0){
                String paths="";
                for (int paIndex=0;paIndex<imageUploadStates.size();paIndex++){
                    if (paIndex>0&&paIndex<imageUploadStates.size())
                        paths+=",";
                    Map<String,Boolean> paramsMap=imageUploadStates.get(paIndex);
                    Iterator it= paramsMap.entrySet().iterator();
                    if (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String key=(String)entry.getKey();
                        Boolean value=(Boolean)entry.getValue();
                        paths+=key;
                    }
                }
                params.put("path",paths);

            }
        }
        return params;
    }

    private void addImageData() {
        // Builds full URLs as host plus trimmed path and skips blank entries. Example: host H and
        // path " p.jpg " give H + "p.jpg".
        mSyncGoodsImagePath=mSyncGoodsBean.getPath();
        if (mSyncGoodsImagePath!=null&&mSyncGoodsImagePath.length>0){
            List<String> strings=new ArrayList<>();
            String[] paths=mSyncGoodsBean.getPath();
            for(String path:paths){
                String trimPath=path.trim();
                if (!StringUtils.isEmpty(trimPath)){
                    strings.add(mImageHost+trimPath);
                }
            }
            uploadImageGridAdapter.addAllData(strings);
        }
    }

    /**
     * Rebuilds imageUploadStates from the grid's current URLs in grid order. A URL that contains a
     * nonblank stored path becomes {storedPath=true} and is not uploaded again; any other URL
     * becomes {url=false}. Example: stored path "g/1.jpg" and grid [H+"g/1.jpg", "local.jpg"] give
     * [{g/1.jpg=true}, {local.jpg=false}].
     */
    private void compareTempImageUpload(){//清空变量
        mUploadSingleIndex=0;
        imageUploadStates.clear();
        if (mSyncGoodsImagePath!=null&&mSyncGoodsImagePath.length>0){
            for (int i = 0; i < uploadImageGridAdapter.getImageUrlList().size(); i++) {
                String old=uploadImageGridAdapter.getImageUrlList().get(i);
                boolean flag=false;
                for(int ii=0;ii<mSyncGoodsImagePath.length;ii++) {
                    String olnUrl =mSyncGoodsImagePath[ii].trim();//避免有空值
                    if (!StringUtils.isEmpty(olnUrl)) {
                        if (old.contains(olnUrl)) {
                            Map<String, Boolean> valueMap = new HashMap<>();
                            valueMap.put(olnUrl, true);
                            imageUploadStates.add(valueMap);
                            flag = true;
                            break;
                        }
                    }
                }
                if (!flag){
                    Map<String, Boolean> valueMap = new HashMap<>();
                    valueMap.put(old, false);
                    imageUploadStates.add(valueMap);
                }
            }
        }else {
            for (int i = 0; i < uploadImageGridAdapter.getImageUrlList().size(); i++) {
                String old=uploadImageGridAdapter.getImageUrlList().get(i);
                Map<String, Boolean> valueMap = new HashMap<>();
                valueMap.put(old, false);
                imageUploadStates.add(valueMap);
            }
        }
    }

    /**
     * Called from MyTask.run and from UploadonPostExecute. Starting at mUploadSingleIndex, it
     * finds the first entry not yet uploaded, records its index, starts a single UploadImageTask
     * for it and returns. If no such entry exists, including when the list is empty, it submits
     * the edit. Example: [{a=true}, {b=false}, {c=false}] from index 0 uploads b and sets the
     * index to 1.
     */
    private synchronized void  startUpLoadImageTask(){
        boolean flag=true;
        for (int i=mUploadSingleIndex;i<imageUploadStates.size();i++){//用起始位置，缩小范围
            Map<String,Boolean> valueMap=imageUploadStates.get(i);
            Iterator it= valueMap.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key=(String)entry.getKey();
                Boolean value=(Boolean)entry.getValue();
                if (!value){
                    flag=false;
                    mUploadSingleIndex=i;
                    uploadImageTask=new UploadImageTask(key,mContext,this);
                    uploadImageTask.execute();
                    break;
                }
            }

        }
        if (flag){//说明图片全部上传完成
            editGoodsRequest();//开始请求上传
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan result carries the 1-based page number. A missing pager or "编号" index throws,
        // and the exception is caught and printed, so the field is simply left unchanged.
        if(requestCode == GoodsInputUnitPager.REQUEST_CODE_SCAN) {
            //扫码得到的编号
            if (resultCode == RESULT_OK) {
                int currentPager = data.getIntExtra("pageNumber", 0);
                String code = data.getStringExtra("scanStr");
                try {
                    GoodsInputUnitPager pager = inputUnitPagers.get(currentPager - 1);
                    EditText editText = (EditText) pager.childViews.get(fieldIndexMap.get("编号")).findViewById(R.id.et_kebian_info);
                    editText.setText(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode == PicturePick.PICK_PHOTO || requestCode == PicturePick.TAKE_CAMERA_PHOTO  || requestCode == PicturePick.PICK_KITKAT_PHOTO) {
            // Gallery and camera results go to the adapter's PicturePick; they are dropped if the
            // grid was never built.
            if(null != uploadImageGridAdapter && null != uploadImageGridAdapter.getPicturePick()) {
                uploadImageGridAdapter.getPicturePick().recivePhotoResult(requestCode, resultCode, data);
            }
        }else if(requestCode== PicturePick.PHOTO_REQUEST_CROP){
            if(resultCode== RESULT_OK){
                // The cropped picture's location arrives as the intent's action string.
                String url=data.getAction();
                uploadImageGridAdapter.onCropPictureReceive(url);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Submitting needs a built form (adapter present) and passing validation;
                // otherwise nothing happens apart from the validation toast.
                if(uploadImageGridAdapter == null || !checkEditTextAllComplete())
                    return;

                showProgressDialog();
                if (myTask != null)
                    myTask.cancel(true);
                myTask=new MyTask();
                myTask.execute();
                break;
            case R.id.iv_icon_back_title_bar:
                closeInputSoft();
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object result) {
        hideProgressDialog();

        BaseResponsePageObj res = (BaseResponsePageObj) result;
        switch (actionId){
            // The sync is requested with this activity as its InsertCompleteState listener, and
            // onInsertComplete then sets RESULT_OK and finishes.
            case API_GOODS_LIB_EDIT_FORM:
                ShowMessage.showToast(this, "修改成功");
                new SynGoodsFactory(this,this,null).requestGetSynGoodsLibData(1);
                clearEditTextContent();
                break;
            case GET_AST_SHOP_DETAILS_FORM:
                // The fetched shop info is cached and then builds the form the same way
                // handleIntent does. A null shop info or a missing ShopExt leaves the screen
                // without rows.
                ShopBusinessObj shopinfo = (ShopBusinessObj) res.getBusinessObj();

                if(shopinfo != null && shopinfo.getShopExt() != null) {
                    MyApplication.getShopInfo().setShopInfo(shopinfo);
                    initFieldTitle(shopinfo);
                    if (fieldTitle != null && fieldTitle.length > 0) {
                        initFiledView();
                    } else {
                        ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action actionId, int resultCode, String message, Object cacheResult) {
        hideProgressDialog();
        // Every error hides the progress dialog; actions not listed here show no toast.
        switch (actionId){
            case API_GOODS_LIB_EDIT_FORM:
                ShowMessage.showToast(this, "修改失败"+message);
                break;
            case GET_AST_SHOP_DETAILS_FORM:
                ShowMessage.showToast(this, getString(R.string.goods_input_no_field));
                break;
            case NETWORK_FAILED:
                ShowMessage.showToast(this,getString(R.string.network_error_please_check));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both tasks are cancelled so that no callback touches the activity after it is destroyed.
        if (myTask != null)
            myTask.cancel(true);
        if (uploadImageTask != null)
            uploadImageTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onRequestPermission() {
        GoodsLibEditActivityPermissionsDispatcher.proceedWithCamera(this);
    }

    @Override
    public void onRequestPermissionLocal() {
        GoodsLibEditActivityPermissionsDispatcher.proceedWithLocalEdit(this);
    }
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void pickLocalImage() {
        if(null != uploadImageGridAdapter && null != uploadImageGridAdapter.getPicturePick()) {
            uploadImageGridAdapter.getPicturePick().fromLocal();
        }
    }
    @NeedsPermission(Manifest.permission.CAMERA)
    void pickCameraImage() {
        if(null != uploadImageGridAdapter && null != uploadImageGridAdapter.getPicturePick()) {
            uploadImageGridAdapter.getPicturePick().fromCamera();
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        ShowMessage.showToast(this, getString(R.string.camera_permission));
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionNeverAskAgain() {
        ShowMessage.showToast(this, getString(R.string.camera_permission));
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        ShowMessage.showToast(this,"您关闭了本地存储读写权限, 请在手机设置中打开后重试");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionNeverAskAgain() {
        ShowMessage.showToast(this,"您关闭了本地存储读取权限, 请在手机设置中打开后重试");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher routes the grant result to the annotated methods above.
        GoodsLibEditActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void DownloadonPostExecute(Bitmap bitmap) {

    }

    /**
     * 图片上传完成的回调,成功后记录返回的地址并继续上传下一张
     * @param result
     * @param bitmap
     * @param e
     */
    @Override
    public void UploadonPostExecute(BaseResponse result, Bitmap bitmap, Exception e) {
        // On success, the JSON string in businessObj is parsed for the server URL, and the current
        // entry is replaced by {url=true} so getSubmitParams sends the server path. A failed or
        // null result hides the dialog and ends the chain; the next submit rebuilds the states
        // from scratch.
        if (result != null) {
            if (AppApi.HTTP_RESPONSE_STATE_SUCCESS == result.getCode()) {
                String json = (String) result.getBusinessObj();
                Gson gson = new GsonBuilder().create();
                UpLoadPhotoResponseBean responseBean = gson.fromJson(json, UpLoadPhotoResponseBean.class);
                String url = responseBean.getUrl();
                LogUtils.e("上传第"+mUploadSingleIndex+"图片成功,返回的"+url);
                Map<String,Boolean> valuemap=imageUploadStates.get(mUploadSingleIndex);
                valuemap.clear();
                valuemap.put(url,true);
                // If entries remain, the index moves on and the scan resumes; entries already true
                // are skipped there, and the scan submits once none are left. Example: with 3
                // entries and index 2, this is the last one, so the edit is submitted directly.
                if (mUploadSingleIndex<imageUploadStates.size()-1){
                    mUploadSingleIndex++;
                    startUpLoadImageTask();
                }else if(mUploadSingleIndex==imageUploadStates.size()-1){//说明这是最后一次了
                    editGoodsRequest();//开始请求上传
                }
            } else {
                hideProgressDialog();
                ShowMessage.ShowToast(this, "上传图片失败");
            }
        } else {
            hideProgressDialog();
            NotificationsUtil.ToastReasonForFailure(this, e);
        }
    }

    @Override
    public void onInsertComplete() {
        // SynGoodsFactory reports from its worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onInsertError() {
    }
    /**
     * run executes in doInBackground, off the main thread, and returns true on every path, so
     * handleResult never hides the dialog itself. The dialog is hidden by onSuccess/onError or by
     * a failed upload.
     */
    private class MyTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return run(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Boolean) o);
        }
        protected Boolean run(Object... params){
            // With no image list, the edit is submitted without building the upload states.
            if (uploadImageGridAdapter.getImageUrlList() != null) {
                compareTempImageUpload();
                startUpLoadImageTask();
            } else {
                editGoodsRequest();//开始请求上传
            }
            return true;
        }
        protected void handleResult(Boolean b){
            if (!b){
                hideProgressDialog();
            }
        }
}}
