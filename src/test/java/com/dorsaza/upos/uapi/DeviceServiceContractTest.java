/*
 * Checks that device-service calls work when they go through the binder layer. The service object
 * is wrapped by `DeviceServiceEngine.Stub.asInterface`, and every call below goes through the
 * returned engine. The assertions read both the values that come back and the fields of the
 * service itself. One card is inserted before wrapping, so the ICC reader and CPU card handler
 * reached through the engine can power it on and answer a SELECT. A magnetic search listener is
 * then registered, and a swipe on the service side must reach it.
 */
package com.dorsaza.upos.uapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.IInterface;

import com.dorsaza.upos.standin.DeviceServiceStandIn;
import com.dorsaza.upos.standin.StandInCards;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls that cross the binder contract: Proxy parcels the call, Stub unparcels it, runs the
 * service and parcels the answer back, out arrays and in/out parcelables included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceServiceContractTest {

    @Test
    public void callsAndAnswersCrossProxyAndStub() throws Exception {
        DeviceServiceStandIn service = new DeviceServiceStandIn("SN0001");
        StandInCards.Card card = new StandInCards.Card(IccCardType.CPUCARD, new byte[]{0x3B, 0x02, 0x14, 0x50});
        card.applications.put("A000000333010101", new byte[]{0x6F, 0x0A});
        service.cards.insert(1, card);
        DeviceServiceEngine engine = DeviceServiceEngine.Stub.asInterface(service);
        // A different object here means the calls below go through the proxy rather than straight
        // into the service.
        assertNotSame(service, engine);

        assertEquals(0, engine.login(new Bundle(), "01000000"));
        // The app id given to `login` shows up in the service's own field, so the string argument
        // arrived on the service side.
        assertEquals("01000000", service.loggedInApp);
        assertEquals("SN0001", engine.getDevInfo().getString("sn"));

        // Reader 1 is the slot the card was inserted into above.
        CPUCardHandler handler = engine.getCPUCardHandler(engine.getIccCardReader(1));
        // An out array sized to the card's four ATR bytes; the ATR reaches the caller only if it
        // is copied back into this array.
        byte[] atr = new byte[4];
        assertTrue(handler.setPowerOn(atr));
        assertArrayEquals(card.atr, atr);
        APDUCmd select = new APDUCmd();
        select.setIns((byte) 0xA4);
        // These eight bytes are the same hex as the key put into `card.applications`, so the
        // select finds that entry and answers with its two bytes.
        select.setDataIn(new byte[]{(byte) 0xA0, 0, 0, 0x03, 0x33, 0x01, 0x01, 0x01});
        select.setLc(8);
        // `APDUCmd` is read after the call, so the status word and data-out length must be written
        // back into the caller's own object.
        assertEquals(0, handler.exchangeAPDUCmd(select));
        assertEquals((byte) 0x90, select.getSwa());
        assertEquals(2, select.getDataOutLen());

        final List<MagCardInfoEntity> read = new ArrayList<>();
        engine.getMagCardReader().searchCard(new OnSearchMagCardListener.Stub() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            public void onSearchResult(int retCode, MagCardInfoEntity info) {
                read.add(info);
            }
        }, 30);
        // `read.get(0)` is read right after the swipe with no looper idle, so the result must be
        // delivered before `swipe` returns.
        service.cards.swipe(null, "6222000012345678=2512", null);
        assertEquals("6222000012345678=2512", read.get(0).getTk2());
    }
}
