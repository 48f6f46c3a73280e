/*
 * Serves requests from a calling app: it reads the "extra_args" bundle from the launching intent,
 * validates it for its function code, stores the bill merchant and terminal ids in SessionHolder,
 * then dispatches to one operation. Each operation either sends a NetManager request whose reply
 * goes to a callback class built with this activity, or opens another screen such as card swipe,
 * voucher, bill printing or device management. Those callbacks reach back in through the public
 * methods and the static forwarders to report failure, query orders, complete pre-authorisation or
 * start card collection. Most outcomes end by handing a result Bundle to UmsMposManager's result
 * listener and finishing this activity.
 */
package com.chinaums.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.AppConstants;
import com.chinaums.mpos.BoxManager;
import com.chinaums.mpos.BundleUtil;
import com.chinaums.mpos.DensityUtil2;
import com.chinaums.mpos.DialogCancelListener;
import com.chinaums.mpos.DialogConfirmListener;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.Logger;
import com.chinaums.mpos.MerchantInfoCallback;
import com.chinaums.mpos.PreAuthOrderInfoCallback;
import com.chinaums.mpos.PreAuthFinCancelCallback;
import com.chinaums.mpos.PreAuthCancelCallback;
import com.chinaums.mpos.PreAuthFinCallback;
import com.chinaums.mpos.SessionHolder;
import com.chinaums.mpos.GetDeviceIdDelegate;
import com.chinaums.mpos.ThirdPartyOrderCallback;
import com.chinaums.mpos.ThirdPartyOrderInfoCallback;
import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;
import com.chinaums.mpos.activity.acquire.OrderConfirmActivity;
import com.chinaums.mpos.activity.acquire.PrintBillActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.app.NetManager.TIMEOUT;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.TransactionDetailResultInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.PreAuthCancelAction;
import com.chinaums.mpos.net.action.PreAuthorizationCompleteAction;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.PayResponse;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ThirdPartyWrapActivity extends AutoOrientationActivity {

	/**
	 * Constant names must stay as they are, because startBankCardCollect turns the "orderType"
	 * string back into a constant with valueOf, and initPage writes "BOX_PAY" literally. There
	 * each one maps to a numeric TransactionInfo.orderType: ORDER_ORDER 0, ORDER_PAY and BOX_PAY
	 * 1, ORDER_PREAUTH 2, ORDER_PREAUTH_FIN 3, ORDER_REFUND 5.
	 */
	public enum ORDER_TYPE {
		ORDER_ORDER, ORDER_PAY, BOX_PAY, ORDER_PREAUTH, ORDER_PREAUTH_FIN, ORDER_REFUND
	}

	/**
	 * These hold the same keys that other methods write as literals ("resultStatus",
	 * "resultInfo"), so a change here must be matched there or results will carry two spellings.
	 */
	private String resultStatusKey = "resultStatus";
	private String resultInfoKey = "resultInfo";

	private Handler handler = new Handler();

	public ThirdPartyWrapActivity() {
	}

	/**
	 * Accepts an Integer or a numeric String: "12" gives 12, while "abc" throws inside the try, is
	 * logged and yields defaultValue. A present key whose value is null or of another type such as
	 * Long also yields defaultValue, without logging.
	 */
	public int getIntParamValue(HashMap<String, Object> params, String key, int defaultValue) {
		if (params.containsKey(key)) {
			try {
				if (params.get(key) instanceof Integer) {
					return (Integer) params.get(key);
				} else if (params.get(key) instanceof String) {
					return Integer.valueOf((String) params.get(key));
				}
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
		return defaultValue;
	}

	/**
	 * 是否支持借记卡
	 */
	private String getDebitCardSupport(Bundle spara) {
		// Only a parsed "0" gives "UnSupport". A missing, null or non-numeric value throws in
		// parseInt, leaving branchCode at 1, and any other number hits the default case, so both
		// give "Support".
		String flag = "Support";
		int branchCode = 1;

		try {
			branchCode = Integer.parseInt(spara.getString("isSupportDebitCard"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (branchCode) {
		case 0:

			flag = "UnSupport";
			break;

		case 1:

			flag = "Support";
			break;

		default:
			break;
		}

		return flag;
	}

	private void saveMerchantInfo(Bundle spara) {
		// Runs for every request that passes validation and replaces the session merchant, even
		// when the bundle lacks these keys and the ids are null.
		String mid = spara.getString("billsMID");
		String tid = spara.getString("billsTID");
		MerchantInfo info = new MerchantInfo();
		info.merchantId = mid;
		info.termId = tid;
		SessionHolder.setMerchant(info);
	}

	/**
	 * The status argument is used only for ORDER_ORDER; the other types write a fixed "fail" under
	 * their own keys, and BOX_PAY adds no status key. resultInfo is always set, and
	 * callbackWithResult then reports and finishes the activity.
	 */
	public void putOrderFailure(Bundle resultBundle, ORDER_TYPE orderType, String status, String message) {
		switch (orderType) {
		case ORDER_ORDER:
			resultBundle.putString(resultStatusKey, status);
			break;
		case ORDER_PAY:
			resultBundle.putString("payStatus", "fail");
			resultBundle.putString("printStatus", "fail");
			resultBundle.putString("signatureStatus", "fail");
			break;
		case BOX_PAY:
			break;
		case ORDER_PREAUTH_FIN:
			resultBundle.putString("resultStatus", "fail");
			resultBundle.putString("preAuthFinStatus", "fail");
			resultBundle.putString("signatureStatus", "fail");
			break;
		case ORDER_PREAUTH:
			resultBundle.putString("printStatus", "fail");
			resultBundle.putString("resultStatus", "fail");
			resultBundle.putString("preAuthStatus", "fail");
			resultBundle.putString("signatureStatus", "fail");
			break;
		case ORDER_REFUND:
			resultBundle.putString("refundStatus", "fail");
			resultBundle.putString("printStatus", "fail");
			resultBundle.putString("signatureStatus", "fail");
			break;
		default:
			break;
		}
		resultBundle.putString("resultInfo", message);
		callbackWithResult(resultBundle);
	}

	public void fillResultAndFinish(Bundle bundle, TransactionInfo tinfo) {
		// Transaction type 2 is the reprint set by startVoucherActivity, and its bundle gets no
		// payResponse fields. Every other type copies them only when a payResponse is present.
		if (tinfo.transactionType != 2) {
			if (tinfo.payResponse != null) {
				bundle.putString("Operator", tinfo.payResponse.operator);
				bundle.putString("orgId",tinfo.payResponse.orgId);
				bundle.putString("authNo", tinfo.payResponse.authNo);
				bundle.putString("acqNo", tinfo.payResponse.acqNo);
				bundle.putString("issNo", tinfo.payResponse.issNo);
				bundle.putString("merOrderId", tinfo.payResponse.merOrderId);
				bundle.putString("orderId", tinfo.payResponse.orderId);
				bundle.putString("cardType", tinfo.payResponse.cardType);
				// Only the masked account goes out here. The unmasked number is added below just
				// for pre-authorisation.
				bundle.putString("pAccount", BundleUtil.maskAccount(tinfo.payResponse.pAccount));
				bundle.putString("processCode", tinfo.payResponse.processCode);
				bundle.putString("Amount", tinfo.payResponse.amount);
				bundle.putString("voucherNo", tinfo.payResponse.voucherNo);
				bundle.putString("voucherDate", tinfo.payResponse.voucherDate);
				bundle.putString("voucherTime", tinfo.payResponse.voucherTime);
				bundle.putString("liqDate", tinfo.payResponse.liqDate);
				bundle.putString("serviceCode", tinfo.payResponse.serviceCode);
				bundle.putString("refId", tinfo.payResponse.refId);
				bundle.putString("respCode", tinfo.payResponse.respCode);
				bundle.putString("respInfo", tinfo.payResponse.respInfo);
				bundle.putString("termId", tinfo.payResponse.termId);
				bundle.putString("merchantId", tinfo.payResponse.merchantId);
				bundle.putString("currencyCode", tinfo.payResponse.currencyCode);
				bundle.putString("batchNo", tinfo.payResponse.batchNo);
				bundle.putString("billsMID", tinfo.payResponse.billsMID);
				bundle.putString("billsMercName", tinfo.payResponse.billsMercName);
				bundle.putString("billsTID", tinfo.payResponse.billsTID);
				bundle.putString("txnType", tinfo.payResponse.txnType);
				bundle.putString("dealDate", tinfo.payResponse.dealDate);
				bundle.putString("dealTime", tinfo.payResponse.dealTime);

				bundle.putString("issBankName", tinfo.payResponse.issBankName);
				// orderType 2 is the value startBankCardCollect assigns to ORDER_PREAUTH.
				if (tinfo.orderType == 2) {
					bundle.putString("fullPAccount", tinfo.payResponse.fullPAccount);
				}
			}
		}

		bundle.putString("deviceId", AppConfig.getDeviceId());

		// Unlike callbackWithResult, this path adds no "callListener" key and calls finish()
		// directly.
		UmsMposManager.getInstance().callResultListener(bundle);
		finish();
	}

	/**
	 * Builds the order request from the intent's "extra_args" and sends it. The reply goes to
	 * ThirdPartyOrderCallback, together with the same bundle and order type, so later steps can
	 * read the request fields.
	 */
	private void bookOrder(final ORDER_TYPE orderType) { // 下单动作
		final ThirdPartyBookOrderAction.Request request = new ThirdPartyBookOrderAction.Request();
		Bundle spara = getIntent().getBundleExtra("extra_args");
		request.merOrderId = spara.getString("merOrderId");
		request.merOrderDesc = spara.getString("merOrderDesc");
		request.billsMID = spara.getString("billsMID");
		request.billsTID = spara.getString("billsTID");
		request.operator = spara.getString("operator");
		request.phoneNumber = spara.getString("consumerPhone");
		request.remark = spara.getString("memo");

		// The merchant order id is stored globally before sending, so it is set even if the
		// request later fails.
		AppConfig.setMerOrderId(request.merOrderId);

		// Pre-auth completion takes its amount from "finAmount" and carries the original auth
		// number and order id. Refund carries the original order id. ORDER_ORDER and ORDER_PAY
		// fall to the default case and set no msgType.
		switch (orderType) {
		case ORDER_PREAUTH_FIN:
			request.amount = spara.getString("finAmount");
			request.msgType = "69902543";
			request.authNo = spara.getString("originAuthNo");
			request.originOrderId = spara.getString("originOrderId");
			break;
		case ORDER_PREAUTH:
			request.amount = spara.getString("amount");
			request.msgType = "69901543";
			break;
		case ORDER_REFUND:
			request.amount = spara.getString("amount");
			request.msgType = "69901540";
			request.originOrderId = spara.getString("originOrderId");
			break;
		default:
			request.amount = spara.getString("amount");
			break;
		}

		NetManager.send(this, request, TIMEOUT.NORMAL, ThirdPartyBookOrderAction.Response.class,
				new ThirdPartyOrderCallback(this, spara, orderType));
	}

	/**
	 * Shows the electronic voucher for a finished transaction. data may be null (the reprint path
	 * passes null), in which case a blank TransactionInfo is filled from the request. Type 1 is a
	 * pay result, 2 a reprint, 3 a void, and 5 to 7 the pre-auth completion and cancellation
	 * vouchers.
	 */
	public void startVoucherActivity(TransactionInfo data, int type) {
		Bundle spara = getIntent().getBundleExtra("extra_args");
		TransactionInfo transactionInfo = data != null ? data : new TransactionInfo();
		transactionInfo.saleSlipType = spara.getString("salesSlipType");
		transactionInfo.transactionType = type;
		Intent intent = new Intent(this, ElectricVoucherActivity.class);
		switch (type) {
		case 1:
			// Only order types 0, 2 and 5 get a title here. Types 1 and 3 keep whatever title the
			// swipe screen left in the TransactionInfo.
			if (transactionInfo.orderType == 0) {
				transactionInfo.title = "银行卡收款";
			} else if (transactionInfo.orderType == 2) {
				transactionInfo.title = "预授权";
			} else if (transactionInfo.orderType == 5) {
				transactionInfo.title = "联机退货";
			}

			AppConfig.getReporter().reportPayResult("success");
			break;
		case 2:
			// A reprint has no transaction to pass in, so the order id comes straight from the
			// request bundle.
			transactionInfo.orderId = spara.getString("orderId");
			transactionInfo.title = "补发签购单";
			transactionInfo.isReprint = true;
			break;
		case 3:
			transactionInfo.title = "交易撤销";
			transactionInfo.isRevocation = true;
			AppConfig.getReporter().reportRefundResult("success");
			break;
		case 5:
			transactionInfo.title = "预授权完成";
			transactionInfo.VoucherType = 5;
			AppConfig.getReporter().reportPreAuthResult("success");
			break;
		case 6:
			transactionInfo.title = "预授权撤销";
			transactionInfo.VoucherType = 6;
			break;
		case 7:
			transactionInfo.title = "预授权完成撤销";
			transactionInfo.VoucherType = 7;
			break;
		default:
			break;
		}
		// The extra key is spelled "transcation_type" and the voucher screen must read it with
		// that exact spelling.
		intent.putExtra("transcation_type", type);

		intent.putExtra("TransactionInfo", transactionInfo);
		startActivity(intent);
		// This activity finishes right after starting the voucher screen, so that screen's result
		// never returns here.
		finishActivity();
	}

	/**
	 * Returns true when the request may proceed. Every false path has already sent a failure
	 * Bundle through callbackWithResult, which also finishes the activity, so the caller only has
	 * to stop. Codes not matched below, and matched codes missing required keys, fall through to
	 * the generic "参数出错" failure.
	 */
	private boolean checkRequestParams(int functioncode, Bundle spara) {
		Bundle result = new Bundle();
		String _log = BundleUtil.toLogString(spara);

		// Plugin-info requests need no parameters and skip all checks.
		if (functioncode == 1015) {
			return true;
		}

		// For pay and refund the checks run in this order: forbidden memo characters, then the
		// amount, then a memo longer than 256 characters. Only the first failure is reported.
		if (functioncode == UmsMposManager.FUNCTION_PAY || functioncode == 1016) { // 支付、退货
			if (!((null == spara.getString("memo")) || spara.getString("memo").equals("") || spara.getString("memo")
					.length() == 0)) {
				if (hasInvalidMemoChars(spara.getString("memo"))) {
					result.putString("payStatus", "fail");
					result.putString("signatureStatus", "fail");
					result.putString("printStatus", "fail");
					result.putString("resultInfo",   "下单失败，备注字段内容不规范");
					callbackWithResult(result);
					return false;
				}
			}

			try {
				// Example: amount "0" passes the null and empty tests, parses to 0 and enters the
				// block with "下单金额不能为0" (or the refund text for 1016), while "-5" is replaced by
				// "金额有误" below. A null or empty amount enters the block too, but the re-parse
				// below throws and the catch reports the message instead.
				if (spara.getString("amount") == null || spara.getString("amount").equals("")
						|| spara.getString("amount").length() == 0 || Integer.parseInt(spara.getString("amount")) <= 0) {
					result.putString("payStatus", "fail");
					result.putString("signatureStatus", "fail");
					result.putString("printStatus", "fail");
					result.putString(resultInfoKey, "下单金额不能为0");
					if (functioncode == 1016) {
						result.putString(resultInfoKey, "退货金额不能为0");
					}
					// The amount is parsed again here only to tell a negative amount from zero.
					if (Integer.parseInt(spara.getString("amount")) < 0) {
						result.putString(resultInfoKey, "金额有误");
					}
					callbackWithResult(result);
					return false;
				} else {
					// The memo length is checked only after the amount is valid.
					if (spara.getString("memo") != null && spara.getString("memo").length() > 256) {
						result.putString("payStatus", "fail");
						result.putString("signatureStatus", "fail");
						result.putString("printStatus", "fail");
						result.putString(resultInfoKey, "备注字段不能超过256个字符");
						callbackWithResult(result);
						return false;
					}
					if (!(!spara.containsKey("merOrderId") || !spara.containsKey("amount") || Integer
							.parseInt(spara.getString("amount")) <= 0)) {
					}
				}
			} catch (NumberFormatException nfe) {
				// Reached for non-numeric amounts such as "12.5", for values beyond int range, and
				// for null or empty amounts through the re-parse above. All of these report the
				// zero-amount message.
				result.putString("payStatus", "fail");
				result.putString("signatureStatus", "fail");
				result.putString("printStatus", "fail");
				result.putString(resultInfoKey, "下单金额不能为0");
				callbackWithResult(result);
				return false;
			}
			return true;

		} else if (functioncode == UmsMposManager.FUNCTION_SET_DEVICE) {
			return true;
		} else if (functioncode == 1008) {
			return true;
		} else if (functioncode == UmsMposManager.FUNCTION_GET_DEVICE_ID) {
			return true;
		} else if (functioncode == 1005) {
			// Without a "message" key this code falls through to the generic parameter error.
			if (spara.containsKey("message")) {
				return true;
			}
		} else if (functioncode == 1010) {
			// Pre-auth only checks memo characters, and it reports the failure through
			// putOrderFailure so the pre-auth status keys are set.
			if (!((null == spara.getString("memo")) || spara.getString("memo").equals("")
					|| spara.getString("memo").length() == 0)) {
				if (hasInvalidMemoChars(spara.getString("memo"))) {
					putOrderFailure(result, 	ORDER_TYPE.ORDER_PREAUTH, "fail", "下单失败，备注字段内容不规范");
					return false;
				}
			}
			return true;
		} else if (functioncode == 1011) {
			if (!((null == spara.getString("memo")) || spara.getString("memo").equals("")
					|| spara.getString("memo").length() == 0)) {
				if (hasInvalidMemoChars(spara.getString("memo"))) {
					putOrderFailure(result, 	ORDER_TYPE.ORDER_PREAUTH_FIN, "fail", "下单失败，备注字段内容不规范");
					
					return false;
				}
			}

			return true;
		} else if (functioncode == UmsMposManager.FUNCTION_VOID) {
			// A void first rejects bad memo characters with cancel-specific keys, then needs both
			// "orderId" and "salesSlipType"; if either is missing it falls through to the generic
			// error.
			if (!((null == spara.getString("memo")) || spara.getString("memo").equals("")
					|| spara.getString("memo").length() == 0)) {
				if (hasInvalidMemoChars(spara.getString("memo"))) {
					result.putString("resultInfo", "下单失败，备注字段内容不规范");
					result.putString("printStatus", "fail");
					result.putString("cancelStatus", "fail");
					result.putString("signatureStatus", "fail");
					callbackWithResult(result);
					return false;
				}
			}

			if (spara.containsKey("orderId") && spara.containsKey("salesSlipType")) {
				return true;
			}
		} else if (functioncode == 1001) {
			// Direct card collection needs "orderId", "salesSlipType" and "payType" together.
			if (spara.containsKey("orderId") && spara.containsKey("salesSlipType") && spara.containsKey("payType")) {
				return true;
			}

		} else if (functioncode == UmsMposManager.FUNCTION_QUERY_ORDER) {
			if (spara.containsKey("orderId")) {
				return true;
			}

		} else if (functioncode == UmsMposManager.FUNCTION_REPRINT) {
			if (spara.containsKey("orderId") && spara.containsKey("salesSlipType")) {
				return true;
			}
		} else if (functioncode == 1013) {
			if (!((null == spara.getString("memo")) || spara.getString("memo").equals("")
					|| spara.getString("memo").length() == 0)) {
				if (hasInvalidMemoChars(spara.getString("memo"))) {
					result.putString("resultInfo", "下单失败，备注字段内容不规范");
					result.putString("preAuthCancelStatus", "fail");
					result.putString("resultStatus", "fail");
					result.putString("printStatus", "fail");
					callbackWithResult(result);
					return false;
				}
			}
			return true;
		} else if (functioncode == 1014) {
			if (!((null == spara.getString("memo")) || spara.getString("memo").equals("")
					|| spara.getString("memo").length() == 0)) {
				if (hasInvalidMemoChars(spara.getString("memo"))) {
					result.putString("resultInfo", "下单失败，备注字段内容不规范");
					result.putString("preAuthFinCancelStatus", "fail");
					result.putString("resultStatus", "fail");
					result.putString("printStatus", "fail");
					callbackWithResult(result);
					return false;
				}
			}
			return true;
		} else if (functioncode == 1000) {
			// Plain ordering checks the amount first, then memo characters, then memo length, and
			// reports only through resultStatus and resultInfo.
			try {
				if (spara.getString("amount") == null || spara.getString("amount").equals("")
						|| spara.getString("amount").length() == 0 || Integer.parseInt(spara.getString("amount")) <= 0) {
					result.putString(resultStatusKey, "fail");
					result.putString(resultInfoKey, "下单金额不能为0");
					if (Integer.parseInt(spara.getString("amount")) < 0)
						result.putString(resultInfoKey, "金额有误");
					callbackWithResult(result);
					return false;
				} else {
					if (!((null == spara.getString("memo")) || spara.getString("memo").equals("")
							|| spara.getString("memo").length() == 0)) {
						if (hasInvalidMemoChars(spara.getString("memo"))) {
							result.putString(resultStatusKey, "fail");
							result.putString("resultInfo", "下单失败，备注字段内容不规范");
							callbackWithResult(result);
							return false;
						}
					}
					if (!(spara.getString("memo") == null || spara.getString("memo").length() <= 256)) {
						result.putString(resultStatusKey, "fail");
						result.putString(resultInfoKey, "备注字段不能超过256个字符");
						callbackWithResult(result);
						return false;
					}
					if (!(!spara.containsKey("merOrderId") || !spara.containsKey("amount") || Integer
							.parseInt(spara.getString("amount")) <= 0)) {
					}
				}
			} catch (NumberFormatException nfe) {
				result.putString(resultStatusKey, "fail");
				result.putString(resultInfoKey, "下单金额不能为0");
				callbackWithResult(result);
				return false;
			}

			return true;

		}

		// The failure text appends the logged request bundle, so the caller can see which
		// parameters were received.
		result.putString(resultStatusKey, "fail");
		result.putString(resultInfoKey, "参数出错" + _log);
		Logger.debug("参数出错回传bundle:" + BundleUtil.toLogString(result));
		callbackWithResult(result);
		return false;
	}

	/**
	 * find() matches anywhere in the memo: "a b" and "x,y" are rejected, while "ab" passes. Tabs
	 * and carriage returns are not in the pattern.
	 */
	private boolean hasInvalidMemoChars(String memo) {
		// 备注中不允许出现逗号、双引号、竖线、空格、换行和单引号
		Pattern p = Pattern.compile(",|\"|\\|| |\n|'");
		return p.matcher(memo).find();
	}

	/**
	 * Accepts a Boolean or the exact strings "true" and "false". "TRUE", "1" or a null value give
	 * defaultValue.
	 */
	public boolean getBoolParam(HashMap<String, Object> params, String key, boolean defaultValue) {
		if (params.containsKey(key)) {
			try {
				if (params.get(key) instanceof Boolean) {
					return (Boolean) params.get(key);
				} else if (params.get(key) instanceof String) {
					if ("true".equals(params.get(key))) {
						return true;
					} else if ("false".equals(params.get(key))) {
						return false;
					}
				}
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
		return defaultValue;
	}

	/**
	 * 退货
	 */
	private void refundOrder() {
		// Refund reuses the ordering flow. Its swipe and voucher handling is picked by
		// ORDER_REFUND in startBankCardCollect and onActivityResult.
		bookOrder(ORDER_TYPE.ORDER_REFUND);
	}

	/**
	 * 获取商户信息
	 */
	public void requestMerchantInfo(final Bundle spara) {
		// The request carries no fields from spara. The bundle only goes to MerchantInfoCallback
		// for use when the reply arrives.
		GetMerchantInfoAction.Request request = new GetMerchantInfoAction.Request();

		NetManager.send(this, request, TIMEOUT.NORMAL, GetMerchantInfoAction.Response.class,
				new MerchantInfoCallback(this, spara));
	}

	public void showConfirmDialog(String message) {
		// Offers a "设置" or "取消" choice. What each button does is left to the two listener classes,
		// which are given this activity.
		DialogUtil.showConfirmDialog(this, message, "设置", "取消", new DialogConfirmListener(this),
				new DialogCancelListener(this));
	}

	/**
	 * Closes the activity without reporting any result, so the caller must already have sent one
	 * or mean to send none.
	 */
	public void finishFromOutside() {
		finishActivity();
	}
	public void sendResultToListener(Bundle result){
		
		// Sends the result with the "callListener" key added and finishes this activity.
		callbackWithResult(result);
	}
	private void applyScreenSize() {
		// The stored width leaves a 20dp margin on each side: on a 1080px screen at density 3,
		// 20dp is 60px, so 1080 - 2*60 = 960. Height is stored unchanged.
		DisplayMetrics metric = getResources().getDisplayMetrics();
		int screenWidth = metric.widthPixels - DensityUtil2.dp2px(this, 20.0F) * 2;
		int screenHeight = metric.heightPixels;
		AppConfig.setScreenWidth(screenWidth);
		AppConfig.setScreenHeight(screenHeight);
	}

	/**
	 * 预授权完成撤销
	 */

	private void cancelPreAuth(final Bundle bundle) {

		// Function 1014 uses this variant, which sets msgType and handles the reply with
		// PreAuthFinCancelCallback. Function 1013 uses cancelPreAuthWithOrder, which sets no msgType.
		PreAuthCancelAction.PreAuthCancelRequest req = new PreAuthCancelAction.PreAuthCancelRequest();
		// The pre-auth is named by the origin* keys of the request bundle, not by the plain
		// "orderId" and "merOrderId" keys.
		req.billsMID = bundle.getString("billsMID");
		req.billsTID = bundle.getString("billsTID");
		req.orderId = bundle.getString("originOrderId");
		req.msgType = "29906543";
		req.merOrderId = bundle.getString("originMerOrderId");
		req.authNo = bundle.getString("originAuthNo");
		req.operator = bundle.getString("operator");
		req.remark = bundle.getString("memo");
		NetManager.send(this, req, TIMEOUT.NORMAL, PayResponse.class, new PreAuthFinCancelCallback(this));
	}

	private void openDeviceManager() {
		// The request bundle is passed on unchanged, and this activity finishes without reporting
		// a result itself.
		Intent intent = new Intent(this, DeviceManagerActivity.class);
		intent.putExtra("extra_args", getIntent().getBundleExtra("extra_args"));
		startActivity(intent);
		finishActivity();
	}

	private void cancelPreAuthWithOrder(final Bundle bundle) {

		PreAuthCancelAction.PreAuthCancelRequest req = new PreAuthCancelAction.PreAuthCancelRequest();
		req.billsMID = bundle.getString("billsMID");
		req.billsTID = bundle.getString("billsTID");
		req.orderId = bundle.getString("originOrderId");
		req.merOrderId = bundle.getString("originMerOrderId");
		req.authNo = bundle.getString("originAuthNo");
		req.operator = bundle.getString("operator");
		req.remark = bundle.getString("memo");
		NetManager.send(this, req, TIMEOUT.NORMAL, PayResponse.class, new PreAuthCancelCallback(this));
	}

	public void queryOrderInfoFrom(Bundle spara) {

		// Public entry so callbacks can start an order query with a bundle of their own instead of
		// the intent's bundle.
		queryOrder(spara);
	}

	private void reportPluginInfo() {
		// Answers right away with no network call. pluginType and environment are "1" or "0" flags
		// taken from GlobalState, and the version fields are fixed strings.
		Bundle result = new Bundle();
		result.putString("pluginType", GlobalState.enabled ? "1" : "0");
		result.putString("environment", (AppConstants.APP_ENVIRONMENT.equals(GlobalState.appTag) ? "1" : "0"));
		result.putString("versionCode", "10030502");
		result.putString("versionName", "3.5.2.jar.001");
		callbackWithResult(result);
	}

	public void completePreAuth(Bundle data) {
		// The order id comes from the bundle passed in, such as the one a callback hands to
		// completePreAuthFrom, not from the intent. PreAuthFinCallback gets the same bundle.
		PreAuthorizationCompleteAction.PreAuthorizationCompleteRequest request = new PreAuthorizationCompleteAction.PreAuthorizationCompleteRequest();
		request.orderId = data.getString("orderId");
		request.msgType = "29902543";
		request.billsMID = data.getString("billsMID");
		request.billsTID = data.getString("billsTID");
		NetManager.send(this, request, TIMEOUT.NORMAL, PayResponse.class, new PreAuthFinCallback(this, data));
	}

	private void queryThirdPartyOrder() {
		// Looks up the order named in the launching request and leaves the reply to
		// ThirdPartyOrderInfoCallback.
		Bundle spara = getIntent().getBundleExtra("extra_args");
		ThirdPartyGetOrderInfoAction.Request request = new ThirdPartyGetOrderInfoAction.Request();
		request.orderId = spara.getString("orderId");
		request.merOrderId = spara.getString("merOrderId");
		request.noDetailInfo = "";
		NetManager.send(this, request, TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class,
				new ThirdPartyOrderInfoCallback(this));
	}

	private void queryOrder(Bundle spara) {

		// Unlike queryThirdPartyOrder, this works on the bundle passed in and gives that bundle to
		// PreAuthOrderInfoCallback along with the reply.
		GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
		request.orderId = spara.getString("orderId");
		request.merOrderId = spara.getString("merOrderId");
		request.noDetailInfo = "";
		NetManager.send(this, request, TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class,
				new PreAuthOrderInfoCallback(this, spara));

	}

	private void startVoidTransaction() {
		// No order is booked first. The swipe screen runs the void on the given order, and
		// onActivityResult's request code 4 branch reports the outcome.
		Bundle spara = getIntent().getBundleExtra("extra_args");
		TransactionInfo tansaction = new TransactionInfo();
		tansaction.orderId = spara.getString("orderId");
		tansaction.operator = spara.getString("operator");
		tansaction.memo = spara.getString("memo");
		tansaction.merOrderId = spara.getString("merOrderId");
		tansaction.msgType = "51000540";
		tansaction.title = "交易撤销";
		tansaction.transactionType = 3;
		tansaction.supportICCard = true;
		tansaction.supportReversal = false;
		tansaction.supportQpass = true;
		tansaction.hint = "根据易POS提示刷银行卡或插入IC卡， 然后在易POS上输入密码，点击确认。";
		Intent intent = new Intent(this, BoxSwipeActivity.class);
		intent.putExtra("TransactionInfo", tansaction);
		startActivityForResult(intent, REQUEST_CODE_VOIDED);
	}

	public void startBankCardCollect(Bundle spara) {
		// Starts the swipe or order-confirm screen for an order. Defaults set here are changed by
		// the order type below, for example pre-auth and refund replace msgType and title.
		TransactionInfo tansaction = new TransactionInfo();
		tansaction.supportICCard = true;
		tansaction.supportReversal = false;
		tansaction.orderId = spara.getString("orderId");
		tansaction.msgType = "21000540";
		tansaction.merOrderId = spara.getString("merOrderId");
		tansaction.transactionType = 1;
		tansaction.title = "银行卡收款";
		tansaction.hint = "根据易POS提示刷银行卡或插入IC卡， 然后在易POS上输入密码，点击确认。";
		Intent intent = null;

		String type = spara.getString("orderType");
		// valueOf needs an exact constant name: a null "orderType" throws NullPointerException and
		// an unknown name throws IllegalArgumentException.
		ORDER_TYPE t = ORDER_TYPE.valueOf(type);

		// All six constants have a case, so intent is always set before use below.
		switch (t) {
		case ORDER_ORDER:
			intent = new Intent(this, BoxSwipeActivity.class);
			tansaction.orderType = 0;
			tansaction.supportQpass = true;
			break;
		case ORDER_PAY:
			tansaction.orderType = 1;
			tansaction.VoucherType = 1;
			tansaction.memo = spara.getString("memo");
			tansaction.supportQpass = true;

			// With "isShowOrderInfo" true, the order confirmation screen is shown before card
			// reading.
			if (spara.getBoolean("isShowOrderInfo", false)) {
				intent = new Intent(this, OrderConfirmActivity.class);
			} else {
				intent = new Intent(this, BoxSwipeActivity.class);
			}
			break;

		case BOX_PAY:

			tansaction.supportQpass = true;
			tansaction.orderType = 1;

			intent = new Intent(this, BoxSwipeActivity.class);

			break;
		case ORDER_PREAUTH_FIN:
			tansaction.orderType = 3;
			intent = new Intent(this, BoxSwipeActivity.class);
			break;
		case ORDER_PREAUTH:
			tansaction.supportReversal = false;
			tansaction.orderType = 2;
			tansaction.msgType = "29901543";
			// Whether debit cards are allowed for pre-auth comes from the request's
			// "isSupportDebitCard".
			tansaction.isSupportDebitCard = getDebitCardSupport(spara);
			tansaction.title = "预授权";
			tansaction.VoucherType = 4;

			intent = new Intent(this, BoxSwipeActivity.class);

			break;
		case ORDER_REFUND:
			tansaction.supportReversal = false;
			tansaction.orderType = 5;
			tansaction.signMobileNo = spara.getString("consumerPhone");
			// Refund replaces the default transactionType 1 with 7.
			tansaction.transactionType = 7;
			tansaction.msgType = "29901540";
			tansaction.title = "联机退货";
			tansaction.VoucherType = 8;
			intent = new Intent(this, BoxSwipeActivity.class);

			break;

		default:
			break;
		}

		intent.putExtra("TransactionInfo", tansaction);
		// Every order type returns through request code 3, and onActivityResult tells them apart
		// by payInfo.orderType.
		startActivityForResult(intent, REQUEST_CODE_PAY);

	}

	private void printBillStep() {
		openPrintBill();
	}

	private void callbackWithResult(Bundle result) {
		// Every result sent this way is tagged with a "callListener" key before it reaches the
		// listener.
		result.putString("callListener", "www.vendor.example");
		UmsMposManager.getInstance().callResultListener(result);
		finishActivity();
	}

	private void finishActivity() {
		ThirdPartyWrapActivity.this.finish();
	}

	private void openPrintBill() {
		// finish() follows startActivityForResult at once, so the print screen's result never
		// comes back here, and onActivityResult has no case for REQUEST_CODE_INIT.
		Bundle spara = getIntent().getBundleExtra("extra_args");
		Intent intent = new Intent(this, PrintBillActivity.class);
		intent.putExtra("extra_args", spara);
		startActivityForResult(intent, REQUEST_CODE_INIT);
		finish();
	}

	private void connectPos() {
		// A negative driverId means no box is set up. The user gets the settings dialog and no
		// connection is tried.
		DriverInfo info = BoxManager.getDriverInfo();
		Log.d("devuser", "boxid" + info.driverId);
		if (info.driverId < 0) {
			showConfirmDialog("请先连接易POS");
			return;
		}


		// The delegate is set before Bluetooth starts, so connection events reach
		// GetDeviceIdDelegate, which is given this activity and the driver info.
		info.driver.setUMSSwipeDelegate(new GetDeviceIdDelegate(this, info));

		DialogUtil.showProgressDialog(this, "易POS连接中", false);

		info.driver.startBluetooth(info.driverName, info.driverIdentifier);

	}

	private void startPreAuth() {
		// Pre-auth books an order first. After the reply comes back, card reading runs through
		// startBankCardCollect with ORDER_PREAUTH.
		bookOrder(ORDER_TYPE.ORDER_PREAUTH);
	}

	private void startPreAuthFin() {
		bookOrder(ORDER_TYPE.ORDER_PREAUTH_FIN);
	}

	/**
	 * Static forwarders the callbacks of this activity call.
	 */
	public static void putOrderFailureFrom(ThirdPartyWrapActivity activity, Bundle resultBundle, ORDER_TYPE orderType, String status, String message) {
		activity.putOrderFailure(resultBundle, orderType, status, message);
	}

	public static void sendResultToListener(ThirdPartyWrapActivity activity, Bundle result) {
		activity.sendResultToListener(result);
	}

	public static void requestMerchantInfoFrom(ThirdPartyWrapActivity activity, Bundle spara) {
		activity.requestMerchantInfo(spara);
	}

	public static void queryOrderInfoFrom(ThirdPartyWrapActivity activity, Bundle spara) {
		activity.queryOrderInfoFrom(spara);
	}

	public static void completePreAuthFrom(ThirdPartyWrapActivity activity, Bundle data) {
		activity.completePreAuth(data);
	}

	public static void startBankCardCollectFrom(ThirdPartyWrapActivity activity, Bundle bundle) {
		activity.startBankCardCollect(bundle);
	}

	public static boolean getBoolParamFrom(ThirdPartyWrapActivity activity, HashMap<String, Object> params, String key, boolean defaultValue) {
		return activity.getBoolParam(params, key, defaultValue);
	}

	public static int getIntParam(ThirdPartyWrapActivity activity, HashMap<String, Object> params, String key, int defaultValue) {
		return activity.getIntParamValue(params, key, defaultValue);
	}

	public static void startVoucherActivityFrom(ThirdPartyWrapActivity activity, TransactionInfo data, int type) {
		activity.startVoucherActivity(data, type);
	}

	public static void fillResultAndFinishFrom(ThirdPartyWrapActivity activity, Bundle bundle, TransactionInfo tinfo) {
		activity.fillResultAndFinish(bundle, tinfo);
	}

	public static void openDeviceManagerFrom(ThirdPartyWrapActivity activity) {
		activity.openDeviceManager();
	}

	/**
	 * onActivityResult switches on the literals 3 and 4, so a change to these values must be
	 * repeated there.
	 */
	public static int REQUEST_CODE_PAY = 3;
	public static int REQUEST_CODE_VOIDED = 4;
	public static int REQUEST_CODE_INIT = 5;

	/**
	 * When several details share the key, the loop keeps the last match. A null list or no match
	 * gives "". key must be non-null because key.equals is called on it.
	 */
	public String findDetailValue(String key, List<TransactionDetailResultInfo> details) {
		String resultValue = "";
		if (details != null) {
			for (TransactionDetailResultInfo detail : details) {
				if (key.equals(detail.key)) {
					resultValue = detail.value;
				}
			}
		} else {
			return "";
		}
		return resultValue;
	}

	/**
	 * Entry point: validation runs before any dispatch, and a failed check has already reported
	 * and finished the activity, so this method just returns. The plain TextView stands in for a
	 * layout, since the work is done by other screens and callbacks.
	 */
	@Override
	protected void initPage(int layoutResID) {

		applyScreenSize();
		setContentView(new TextView(this));

		Bundle spara = this.getIntent().getBundleExtra("extra_args");
		// A request without "functioncode" is treated as a plain order, code 1000.
		int functionCode = spara.getInt("functioncode", 1000);

		// 检查参数是否正确
		if (checkRequestParams(functionCode, spara)) {
			saveMerchantInfo(spara);
		} else {
			return;
		}

		switch (functionCode) {

		case 1015:
			reportPluginInfo();
			break;

		case 1000:
			bookOrder(ORDER_TYPE.ORDER_ORDER);
			break;

		case 1010:
			startPreAuth();
			break;

		case 1011:
			startPreAuthFin();
			break;

		case UmsMposManager.FUNCTION_VOID:
			startVoidTransaction();
			break;
		case UmsMposManager.FUNCTION_QUERY_ORDER:
			queryThirdPartyOrder();
			break;

		case 1001: // 不需要下单，直接跳转交互收款界面
			// Code 1001 skips booking, so the order type the swipe flow needs is written into the
			// request bundle here.
			spara.putString("orderType", "BOX_PAY");
			startBankCardCollect(spara);
			break;
		case UmsMposManager.FUNCTION_PAY:
			bookOrder(ORDER_TYPE.ORDER_PAY);
			break;
		case UmsMposManager.FUNCTION_REPRINT:
			startVoucherActivity(null, 2);

			break;
		case 1005:
			printBillStep();

			break;
		case UmsMposManager.FUNCTION_SET_DEVICE:
			openDeviceManager();
			break;
		// Both refund codes book a refund order. Code 1008 passed validation with no checks, while
		// 1016 had the pay-style amount and memo checks.
		case 1008:
		case 1016:
			refundOrder();
			return;

		case UmsMposManager.FUNCTION_GET_DEVICE_ID:
			connectPos();
			break;
		case 1013:
			cancelPreAuthWithOrder(spara);
			break;
		case 1014:
			cancelPreAuth(spara);
			break;

		// Codes that pass validation but have no case here finish without sending a result.
		default:
			finishActivity();
			break;

		}
	}

	/**
	 * Handles the swipe screens' results. On success it moves to the voucher screen. On cancel, or
	 * on result code 1000, it sends a failure Bundle and finishes. Any other result code sends
	 * nothing and leaves this activity open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3:

			TransactionInfo payInfo = data.getParcelableExtra("TransactionInfo");
			if (resultCode == RESULT_OK) {
				startVoucherActivity(payInfo, 1);
			} else if (resultCode == RESULT_CANCELED || resultCode == 1000) {
				Bundle result = new Bundle();
				String resultDesc = payInfo.resultDesc;
				PayResponse resp = payInfo.payResponse;
				// The failure text is chosen in this order: the server error from payResponse,
				// then the swipe screen's resultDesc, then "用户取消交易".
				if (resp != null && resp.hasError()) {
					result.putString("resultInfo", resp.getErrorMsg());
				} else if (StringUtils.isNotEmpty(resultDesc)) {
					result.putString("resultInfo", resultDesc);
				} else {
					result.putString("resultInfo", "用户取消交易");
				}
				// The status keys follow the numeric order type: 2 is pre-auth, 5 refund, 0 and 1
				// pay. Other types, such as pre-auth completion (3), get only resultInfo.
				switch (payInfo.orderType) {
				case 2:
					result.putString("printStatus", "fail");
					result.putString("resultStatus", "fail");
					result.putString("preAuthStatus", "fail");
					result.putString("signatureStatus", "fail");
					break;
				case 5:
					result.putString("refundStatus", "fail");
					result.putString("printStatus", "fail");
					result.putString("signatureStatus", "fail");
					break;
				case 0:
				case 1:
					result.putString("payStatus", "fail");
					result.putString("printStatus", "fail");
					result.putString("signatureStatus", "fail");
					break;
				default:
					break;

				}

				// A failed pay result is reported whatever the order type, including pre-auth and
				// refund.
				AppConfig.getReporter().reportPayResult("fail");

				this.callbackWithResult(result);
			}
			break;
		case 4:
			// A void is reported through cancelStatus, and on success the voucher is shown as type
			// 3.
			TransactionInfo voidInfo = data.getParcelableExtra("TransactionInfo");
			if (resultCode == RESULT_OK) {
				startVoucherActivity(voidInfo, 3);
			} else if (resultCode == RESULT_CANCELED || resultCode == 1000) {
				Bundle result = new Bundle();
				String resultDesc = voidInfo.resultDesc;
				PayResponse resp = voidInfo.payResponse;

				if (resp != null && resp.hasError()) {
					result.putString("resultInfo", resp.getErrorMsg());
				} else if (StringUtils.isNotEmpty(resultDesc)) {
					result.putString("resultInfo", resultDesc);
				} else {
					result.putString("resultInfo", "用户取消交易");
				}

				result.putString("printStatus", "fail");
				result.putString("cancelStatus", "fail");
				result.putString("signatureStatus", "fail");

				this.callbackWithResult(result);
			}
			break;
		default:
			break;
		}
	}
}
