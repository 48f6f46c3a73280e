/*
 * Binds the views of the trade-info edit layout to the activity's fields, and routes clicks on the
 * insert and SQL-generation buttons to target.onViewClicked. The constructor looks up each view by
 * id and throws at bind time if a required view is missing or has the wrong type. unbind reverses
 * this by nulling every field and detaching both listeners, and it may run only once. The fields
 * are assigned directly on the target, so they must not be private in the activity.
 */
package cn.lanmeto.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.view.TitleBarView;

public class EditE820TradeInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private EditE820TradeInfoActivity target;

  /**
   * The two button views are kept so unbind can detach their click listeners.
   */
  private View btInsertView;
  private View btGenSqlView;

  @UiThread
  public EditE820TradeInfoActivity_ViewBinding(EditE820TradeInfoActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditE820TradeInfoActivity_ViewBinding(final EditE820TradeInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is absent or the view has another type,
    // and the quoted field description appears in the message.
    target.tbvShare = Utils.findRequiredViewAsType(source, R.id.tbv_share, "field 'tbvShare'", TitleBarView.class);
    target.etAppId = Utils.findRequiredViewAsType(source, R.id.et_app_id, "field 'etAppId'", EditText.class);
    target.spinnerMid = Utils.findRequiredViewAsType(source, R.id.spinner_mid, "field 'spinnerMid'", Spinner.class);
    target.etSid = Utils.findRequiredViewAsType(source, R.id.et_sid, "field 'etSid'", EditText.class);
    target.etOrderNo = Utils.findRequiredViewAsType(source, R.id.et_order_no, "field 'etOrderNo'", EditText.class);
    target.etMerchId = Utils.findRequiredViewAsType(source, R.id.et_merch_id, "field 'etMerchId'", EditText.class);
    target.etTermId = Utils.findRequiredViewAsType(source, R.id.et_term_id, "field 'etTermId'", EditText.class);
    target.etTradeType = Utils.findRequiredViewAsType(source, R.id.et_trade_type, "field 'etTradeType'", EditText.class);
    target.rbPay = Utils.findRequiredViewAsType(source, R.id.rb_pay, "field 'rbPay'", RadioButton.class);
    target.rbRefund = Utils.findRequiredViewAsType(source, R.id.rb_refund, "field 'rbRefund'", RadioButton.class);
    target.rgTradeStatus = Utils.findRequiredViewAsType(source, R.id.rg_trade_status, "field 'rgTradeStatus'", RadioGroup.class);
    target.etRspCode = Utils.findRequiredViewAsType(source, R.id.et_rsp_code, "field 'etRspCode'", EditText.class);
    target.etRspChin = Utils.findRequiredViewAsType(source, R.id.et_rsp_chin, "field 'etRspChin'", EditText.class);
    target.etCardNo = Utils.findRequiredViewAsType(source, R.id.et_card_no, "field 'etCardNo'", EditText.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'etAmount'", EditText.class);
    target.etBankCode = Utils.findRequiredViewAsType(source, R.id.et_bank_code, "field 'etBankCode'", EditText.class);
    target.etBankName = Utils.findRequiredViewAsType(source, R.id.et_bank_name, "field 'etBankName'", EditText.class);
    target.etTraceNo = Utils.findRequiredViewAsType(source, R.id.et_trace_no, "field 'etTraceNo'", EditText.class);
    target.etBatchNo = Utils.findRequiredViewAsType(source, R.id.et_batch_no, "field 'etBatchNo'", EditText.class);
    target.etRefNo = Utils.findRequiredViewAsType(source, R.id.et_ref_no, "field 'etRefNo'", EditText.class);
    target.etAuthNo = Utils.findRequiredViewAsType(source, R.id.et_auth_no, "field 'etAuthNo'", EditText.class);
    target.etSettleDate = Utils.findRequiredViewAsType(source, R.id.et_settle_date, "field 'etSettleDate'", EditText.class);
    target.etTradeDate = Utils.findRequiredViewAsType(source, R.id.et_trade_date, "field 'etTradeDate'", EditText.class);
    target.etTradeTime = Utils.findRequiredViewAsType(source, R.id.et_trade_time, "field 'etTradeTime'", EditText.class);
    target.etTransMemo = Utils.findRequiredViewAsType(source, R.id.et_trans_memo, "field 'etTransMemo'", EditText.class);
    target.etErpMemo = Utils.findRequiredViewAsType(source, R.id.et_erp_memo, "field 'etErpMemo'", EditText.class);
    // Each button is fetched once as a plain View, so the same reference serves the field cast,
    // the stored view and the listener.
    view = Utils.findRequiredView(source, R.id.bt_insert, "field 'btInsert' and method 'onViewClicked'");
    target.btInsert = Utils.castView(view, R.id.bt_insert, "field 'btInsert'", Button.class);
    btInsertView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both buttons call one handler and pass the clicked view, so it can tell them apart by
        // id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_gen_sql, "field 'btGenSql' and method 'onViewClicked'");
    target.btGenSql = Utils.castView(view, R.id.bt_gen_sql, "field 'btGenSql'", Button.class);
    btGenSqlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditE820TradeInfoActivity target = this.target;
    // A second unbind fails loudly instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views from the old layout.
    target.tbvShare = null;
    target.etAppId = null;
    target.spinnerMid = null;
    target.etSid = null;
    target.etOrderNo = null;
    target.etMerchId = null;
    target.etTermId = null;
    target.etTradeType = null;
    target.rbPay = null;
    target.rbRefund = null;
    target.rgTradeStatus = null;
    target.etRspCode = null;
    target.etRspChin = null;
    target.etCardNo = null;
    target.etAmount = null;
    target.etBankCode = null;
    target.etBankName = null;
    target.etTraceNo = null;
    target.etBatchNo = null;
    target.etRefNo = null;
    target.etAuthNo = null;
    target.etSettleDate = null;
    target.etTradeDate = null;
    target.etTradeTime = null;
    target.etTransMemo = null;
    target.etErpMemo = null;
    target.btInsert = null;
    target.btGenSql = null;

    // The anonymous listener holds the target, so removing it breaks the view's reference back to
    // the activity.
    btInsertView.setOnClickListener(null);
    btInsertView = null;
    btGenSqlView.setOnClickListener(null);
    btGenSqlView = null;
  }
}
