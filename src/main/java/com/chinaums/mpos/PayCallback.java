/*
 * Handles the payment reply for a BoxSwipeActivity, branching on whether the card is an IC card. A
 * successful IC payment packs the response's IC data, auth code, response code and KSN into a
 * table. It marks a confirmation as pending and hands the table to the card reader rather than
 * finishing. Other successes finish at once. A timeout reverses when reversal is supported;
 * otherwise it confirms IC transactions and queries the order. A failure stores the response,
 * confirms IC transactions and finishes with the error message.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

public class PayCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public PayCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		// Reversal takes priority: when supportReversal is set, this path does no IC confirmation
		// and no order query.
		if (BoxSwipeActivity.getTransactionInfo(activity).supportReversal) {
			BoxSwipeActivity.requestReverse(activity);
			return;
		}
		// Without reversal, an IC transaction is confirmed on the reader before the order is
		// queried by its order id and merchant order id.
		if (BoxSwipeActivity.getCardType(activity) == CardType.IC_CARD) {
			BoxSwipeActivity.getSwipeIcc(activity).confirmTransaction();
		}
		BoxSwipeActivity.queryOrderInfo(activity, BoxSwipeActivity.getTransactionInfo(activity).orderId,
				BoxSwipeActivity.getTransactionInfo(activity).merOrderId);
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		BoxSwipeActivity.getTransactionInfo(activity).payResponse = (PayResponse) baseResponse;
		if (BoxSwipeActivity.getCardType(activity) == CardType.IC_CARD) {
			Hashtable<String, String> icCardRespHashtable = new Hashtable<String, String>();
			// Each field goes through nullToEmpty before put, because Hashtable throws
			// NullPointerException on a null value.
			icCardRespHashtable.put("icData", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.icCardData));
			icCardRespHashtable.put("authCode", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.authNo));
			icCardRespHashtable.put("respCode", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.respCode));
			icCardRespHashtable.put("pbocKsn", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.icCardDataKsn));
			// The pending flag is set before the table goes to the reader, so anything that reacts
			// to that call already sees it.
			BoxSwipeActivity.setConfirmPending(activity, true);
			BoxSwipeActivity.getSwipeIcc(activity).sendOnlineProcessResult(icCardRespHashtable);
			// The return skips finishOk, so an IC payment is not completed in this method.
			return;
		}
		BoxSwipeActivity.finishOk(activity);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		// A cast of null succeeds, so payResponse can be null after a failure with no body; the
		// null check below guards the field reads.
		BoxSwipeActivity.getTransactionInfo(activity).payResponse = (PayResponse) baseResponse;
		if (BoxSwipeActivity.getCardType(activity) == CardType.IC_CARD) {
			if (BoxSwipeActivity.getTransactionInfo(activity).payResponse != null
					&& StringUtils.isNotBlank(BoxSwipeActivity.getTransactionInfo(activity).payResponse.respCode)) {
				Hashtable<String, String> icCardRespHashtable = new Hashtable<String, String>();
				icCardRespHashtable.put("icData", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.icCardData));
				icCardRespHashtable.put("authCode", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.authNo));
				icCardRespHashtable.put("respCode", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.respCode));
				icCardRespHashtable.put("pbocKsn", BoxSwipeActivity.nullToEmpty(activity, BoxSwipeActivity.getTransactionInfo(activity).payResponse.icCardDataKsn));
			}
			// Every failed IC transaction is confirmed on the reader, whether or not a response
			// code came back.
			BoxSwipeActivity.getSwipeIcc(activity).confirmTransaction();
		}
		BoxSwipeActivity.finishWithDesc(activity, errorMessage);
	}
}
