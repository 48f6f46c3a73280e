/*
 * Builds request parameter maps for order creation and payment validation, and turns such a
 * HashMap into a JSON string. initOrderParams falls back to the user and shop held by
 * MyApplication when the caller leaves assistant, mallId or shopId empty, and flattens the goods
 * list into indexed keys. initPayValidateParams reads the inner MallOrder of a MallShopOrder.
 * getJsonParamsString can then serialize either map.
 */
package cn.lanmeto.assistant.utils;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.OrderParams;

import com.melnodex.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsUtils {
	
	public static Map<String, String> map= new HashMap<String, String>();

	/**
	 * Only a HashMap or a subclass is serialized; any other object, null included, gives an empty
	 * string. A null value becomes an empty string so its key still appears, and a JSONException
	 * on one entry is printed and only that entry is skipped.
	 */
	public static String getJsonParamsString(Object object){

		if(object instanceof HashMap) {
			HashMap<String,Object> paramsMap=(HashMap<String, Object>) object;
			JSONObject jsonObject = new JSONObject();

			Set<Map.Entry<String, Object>> propEntries = paramsMap.entrySet();
			for(Map.Entry<String, Object> entry : propEntries){            	
				String key = entry.getKey();
				Object value = entry.getValue();             
				try {
					if(value == null) {
						value = "";
					}
					jsonObject.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}           
			return jsonObject.toString();            
		}else{
			return "";
		}

	}


	/**
	 * Sets bizType to PAY_TYPE_ALIPAY_CODE (0) on the passed object and returns that same object.
	 */
	public static OrderParams initScanPayParams(OrderParams params) {
		params.bizType = OrderConstants.PAY_TYPE_ALIPAY_CODE;
		return params;
	}

	/**
	 * When assistant, mallId or shopId is empty, MyApplication must already hold user and shop
	 * info, or the fallback call throws.
	 */
	public static HashMap<String, Object> initOrderParams(OrderParams params) {
		
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		UserInfo userInfo = MyApplication.getUserInfo();
		
		if(!StringUtils.isEmpty(params.assistant)) {
			paramsMap.put("assistant", params.assistant);
		} else {
			paramsMap.put("assistant", userInfo.getMobileNumer());
		}
		
		if(!StringUtils.isEmpty(params.mallId)) {
			paramsMap.put("mallId", params.mallId);
		} else {
			paramsMap.put("mallId", MyApplication.getShopInfo().getMallId());
		}
		
		if(!StringUtils.isEmpty(params.shopId)) {
			paramsMap.put("shopId", params.shopId);
		} else {
			paramsMap.put("shopId", MyApplication.getShopInfo().getShopId());
		}
		
		if(!StringUtils.isEmpty(params.proIds)) {
			
			paramsMap.put("proIds", params.proIds);
		}
		
		// The awardIds field is sent under the key "promIds".
		if(!StringUtils.isEmpty(params.awardIds)) {
			
			paramsMap.put("promIds", params.awardIds);
		}
		
		paramsMap.put("bizType", params.bizType);
		paramsMap.put("goodsNum", params.goodsNum);
		paramsMap.put("amount", params.amount);
		// Longitude comes before latitude, each turned into text by string concatenation.
		paramsMap.put("positions", Utils.arrayToString(new String[] {MyApplication.getAppInfo().getLng() + "", MyApplication.getAppInfo().getLat() + ""}));
		
		// godMobile is sent only for a non-anonymous order.
		if(params.anonymous) {
			paramsMap.put("anonymous", 1);
		} else {
			paramsMap.put("anonymous", 0);
			if(!StringUtils.isEmpty(params.godMobile)) {
				paramsMap.put("godMobile", params.godMobile);
			}
		}
		
		if(!StringUtils.isEmpty(params.contractNum)) {
			paramsMap.put("contractNum", params.contractNum);
		}
		
		if(!StringUtils.isEmpty(params.mallPaperCouponAmount)) {
			paramsMap.put("mallPaperCouponAmount", params.mallPaperCouponAmount);
		}
		
		if(!StringUtils.isEmpty(params.shopPaperCouponAmount)) {
			paramsMap.put("shopPaperCouponAmount", params.shopPaperCouponAmount);
		}
		
		// With no goods list the map is returned without any gd keys.
		if(params.goodsList == null){
			return paramsMap;
		}
		
		List<GoodsParams> goodsList = params.goodsList;
		String key;
		GoodsParams gp;
		for(int i = 0; i < goodsList.size(); i++) {
			
			// For the second item (i = 1) keys look like "gd[1].pid" and "gd[1].price"; buyNum and
			// price are always written, the rest only when non-empty.
			key = "gd[" + i + "].";
			gp = goodsList.get(i);
			if(gp.getGoodsId() != null && !StringUtils.isEmpty(gp.getGoodsId())) {
				paramsMap.put(key + "pid", gp.getGoodsId());
			}
			paramsMap.put(key + "buyNum", gp.getBuyNum());
			paramsMap.put(key + "price", gp.getPrice());
			
			if(!StringUtils.isEmpty(gp.getOutPromCode())) {
				paramsMap.put(key + "outPromCode", gp.getOutPromCode());
			}
			
			if(!StringUtils.isEmpty(gp.getName())) {
				paramsMap.put(key + "name", gp.getName());
			}
			
			if(!StringUtils.isEmpty(gp.getpNumber())) {
				paramsMap.put(key + "pNumber", gp.getpNumber());
			}
		}

		return paramsMap;
	};
	
	public static HashMap<String, Object> initPayValidateParams(MallShopOrder mallShopOrder) {
		
		MallOrder mallOrder = mallShopOrder.getOrder();
		
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		
		paramsMap.put("mallId", mallOrder.getMallId());
		paramsMap.put("orderNo", mallOrder.getOrderNo());
		paramsMap.put("payType", mallOrder.getPayType());
		paramsMap.put("payAmount", mallOrder.getPayPrice());
		
		if(!StringUtils.isEmpty(mallOrder.getExpenseCardIds())) {
			paramsMap.put("expenseCardIds", mallOrder.getExpenseCardIds());
		}
		// score is left out when the credit cost is 0.
		if(mallOrder.getCreditCost() != 0) {
			paramsMap.put("score", mallOrder.getCreditCost());
		}
		if(!StringUtils.isEmpty(mallOrder.getAuthCode())) {
			paramsMap.put("authCode", mallOrder.getAuthCode());
		}
		// A ready-made allowance string wins; otherwise a non-empty list is serialized with Gson,
		// and a null or empty list gives "", so the key is always present.
		if(!StringUtils.isEmpty(mallOrder.getAllowancesStr())) {
			paramsMap.put("allowanceJsonStr", mallOrder.getAllowancesStr());
		} else {
			if(mallOrder.getAllowances() != null && mallOrder.getAllowances().size() > 0) {
				paramsMap.put("allowanceJsonStr", new Gson().toJson(mallOrder.getAllowances()));
			} else {
				paramsMap.put("allowanceJsonStr", "");
			}
		}
		
		if(!StringUtils.isEmpty(mallShopOrder.getMallPaperCouponAmount())) {
			paramsMap.put("mallPaperCouponAmount", mallShopOrder.getMallPaperCouponAmount());
		}
		
		if(!StringUtils.isEmpty(mallShopOrder.getShopPaperCouponAmount())) {
			paramsMap.put("shopPaperCouponAmount", mallShopOrder.getShopPaperCouponAmount());
		}
		
		return paramsMap;
	}
	
}
