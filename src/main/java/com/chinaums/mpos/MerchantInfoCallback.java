/*
 * Handles the result of the merchant-info request. On success it copies the signature-less
 * settings and the qPass pay flags from the response into the session's MerchantInfo. Every
 * outcome then moves on to bank card collection with the stored bundle.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;

import java.util.HashMap;

/**
 * Whatever the outcome (timeout, success or failure), this ends by calling startBankCardCollectFrom with
 * the bundle it was built with.
 */
public class MerchantInfoCallback extends DefaultCallback {

	final ThirdPartyWrapActivity activity;
	private final Bundle bundle;

	public MerchantInfoCallback(ThirdPartyWrapActivity activity, Bundle b) {
		this.activity = activity;
		this.bundle = b;
	}


	@Override
	public void onTimeout(Context context) {
		ThirdPartyWrapActivity.startBankCardCollectFrom(activity, bundle);
	}

	@Override
	public void onSuccess(Context context, BaseResponse response) {
		// Assumes the response is a GetMerchantInfoAction.Response, and any other type throws
		// ClassCastException here.
		GetMerchantInfoAction.Response gmia = (GetMerchantInfoAction.Response) response;
		MerchantInfo merchant = SessionHolder.getMerchant();
		merchant.isSupportSignatureLess = gmia.isSupportSignatureLess;
		merchant.supportSignatureLessAmount = gmia.supportSignatureLessAmount;
		// The qPass fields below are written to this same merchant object after it has already
		// been passed to setMerchant.
		SessionHolder.setMerchant(merchant);

		// Any exception while reading qPassPayParams is ignored. Fields set before the failure
		// keep their new values, and the rest keep what they held. The last argument of each call
		// is the default passed in: true for isNeedPIN, false for the other flags, and 0 for
		// qpsLimit.
		try {
			HashMap<String, Object> params = gmia.qPassPayParams;
			merchant.isNeedPIN = ThirdPartyWrapActivity.getBoolParamFrom(activity, params, "isNeedPIN", true);
			merchant.isUseCDCVM = ThirdPartyWrapActivity.getBoolParamFrom(activity, params, "isUseCDCVM", false);
			merchant.isUseBINA = ThirdPartyWrapActivity.getBoolParamFrom(activity, params, "isUseBINA", false);
			merchant.isUseBINB = ThirdPartyWrapActivity.getBoolParamFrom(activity, params, "isUseBINB", false);
			merchant.qpsLimit = ThirdPartyWrapActivity.getIntParam(activity, params, "qpsLimit", 0);
		}catch (Exception e){

		}

		// Logged at error level even though this is the success path.
		Logger.error("queryMerchantInfo  onSuccess");
		ThirdPartyWrapActivity.startBankCardCollectFrom(activity, bundle);
	}

	@Override
	public void onFail(Context context, String stateCode, String message, BaseResponse response) {
		ThirdPartyWrapActivity.startBankCardCollectFrom(activity, bundle);
	}
}
