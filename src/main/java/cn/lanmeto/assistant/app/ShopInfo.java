/*
 * Holds the current shop's identity and settings, with every value mirrored in shared preferences
 * so it outlasts a restart. setShopInfo copies one ShopBusinessObj into the fields and their keys
 * through the setters. The getters lazily reload a field from preferences whenever it still holds
 * its "unset" marker: -1 for the numbers, null for the Boolean, and null or empty for the strings.
 * clearShop resets only part of the stored values.
 */
package cn.lanmeto.assistant.app;

import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.utils.StringUtils;

import java.io.Serializable;

/**
 * 店铺信息
 */
public class ShopInfo implements Serializable {

    private static final long serialVersionUID = 3730300193409416627L;
    /**
     * Kept only in memory. A new instance returns null here until setShopInfo is called, even
     * though the stored fields reload.
     */
    private ShopBusinessObj shopInfo;
    private String onlyCode;
    private String shopName;
    private String shopFunction;
    private String mallName;
    private String positonNo;
    private String crossPath;
    /**
     * A Boolean, so null can mean not loaded yet; isSelfWithdraw reads preferences only while it
     * is null.
     */
    private Boolean selfWithdraw;
    private String categoryName;
    private String extId;
    /**
     * -1 marks "not loaded" for mallId, shopId and settlementType. A stored -1 is therefore read
     * again from preferences on every getter call.
     */
    private long mallId = -1;
    private long shopId = -1;
    private int settlementType = -1;

    private static String SP_DATA_MALL_ID = "sp.pref.mall.id";
    private static String SP_DATA_MALL_NAME = "sp.pref.mall.name";
    private static String SP_DATA_SHOP_ID = "sp.pref.shop.id";
    private static String SP_DATA_SHOP_NAME = "sp.pref.shop.name";
    private static String SP_DATA_SHOP_ONLY_CODE = "sp.pref.shop.onlycode";
    private static String SP_DATA_SHOP_FUNC = "sp.pref.shop.func";
    private static String SP_DATA_SHOP_SETTYPE = "sp.pref.shop.settype";
    private static String SP_DATA_SHOP_POSNO = "sp.pref.shop.posno";
    private static String SP_DATA_SHOP_CATNAME = "sp.pref.shop.categoryname";
    private static String SP_DATA_SHOP_SELFWITHDRAW = "sp.pref.shop.selfwithdraw";
    private static String SP_DATA_SHOP_CROSS_PATH = "sp.pref.shop.crossPath";
    private static String SP_DATA_EXT_ID = "sp.pref.shop.extid";

    private ShopInfo() {
        super();
    }

    /**
     * Returns MyApplication's instance if present. Otherwise it returns a fresh, unregistered one
     * whose getters fall back to the stored values.
     */
    public static ShopInfo getInstance() {
        ShopInfo shopInfo;
        if (MyApplication.getShopInfo() == null) {
            shopInfo = new ShopInfo();
        } else {
            shopInfo = MyApplication.getShopInfo();
        }
        return shopInfo;
    }

    /**
     * info must not be null. Each value passes through its setter, so the fields and preferences
     * are updated together, one key per setter.
     */
    public void setShopInfo(ShopBusinessObj info) {
        this.shopInfo = info;
        this.setMallId(info.getMid());
        this.setShopId(info.getId());
        this.setOnlyCode(info.getOnlyCode());
        this.setShopName(info.getName());
        this.setMallName(info.getMallName());
        // The category array is flattened into one string before it is stored.
        this.setCategoryName(StringUtils.arrayToString(info.getCatName(),""));
        this.setPositonNo(info.getPositonNo());
        this.setSettlementType(info.getSettlementType());
        this.setShopFunction(Utils.arrayToString(info.getShopFunction()));
        this.setSelfWithdraw(info.isSelfWithdraw());
        this.setCrossPath(info.getCrossPath());
        this.setExtId(info.getExtId());
    }

    public ShopBusinessObj getShopInfo() {
        return shopInfo;
    }

    /**
     * Resets mallId, shopId, onlyCode, shopName, mallName, shopFunction and crossPath. Category,
     * position number, settlement type, selfWithdraw, extId and the in-memory ShopBusinessObj keep
     * their values.
     */
    public void clearShop() {
        this.setMallId(-1);
        this.setShopId(-1);
        this.setOnlyCode("");
        this.setShopName("");
        this.setMallName("");
        this.setShopFunction("");
        this.setCrossPath("");
    }

    /**
     * After clearShop, the field and the key are both -1, so this re-reads preferences and still
     * returns -1.
     */
    public long getMallId() {
        if (mallId == -1) {
            mallId = (Long) SPUtil.query(SP_DATA_MALL_ID, Long.class, (long) -1);
        }
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
        SPUtil.update(SP_DATA_MALL_ID, mallId);
    }

    /**
     * An empty name is treated as not loaded, so every call re-queries preferences until a
     * non-empty value exists. After clearShop it keeps returning "" from storage.
     */
    public String getMallName() {
        if (StringUtils.isEmpty(mallName)) {
            mallName = (String) SPUtil.query(SP_DATA_MALL_NAME, String.class, "");
        }
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
        SPUtil.update(SP_DATA_MALL_NAME, mallName);
    }

    public long getShopId() {
        if (shopId == -1) {
            shopId = (Long) SPUtil.query(SP_DATA_SHOP_ID, Long.class, (long) -1);
        }
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
        SPUtil.update(SP_DATA_SHOP_ID, shopId);
    }

    public String getShopName() {
        if (StringUtils.isEmpty(shopName)) {
            shopName = (String) SPUtil.query(SP_DATA_SHOP_NAME, String.class, "");
        }
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
        SPUtil.update(SP_DATA_SHOP_NAME, shopName);
    }

    public String getShopFunction() {
        if (StringUtils.isEmpty(shopFunction)) {
            shopFunction = (String) SPUtil.query(SP_DATA_SHOP_FUNC, String.class, "");
        }
        return shopFunction;
    }

    public void setShopFunction(String shopFunc) {
        this.shopFunction = shopFunc;
        SPUtil.update(SP_DATA_SHOP_FUNC, shopFunc);
    }

    /**
     * Missing keys give -1, the same value as the not-loaded marker, so the next call reads
     * preferences again.
     */
    public int getSettlementType() {
        if (settlementType == -1) {
            settlementType = (Integer) SPUtil.query(SP_DATA_SHOP_SETTYPE, Integer.class, -1);
        }
        return settlementType;
    }

    public void setSettlementType(int settleType) {
        this.settlementType = settleType;
        SPUtil.update(SP_DATA_SHOP_SETTYPE, settleType);
    }

    public String getPositonNo() {
        if (StringUtils.isEmpty(positonNo)) {
            positonNo = (String) SPUtil.query(SP_DATA_SHOP_POSNO, String.class, "");
        }
        return positonNo;
    }

    public void setPositonNo(String posNo) {
        this.positonNo = posNo;
        SPUtil.update(SP_DATA_SHOP_POSNO, posNo);
    }

    public String getCategoryName() {
        if (StringUtils.isEmpty(categoryName)) {
            categoryName = (String) SPUtil.query(SP_DATA_SHOP_CATNAME, String.class, "");
        }
        return categoryName;
    }

    public void setCategoryName(String catName) {
        this.categoryName = catName;
        SPUtil.update(SP_DATA_SHOP_CATNAME, catName);
    }

    public String getOnlyCode() {
        if (StringUtils.isEmpty(onlyCode)) {
            onlyCode = (String) SPUtil.query(SP_DATA_SHOP_ONLY_CODE, String.class, "");
        }
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
        SPUtil.update(SP_DATA_SHOP_ONLY_CODE, onlyCode);
    }

    /**
     * Defaults to false when the key is absent. After the first read the field stays non-null and
     * is not re-read.
     */
    public boolean isSelfWithdraw() {
        if (selfWithdraw == null) {
            selfWithdraw = (Boolean) SPUtil.query(SP_DATA_SHOP_SELFWITHDRAW, Boolean.class, false);
        }
        return selfWithdraw;
    }

    public void setSelfWithdraw(boolean selfWithdraw) {
        this.selfWithdraw = selfWithdraw;
        SPUtil.update(SP_DATA_SHOP_SELFWITHDRAW, selfWithdraw);
    }

    public String getCrossPath() {
        if (StringUtils.isEmpty(crossPath)) {
            crossPath = (String) SPUtil.query(SP_DATA_SHOP_CROSS_PATH, String.class, "");
        }
        return crossPath;
    }

    public void setCrossPath(String crossPath) {
        this.crossPath = crossPath;
        SPUtil.update(SP_DATA_SHOP_CROSS_PATH, crossPath);
    }

    public String getExtId() {
        if (StringUtils.isEmpty(extId)) {
            extId = (String) SPUtil.query(SP_DATA_EXT_ID, String.class, "");
        }
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
        SPUtil.update(SP_DATA_EXT_ID, extId);
    }

}
