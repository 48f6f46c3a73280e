/*
 * Runs BankDAO.bankall twice against a MisTerminalServer started on a free port. The first call
 * sends transType "99" and must answer "00". The second, a sale with transType "00", must stop
 * with "E4". The terminal's command log then has to match the expected sequence exactly.
 */
package com.chinaums.mis.bank;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.chinaums.mis.bean.RequestPojo;
import com.chinaums.mis.bean.ResponsePojo;
import com.chinaums.mis.bean.TransCfx;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import standin.mis.MisTerminalServer;

/**
 * The link's native libraries (umsmis, misssl) cannot be had: instrumenting these packages lets
 * the host skip loading them, and their natives answer nothing, so the terminal check refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.chinaums.mis.bank", "com.chinaums.umsips.SN"})
public class BankDAOTest {

    @Test
    public void linkTestPassesAndASaleStopsAtTheTerminalCheck() throws Exception {
        // Marks external storage as mounted before the DAO is built, so any storage-state check
        // along the way finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the server pick a free port. stop() in the finally block frees it even when
        // an assertion fails.
        MisTerminalServer terminal = MisTerminalServer.start(0);
        try {
            BankDAO dao = new BankDAO(RuntimeEnvironment.getApplication());
            TransCfx cfx = new TransCfx();
            cfx.setMchtId("898000000000001");
            cfx.setTermId("00000001");
            cfx.setTpdu("6000030000");

            // The link test is expected to succeed and answer "00".
            ResponsePojo link = dao.bankall(cfx, request("99"));
            assertEquals("00", link.getRspCode());

            ResponsePojo sale = dao.bankall(cfx, request("00"));
            // The sale gets "E4" after the terminal has seen the commands asserted below.
            assertEquals("E4", sale.getRspCode());
            // The terminal logs every command it received, in order, so this pins the exact
            // exchange for both calls.
            assertEquals(Arrays.asList("00", "00", "57"), terminal.commands());
        } finally {
            terminal.stop();
        }
    }

    private static RequestPojo request(String transType) {
        RequestPojo r = new RequestPojo();
        r.setTransType(transType);
        // The amount is a 12-digit zero-padded string, 000000000100.
        r.setAmount("000000000100");
        r.setOperId("01");
        r.setPosId("01");
        r.setTransMemo("00");
        return r;
    }
}
