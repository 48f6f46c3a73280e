/*
 * Turns the raw text body of a finished HTTP request into a typed Java object chosen by the
 * request's AppApi.Action. getResponse is the entry point. It screens out absent bodies, logs the
 * text, and reads only the status envelope with fastjson. It then hands successful bodies to
 * parseResponse, which maps each action to one Gson target type: nearly always a two-argument
 * BaseResponsePageObj, and twice a plain response class. The result comes back typed as Object, so
 * each caller must cast to the type its action's case fixes. No state is kept between calls, and a
 * new Gson is built for every parse.
 */
package cn.lanmeto.assistant.http;

import cn.lanmeto.assistant.bean.AccountInfoBean;
import cn.lanmeto.assistant.bean.AssistantBeen;
import cn.lanmeto.assistant.bean.AssistantInfoBean;
import cn.lanmeto.assistant.bean.AstCheckPromsBean;
import cn.lanmeto.assistant.bean.AstShopsBean;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.bean.AuthRoleListResponse;
import cn.lanmeto.assistant.bean.AuthRoleViewResponse;
import cn.lanmeto.assistant.bean.AuthTabModelResource;
import cn.lanmeto.assistant.bean.BannerBusinessObj;
import cn.lanmeto.assistant.bean.StatusResponse;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.BroadCastInfo;
import cn.lanmeto.assistant.bean.CodeBindBean;
import cn.lanmeto.assistant.bean.CodeBindCheckBean;
import cn.lanmeto.assistant.bean.CommentInfo;
import cn.lanmeto.assistant.bean.DayPayData;
import cn.lanmeto.assistant.bean.DiCodePayBean;
import cn.lanmeto.assistant.bean.DouyinCardDetails;
import cn.lanmeto.assistant.bean.E820ConfigParams;
import cn.lanmeto.assistant.bean.ExpenseCardDetails;
import cn.lanmeto.assistant.bean.FastHandResponse;
import cn.lanmeto.assistant.bean.HeatMapResponse;
import cn.lanmeto.assistant.bean.KuaishouPrepareBean;
import cn.lanmeto.assistant.bean.LoginResponseBean;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.MeituanTuangouBean;
import cn.lanmeto.assistant.bean.MessageInfo;
import cn.lanmeto.assistant.bean.MyExpenseCardBean;
import cn.lanmeto.assistant.bean.NewsInfo;
import cn.lanmeto.assistant.bean.ParkVoucherInfo;
import cn.lanmeto.assistant.bean.PatchInfo;
import cn.lanmeto.assistant.bean.PayFeeSignBean;
import cn.lanmeto.assistant.bean.PosVerify;
import cn.lanmeto.assistant.bean.PromsDiscountResponseBean;
import cn.lanmeto.assistant.bean.QuestionBean;
import cn.lanmeto.assistant.bean.RefundOnLineBackCheckBean;
import cn.lanmeto.assistant.bean.RefundSubmitBean;
import cn.lanmeto.assistant.bean.RewardBean;
import cn.lanmeto.assistant.bean.SaleSummaryBean;
import cn.lanmeto.assistant.bean.SelfShopUidBean;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.bean.ShopMerchantPos;
import cn.lanmeto.assistant.bean.ShopSalesDataBean;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.bean.TiktokPrepareBean;
import cn.lanmeto.assistant.bean.TiktokRecord;
import cn.lanmeto.assistant.bean.UfqShopInfo;
import cn.lanmeto.assistant.bean.UpdateVersionBean;
import cn.lanmeto.assistant.bean.VoucherDetails;
import cn.lanmeto.assistant.bean.WPosQueryBean;
import cn.lanmeto.assistant.bean.WPosSign;
import cn.lanmeto.assistant.bean.WithdrawalCheckBean;
import cn.lanmeto.assistant.bean.YearCardInfoBean;
import cn.lanmeto.assistant.bean.YearCardRecordBean;
import cn.lanmeto.assistant.bean.YearCardRecordCountBean;
import cn.lanmeto.assistant.bean.ZCInfoBean;
import cn.lanmeto.assistant.comment.bean.CommentBean;
import cn.lanmeto.assistant.comment.bean.CommentScoreBean;
import cn.lanmeto.assistant.db.bean.CPosOrderInfoHttpBean;
import cn.lanmeto.assistant.db.bean.E820OrderInfo;
import cn.lanmeto.assistant.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.melnodex.bean.PromOrderListInfo;
import com.melnodex.bean.PromReducesBean;
import com.melnodex.chat.MemberInfoBean;
import com.melnodex.http.ResponseInfo;
import com.melnodex.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Has only static members and no mutable fields, so calls do not depend on each other and need no
 * setup or particular order.
 */
public class ApiResponseFactory {
    public static final String TAG = "ApiResponseFactory";


    /**
     * Returns null for a null body and for any action that has no case below, so a new Action
     * needs its own case here or its successful responses arrive as null. The runtime type is set
     * by the case, and the caller's cast must match it, including generic arguments. Those
     * arguments are erased, so a wrong generic cast passes silently and only throws
     * ClassCastException later, when an element or data value is read.
     */
    public static Object parseResponse(AppApi.Action action, String json) {
        // Only null is screened here; an empty string is not. When called through getResponse,
        // empty bodies have already been filtered out.
        if (json == null) return null;
        // Default Gson settings, with no custom adapters or naming policy, so JSON keys must equal
        // bean field names exactly. Unknown keys are ignored, and keys missing from the JSON leave
        // the matching fields at their Java defaults.
        Gson gson = new GsonBuilder().create();
        // Stays null when no case assigns it, which is what the default branch relies on.
        Object baseResponse = null;
        // Switching on an enum reference throws NullPointerException when action is null. That
        // check happens only after the json null test has passed.
        switch (action) {

            // Each case builds an anonymous TypeToken subclass so Gson can see the full generic
            // type, for example BaseResponsePageObj<Object, String>, at runtime. Passing
            // BaseResponsePageObj.class alone would lose both type arguments, and nested values
            // would come back as maps.
            case API_PRODUCT_SAVE_FORM:
                // With String as the second argument, a JSON string in that slot is copied as-is.
                // A JSON object or array there makes Gson throw JsonSyntaxException, which ends
                // the whole parse.
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            case API_SP_GET_IDENTIFYING_CODE_MALL_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            // The second type argument is LoginResponseBean, so the body's nested object is mapped
            // field by field onto that bean rather than left as a map.
            case API_SP_LOGIN_MALL_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, LoginResponseBean>>() {
                }.getType());
                break;
            case API_SP_GET_ORDER_DETAILS_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, MallShopOrder>>() {
                }.getType());
                break;
            // Stacked labels fall through to one parse, so both actions yield the same type.
            // Giving one of them a different type means splitting the labels into separate
            // statements, each with its own break.
            case API_SP_SUBMIT_REMARK_FORM:
            case API_SP_SUBMIT_QUESTION_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            // A List inside the token makes Gson build an ArrayList of real
            // PromsDiscountResponseBean objects. Without the generic type, the list would hold
            // LinkedTreeMap entries, and casting an element to the bean would throw
            // ClassCastException.
            case API_GET_PROMS_DISCOUNT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, List<PromsDiscountResponseBean>>>() {
                }.getType());
                break;
            case GET_AST_SHOP_DETAILS_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, ShopBusinessObj>>() {
                }.getType());
                break;
            // Here the bean fills the first type argument and Object the second, the reverse of
            // most cases. The same layout recurs below for the goods library, card lists, voucher
            // details, comments, sale summaries, news, rewards, questions and check records.
            // Callers of these actions read the bean through whatever BaseResponsePageObj exposes
            // for its first parameter.
            case GET_AST_ORDER_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<MallShopOrder, Object>>() {
                }.getType());
                break;
            case API_REFUND_SUBMIT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, RefundSubmitBean>>() {
                }.getType());
                break;
            case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<SyncGoodsBean, Object>>() {
                }.getType());
                break;
            case API_SP_REMOVE_GOODS_FORM:
            case API_SP_DEL_GOODS_FORM:
                // Object as the second argument lets Gson choose the Java type from the JSON
                // itself. An object becomes a LinkedTreeMap, an array an ArrayList, a number a
                // Double and a string a String. For example, a data value of 5 comes back as 5.0,
                // so callers must not cast it to Integer.
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_BOSS_REDUCE_EXPENSE_CARD_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            case API_SP_GET_EXPENSECARD_DETALIS_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, MyExpenseCardBean>>() {
                }.getType());
                break;
            case API_SP_GET_BANNER_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, BannerBusinessObj>>() {
                }.getType());
                break;
            // This action expects a JSON array of BroadCastInfo in the data slot. The next action
            // parses its data as a String instead, so the two bodies must have different shapes.
            case API_SP_GET_BROADCAST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, List<BroadCastInfo>>>() {
                }.getType());
                break;
            case API_SP_GET_BROADCAST_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            case API_GOODS_LIB_EDIT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_SP_GET_EXPENSE_CARD_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<ExpenseCardDetails, Object>>() {
                }.getType());
                break;
            case API_SP_GET_DOUYIN_CARD_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<DouyinCardDetails, Object>>() {
                }.getType());
                break;
            case API_SP_GET_VOUCHER_DETAIL_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<VoucherDetails, Object>>() {
                }.getType());
                break;
            // CommentScoreBean and CommentBean are imported from the comment.bean package, not
            // from the bean package that most other types here come from.
            case API_SP_GET_COMMENT_INFO_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, CommentScoreBean>>() {
                }.getType());
                break;
            case API_SP_GET_COMMENT_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<CommentBean, Object>>() {
                }.getType());
                break;
            case API_SP_GET_SALE_SUMMARY_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<SaleSummaryBean, Object>>() {
                }.getType());
                break;
            case API_REFUND_CHECK_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, RefundOnLineBackCheckBean>>() {
                }.getType());
                break;
            // This action and the next one both parse into PosVerify, written as separate cases
            // rather than stacked labels. Either form produces the same object.
            case API_SP_GET_MERCHANT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, PosVerify>>() {
                }.getType());
                break;
            case API_SP_VERIFY_POS_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, PosVerify>>() {
                }.getType());
                break;
            case API_SP_EDIT_POS_REFUNDING_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            case API_EXPENSE_CARD_SCAN_CODE_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, MyExpenseCardBean>>() {
                }.getType());
                break;
            // MemberInfoBean comes from the com.melnodex.chat package, and the data slot must hold
            // a JSON array of them.
            case GET_GET_CS_INFO_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, List<MemberInfoBean>>>() {
                }.getType());
                break;
            case GET_GET_CS_QUESTION_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<QuestionBean, Object>>() {
                }.getType());
                break;
            // This action expects a single PromReducesBean object, whereas
            // API_ORDER_PROM_REDUCES_FORM further down expects a list of the same bean. Gson
            // throws when an array arrives where an object is expected, or the other way round.
            case API_GET_PROM_REDUCES_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, PromReducesBean>>() {
                }.getType());
                break;
            case API_CREATE_AST_ORDER_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            // PromOrderListInfo is a library type from com.melnodex.bean, and its fields are
            // filled by Gson's reflection like the app's own beans.
            case API_GET_AST_COPY_PROM_ORDER_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, PromOrderListInfo>>() {
                }.getType());
                break;
            case API_CREATE_ORDER_QRCODE_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            case API_CREATE_COPY_ORDER_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            case API_PAY_VALIDATE_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, String>>() {
                }.getType());
                break;
            // Unlike the validation action just above, whose data is a plain String, this one maps
            // its data onto DiCodePayBean.
            case API_PAY_VALIDATE_DI_CODE_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object,DiCodePayBean>>() {
                }.getType());
                break;
            case API_PAY_CALLBACK_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object,Object>>() {
                }.getType());
                break;
            case API_REFUND_SEC_SUBMIT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, RefundSubmitBean>>() {
                }.getType());
                break;
            case API_GET_PATCHINFO_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, PatchInfo>>() {
                }.getType());
                break;
            case API_SP_GET_NEWS_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<NewsInfo, Object>>() {
                }.getType());
                break;
            // A JSON true or false fills the Boolean. A JSON null, or a missing data key, leaves
            // it null, so unboxing it straight into a boolean would throw NullPointerException.
            case API_SP_SET_NEWS_READ_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Boolean>>() {
                }.getType());
                break;
            case API_SP_GET_MESSAGE_COUNT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, MessageInfo>>() {
                }.getType());
                break;
            case API_SP_UPLOAD_MALL_DYNAMIC_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_UPDATE_SERVICE_DIALOG_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_SP_EDIT_ASSIST_INFO_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_SP_EDIT_SALE_SUMMARY_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_WITHDRAWAL_CHECK_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, WithdrawalCheckBean>>() {
                }.getType());
                break;
            case API_GET_SHOP_SALES_DATA_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, ShopSalesDataBean>>() {
                }.getType());
                break;
            case API_WITHDRAWAL_SUBMIT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_DISAPPER_VOUCHER_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            // Bean first and a concrete Integer second. A whole number such as 3 parses, but a
            // fractional value such as 2.5 in that slot makes Gson throw rather than truncate.
            case API_SP_GET_REWARD_LIST_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<RewardBean,Integer>>() {
                }.getType());
                break;
            case API_SP_GET_ASSISTANT_VIEW_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object,AssistantInfoBean>>() {
                }.getType());
                break;
            case API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object,CommentInfo>>() {
                }.getType());
                break;
            case API_BOSS_GET_ACC_INFO_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object,AccountInfoBean>>(){
                }.getType());
                break;
            case API_SP_GET_MALL_UPGRADE_INFO_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object,UpdateVersionBean>>() {
                }.getType());
                break;
            case API_EDIT_SHOP_INFO_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object,Object>>() {
                }.getType());
                break;
            // Both labels share one parse into a list of AssistantBeen. The same bean type serves
            // the role-based query and the plain assistant list.
            case API_GET_AST_LIST_BY_ROLE_ID_FORM:
            case API_BOSS_GET_ASSISTANT_LIST_FORM:
                // The TypeToken is written inline here and in the following cases. It behaves the
                // same as the two-line form used above.
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, List<AssistantBeen>>>(){}.getType());
                break;
            case API_BOSS_ADD_DELETE_AST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_BOSS_ADD_WECHAT_AST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_BOSS_DELETE_WECHAT_AST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_GET_AST_SHOPS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, List<AstShopsBean>>>(){}.getType());
                break;
            case API_GET_MODEL_LIST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, List<AuthModelListResponse>>>(){}.getType());
                break;
            case API_GET_ROLE_LIST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,List<AuthRoleListResponse>>>(){}.getType());
                break;
            case API_GET_ROLE_VIEW_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,AuthRoleViewResponse>>(){}.getType());
                break;
            case API_ROLE_EDIT_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_GET_MODEL_RESOURCE_LIST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,List<AuthTabModelResource>>>(){}.getType());
                break;
            case API_EDIT_AST_ROLE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            // The reduce check and the return-award check below use the same
            // List<AstCheckPromsBean> type, so one adapter on the caller side can handle both.
            case API_GET_AST_CHECK_REDUCE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,List<AstCheckPromsBean>>>(){}.getType());
                break;
            case API_GET_AST_CHECK_RETURN_AWARD_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,List<AstCheckPromsBean>>>(){}.getType());
                break;
            // Parsed straight into FastHandResponse with no BaseResponsePageObj wrapper, so
            // callers of this action cast to FastHandResponse. getResponse has still read a
            // StatusResponse from the same body before this point.
            case API_FAST_HAND_VERIFY_CARD_FORM:
                baseResponse = gson.fromJson(json,FastHandResponse.class);
                break;
            // Pay and refund signing, on this line and the next case, both return WPosSign. Only
            // the action differs, not the shape.
            case API_GET_WPOS_PAY_SIGN_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,WPosSign>>(){}.getType());
                break;
            case API_GET_WPOS_REFUND_SIGN_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,WPosSign>>(){}.getType());
                break;
            case API_WPOS_PAY_QUERY_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,WPosQueryBean>>(){}.getType());
                break;
            case API_WFT_PAY_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_WFT_PAY_QUERY_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_GET_E820_CONFIG_PRAMS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,E820ConfigParams>>(){}.getType());
                break;
            // Stacked labels send two different pay-success actions to the same untyped parse.
            // Callers get only the envelope, and data is whatever Object mapping Gson picks.
            case API_E820_PAY_SUCCESS_FORM:
            case API_CPOS_PAY_SUCCESS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            // This pay-fail action and each refund status action below parse to <Object, Object>.
            // Switching any of them to a bean means editing only that case.
            case API_E820_PAY_PAIL_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_E820_REFUND_SUCCESS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_CPOS_REFUND_SUCCESS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_E820_REFUNDING_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_CPOS_REFUNDING_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_E820_REFUND_FAIL_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_CPOS_REFUND_FAIL_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            // Order info is the one status-family action here with a typed result. E820OrderInfo
            // and CPosOrderInfoHttpBean, in the next case, come from the db.bean package.
            case API_E820_ORDER_INFO_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,E820OrderInfo>>(){}.getType());
                break;
            case API_CPOS_ORDER_INFO_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,CPosOrderInfoHttpBean>>(){}.getType());
                break;
            case API_ORDER_PROM_REDUCES_FORM:
                // The list form of PromReducesBean; the action near the top of the switch expects
                // a single object of this type.
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,List<PromReducesBean>>>(){}.getType());
                break;
            case API_GET_DAY_SETTLE_DATA_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,DayPayData>>(){}.getType());
                break;
            case API_UFQ_PAY_SHOP_INFO_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,UfqShopInfo>>(){}.getType());
                break;
            case API_SHOP_BALANCE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_PAY_FEI_GET_PAY_BACK_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_PAY_FEI_URL_SIGN_FORM:
                // Maps the signing result onto PayFeeSignBean. The sequence-number signing action
                // two cases down leaves its data untyped.
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,PayFeeSignBean>>(){}.getType());
                break;
            case API_PAY_FEI_SEQ_NO_SIGN_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_PAY_PARK_VOUCHER_INFO_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, ParkVoucherInfo>>(){}.getType());
                break;
            case API_EDIT_PARK_VOUCHER_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_ZDPRM_GET_SIGN_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,String>>(){}.getType());
                break;
            // Like the FastHandResponse case, the body is read as HeatMapResponse directly, with
            // no BaseResponsePageObj wrapper around it.
            case ZDPRM_OPEN_CHART_DATA_AN_FORM:
                baseResponse = gson.fromJson(json,HeatMapResponse.class);
                break;
            // Data must be a whole number that fits in a long. A value with a fraction, or one
            // beyond the range of long, makes Gson throw instead of rounding.
            case API_TUOKE_GET_SHARE_ID_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Long>>(){}.getType());
                break;
            case API_QUERY_DI_CODE_ORDER_STATUS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case T_LANMETO_EXCHANGE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            // Each scan-code action, here and in the two sibling cases further down, has its own
            // prepare bean. The matching lite-verify actions, however, all share TiktokRecord.
            case API_DOUYIN_CARD_SCAN_CODE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,TiktokPrepareBean>>(){}.getType());
                break;
            case API_DOUYIN_CARD_LITE_VERIFY_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,TiktokRecord>>(){}.getType());
                break;
            case API_KUAISHOU_CARD_SCAN_CODE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,KuaishouPrepareBean>>(){}.getType());
                break;
            case API_KUAISHOU_CARD_LITE_VERIFY_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,TiktokRecord>>(){}.getType());
                break;
            // The data slot must be a JSON array; the result is a list of SelfShopUidBean.
            case API_SELF_SHOP_GET_UID_SELECT_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,List<SelfShopUidBean>>>(){}.getType());
                break;
            case API_DOUYIN_LITE_GID_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_MEITUAN_CARD_SCAN_CODE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,MeituanTuangouBean>>(){}.getType());
                break;
            case API_MEITUAN_CARD_LITE_VERIFY_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,TiktokRecord>>(){}.getType());
                break;
            case API_SELF_SHOP_CHECK_RECORD_SAVE_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_SELF_SHOP_CHECK_RECORD_REVOKE_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            // Both the list and page forms of the check records put CodeBindCheckBean in the first
            // type argument. The bind-list case that follows puts CodeBindBean in the second slot,
            // as a List.
            case API_SELF_SHOP_CHECK_RECORD_LIST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<CodeBindCheckBean,Object>>(){}.getType());
                break;
            case API_SELF_SHOP_CHECK_RECORD_PAGE_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<CodeBindCheckBean,Object>>(){}.getType());
                break;
            case API_SELF_SHOP_CHECK_RECORD_BIND_LIST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,List<CodeBindBean>>>(){}.getType());
                break;
            case API_SELF_SHOP_CHECK_RECORD_BIND_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE_JSON:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            case API_ZC_GET_INFO_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,ZCInfoBean>>(){}.getType());
                break;
            case API_ZC_RELATION_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,Object>>(){}.getType());
                break;
            // The year-card group uses three layouts: info as a single bean in the second slot,
            // records with the bean in the first slot, and count as a bean in the second slot.
            case YEAR_CARD_INFO_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,YearCardInfoBean>>(){}.getType());
                break;
            case T_LANMETO_ORDER_GOODS_RECORD_LIST_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<YearCardRecordBean,Object>>(){}.getType());
                break;
            case T_LANMETO_ORDER_GOODS_RECORD_COUNT_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object,YearCardRecordCountBean>>(){}.getType());
                break;
            // Every action in this group, including its order-info action, parses to <Object,
            // Object>. This differs from the other order-info actions above, which map to beans.
            case API_UPOS_PAY_SUCCESS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_UPOS_PAY_PAIL_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_UPOS_REFUND_SUCCESS_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_UPOS_REFUNDING_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_UPOS_REFUND_FAIL_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            case API_UPOS_ORDER_INFO_FORM:
                baseResponse = gson.fromJson(json,new TypeToken<BaseResponsePageObj<Object, Object>>(){}.getType());
                break;
            // ShopMerchantPos is used only here. The other merchant query near the top of the
            // switch maps to PosVerify instead.
            case API_UPOS_SP_GET_MERCHANT_FORM:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, ShopMerchantPos>>() {
                }.getType());
                break;
            case API_UPLOAD_LOG_CONTENT_JSON:
                 baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            case API_ALIPAY_VOICE_BOX_BIND_JSON:
                baseResponse = gson.fromJson(json, new TypeToken<BaseResponsePageObj<Object, Object>>() {
                }.getType());
                break;
            // Any action without a case leaves baseResponse null. getResponse returns that null
            // unchanged, so callers cannot tell it apart from an empty body.
            default:
                break;

        }
        return baseResponse;
    }



    /**
     * Entry point for a finished request. It returns null for a missing or empty body, the raw
     * ResponseInfo for one action, a StatusResponse when the server code is not 200, and otherwise
     * whatever parseResponse builds. Parse failures from fastjson or Gson propagate to the caller
     * as exceptions.
     */
    public static Object getResponse(AppApi.Action action, ResponseInfo<String> responseInfo) throws Exception {
        if (responseInfo == null) {
            return null;
        }
        // Rejecting an empty result here means neither fastjson nor Gson ever sees an empty body.
        if (StringUtils.isEmpty(responseInfo.result)) {
            return null;
        }
        String result = responseInfo.result;
        // The full body is logged with the action name before any parsing, so a body that later
        // fails to parse still reaches LogUtils.
        LogUtils.e("response url:" + action.name() + ":getResponse json:" + result);

        // Each enum constant has a single instance, so == compares identity correctly. With the
        // constant on the left, it also reads safely even when action is null.
        if (AppApi.Action.API_PAY_FEI_GET_PAY_BACK_FORM == action) {
            return responseInfo;
        }
        // Only the status envelope is read here, with fastjson, before any Gson parsing, so a
        // successful body is parsed twice. A code other than 200 returns this StatusResponse
        // instead of the action's bean, so one action can hand back two unrelated types and
        // callers must check which one they got before casting.
        StatusResponse response = JSONObject.parseObject(result, StatusResponse.class);
        // Worked example: a body carrying code 200 goes on to parseResponse. A body with 401 or
        // 500 returns here, and Gson never runs, so a data section that does not match the
        // action's type cannot throw for an error response.
        if (response.getCode() != AppApi.HTTP_RESPONSE_STATE_SUCCESS) {
            return response;
        }
        // The same string is parsed again, this time with Gson, into the action's type. The
        // StatusResponse read above is dropped at this point.
        return parseResponse(action, result);
    }

}
