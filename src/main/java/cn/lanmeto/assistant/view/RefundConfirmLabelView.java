/*
 * Fills a refund confirmation panel with a title and up to three explanatory labels, derived from
 * a shop order and the server's refund check. The constructor inflates the layout and wires the
 * underlined help link, which opens a web page. initRefundConfirmView must then be called to store
 * the order and check result and render the texts through setView. POS-code orders get their own
 * title and label wording.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.RefundCheckDetail;
import cn.lanmeto.assistant.bean.RefundOnLineBackCheckBean;
import cn.lanmeto.assistant.pos.utils.PosRefundConfirmLabelUtils;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.OrderConstants;

public class RefundConfirmLabelView extends LinearLayout implements View.OnClickListener {
	TextView titleView,label1View,label2View,label3View,lastView;
	Context context;
	View labelLayout;

	/**
	 * Set only by initRefundConfirmView and read by setView, so they are null until that call.
	 */
	MallOrder order;
	MallShopOrder shopOrder;
	RefundCheckDetail checkDetail;
	RefundOnLineBackCheckBean onLineBackCheck;

	/**
	 * These suffixes are format arguments for the POS title string resources, not standalone
	 * messages.
	 */
	public static final String refund_pos_not_pay_day = "，无法发起POS订单当日退款";
	public static final String refund_pos_period_not_pay_day = "，退款周期预计3-15个工作日";
	public static final String refund_pos_period_on_pay_day = "，退款当日到账";
	public RefundConfirmLabelView(Context context) {
		this(context,null);
	}
	public RefundConfirmLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		getView();
	}

	/**
	 * shopOrder and onLineBackCheck must be non-null because their fields are read at once; a null
	 * detailsVo is handled in setView.
	 */
	public void initRefundConfirmView(MallShopOrder shopOrder, RefundOnLineBackCheckBean onLineBackCheck) {
		this.shopOrder=shopOrder;
		this.order=shopOrder.getOrder();
		this.onLineBackCheck=onLineBackCheck;
		this.checkDetail=onLineBackCheck.detailsVo;
		setView();
	}

	private void getView(){
		inflate(context, R.layout.view_refund_confirm_label, this);
		labelLayout=findViewById(R.id.layout_label);
		titleView=(TextView)findViewById(R.id.tv_title);
		label1View=(TextView)findViewById(R.id.tv_label1);
		label2View=(TextView)findViewById(R.id.tv_label2);
		label3View=(TextView)findViewById(R.id.tv_label3);
		lastView=(TextView)findViewById(R.id.tv_last);
		TextView linkView=(TextView)findViewById(R.id.tv_link);
		// setFlags replaces the paint's flags with underline only, so anti-aliasing is switched
		// back on afterwards.
		linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		linkView.getPaint().setAntiAlias(true);
		linkView.setOnClickListener(this);
	}

	private void setView(){
		int payType=order.getPayType();
		String payTypeName=shopOrder.getPayTypeName();
		String title=context.getString(R.string.refund_popup_title,payTypeName);

		// Without check details only the server tip is shown, and the label block keeps whatever
		// visibility it already had.
		if (checkDetail==null) {
			String tip=onLineBackCheck.tip;
			titleView.setText(tip);
			return;
		}

		// An allowed refund keeps the pay-type title, except that POS-code orders say whether the
		// refund arrives the same day based on the payment date; a refused refund shows the server
		// tip.
		if (onLineBackCheck.ifRefund) {
			if (payType==OrderConstants.PAY_TYPE_POS_CODE) {
				if (checkDetail.isOnPayDay()) {
					title=context.getString(R.string.refund_pos_on_pay_day,refund_pos_period_on_pay_day);
				} else {
					title=context.getString(R.string.refund_pos_not_pay_day,refund_pos_period_not_pay_day);
				}
			}
		} else {
			title=onLineBackCheck.tip;
		}

		// Labels appear only when the refund offsets amounts; otherwise the whole block is hidden.
		if (onLineBackCheck.ifCounteract) {
			String confirm1Text=context.getString(R.string.refund_popup_confirm_1);
			String confirm2Text=context.getString(R.string.refund_popup_confirm_2,checkDetail.getCounteractAll());
			String confirm3Text=context.getString(R.string.refund_popup_confirm_3);

			//POS订单设置标签文本
			if (payType==OrderConstants.PAY_TYPE_POS_CODE) {
				// The helper returns four texts, a title followed by the three labels, which
				// replace the defaults.
				String[] labels=PosRefundConfirmLabelUtils.setLabel(context, checkDetail,
						title, confirm1Text, confirm2Text, confirm3Text);
				// A refused refund keeps the server tip as its title.
				title=onLineBackCheck.ifRefund?labels[0]:title;
				confirm1Text=labels[1];
				confirm2Text=labels[2];
				confirm3Text=labels[3];
			}
			//若有差额
			double onlinePrice=checkDetail.getPayAmount()+checkDetail.geteCardAmount();
			boolean amount=!onLineBackCheck.ifRefund&&onlinePrice<checkDetail.getCounteractAll();
			if (amount) {
				confirm3Text=context.getString(R.string.refund_popup_confirm_3_1,onlinePrice);
			}

			label1View.setText(confirm1Text);
			label2View.setText(confirm2Text);
			label3View.setText(confirm3Text);
			labelLayout.setVisibility(VISIBLE);
		} else {
			labelLayout.setVisibility(GONE);
		}
		titleView.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Opens the refund help page in the in-app web view under a fixed title.
		Intent intent=new Intent(context, SimpleWebViewActivity.class);
		intent.putExtra("url", H5URL.HELP_REFUND_URL);
		intent.putExtra("title", "退款说明");
		context.startActivity(intent);
	}

}
