package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.MallServerRule.idleUntil;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.bean.OrderParams;

/** The counter screens that make an order of a typed amount: quick cashier and collection order. */
@RunWith(RobolectricTestRunner.class)
public class CashierScreensTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        mall.signedIn("13800000001", 1001, "S1001");
        // signedIn leaves the mall id unset, and these screens work with mall 1.
        MyApplication.getShopInfo().setMallId(1);
    }

    @Test
    public void quickCashierMakesAnOrderOfTheTypedAmountAndCollectsItByPayCode() {
        // as OrderInputFilterActivity's cashier icon opens it, with the shop's first goods
        GoodsParams latte = new GoodsParams();
        latte.setGoodsId("1");
        latte.setName("拿铁");
        latte.setpNumber("P001");
        latte.setPrice("28.00");
        latte.setBuyNum("1");
        Intent intent = new Intent(app, CashierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "OrderInputFilterActivity");
        bundle.putSerializable("goodsBean", latte);
        intent.putExtras(bundle);
        CashierActivity cashier = launch(intent);
        ((EditText) cashier.findViewById(R.id.et_money_count)).setText("25");

        // Orders are counted before the click, so the order this test makes is found at that index
        // afterwards, whatever the data file already held.
        int orders = mall.state().list("orders").size();
        cashier.findViewById(R.id.ll_scan).performClick();
        // The scan screen is started only once the main looper has run, so the test idles until a
        // start-for-result is queued.
        idleUntil(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(cashier).getNextStartedActivityForResult();
        ActivityController<QRCodeScanActivity> scanner = PayScan.open(scan.intent);
        // The scan screen shows the amount the cashier passed with two decimals: 25 typed becomes
        // ￥25.00.
        assertEquals("￥25.00", ((TextView) scanner.get().findViewById(R.id.tv_money)).getText().toString());
        PayScan.show(scanner, BarcodeFormat.QR_CODE, "134567890123456789");
        // The scanner is taken through the end of its lifecycle before its result code is read.
        // The result is then fed to the cashier explicitly, since the two activities are driven
        // separately here.
        scanner.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        shadowOf(cashier).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner.get()).getResultIntent());

        assertEquals(CashierPaySuccessActivity.class.getName(), nameOf(next(cashier)));
        // The new order sits at the index counted before; originPrice keeps two decimals, so 25
        // typed gives "25.00".
        JSONObject made = mall.state().list("orders").getJSONObject(orders).getJSONObject("order");
        assertEquals("25.00", made.getString("originPrice"));
        assertEquals(2, made.getIntValue("status"));
        assertEquals(9, made.getIntValue("payType"));
    }

    @Test
    public void collectionOrderNeedsTheContractTheShopAsksForAndOpensItsQrCode() {
        JSONObject shop = mall.state().find("shops", "id", 1001);
        // The shop row is changed before launch, so the screen's shop request answers that the
        // contract field is shown and required.
        shop.put("contractNumInput", 1);
        shop.put("contractNumRequired", 1);
        CashierDaishouActivity screen = launch(NativeView.getIntentByUv(app, NativeView.UV_COLLECTING_ORDER_QRCODE));
        // The contract layout appears only once the shop answer arrives, so the amount is typed
        // after that.
        idleUntil(() -> screen.findViewById(R.id.layout_contract).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.et_money_count)).setText("88");

        screen.findViewById(R.id.ll_code).performClick();
        // With the contract empty, the click is refused with this toast and starts no screen; the
        // second click, after the contract is typed, starts the QR code screen.
        assertEquals("当前店铺合同号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_input_contract)).setText("20251217");
        screen.findViewById(R.id.ll_code).performClick();

        Intent qr = next(screen);
        assertEquals(OrderQrCodeActivity.class.getName(), nameOf(qr));
        OrderParams params = (OrderParams) qr.getSerializableExtra("payOrderParams");
        // The amount travels as a double's text, so 88 typed gives "88.0", unlike the cashier's
        // "25.00".
        assertEquals("88.0", params.amount);
        assertEquals(9, params.bizType);
        assertEquals("1001", params.shopId);
        assertEquals("20251217", params.contractNum);
    }
}
