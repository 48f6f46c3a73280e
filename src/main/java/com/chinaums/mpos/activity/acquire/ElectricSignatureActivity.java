package com.chinaums.mpos.activity.acquire;

import android.content.Intent;
import android.widget.TextView;

import com.chinaums.mpos.BitmapFileCache;
import com.chinaums.mpos.BundleUtil;
import com.chinaums.mpos.ClearSignatureListener;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.ElectricSignatureView;
import com.chinaums.mpos.FinishClickListener;
import com.chinaums.mpos.SubmitSignatureListener;
import com.chinaums.mpos.activity.AutoOrientationActivity;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.view.SignaturePadView;

/**
 * The card holder signs the slip on the screen. The signature is kept as a picture file
 * (BitmapFileCache, named in TransactionInfo.signFile) and the slip screen
 * (ElectricSignatureMsgActivity) takes over, with the intent's TransactionInfo and dealDate.
 */
public class ElectricSignatureActivity extends AutoOrientationActivity {

	private SignaturePadView signatureView;
	private TransactionInfo transactionInfo;

	@Override
	protected void initLayout(int orientation) {
		ElectricSignatureView contentView = new ElectricSignatureView(this);
		setContentView(contentView);
		transactionInfo = getIntent().getParcelableExtra("TransactionInfo");
		signatureView = (SignaturePadView) contentView.findViewWithTag("signature_pad");
		((TextView) contentView.findViewWithTag("head_title")).setText("持卡人签名");
		if (transactionInfo.payResponse != null) {
			((TextView) contentView.findViewWithTag("amount")).setText(
					"金额：" + BundleUtil.formatAmount(transactionInfo.payResponse.amount, 1));
		}
		contentView.findViewWithTag("head_back").setOnClickListener(new FinishClickListener(this));
		contentView.findViewWithTag("btn_clear").setOnClickListener(new ClearSignatureListener(this));
		contentView.findViewWithTag("btn_submit").setOnClickListener(new SubmitSignatureListener(this));
	}

	/**
	 * An empty pad asks for the signature. Otherwise the picture is saved as
	 * "/<orderId>_sign.png" and the slip screen opens; this screen stays until the slip screen
	 * closes it.
	 */
	private void submit() {
		if (!signatureView.isPainted) {
			DialogUtil.showTip(this, "请持卡人签名");
			return;
		}
		String orderId = transactionInfo.payResponse != null && transactionInfo.payResponse.orderId != null
				? transactionInfo.payResponse.orderId : transactionInfo.orderId;
		transactionInfo.signFile = "/" + orderId + "_sign.png";
		BitmapFileCache.getInstance().saveBitmap(signatureView.getBitmap(), transactionInfo.signFile);
		Intent intent = new Intent(this, ElectricSignatureMsgActivity.class);
		intent.putExtra("TransactionInfo", transactionInfo);
		intent.putExtra("dealDate", getIntent().getStringExtra("dealDate"));
		startActivity(intent);
	}

	public static SignaturePadView getSignatureView(ElectricSignatureActivity activity) {
		return activity.signatureView;
	}

	public static void submitSignature(ElectricSignatureActivity activity) {
		activity.submit();
	}
}
