/*
 * Runs the receipt step after a card transaction: the user chooses not to send the receipt, to
 * send it by SMS to a phone number, or to print it. The chosen action uploads the signature image
 * through SendReceiptSignAction, or connects the printer first. initLayout reads the
 * TransactionInfo from the intent and sets up the buttons. Clicks go through handleClick into
 * performOperation, and SendSignCallback receives the network reply together with the chosen
 * OperationType. Outside helpers reach the private fields (signSuccess, printStatus,
 * needConnectPrompt, signatureRequested) and the finish paths through the static wrappers. Each
 * finish path builds a result Bundle, hands it to the manager's result listener, finishes, then
 * closes the two earlier signature screens.
 */
package com.chinaums.mpos.activity.acquire;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.mpos.activity.AutoOrientationActivity;
import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.app.NetManager.TIMEOUT;
import com.chinaums.mpos.app.UmsMposContext;
import com.chinaums.mpos.ConnectingTask;
import com.chinaums.mpos.PhoneFocusChangeListener;
import com.chinaums.mpos.PhoneNumberTextWatcher;
import com.chinaums.mpos.SendSignCallback;
import com.chinaums.mpos.SwipeDelegate;
import com.chinaums.mpos.ConnectingProgressTask;
import com.chinaums.mpos.OpenPrintSignPluginTask;
import com.chinaums.mpos.RetryPrintSignTask;
import com.chinaums.mpos.OpenPrintSignPluginRetryTask;
import com.chinaums.mpos.RetryPrintSignSecondTask;
import com.chinaums.mpos.ElectricSignatureOrderQueryCallback;
import com.chinaums.mpos.ElectricSignatureUploadCallback;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.BoxManager;
import com.chinaums.mpos.SessionHolder;
import com.chinaums.mpos.ContentView;
import com.chinaums.mpos.SignatureViewLandscape;
import com.chinaums.mpos.SignatureViewPortrait;
import com.chinaums.mpos.SignatureEncoder;
import com.chinaums.mpos.BundleUtil;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.BitmapFileCache;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.action.ReceiptSignStateUpdateAction;
import com.chinaums.mpos.net.action.SendReceiptSignAction;
import com.chinaums.mpos.resources.ImageResManager;
import com.chinaums.mpos.view.ClearEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen listens to its own buttons. Any view whose clicks are routed here but is not one of
 * the four bound buttons is ignored by handleClick.
 */
public class ElectricSignatureMsgActivity extends AutoOrientationActivity implements View.OnClickListener
{
    /**
     * Static getters give code outside the class read access to private fields. Each returns the
     * current field value and adds no logic of its own.
     */
    public static Handler getHandler(ElectricSignatureMsgActivity instance)
    {
        return instance.handler;
    }

    public static Button getSendButton(ElectricSignatureMsgActivity instance)
    {
        return instance.sendButton;
    }

    public static DriverInfo getDriverInfo(ElectricSignatureMsgActivity instance)
    {
        return instance.driverInfo;
    }

    public static TransactionInfo getTransactionInfo(ElectricSignatureMsgActivity instance)
    {
        return instance.transactionInfo;
    }

    /**
     * UNSEND comes from the unsend button and PRINT from the print button. SEND comes from the
     * confirm button, not the send button, which only switches the screen into phone-entry mode.
     */
    public static enum OperationType
    {
        UNSEND, SEND, PRINT,
    }

    /**
     * Holds the phone input. It is visible only while the send option is selected.
     */
    private LinearLayout msgLayout;

    /**
     * Prefilled from the transaction's phone number fields. performOperation reads it for SEND and
     * accepts exactly 11 characters from one of the three carriers BundleUtil knows.
     */
    private ClearEditText phoneEditText;

    private Button unsendButton;

    /**
     * The two separator lines change visibility with the selected option. They are hidden for good
     * on reprints and when the driver config reports no printer support.
     */
    private TextView leftLine;

    private TextView rightLine;

    private Button sendButton;

    private Button printButton;

    /**
     * Starts the SEND upload. It is enabled here only when a prefilled number has at least 11
     * characters.
     */
    private Button confirmButton;

    private TextView titleView;

    private TransactionInfo transactionInfo;

    /**
     * Replaced in initLayout by the transaction's paperSalesSlipDetails list. The empty default
     * therefore lasts only until the layout is built.
     */
    public List<String> paperSlipDetails = new ArrayList<String>();

    /**
     * When true, connectPrinterAndPrint posts ConnectingTask before connecting. onActivityResult
     * clears it so a retry after the settings screen skips that prompt.
     */
    private boolean needConnectPrompt = true;

    /**
     * Set from outside through setSignSuccess. While true, performOperation attaches no signData,
     * and the result bundles report the signature as uploaded.
     */
    private boolean signSuccess = false;

    /**
     * Starts as "unPrint", and the unsend and send buttons reset it to that. Only setPrintStatus
     * sets any other value. Most result bundles copy it into "printStatus".
     */
    private String printStatus = "unPrint";

    /**
     * Written only through setSignatureRequested and onActivityResult, and read through
     * isSignatureRequested. Nothing inside the class branches on it.
     */
    private boolean signatureRequested = false;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * activity. Code that gets it through getHandler can use it to post work to that thread.
     */
    private Handler handler = new Handler();

    /**
     * Captured when the activity is constructed and refreshed in onActivityResult. A negative
     * driverId makes connectPrinterAndPrint show the connect-device dialog instead of connecting.
     */
    private DriverInfo driverInfo = BoxManager.getCurrentDriver();


    /**
     * Static wrappers forward to private methods or set private fields. They let callbacks and
     * tasks that hold this activity drive it.
     */
    public static void requestSignStateUpdate(ElectricSignatureMsgActivity activity)
    {
        activity.updateReceiptSignState();
    }

    public static void showDialogMessage(ElectricSignatureMsgActivity activity, String message)
    {
        activity.showErrorDialog(message);
    }

    public static void setSignatureRequested(ElectricSignatureMsgActivity activity, boolean value)
    {
        activity.signatureRequested = value;
    }

    public static boolean isSignatureRequested(ElectricSignatureMsgActivity activity)
    {
        return activity.signatureRequested;
    }

    public static Button getConfirmButton(ElectricSignatureMsgActivity activity)
    {
        return activity.confirmButton;
    }

    /**
     * Ends up in buildSuccessResult through finishAsDefault, so it gives the same result as
     * finishWithSuccess.
     */
    public static void finishWithDefaultResult(ElectricSignatureMsgActivity activity)
    {
        activity.finishAsDefault();
    }

    public static void setPrintStatus(ElectricSignatureMsgActivity activity, String status)
    {
        activity.printStatus = status;
    }

    public static void setNeedConnectPrompt(ElectricSignatureMsgActivity activity, boolean value)
    {
        activity.needConnectPrompt = value;
    }

    public static void finishWithResultMessage(ElectricSignatureMsgActivity activity, String message)
    {
        activity.finishWithResultInfo(message);
    }

    public static void setSignSuccess(ElectricSignatureMsgActivity activity, boolean value)
    {
        activity.signSuccess = value;
    }

    public static void finishWithSuccess(ElectricSignatureMsgActivity activity)
    {
        activity.buildSuccessResult();
    }

    public static void finishWithFailResult(ElectricSignatureMsgActivity activity, String message)
    {
        activity.finishWithFailInfo(message);
    }

    public static void finishWithTimeoutResult(ElectricSignatureMsgActivity activity, String message)
    {
        activity.finishWithTimeoutInfo(message);
    }

    /**
     * Order matters here. bindViews must run before setupPhoneInput and setupViewsForTransaction,
     * which use the bound fields. The intent must carry a "TransactionInfo" parcelable whose
     * payResponse is not null. The "dealDate" extra overwrites payResponse.dealDate, which
     * fillResultBundle later reports.
     */
    @Override
    protected void initLayout(int orientation)
    {
        // Both layout classes must expose the same view tags, because bindViews looks every view
        // up by tag.
        ContentView contentView = GlobalState.enabled ? new SignatureViewLandscape(this) : new SignatureViewPortrait(this);
        this.setContentView(contentView);
        bindViews(contentView);
        setupPhoneInput(phoneEditText);
        transactionInfo = getIntent().getParcelableExtra("TransactionInfo");
        String dealDate = getIntent().getStringExtra("dealDate");
        transactionInfo.payResponse.dealDate = dealDate;
        paperSlipDetails = transactionInfo.paperSalesSlipDetails;
        setupViewsForTransaction(transactionInfo);
        titleView.setText(transactionInfo.title);
    }

    /**
     * The back key returns false without calling the superclass, so the default back handling
     * never starts and the screen stays open. The header back icon is hidden for the same reason,
     * so the user has to leave through one of the options.
     */
    @Override
    public boolean onKeyDown(int code, KeyEvent event)
    {
        if (code == KeyEvent.KEYCODE_BACK)
        {
            return false;
        }
        return super.onKeyDown(code, event);
    }

    /**
     * Confirm dialog with "设置" and "取消" buttons. The first runs OpenPrintSignPluginTask and the
     * second runs RetryPrintSignTask, both bound to this activity.
     */
    private void showErrorDialog(String message)
    {
        DialogUtil.showConfirmDialog(this, message, "设置", "取消", //
                new OpenPrintSignPluginTask(this), //
                new RetryPrintSignTask(this));
    }

    /**
     * Views are found by tag. A tag missing from the layout leaves its field null, and the
     * setOnClickListener calls below then throw.
     */
    private void bindViews(View contentView)
    {
        unsendButton = (Button) contentView.findViewWithTag("btn_sign_unsend");
        sendButton = (Button) contentView.findViewWithTag("btn_sign_send");
        printButton = (Button) contentView.findViewWithTag("btn_sign_print");
        msgLayout = (LinearLayout) contentView.findViewWithTag("dzqgd_rl_msg");
        phoneEditText = (ClearEditText) contentView.findViewWithTag("dzqgd_msg");
        confirmButton = (Button) contentView.findViewWithTag("button");
        titleView = (TextView) contentView.findViewWithTag("head_title");

        ImageView backView = (ImageView) contentView.findViewWithTag("head_back");
        backView.setVisibility(View.INVISIBLE);

        leftLine = (TextView) contentView.findViewWithTag("line_left");
        rightLine = (TextView) contentView.findViewWithTag("line_right");

        unsendButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * A view keeps only one focus listener. The one already installed is read first and passed to
     * PhoneFocusChangeListener, so setting the replacement does not silently drop it.
     */
    private void setupPhoneInput(EditText phoneInput)
    {
        View.OnFocusChangeListener originFocusListner = phoneInput.getOnFocusChangeListener();

        phoneInput.setOnFocusChangeListener(new PhoneFocusChangeListener(this, originFocusListner));

        phoneInput.addTextChangedListener(new PhoneNumberTextWatcher(this, phoneInput));
    }

    /**
     * Visibility and labels depend on the transaction: reprints lose the unsend option, a driver
     * without printer support loses the print option, and VoucherType changes texts. The phone
     * field is prefilled last, and confirm is enabled when the prefilled number is long enough.
     */
    public void setupViewsForTransaction(TransactionInfo info)
    {
        // Reads the field rather than the parameter. initLayout passes the same object, so the two
        // agree.
        if (transactionInfo.isReprint)
        {
            unsendButton.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        }
        else
        {
            sendButton.setVisibility(View.VISIBLE);
        }

        if (!AppConfig.getPrinterConfig().driverSupportPrinter)
        {
            printButton.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        }

        // When the signed count exceeds the configured maximum, the button labels switch to
        // two-line forms with a newline in each.
        if (AppConfig.getSignedCount() > AppConfig.getMaxCount())
        {
            unsendButton.setText("不发送\n签购单");
            sendButton.setText("发送\n签购单");
            printButton.setText("打印\n签购单");
        }

        // Send starts selected, matching the phone input and confirm button, which are visible by
        // default.
        sendButton.setSelected(true);

        if (BundleUtil.isNotEmpty(info.payResponse.phoneNumber))
        {
            phoneEditText.setText(info.payResponse.phoneNumber);
            phoneEditText.setSelection(info.payResponse.phoneNumber.length());
            // At least 11 characters enables confirm, but performOperation still rejects any
            // length other than exactly 11.
            if (info.payResponse.phoneNumber.length() >= 11)
            {
                confirmButton.setEnabled(true);
            }
        }

        // Runs after the payResponse number, so when both are non-empty signMobileNo replaces the
        // text and its cursor position.
        if (BundleUtil.isNotEmpty(info.signMobileNo))
        {
            phoneEditText.setText(info.signMobileNo);
            phoneEditText.setSelection(info.signMobileNo.length());
            if (info.signMobileNo.length() >= 11)
            {
                confirmButton.setEnabled(true);
            }
        }

        // VoucherType 1 keeps the defaults. Type 2 relabels both buttons and the hint, and type 3
        // changes only the hint. Any other value falls out of the switch unchanged.
        switch (info.VoucherType)
        {
            case 1:
                return;
            case 2:
                unsendButton.setText("我不需要电子凭证");
                sendButton.setText("我需要电子凭证");
                phoneEditText.setHint("请输入接收此电子凭证的收款人手机号码");
                return;
            case 3:
                phoneEditText.setHint("请输入接收此电子签购单的转款人手机号码");
                return;
        }
    }

    @Override
    public void onClick(View view)
    {
        handleClick(view);
    }

    /**
     * Each branch first updates the selection state, the separator lines and the phone area, then
     * picks an operation. The send button returns early, since choosing it only reveals the phone
     * input, and confirm later produces SEND.
     */
    public void handleClick(View view)
    {
        OperationType type;
        if (view == unsendButton)
        {
            // Unsend resets printStatus. Print leaves it alone, so only setPrintStatus records an
            // actual print.
            printStatus = "unPrint";

            leftLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.VISIBLE);

            sendButton.setSelected(false);
            printButton.setSelected(false);
            unsendButton.setSelected(true);

            msgLayout.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);

            // For transaction types 6 and 7, unsend ends the screen at once through
            // finishPreAuthCancel and sends no request.
            if (isCancelTransaction())
            {
                finishPreAuthCancel();
                return;
            }
            type = OperationType.UNSEND;
        }
        else if (view == sendButton)
        {
            sendButton.setSelected(true);
            unsendButton.setSelected(false);
            printButton.setSelected(false);
            printStatus = "unPrint";
            if (!transactionInfo.isReprint)
            {
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
            }

            msgLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);

            return;
        }
        else if (view == printButton)
        {
            sendButton.setSelected(false);
            unsendButton.setSelected(false);
            printButton.setSelected(true);

            if (!transactionInfo.isReprint)
            {
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
            }

            msgLayout.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);

            type = OperationType.PRINT;
        }
        else if (view == confirmButton)
        {
            type = OperationType.SEND;
        }
        else
        {
            return;
        }
        // Reached only for UNSEND, PRINT and SEND.
        performOperation(type);
    }

    /**
     * Builds one SendReceiptSignAction request for every operation. The exception is PRINT on
     * types 6 or 7, which skips the upload and goes straight to the printer. The operation is
     * passed to SendSignCallback so the reply can be handled per choice.
     */
    private void performOperation(OperationType operation)
    {
        if (isCancelTransaction() && operation == OperationType.PRINT)
        {
            connectPrinterAndPrint();
            return;
        }

        SendReceiptSignAction.Request request = new SendReceiptSignAction.Request();
        request.orderId = transactionInfo.payResponse.orderId;
        // Once a signature has been uploaded, later requests leave signData unset.
        if (!signSuccess)
        {
            // The blank signature image is used when hasSignPic is "1", for transaction types 6 or
            // 7, or when the amount qualifies as signature-less. Otherwise the captured signature
            // file is used. For example, amount 150 against a limit of "200" with the merchant
            // flag "1" and VoucherType 1 picks the blank image.
            request.signData = SignatureEncoder.encode(
                    "1".equals(transactionInfo.hasSignPic) || isCancelTransaction() || isSignatureLessAllowed() ?
                            loadEmptySignBytes() :
                            loadSignFileBytes());
        }

        request.salesSlip = transactionInfo.payResponse.salesSlip;
        request.remarks = transactionInfo.payResponse.remarks;
        request.needSendSms = "1";
        request.notUpdateSignState = "0";

        // UNSEND has no case, so it keeps notUpdateSignState "0" and sends no phone number.
        switch (operation)
        {
            case SEND:
                String phone = phoneEditText.getText().toString();
                // Any length other than 11 shows a tip and returns before any network call. A
                // 10-character or 12-character entry is rejected the same way.
                if (phone.length() != 11)
                {
                    DialogUtil.showTip(this, "请输入有效的手机号码");
                    return;
                }
                else
                {
                    // Even at 11 characters, the number must map to one of the three carrier
                    // constants, or the same tip is shown.
                    String operationType = BundleUtil.getOperatorType(phone);
                    if (!BundleUtil.OPERATOR_MOBILE.equals(operationType)
                            && !BundleUtil.OPERATOR_UNICOM.equals(operationType)
                            && !BundleUtil.OPERATOR_TELECOM.equals(operationType))
                    {
                        DialogUtil.showTip(this, "请输入有效的手机号码");
                        return;
                    }
                }
                request.phoneNumber = phoneEditText.getText().toString();
                break;
            case PRINT:
                // PRINT sends notUpdateSignState "1" instead of the default "0".
                request.notUpdateSignState = "1";
                break;
        }

        // PRINT shows its own loading dialog and passes isSending as false. SEND and UNSEND pass
        // true.
        boolean isSending = true;
        if (operation == OperationType.PRINT)
        {
            isSending = false;
            DialogUtil.showLoading(this, "正在连接网络", false);
        }
        NetManager.send(
                this, request, TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, isSending,
                new SendSignCallback(this, operation));
    }

    /**
     * Types 6 and 7 are the only ones counted here. They are also the types whose result bundles
     * carry preAuthCancelStatus or preAuthFinCancelStatus.
     */
    private boolean isCancelTransaction()
    {
        switch (transactionInfo.transactionType)
        {
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    /**
     * Sends an order inquiry with the slow timeout and an empty remarks list.
     * ElectricSignatureOrderQueryCallback handles the reply, and the caller chooses isSending.
     */
    public void queryOrderStatus(String orderId, boolean isSending)
    {
        OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
        request.orderId = orderId;
        request.remarks = new ArrayList<>();
        NetManager.send(
                this, request, TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class, isSending,
                new ElectricSignatureOrderQueryCallback(this));
    }

    /**
     * Sends signState "2" for the current order. The reply is parsed as
     * SendReceiptSignAction.Response and goes to ElectricSignatureUploadCallback. Outside code
     * reaches this through requestSignStateUpdate.
     */
    private void updateReceiptSignState()
    {
        ReceiptSignStateUpdateAction.Request request = new ReceiptSignStateUpdateAction.Request();
        request.orderId = transactionInfo.payResponse.orderId;
        request.signState = "2";
        NetManager.send(
                this, request, TIMEOUT.NORMAL, SendReceiptSignAction.Response.class,
                new ElectricSignatureUploadCallback(this));
    }

    /**
     * The blank signature bitmap must already be in the image memory cache under this name. The
     * bitmap is re-encoded as PNG, and PNG ignores the quality argument of 100 because it is
     * lossless.
     */
    private byte[] loadEmptySignBytes()
    {
        ImageResManager irm = ImageResManager.getInstance();
        Bitmap bitmap = irm.getBitmapFromMemCache("ecash_voucher_empty_sign.png");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytes = bos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the ignored IOException cannot change
        // the returned bytes.
        try
        {
            bos.close();
        }
        catch (IOException ignored)
        {
        }
        return bytes;
    }

    /**
     * Any exception while reading the merchant or parsing its limit returns false. A null
     * merchant, a null limit or a non-numeric limit therefore all mean the signature is needed.
     */
    private boolean isSignatureLessAllowed()
    {
        double amount;
        double maxAmount;
        try
        {
            amount = transactionInfo.amount;
            maxAmount = Double.parseDouble(SessionHolder.getMerchant().supportSignatureLessAmount);
        }
        catch (Exception e)
        {
            return false;
        }
        // The limit is inclusive: amount 200 with limit "200" qualifies, 200.01 does not. The
        // merchant flag must be "1" and VoucherType must be 1.
        return "1".equals(SessionHolder.getMerchant().isSupportSignatureLess)
                && amount <= maxAmount
                && transactionInfo.VoucherType == 1;
    }

    /**
     * Loads the captured signature from the path in transactionInfo.signFile and returns it as PNG
     * bytes, the same way as the blank image.
     */
    private byte[] loadSignFileBytes()
    {
        Bitmap bitmap = BitmapFileCache.getInstance().loadBitmap(transactionInfo.signFile);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytes = bos.toByteArray();
        try
        {
            bos.close();
        }
        catch (IOException ignored)
        {
        }
        return bytes;
    }

    /**
     * Builds the status fields by transactionType, then lets orderType 2 or 5 overwrite
     * printStatus, resultStatus and signatureStatus, so orderType wins. For type 2, hasSignPic "1"
     * gives "unUpload"; otherwise signSuccess picks "success" or "fail". Types 6 and 7 always
     * report "unUpload". A type with no case gets only the orderType fields and resultInfo.
     */
    private void finishWithResultInfo(String resultInfo)
    {
        Bundle bundle = new Bundle();
        String payStatusValue;
        switch (transactionInfo.transactionType)
        {
            case 1:
                bundle.putString("printStatus", printStatus);
                payStatusValue = AppConfig.getStatusHolder().getPayStatus();
                bundle.putString("payStatus", payStatusValue);
                if (signSuccess)
                {
                    bundle.putString("signatureStatus", "success");
                    break;
                }
                bundle.putString("signatureStatus", "fail");
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString("printStatus", printStatus);
                if (!"1".equals(transactionInfo.hasSignPic) && signSuccess)
                {
                    payStatusValue = "success";
                }
                else if (!"1".equals(transactionInfo.hasSignPic) && !signSuccess)
                {
                    payStatusValue = "fail";
                }
                else
                {
                    payStatusValue = "unUpload";
                }

                bundle.putString("signatureStatus", payStatusValue);
                bundle.putString("deviceId", AppConfig.getDeviceId());
                break;
            case 3:
                bundle.putString("printStatus", printStatus);
                bundle.putString("cancelStatus", AppConfig.getStatusHolder().getCancelStatus());
                if (signSuccess)
                {
                    bundle.putString("signatureStatus", "success");
                    break;
                }
                bundle.putString("signatureStatus", "fail");
                break;
            case 5:
                bundle.putString("preAuthFinStatus", AppConfig.getStatusHolder().getPreAuthFinStatus());
                bundle.putString("resultStatus", "success");
                bundle.putString("printStatus", printStatus);
                if (signSuccess)
                {
                    bundle.putString("signatureStatus", "success");
                    break;
                }
                bundle.putString("signatureStatus", "fail");
                break;
            case 6:
                bundle.putString("preAuthCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", printStatus);
                break;
            case 7:
                bundle.putString("preAuthFinCancelStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("resultStatus", "success");
                bundle.putString("printStatus", printStatus);
                break;
        }
        // Applies after the switch, so for orderType 2 signatureStatus follows signSuccess alone,
        // even for type 2 with hasSignPic "1".
        if (transactionInfo.orderType == 2)
        {
            bundle.putString("printStatus", printStatus);
            bundle.putString("resultStatus", "success");
            bundle.putString("preAuthStatus", "success");
            if (!signSuccess)
            {
                payStatusValue = "fail";
            }
            else
            {
                payStatusValue = "success";
            }
            bundle.putString("signatureStatus", payStatusValue);
        }
        else if (transactionInfo.orderType == 5)
        {
            bundle.putString("printStatus", printStatus);
            bundle.putString("resultStatus", "success");
            bundle.putString("refundStatus", "success");
            if (!signSuccess)
            {
                payStatusValue = "fail";
            }
            else
            {
                payStatusValue = "success";
            }
            bundle.putString("signatureStatus", payStatusValue);
        }
        bundle.putString("resultInfo", resultInfo);
        // fillResultBundle calls finish() before the related screens are closed, so the result
        // listener has already been called by then.
        fillResultBundle(bundle);
        killRelatedActivities();
    }

    /**
     * Has no behaviour of its own; it is the same as buildSuccessResult.
     */
    private void finishAsDefault()
    {
        buildSuccessResult();
    }

    /**
     * Follows the same branches as finishWithResultInfo with two differences. resultInfo is always
     * "success", and types 6 and 7 report printStatus "success" instead of the printStatus field.
     */
    private void buildSuccessResult()
    {
        Bundle resultBundle = new Bundle();
        String payStatusText;
        switch (transactionInfo.transactionType)
        {
            case 1:
                resultBundle.putString("printStatus", printStatus);
                payStatusText = AppConfig.getStatusHolder().getPayStatus();
                resultBundle.putString("payStatus", payStatusText);
                if (signSuccess)
                {
                    resultBundle.putString("signatureStatus", "success");
                    break;
                }
                resultBundle.putString("signatureStatus", "fail");
                break;
            case 2:
                resultBundle.putString("printStatus", printStatus);
                if (!"1".equals(transactionInfo.hasSignPic) && signSuccess)
                {
                    payStatusText = "success";
                }
                else if (!"1".equals(transactionInfo.hasSignPic) && !signSuccess)
                {
                    payStatusText = "fail";
                }
                else
                {
                    payStatusText = "unUpload";
                }
                resultBundle.putString("signatureStatus", payStatusText);
                resultBundle.putString("deviceId", AppConfig.getDeviceId());
                break;
            case 3:
                resultBundle.putString("printStatus", printStatus);
                resultBundle.putString("cancelStatus", AppConfig.getStatusHolder().getCancelStatus());
                if (signSuccess)
                {
                    resultBundle.putString("signatureStatus", "success");
                    break;
                }
                resultBundle.putString("signatureStatus", "fail");
                break;
            case 5:
                resultBundle.putString("preAuthFinStatus", AppConfig.getStatusHolder().getPreAuthFinStatus());
                resultBundle.putString("resultStatus", "success");
                resultBundle.putString("printStatus", printStatus);
                if (signSuccess)
                {
                    resultBundle.putString("signatureStatus", "success");
                    break;
                }
                resultBundle.putString("signatureStatus", "fail");
                break;
            case 6:
                resultBundle.putString("preAuthCancelStatus", "success");
                resultBundle.putString("resultStatus", "success");
                resultBundle.putString("printStatus", "success");
                resultBundle.putString("signatureStatus", "unUpload");
                break;
            case 7:
                resultBundle.putString("preAuthFinCancelStatus", "success");
                resultBundle.putString("resultStatus", "success");
                resultBundle.putString("printStatus", "success");
                resultBundle.putString("signatureStatus", "unUpload");
                break;
        }
        if (transactionInfo.orderType == 2)
        {
            resultBundle.putString("printStatus", printStatus);
            resultBundle.putString("resultStatus", "success");
            resultBundle.putString("preAuthStatus", "success");
            if (!signSuccess)
            {
                payStatusText = "fail";
            }
            else
            {
                payStatusText = "success";
            }
            resultBundle.putString("signatureStatus", payStatusText);
        }
        else if (transactionInfo.orderType == 5)
        {
            resultBundle.putString("printStatus", printStatus);
            resultBundle.putString("resultStatus", "success");
            resultBundle.putString("refundStatus", "success");
            if (!signSuccess)
            {
                payStatusText = "fail";
            }
            else
            {
                payStatusText = "success";
            }
            resultBundle.putString("signatureStatus", payStatusText);
        }
        resultBundle.putString("resultInfo", "success");
        fillResultBundle(resultBundle);
        killRelatedActivities();
    }

    /**
     * Same layout as the other result builders, but every signatureStatus is "fail" whatever
     * signSuccess is. The exceptions are type 2 with hasSignPic "1" and types 6 and 7, which
     * report "unUpload", and orderType 2 or 5 still forces "fail".
     */
    private void finishWithFailInfo(String resultInfo)
    {
        Bundle bundle = new Bundle();
        switch (transactionInfo.transactionType)
        {
            case 1:
                bundle.putString("printStatus", printStatus);
                bundle.putString("payStatus", AppConfig.getStatusHolder().getPayStatus());
                bundle.putString("signatureStatus", "fail");
                break;
            case 2:
                bundle.putString("printStatus", printStatus);
                bundle.putString("signatureStatus", !"1".equals(transactionInfo.hasSignPic) ? "fail" : "unUpload");
                bundle.putString("deviceId", AppConfig.getDeviceId());
                break;
            case 3:
                bundle.putString("printStatus", printStatus);
                bundle.putString("cancelStatus", AppConfig.getStatusHolder().getCancelStatus());
                bundle.putString("signatureStatus", "fail");
                break;
            case 5:
                bundle.putString("preAuthFinStatus", AppConfig.getStatusHolder().getPreAuthFinStatus());
                bundle.putString("resultStatus", "success");
                bundle.putString("printStatus", printStatus);
                bundle.putString("signatureStatus", "fail");
                break;
            case 6:
                bundle.putString("preAuthCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", printStatus);
                break;
            case 7:
                bundle.putString("preAuthFinCancelStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("resultStatus", "success");
                bundle.putString("printStatus", printStatus);
                break;
        }
        if (transactionInfo.orderType == 2)
        {
            bundle.putString("printStatus", printStatus);
            bundle.putString("resultStatus", "success");
            bundle.putString("preAuthStatus", "success");
            bundle.putString("signatureStatus", "fail");
        }
        else if (transactionInfo.orderType == 5)
        {
            bundle.putString("printStatus", printStatus);
            bundle.putString("resultStatus", "success");
            bundle.putString("refundStatus", "success");
            bundle.putString("signatureStatus", "fail");
        }
        bundle.putString("resultInfo", resultInfo);
        fillResultBundle(bundle);
        killRelatedActivities();
    }

    /**
     * Same as finishWithFailInfo with "timeout" in place of "fail". Type 2 with hasSignPic "1" and
     * types 6 and 7 still report "unUpload".
     */
    private void finishWithTimeoutInfo(String resultInfo)
    {
        Bundle bundle = new Bundle();
        switch (transactionInfo.transactionType)
        {
            case 1:
                bundle.putString("printStatus", printStatus);
                bundle.putString("payStatus", AppConfig.getStatusHolder().getPayStatus());
                bundle.putString("signatureStatus", "timeout");
                break;
            case 2:
                bundle.putString("printStatus", printStatus);
                bundle.putString("signatureStatus", !"1".equals(transactionInfo.hasSignPic) ? "timeout" : "unUpload");
                bundle.putString("deviceId", AppConfig.getDeviceId());
                break;
            case 3:
                bundle.putString("printStatus", printStatus);
                bundle.putString("cancelStatus", AppConfig.getStatusHolder().getCancelStatus());
                bundle.putString("signatureStatus", "timeout");
                break;
            case 5:
                bundle.putString("preAuthFinStatus", AppConfig.getStatusHolder().getPreAuthFinStatus());
                bundle.putString("resultStatus", "success");
                bundle.putString("printStatus", printStatus);
                bundle.putString("signatureStatus", "timeout");
                break;
            case 6:
                bundle.putString("preAuthCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", printStatus);
                break;
            case 7:
                bundle.putString("preAuthFinCancelStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("resultStatus", "success");
                bundle.putString("printStatus", printStatus);
                break;
        }
        if (transactionInfo.orderType == 2)
        {
            bundle.putString("printStatus", printStatus);
            bundle.putString("resultStatus", "success");
            bundle.putString("preAuthStatus", "success");
            bundle.putString("signatureStatus", "timeout");
        }
        else if (transactionInfo.orderType == 5)
        {
            bundle.putString("printStatus", printStatus);
            bundle.putString("resultStatus", "success");
            bundle.putString("refundStatus", "success");
            bundle.putString("signatureStatus", "timeout");
        }
        bundle.putString("resultInfo", resultInfo);
        fillResultBundle(bundle);
        killRelatedActivities();
    }

    /**
     * Called only from the unsend branch when isCancelTransaction holds, so only cases 6 and 7 can
     * match. printStatus is the literal "unPrint" because nothing was printed, and no request is
     * sent.
     */
    private void finishPreAuthCancel()
    {
        Bundle bundle = new Bundle();
        switch (transactionInfo.transactionType)
        {
            case 6:
                bundle.putString("preAuthCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 7:
                bundle.putString("preAuthFinCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", "unPrint");
                break;
        }
        bundle.putString("resultInfo", "success");
        fillResultBundle(bundle);
        killRelatedActivities();
    }

    /**
     * Removes the two earlier screens of the signature flow through UmsMposContext. It runs after
     * this screen has already called finish() in fillResultBundle.
     */
    private void killRelatedActivities()
    {
        UmsMposContext.getInstance().killActivity(ElectricSignatureActivity.class);
        UmsMposContext.getInstance().killActivity(ElectricVoucherActivity.class);
    }

    /**
     * Type 2 results carry only the status fields plus the shared marker. Every other type gets
     * the payResponse details copied in. The card number goes out masked as pAccount, and the full
     * number is added as fullPAccount only for orderType 2. Then the manager's result listener is
     * called and the screen finishes.
     */
    private void fillResultBundle(Bundle bundle)
    {
        if (transactionInfo.transactionType != 2)
        {
            if (transactionInfo != null && transactionInfo.payResponse != null)
            {
                bundle.putString("Operator", transactionInfo.payResponse.operator);
                bundle.putString("orgId", transactionInfo.payResponse.orgId);
                bundle.putString("authNo", transactionInfo.payResponse.authNo);
                bundle.putString("acqNo", transactionInfo.payResponse.acqNo);
                bundle.putString("issNo", transactionInfo.payResponse.issNo);
                bundle.putString("merOrderId", transactionInfo.payResponse.merOrderId);
                bundle.putString("orderId", transactionInfo.payResponse.orderId);
                bundle.putString("cardType", transactionInfo.payResponse.cardType);
                bundle.putString("pAccount", BundleUtil.maskAccount(transactionInfo.payResponse.pAccount));
                bundle.putString("processCode", transactionInfo.payResponse.processCode);
                bundle.putString("Amount", transactionInfo.payResponse.amount);
                bundle.putString("voucherNo", transactionInfo.payResponse.voucherNo);
                bundle.putString("voucherDate", transactionInfo.payResponse.voucherDate);
                bundle.putString("voucherTime", transactionInfo.payResponse.voucherTime);
                bundle.putString("liqDate", transactionInfo.payResponse.liqDate);
                bundle.putString("serviceCode", transactionInfo.payResponse.serviceCode);
                bundle.putString("refId", transactionInfo.payResponse.refId);
                bundle.putString("respCode", transactionInfo.payResponse.respCode);
                bundle.putString("respInfo", transactionInfo.payResponse.respInfo);
                bundle.putString("termId", transactionInfo.payResponse.termId);
                bundle.putString("merchantId", transactionInfo.payResponse.merchantId);
                bundle.putString("currencyCode", transactionInfo.payResponse.currencyCode);
                bundle.putString("batchNo", transactionInfo.payResponse.batchNo);
                bundle.putString("billsMID", transactionInfo.payResponse.billsMID);
                bundle.putString("billsMercName", transactionInfo.payResponse.billsMercName);
                bundle.putString("billsTID", transactionInfo.payResponse.billsTID);
                bundle.putString("txnType", transactionInfo.payResponse.txnType);
                bundle.putString("dealDate", transactionInfo.payResponse.dealDate);
            }
            // Sits outside the null check above, so it reads payResponse directly.
            bundle.putString("issBankName", transactionInfo.payResponse.issBankName);
            if (transactionInfo.orderType == 2)
            {
                bundle.putString("fullPAccount", transactionInfo.payResponse.fullPAccount);
            }
            bundle.putString("deviceId", AppConfig.getDeviceId());
        }

        // Adds a fixed "callListener" entry before calling the manager's result listener.
        bundle.putString("callListener", "www.chinaums.com");
        UmsMposManager.getInstance().callResultListener(bundle);
        finish();
    }

    /**
     * Needs a connected driver, meaning driverId of at least 0, or it shows the connect-device
     * dialog. If the driver config has no printer support, the print controls are hidden and a
     * send-button click switches the screen to phone entry. Otherwise the swipe delegate is
     * installed, a progress message is shown, and a Bluetooth connection is started.
     */
    public void connectPrinterAndPrint()
    {
        if (driverInfo.driverId >= 0)
        {
            if (needConnectPrompt)
            {
                // Skipped on the retry from onActivityResult, where needConnectPrompt is false.
                runOnUiThread(new ConnectingTask(this));
            }

            if (!AppConfig.getPrinterConfig().driverSupportPrinter)
            {
                printButton.setVisibility(View.GONE);
                leftLine.setVisibility(View.GONE);
                rightLine.setVisibility(View.GONE);
                sendButton.performClick();
            }
            else
            {
                // The delegate is set before startBluetooth, so it is already in place when the
                // connection starts reporting.
                driverInfo.driver.setUMSSwipeDelegate(new SwipeDelegate(this));
                // Reuses an open dialog by changing its message. Only when no dialog is open does
                // it post ConnectingProgressTask to the UI thread.
                if (DialogUtil.currentDialog != null)
                {
                    DialogUtil.currentDialog.messageView.setText("易POS连接中");
                }
                else
                {
                    runOnUiThread(new ConnectingProgressTask(this));
                }
                driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
            }
        }
        else
        {
            showConnectDeviceDialog();
        }
    }

    /**
     * Shown when no driver is connected. Its "设置" and "取消" buttons run
     * OpenPrintSignPluginRetryTask and RetryPrintSignSecondTask.
     */
    private void showConnectDeviceDialog()
    {
        DialogUtil.showConfirmDialog(this, "请先连接易POS", "设置", "取消", //
                new OpenPrintSignPluginRetryTask(this), //
                new RetryPrintSignSecondTask(this));
    }

    /**
     * Only request code 0x9a is handled, and resultCode and data are not checked. Any other code
     * is ignored, and the superclass method is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 0X9a:
                // Reloads the driver chosen on the returning screen, clears both flags, and tries
                // printing again without the connect prompt.
                driverInfo = BoxManager.getCurrentDriver();
                needConnectPrompt = false;
                signatureRequested = false;
                connectPrinterAndPrint();
        }
    }
}
