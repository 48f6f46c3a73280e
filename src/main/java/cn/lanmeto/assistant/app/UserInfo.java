/*
 * Keeps the signed-in user's profile and app settings in memory, and mirrors each field to SPUtil
 * under a fixed key so the values outlive the process. Getters return the cached field and fall
 * back to storage when it is empty or at its sentinel, while a few getters re-read storage on
 * every call; setters always write both places. Three small histories are kept as joined strings:
 * remarks and order numbers split on "$", recent login mobiles split on commas. Callers obtain an
 * object through getInstance, and clearUser resets login data and starts deleting the goods
 * database on a worker thread.
 */
package cn.lanmeto.assistant.app;

import android.content.Context;
import android.text.TextUtils;

import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.MallDBUtils;
import cn.lanmeto.assistant.utils.SPUtil;

import com.melnodex.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 3730300193409416627L;
    public static final int VALID_TYPE_1 = 1;
    public static final int VALID_TYPE_2 = 2;

    /**
     * Storage keys for SPUtil; renaming one makes its getter miss the value saved under the old
     * key and return its default instead.
     */
    private static String SP_DATA_MOBILE_NUMBER = "sp.pref.mobile.number";
    private static String SP_DATA_TOKEN = "sp.pref.token";
    private static String SP_DATA_PHOTOURL = "sp.pref.photo.url";
    private static String SP_DATA_NICKNAME = "sp.pref.nick.name";
    private static String SP_DATA_ONLYCODE = "sp.pref.only.code";
    private static String SP_DATA_ASSIS_ID = "sp.pref.assis.id";
    private static String SP_DATA_ASSISNAME = "sp.pref.assis.name";
    private static String SP_DATA_MALL_ISONLYWIFI = "sp.pref.is.onlywifi";
    private static String SP_DATA_REMARK = "sp.pref.remark";
    private static String SP_DATA_CHATCLIENTID = "sp.pref.chat.client.id";
    private static String SP_DATA_IMAGEPATH = "sp.pref.image.url";
    private static String SP_DATA_AST_TYPE = "sp.pref.ast.type";
    private static String SP_DATA_CAMERA_INDEX = "sp.pref.camera.index";
    private static String SP_DATA_ORDER_INPUT_PAGE = "sp.pref.order.input.page";
    private static String SP_DATA_IS_ORDER_BROAD_CAST = "sp.pref.is.order.broadcast";
    private static String SP_DATA_IS_CLICK_UFQ = "sp.pref.is.click.ufq";
    private static String SP_DATA_MOBILE_NUMBERS_LAST_LOGIN = "sp.pref.last.login.mobile.number";
    private static String SP_DATA_SERVICE_TELNUMBER = "sp.pref.service.number";
    private static String SP_DATA_IMAGE_HOST = "sp.pref.image.host";
    private static String SP_DATA_PLATE_VALID_TYPE = "sp.pref.plate.valid.type";
    private static String SP_DATA_ORDER_NUM_HISTORY = "sp.pref.order.history.num";

    /**
     * Upper bound on remembered login mobiles; setLastLoginMobiles trims back to this size after
     * putting the current number first.
     */
    private static final int LAST_MOBILE_NUM = 3;

    public String mobileNumer;
    private String token;
    private String photoUrl;
    private String nickName;
    private String onlyCode;
    private String assistantName;
    /**
     * -1 marks "not loaded yet": getAssistantId reads storage only while the field holds it, so a
     * stored -1 is re-read on each call.
     */
    private long assistantId = -1L;
    /**
     * Boxed so that null can mean the preference has not been read yet; isOnlyWifi loads it once
     * and then unboxes it.
     */
    private Boolean isOnlyWifi;
    private String reamrk;

    private String chatClientId;
    private String imagePath;
    /**
     * Works like assistantId: getAstType queries storage until a value other than -1 is cached.
     */
    private int astType = -1;
    private int cameraIndex = 0;
    private int orderInputPage = 0;
    private boolean isOrderBroadcast;
    private boolean isClickHomeUfq;
    private String servicePhone;
    private String imageHost;
    private int plateValidType;
    private String orderNumHistory; // 浏览历史

    private UserInfo() {
    }

    /**
     * Returns the object held by MyApplication when there is one; otherwise each call returns a
     * new, unshared instance, which still sees persisted values because every getter can fall back
     * to SPUtil.
     */
    public static UserInfo getInstance() {
        if (MyApplication.getUserInfo() == null) {
            return new UserInfo();
        }
        return MyApplication.getUserInfo();
    }

    /**
     * Empty strings are written rather than removed, so the lazy getters find them empty, re-query
     * storage and get "" back. The "$clear" marker resets remarks to the two defaults and empties
     * the order history. The database deletion runs on a new thread, so this method returns before
     * it finishes.
     */
    public void clearUser(final Context context) {
        setMobileNumer("");
        setToken("");
        setAssistantName("");
        setReamrk("$clear");
        setOrderNumHistory("$clear");
        new Thread() {
            @Override
            public void run() {
                MallDBUtils.delGoodsLibDb(context);
            }
        }.start();
    }

    public String getMobileNumer() {
        // An empty cache triggers a read, so a stored empty number is re-read on every call; the
        // other string getters use the same pattern.
        if (StringUtils.isEmpty(mobileNumer)) {
            mobileNumer = (String) SPUtil.query(SP_DATA_MOBILE_NUMBER, String.class, "");
        }
        return mobileNumer;
    }

    public void setMobileNumer(String mobileNumer) {
        this.mobileNumer = mobileNumer;
        SPUtil.update(SP_DATA_MOBILE_NUMBER, mobileNumer);
    }

    public String getToken() {
        if (StringUtils.isEmpty(token)) {
            token = (String) SPUtil.query(SP_DATA_TOKEN, String.class, "");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SPUtil.update(SP_DATA_TOKEN, token);
    }

    public String getPhotoUrl() {
        if (StringUtils.isEmpty(photoUrl)) {
            photoUrl = (String) SPUtil.query(SP_DATA_PHOTOURL, String.class, "");
        }
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        SPUtil.update(SP_DATA_PHOTOURL, photoUrl);
    }

    public String getNickName() {
        if (StringUtils.isEmpty(nickName)) {
            nickName = (String) SPUtil.query(SP_DATA_NICKNAME, String.class, "");
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        SPUtil.update(SP_DATA_NICKNAME, nickName);
    }

    public String getOnlyCode() {
        if (StringUtils.isEmpty(onlyCode)) {
            onlyCode = (String) SPUtil.query(SP_DATA_ONLYCODE, String.class, "");
        }
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
        SPUtil.update(SP_DATA_ONLYCODE, onlyCode);
    }

    public long getAssistantId() {
        if (assistantId == -1) {
            assistantId = (Long) SPUtil.query(SP_DATA_ASSIS_ID, Long.class, -1L);
        }
        return assistantId;
    }

    public void setAssistantId(long assistantId) {
        this.assistantId = assistantId;
        SPUtil.update(SP_DATA_ASSIS_ID, assistantId);
    }

    public String getAssistantName() {
        if (StringUtils.isEmpty(assistantName)) {
            assistantName = (String) SPUtil.query(SP_DATA_ASSISNAME, String.class, "");
        }
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
        SPUtil.update(SP_DATA_ASSISNAME, assistantName);
    }

    public boolean isOnlyWifi() {
        if (isOnlyWifi == null) {
            isOnlyWifi = (Boolean) SPUtil.query(SP_DATA_MALL_ISONLYWIFI, Boolean.class, false);
        }
        return isOnlyWifi;
    }

    public void setIsOnlyWifi(boolean isOnlyWifi) {
        this.isOnlyWifi = isOnlyWifi;
        SPUtil.update(SP_DATA_MALL_ISONLYWIFI, isOnlyWifi);
    }

    public String getReamrk() {
        if (StringUtils.isEmpty(reamrk)) {
            reamrk = (String) SPUtil.query(SP_DATA_REMARK, String.class, "");
        }
        return reamrk;
    }

    public void setChatClientId(String chatClientId) {
        this.chatClientId = chatClientId;
        SPUtil.update(SP_DATA_CHATCLIENTID, chatClientId);
    }

    public String getChatClientId() {
        if (StringUtils.isEmpty(chatClientId)) {
            chatClientId = (String) SPUtil.query(SP_DATA_CHATCLIENTID, String.class, "");
        }
        return chatClientId;
    }

    public String getImagePath() {
        if (StringUtils.isEmpty(imagePath)) {
            imagePath = (String) SPUtil.query(SP_DATA_IMAGEPATH, String.class, "");
        }
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        SPUtil.update(SP_DATA_IMAGEPATH, imagePath);
    }

    public int getAstType() {
        if (astType == -1) {
            astType = (Integer) SPUtil.query(SP_DATA_AST_TYPE, Integer.class, -1);
        }
        return astType;
    }

    public void setAstType(int astType) {
        this.astType = astType;
        SPUtil.update(SP_DATA_AST_TYPE, astType);
    }

    public int getCameraIndex() {
        // Unlike the lazy getters, this reads storage on every call and only then refreshes the
        // field; the order input page, the two flags, the image host and the plate type work the
        // same way.
        cameraIndex = (Integer) SPUtil.query(SP_DATA_CAMERA_INDEX, Integer.class, 0);
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
        SPUtil.update(SP_DATA_CAMERA_INDEX, cameraIndex);
    }

    public int getOrderInputPage() {
        orderInputPage = (Integer) SPUtil.query(SP_DATA_ORDER_INPUT_PAGE, Integer.class, 0);
        return orderInputPage;
    }

    public void setOrderInputPage(int orderInputPage) {
        this.orderInputPage = orderInputPage;
        SPUtil.update(SP_DATA_ORDER_INPUT_PAGE, orderInputPage);
    }

    public boolean isOrderBroadcast() {
        isOrderBroadcast = (Boolean) SPUtil.query(SP_DATA_IS_ORDER_BROAD_CAST, Boolean.class, false);
        return isOrderBroadcast;
    }

    public void setOrderBroadcast(boolean isOrderBroadcast) {
        this.isOrderBroadcast = isOrderBroadcast;
        SPUtil.update(SP_DATA_IS_ORDER_BROAD_CAST, this.isOrderBroadcast);
    }

    public boolean isClickHomeUfq() {
        isClickHomeUfq = (Boolean) SPUtil.query(SP_DATA_IS_CLICK_UFQ, Boolean.class, false);
        return isClickHomeUfq;
    }

    public void setClickHomeUfq(boolean isClickHomeUfq) {
        this.isClickHomeUfq = isClickHomeUfq;
        SPUtil.update(SP_DATA_IS_CLICK_UFQ, this.isClickHomeUfq);
    }

    public String getServicePhone() {
        // Checks for null rather than empty, so once a value is loaded, even an empty one stays
        // cached.
        if (servicePhone == null) {
            servicePhone = (String) SPUtil.query(SP_DATA_SERVICE_TELNUMBER, String.class, "");
        }
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
        SPUtil.update(SP_DATA_SERVICE_TELNUMBER, servicePhone);
    }

    public String getImageHost() {
        imageHost = (String) SPUtil.query(SP_DATA_IMAGE_HOST, String.class, "");
        return imageHost;
    }

    public void setImageHost(String imageHost) {
        this.imageHost = imageHost;
        SPUtil.update(SP_DATA_IMAGE_HOST, imageHost);
    }

    public int getPlateValidType() {
        // Falls back to VALID_TYPE_2 when nothing has been stored.
        plateValidType = (Integer) SPUtil.query(SP_DATA_PLATE_VALID_TYPE, Integer.class, VALID_TYPE_2);
        return plateValidType;
    }

    public void setPlateValidType(int plateValidType) {
        this.plateValidType = plateValidType;
        SPUtil.update(SP_DATA_PLATE_VALID_TYPE, plateValidType);
    }

    /**
     * Total entries kept in the remark string, counting the two defaults.
     */
    private final int REMARKCONUNT = 5;
    /**
     * Two preset remarks joined by "$"; every remark string built by setReamrk begins with them,
     * so they fill split indexes 0 and 1.
     */
    private final String REMARKDEFAULT = "已开具发票$顾客已取货";

    /**
     * 最多存5个备忘
     */
    public void setReamrk(String reamrk) {
        // The argument must not be null, because equals is called on it. "$clear" restores only
        // the two defaults; an empty argument leaves the field as it is but still writes it back.
        if (reamrk.equals("$clear")) {
            this.reamrk = REMARKDEFAULT;
        } else if (!TextUtils.isEmpty(reamrk)) {
            String queryStr = getReamrk();
            String[] encodeStrArr = queryStr.split("\\$");
            String restMark = "";
            StringBuilder sb = new StringBuilder();
            // A remark that matches any stored entry after trimming, including a default, changes
            // nothing.
            if (!isContains(reamrk, encodeStrArr)) {
                int count = 0;
                // Reads at most the first four split entries. Indexes 0 and 1 are the defaults,
                // which are added again in front, so only indexes 2 and 3 survive. Example: the
                // defaults plus x, y and z split into five entries, count is 4, restMark becomes
                // "$x$y", and the result is the defaults, the new remark, x and y: five entries in
                // total.
                if (encodeStrArr.length > (REMARKCONUNT - 1)) {
                    count = REMARKCONUNT - 1;
                } else {
                    // When storage was empty, split yields one empty entry, so count is 1, nothing
                    // is copied, and the result is the defaults followed by the new remark.
                    count = encodeStrArr.length;
                }
                for (int i = 0; i < count; i++) {
                    if (i > 1) {
                        sb.append("$" + encodeStrArr[i]);
                    }
                    restMark = sb.toString();
                }
                this.reamrk = REMARKDEFAULT + "$" + reamrk + restMark;
            }
        }
        SPUtil.update(SP_DATA_REMARK, this.reamrk);
    }

    private boolean isContains(String str, String[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (str.trim().equals(arr[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maximum number of order numbers kept, newest first.
     */
    private final int ORDERNUMCOUNT = 15;

    /**
     * Each entry is stored followed by "$", so "c$a$b$" means c was viewed last. The argument must
     * not be null. "$clear" empties the history; an empty argument leaves it unchanged but writes
     * it again.
     */
    public void setOrderNumHistory(String str) {
        if (str.equals("$clear")) {
            this.orderNumHistory = "";
        } else if (!TextUtils.isEmpty(str)) {
            String queryStr = getOrderNumHistory();
            if (!TextUtils.isEmpty(queryStr)) {
                // This matches whole stored entries, so a number that is already stored counts as
                // already viewed, and nothing changes.
                if (!isOrderViewed(str)) {
                    StringBuilder sb = new StringBuilder();
                    String[] encodeStrArr = queryStr.split("\\$");
                    // split drops the trailing empty piece, so the array holds exactly the stored
                    // numbers. Past 14 entries, only the 14 newest are kept, so adding this one
                    // gives 15.
                    if (encodeStrArr.length > ORDERNUMCOUNT - 1) {
                        for (int i = 0; i < (ORDERNUMCOUNT - 1); i++) {
                            sb.append(encodeStrArr[i] + "$");
                        }
                        queryStr = sb.toString();
                    }
                    this.orderNumHistory = str + "$" + queryStr;
                }
            } else {
                // The first entry also ends with "$", which keeps the format that isOrderViewed
                // relies on.
                this.orderNumHistory = str + "$";
            }
        }
        SPUtil.update(SP_DATA_ORDER_NUM_HISTORY, orderNumHistory);
    }

    private String getOrderNumHistory() {
        // Loads only while the field is null; after a clear the field is "" and is not read again.
        if (orderNumHistory == null) {
            orderNumHistory = (String) SPUtil.query(SP_DATA_ORDER_NUM_HISTORY, String.class, "");
        }
        return orderNumHistory;
    }

    public boolean isOrderViewed(String str) {
        String queryStr = getOrderNumHistory();
        // Prefixing "$" gives every entry a delimiter on both sides, so "12" matches in "12$5$"
        // but not inside "112$". Example: the history "a$b$" becomes "$a$b$", which contains
        // "$b$".
        if (!TextUtils.isEmpty(queryStr) && ("$" + queryStr).contains("$" + str + "$")) {
            return true;
        }
        return false;
    }

    public String lastLoginMobiles;

    private String getLastMobileStr() {
        // Returns "" when no mobile has been stored; the raw value is also logged.
        String mobileNumbers = (String) SPUtil.query(SP_DATA_MOBILE_NUMBERS_LAST_LOGIN, String.class, "");
        LogUtils.e("last:" + mobileNumbers);
        return mobileNumbers;
    }

    /**
     * Returns null, not an empty list, when nothing is stored. The split result is copied into an
     * ArrayList because Arrays.asList is fixed-size, and setLastLoginMobiles adds and removes
     * items.
     */
    public ArrayList<String> getLastMobileList() {
        String last = getLastMobileStr();
        if (StringUtils.isEmpty(last)) {
            return null;
        }
        if (last.contains(",")) {
            List<String> list = Arrays.asList(last.split(","));
            return new ArrayList<String>(list);
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add(last);
            return list;
        }

    }

    public void setLastLoginMobiles(String currentMobile) {
        List<String> historyList = getLastMobileList();
        // On the first recorded login, the number is stored alone.
        if (historyList == null) {
            SPUtil.update(SP_DATA_MOBILE_NUMBERS_LAST_LOGIN, currentMobile);
            return;
        }

        filter(historyList, currentMobile);
        // When the stored list was written by this method, filter adds at most one entry to a list
        // of at most three, so removing one tail item restores the cap. Example: "a,b,c" with d
        // gives d,a,b,c and then "d,a,b"; with b it gives b,a,c and the size stays the same.
        if (historyList.size() > LAST_MOBILE_NUM) {
            historyList.remove(historyList.size() - 1);// 移除last
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < historyList.size(); i++) {
            stringBuilder.append(historyList.get(i));
            if (i != historyList.size() - 1) {
                stringBuilder.append(",");
            }

        }

        SPUtil.update(SP_DATA_MOBILE_NUMBERS_LAST_LOGIN, stringBuilder.toString());
    }

    /**
     * Walks from the end so that removals never shift entries not yet visited. Every entry equal
     * to the name is removed, and then the name is inserted at index 0, which gives a list without
     * duplicates, most recent first. The name must not be null.
     */
    private static void filter(List<String> list, String spiteName) {
        for (int i = list.size() - 1; i >= 0; i--) {
            String item = list.get(i);
            if (spiteName.equals(item)) {
                list.remove(item);
            }
        }
        list.add(0, spiteName);
    }


}
