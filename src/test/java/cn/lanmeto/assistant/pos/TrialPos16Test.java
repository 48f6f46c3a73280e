package cn.lanmeto.assistant.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinaums.mpos.activity.acquire.*;
import com.newland.me.MESeriesDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrialPos16Test {
	Object[] got = new Object[2];
	@Test
	public void flows() throws Exception {
		PosFlow flow = new PosFlow();
		try {
			Activity a = flow.open(new Intent(flow.app, Activity.class));
			Bundle b = new Bundle();
			b.putString("billsMID", "898310048990001");
			b.putString("billsTID", "10000001");
			b.putString("merOrderId", "MO1_1001");
			b.putString("amount", "3200");
			b.putString("operator", "138****0001");
			b.putString("consumerPhone", "G2");
			b.putBoolean("isShowOrderInfo", true);
			b.putString("memo", "滨江广场_拾光咖啡");
			MESeriesDriver.Card card = MESeriesDriver.Card.magnetic(PosFlow.CARD, "2812", "101", "ZHANG SAN");
			MESeriesDriver.presentCard(card);
			MESeriesDriver.enterPin("123456");
			MPosManager.getInstance(a).connectPosDevicePayOrder(a, b, (ok, data) -> { got[0] = ok; got[1] = data; });
			OrderConfirmActivity confirm = flow.screen(OrderConfirmActivity.class);
			flow.runUntil("rows", () -> PosFlow.tagged(confirm, "button").getVisibility() == View.VISIBLE);
			PosFlow.click(confirm, "button");
			ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
			flow.runUntil("slip", () -> PosFlow.tagged(voucher, "button").getVisibility() == View.VISIBLE);
			PosFlow.click(voucher, "button");
			ElectricSignatureMsgActivity slip = flow.screen(ElectricSignatureMsgActivity.class);
			PosFlow.click(slip, "btn_sign_print");
			flow.runUntil("pay", () -> got[0] != null);
			Bundle r = (Bundle) got[1];
			System.out.println("PAY " + MPosUtils.printBundle(r));
			String orderId = r.getString("orderId");
			System.out.println("PRINTED " + MESeriesDriver.printed());

			got[0] = null;
			Bundle p = new Bundle();
			p.putString("billsMID", "898310048990001");
			p.putString("billsTID", "10000001");
			p.putString("salesSlipType", "2");
			p.putString("orderId", orderId);
			MPosManager.getInstance(a).printBill(a, p, (ok, data) -> { got[0] = ok; got[1] = data; });
			ElectricVoucherActivity v2 = flow.screen(ElectricVoucherActivity.class);
			flow.runUntil("slip2", () -> PosFlow.tagged(v2, "button").getVisibility() == View.VISIBLE);
			PosFlow.click(v2, "button");
			ElectricSignatureMsgActivity slip2 = flow.screen(ElectricSignatureMsgActivity.class);
			System.out.println("PRINTVIS " + PosFlow.tagged(slip2, "btn_sign_print").getVisibility());
			PosFlow.click(slip2, "btn_sign_print");
			flow.runUntil("print", () -> got[0] != null);
			System.out.println("PRINT " + got[0] + " " + got[1]);

			got[0] = null;
			Bundle q = new Bundle();
			q.putString("billsMID", "898310048990001");
			q.putString("billsTID", "10000001");
			q.putString("merOrderId", "MO1_1001");
			q.putString("orderId", orderId);
			MPosManager.getInstance(a).queryPosPayStatus(a, q, (ok, data) -> { got[0] = ok; got[1] = data; });
			flow.runUntil("query", () -> got[0] != null);
			System.out.println("QUERY " + got[0] + " " + MPosUtils.printBundle((Bundle) got[1]));

			got[0] = null;
			MESeriesDriver.presentCard(card);
			MESeriesDriver.enterPin("123456");
			Bundle v = new Bundle();
			v.putString("billsMID", "898310048990001");
			v.putString("billsTID", "10000001");
			v.putString("salesSlipType", "2");
			v.putString("merOrderId", "MO1_1001");
			v.putString("orderId", orderId);
			v.putString("operator", "138****0001");
			MPosManager.getInstance(a).connectPosDeviceRevocationOrder(a, v, (ok, data) -> { got[0] = ok; got[1] = data; });
			ElectricVoucherActivity v3 = flow.screen(ElectricVoucherActivity.class);
			flow.runUntil("slip3", () -> PosFlow.tagged(v3, "button").getVisibility() == View.VISIBLE);
			PosFlow.click(v3, "button");
			flow.runUntil("sign or msg", () -> got[0] != null || true);
			System.out.println("AFTER VOID VOUCHER");
			ElectricSignatureMsgActivity slip3 = flow.screen(ElectricSignatureMsgActivity.class);
			PosFlow.click(slip3, "btn_sign_print");
			flow.runUntil("void", () -> got[0] != null);
			System.out.println("VOID " + got[0] + " " + got[1] + " state " + flow.bank.order(orderId).get("orderState"));
		} finally {
			flow.stop();
		}
	}
}
