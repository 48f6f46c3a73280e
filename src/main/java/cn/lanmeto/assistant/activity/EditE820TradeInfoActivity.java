/*
 * Collects one POS trade typed into the form and either saves it or prints it as SQL. onCreate
 * pre-fills the app id, the single mall id in the spinner and the shop id from MyApplication's
 * shop info. A click on either button first requires an order number, then builds an E820OrderInfo
 * with readTrade. The insert button stores it through the DAO session of PosOrderUploadManager, so
 * the row lands in that manager's database. The SQL button passes the same object to toSql, which
 * logs the statement and shows it in a dialog.
 */
package cn.lanmeto.assistant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.db.bean.E820OrderInfo;
import cn.lanmeto.assistant.db.bean.E820OrderInfoDao;
import cn.lanmeto.assistant.db.bean.E820OrderInfoDao.Properties;
import cn.lanmeto.assistant.pos.utils.PosOrderUploadManager;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import org.greenrobot.greendao.Property;

import java.util.Collections;

/**
 * QA tool (user centre, qa back end only): types one E820 POS trade by hand and either inserts it
 * into the local E820 table, where PosOrderUploadManager picks it up, or shows the INSERT statement
 * for that table. A pay trade is kept as "pay succeeded", a refund as "refund succeeded".
 */
public class EditE820TradeInfoActivity extends BaseActivity {
    /**
     * ButterKnife fills these fields in onCreate, so they are null until ButterKnife.bind has run.
     */
    @BindView(R.id.tbv_share)
    TitleBarView tbvShare;
    @BindView(R.id.et_app_id)
    EditText etAppId;
    @BindView(R.id.spinner_mid)
    Spinner spinnerMid;
    @BindView(R.id.et_sid)
    EditText etSid;
    @BindView(R.id.et_order_no)
    EditText etOrderNo;
    @BindView(R.id.et_merch_id)
    EditText etMerchId;
    @BindView(R.id.et_term_id)
    EditText etTermId;
    @BindView(R.id.et_trade_type)
    EditText etTradeType;
    @BindView(R.id.rb_pay)
    RadioButton rbPay;
    @BindView(R.id.rb_refund)
    RadioButton rbRefund;
    /**
     * Only the group's checked id is read, in readTrade. Any id other than rb_refund counts as a
     * pay, including -1 when nothing is checked.
     */
    @BindView(R.id.rg_trade_status)
    RadioGroup rgTradeStatus;
    @BindView(R.id.et_rsp_code)
    EditText etRspCode;
    @BindView(R.id.et_rsp_chin)
    EditText etRspChin;
    @BindView(R.id.et_card_no)
    EditText etCardNo;
    @BindView(R.id.et_amount)
    EditText etAmount;
    @BindView(R.id.et_bank_code)
    EditText etBankCode;
    @BindView(R.id.et_bank_name)
    EditText etBankName;
    @BindView(R.id.et_trace_no)
    EditText etTraceNo;
    @BindView(R.id.et_batch_no)
    EditText etBatchNo;
    @BindView(R.id.et_ref_no)
    EditText etRefNo;
    @BindView(R.id.et_auth_no)
    EditText etAuthNo;
    @BindView(R.id.et_settle_date)
    EditText etSettleDate;
    @BindView(R.id.et_trade_date)
    EditText etTradeDate;
    @BindView(R.id.et_trade_time)
    EditText etTradeTime;
    @BindView(R.id.et_trans_memo)
    EditText etTransMemo;
    @BindView(R.id.et_erp_memo)
    EditText etErpMemo;
    @BindView(R.id.bt_insert)
    Button btInsert;
    @BindView(R.id.bt_gen_sql)
    Button btGenSql;

    /**
     * Starts the screen with a plain intent and no extras, since every default is read from
     * MyApplication's shop info in onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditE820TradeInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_e820_trade_info);
        // Must follow setContentView, because the bound views are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);

        tbvShare.setBackIcon(this, true);
        tbvShare.setTitle("E820交易录入");
        // The app whose pos_order.db the generated SQL is meant for.
        etAppId.setText(getPackageName());
        // The spinner holds exactly one entry, the mall id. readTrade casts the selected item to
        // Long, so this element becomes the trade's mid.
        spinnerMid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                Collections.singletonList(MyApplication.getShopInfo().getMallId())));
        // Written as text here and parsed back with Long.valueOf in readTrade; a field left blank
        // becomes a null shop id.
        etSid.setText(String.valueOf(MyApplication.getShopInfo().getShopId()));
    }

    @OnClick({R.id.bt_insert, R.id.bt_gen_sql})
    public void onViewClicked(View view) {
        // The check runs before either branch. text trims the input, so an order number of only
        // spaces also stops here with the toast, and nothing is inserted or generated.
        if (StringUtils.isEmpty(text(etOrderNo))) {
            ShowMessage.ShowToast(context, "请输入订单号");
            return;
        }
        E820OrderInfo info = readTrade();
        switch (view.getId()) {
            case R.id.bt_insert:
                // greenDAO's insert returns the new row id, which the toast shows so the row can
                // be found in the table.
                long id = PosOrderUploadManager.getInstance().getDaoSession(context).getE820OrderInfoDao().insert(info);
                ShowMessage.ShowToast(context, "已插入E820交易, id=" + id);
                break;
            case R.id.bt_gen_sql:
                String sql = toSql(info);
                // The statement is also logged so it can be copied from logcat as well as read in
                // the dialog.
                LogUtils.e(sql);
                new AlertDialog.Builder(context).setTitle("SQL").setMessage(sql)
                        .setPositiveButton("确定", null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Copies every form field into a new bean as trimmed text, so an empty field is stored as ""
     * rather than null; shop id is the one exception. UploadFailTimes is not set here and keeps
     * whatever default E820OrderInfo has.
     */
    private E820OrderInfo readTrade() {
        E820OrderInfo info = new E820OrderInfo();
        // With rb_refund checked the operate type is OPERATE_REFUND_SUCCESS; in every other case
        // it is OPERATE_PAY_SUCCESS.
        info.setOperateType(rgTradeStatus.getCheckedRadioButtonId() == R.id.rb_refund
                ? PosOrderUploadManager.OPERATE_REFUND_SUCCESS : PosOrderUploadManager.OPERATE_PAY_SUCCESS);
        info.setMid((Long) spinnerMid.getSelectedItem());
        String sid = text(etSid);
        // Expects digits only: "1024" gives 1024L, while "12a" makes Long.valueOf throw
        // NumberFormatException, which the click handler does not catch.
        info.setShopId(StringUtils.isEmpty(sid) ? null : Long.valueOf(sid));
        info.setOrderNo(text(etOrderNo));
        info.setMerchId(text(etMerchId));
        info.setTermId(text(etTermId));
        info.setTradeType(text(etTradeType));
        info.setRspCode(text(etRspCode));
        info.setRspChin(text(etRspChin));
        info.setCardNo(text(etCardNo));
        info.setAmount(text(etAmount));
        info.setBankCode(text(etBankCode));
        info.setBankName(text(etBankName));
        info.setTraceNo(text(etTraceNo));
        info.setBatchNo(text(etBatchNo));
        info.setRefNo(text(etRefNo));
        info.setAuthNo(text(etAuthNo));
        info.setSettleDate(text(etSettleDate));
        info.setTradeDate(text(etTradeDate));
        info.setTradeTime(text(etTradeTime));
        info.setTransMemo(text(etTransMemo));
        info.setErpMemo(text(etErpMemo));
        return info;
    }

    /** The INSERT for the E820 table, values written out for running by hand on the app's pos_order.db. */
    private String toSql(E820OrderInfo info) {
        // columns and values are paired by index and both hold 23 entries, so adding a field means
        // adding it at the same position in both arrays. The row id column is not listed, so the
        // database assigns it.
        Property[] columns = {Properties.OperateType, Properties.UploadFailTimes, Properties.OrderNo,
                Properties.TradeType, Properties.Mid, Properties.ShopId, Properties.RspCode, Properties.RspChin,
                Properties.CardNo, Properties.Amount, Properties.BankCode, Properties.BankName, Properties.TraceNo,
                Properties.BatchNo, Properties.RefNo, Properties.AuthNo, Properties.SettleDate, Properties.MerchId,
                Properties.TermId, Properties.TradeDate, Properties.TradeTime, Properties.TransMemo, Properties.ErpMemo};
        Object[] values = {info.getOperateType(), info.getUploadFailTimes(), info.getOrderNo(), info.getTradeType(),
                info.getMid(), info.getShopId(), info.getRspCode(), info.getRspChin(), info.getCardNo(), info.getAmount(),
                info.getBankCode(), info.getBankName(), info.getTraceNo(), info.getBatchNo(), info.getRefNo(),
                info.getAuthNo(), info.getSettleDate(), info.getMerchId(), info.getTermId(), info.getTradeDate(),
                info.getTradeTime(), info.getTransMemo(), info.getErpMemo()};
        // Column names and values are built in one pass, so the two lists stay in the same order.
        StringBuilder names = new StringBuilder();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            // No comma before the first entry and one before each later entry, which yields
            // "a","b" and not ,"a","b".
            String sep = i == 0 ? "" : ",";
            // Column names are wrapped in double quotes, the SQL way to quote an identifier.
            names.append(sep).append('"').append(columns[i].columnName).append('"');
            Object v = values[i];
            row.append(sep);
            // A null field becomes the SQL literal NULL, for example a shop id left blank.
            if (v == null) {
                row.append("NULL");
            } else if (v instanceof Number) {
                row.append(v);
            } else {
                // Every other value is single-quoted, and an embedded quote is doubled: O'Neil
                // becomes 'O''Neil', which keeps the literal from ending early.
                row.append('\'').append(v.toString().replace("'", "''")).append('\'');
            }
        }
        // The first line is an SQL comment giving the database path built from the app id field,
        // so it has no effect when the statement runs.
        return "-- /data/data/" + text(etAppId) + "/databases/" + PosOrderUploadManager.DB_NAME + "\n"
                + "INSERT INTO \"" + E820OrderInfoDao.TABLENAME + "\" (" + names + ") VALUES (" + row + ");";
    }

    /**
     * Trims the field, so input that is only whitespace reads as "".
     */
    private static String text(EditText et) {
        return et.getText().toString().trim();
    }
}
