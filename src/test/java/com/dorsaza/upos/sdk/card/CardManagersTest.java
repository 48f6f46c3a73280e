package com.dorsaza.upos.sdk.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.cpu.CpuCardManager;
import com.dorsaza.upos.sdk.card.industry.IndustryCardApdu;
import com.dorsaza.upos.sdk.card.industry.IndustryCardManager;
import com.dorsaza.upos.sdk.card.m0.M0CardManager;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m1.KeyTypeEnum;
import com.dorsaza.upos.sdk.card.m1.M1CardManager;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.standin.DeviceServiceStandIn;
import com.dorsaza.upos.standin.StandInCards;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;

/**
 * A card found through the card slot manager, then worked through its manager: a CPU card and an
 * industry card are powered on, sent a command and powered off; an M0 card is written and read;
 * an M1 card's value block is added to, taken from and backed up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardManagersTest {

    @Test
    public void cpuCardFoundInSlotAnswersSelect() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        // The ATR given here is what init must copy back further down.
        StandInCards.Card card = new StandInCards.Card(IccCardType.CPUCARD, new byte[]{0x3B, 0x65, 0x00, 0x00, (byte) 0x9C});
        byte[] fci = {0x6F, 0x08, (byte) 0x84, 0x06, (byte) 0xA0, 0, 0, 0, 0x03, 0x33};
        // The key is the AID in hex. It equals the bytes in the SELECT's data field below, so that
        // SELECT is answered with this FCI.
        card.applications.put("A000000333010101", fci);
        // These tests pair position 1 with the ICC1 slot, 2 with ICC2 and 7 with RF.
        service.cards.insert(1, card);

        final CardInfoEntity[] found = new CardInfoEntity[1];
        // Only ICC1 is searched and only CPU cards are accepted. The last argument is left null.
        new CardSlotManager().readCard(EnumSet.of(CardSlotTypeEnum.ICC1), new HashSet<>(Arrays.asList(CardTypeEnum.CPUCARD)),
                30, (code, info) -> found[0] = info, null);
        StandInLogin.idleUntil(() -> found[0] != null);
        assertEquals(CardTypeEnum.CPUCARD, found[0].getActuralEnterType());

        CpuCardManager cpu = new CpuCardManager();
        // The buffer is longer than the five-byte ATR, so only its first five bytes are compared.
        byte[] atr = new byte[32];
        assertTrue(cpu.init(atr, CardSlotTypeEnum.ICC1));
        assertArrayEquals(card.atr, Arrays.copyOf(atr, card.atr.length));

        // CLA 00, INS A4, P1 04 is the ISO 7816-4 SELECT by name. Lc must equal the eight data
        // bytes.
        Apdu select = new Apdu();
        select.setCla((byte) 0x00);
        select.setIns((byte) 0xA4);
        select.setP1((byte) 0x04);
        select.setDataIn(new byte[]{(byte) 0xA0, 0, 0, 0x03, 0x33, 0x01, 0x01, 0x01});
        select.setLc(8);
        // A return of 0 means the exchange went through. The card's own verdict is in the status
        // words, 90 00 for success.
        assertEquals(0, cpu.exchange(select));
        assertEquals((byte) 0x90, select.getSwa());
        assertEquals(0x00, select.getSwb());
        // getDataOut can be longer than the answer, so it is cut to getDataOutLen before it is
        // compared with the FCI.
        assertArrayEquals(fci, Arrays.copyOf(select.getDataOut(), select.getDataOutLen()));

        // After quit, the test expects any further exchange to be refused with -1.
        cpu.quit();
        Apdu again = new Apdu();
        again.setIns((byte) 0x84);
        assertEquals(-1, cpu.exchange(again));
    }

    @Test
    public void industryCardFoundInSlotAnswersSelect() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        StandInCards.Card card = new StandInCards.Card(IccCardType.INDUSTRYCARD, new byte[]{0x3B, 0x02, 0x11, 0x22});
        byte[] fci = {0x6F, 0x02, (byte) 0x84, 0x00};
        card.applications.put("D15600000501", fci);
        service.cards.insert(2, card);

        final CardInfoEntity[] found = new CardInfoEntity[1];
        new CardSlotManager().readCard(EnumSet.of(CardSlotTypeEnum.ICC2), EnumSet.of(CardTypeEnum.INDUSTRYCARD),
                30, (code, info) -> found[0] = info, null);
        StandInLogin.idleUntil(() -> found[0] != null);
        assertEquals(CardSlotTypeEnum.ICC2, found[0].getmSlotType());

        IndustryCardManager industry = new IndustryCardManager();
        // Sized exactly to the four-byte ATR, so the whole buffer is compared.
        byte[] atr = new byte[4];
        assertTrue(industry.init(atr, CardSlotTypeEnum.ICC2));
        assertArrayEquals(card.atr, atr);
        assertEquals(IccCardType.INDUSTRYCARD, industry.getCardType());
        // CLA is left at its default, and only INS, P1, data and Lc are set.
        IndustryCardApdu select = new IndustryCardApdu();
        select.setIns((byte) 0xA4);
        select.setP1((byte) 0x04);
        select.setDataIn(new byte[]{(byte) 0xD1, 0x56, 0x00, 0x00, 0x05, 0x01});
        select.setLc(6);
        assertEquals(0, industry.exchange(select));
        assertEquals((byte) 0x90, select.getSwa());
        assertArrayEquals(fci, Arrays.copyOf(select.getDataOut(), select.getDataOutLen()));
        industry.quit();
    }

    @Test
    public void m0CardFoundInTheFieldIsWrittenAndRead() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        StandInCards.Card card = new StandInCards.Card(IccCardType.M0CARD, new byte[]{0x44, 0x00});
        // The serial number set here is what readCard must report as the card number.
        card.serialNo = "04A1B2C3D4E5F6";
        service.cards.insert(7, card);

        final CardInfoEntity[] found = new CardInfoEntity[1];
        new CardSlotManager().readCard(EnumSet.of(CardSlotTypeEnum.RF), EnumSet.of(CardTypeEnum.M0CARD),
                30, (code, info) -> found[0] = info, null);
        StandInLogin.idleUntil(() -> found[0] != null);
        assertEquals(CardTypeEnum.M0CARD, found[0].getActuralEnterType());
        assertEquals("04A1B2C3D4E5F6", found[0].getCardNo());

        M0CardManager m0 = new M0CardManager();
        BlockEntity page = new BlockEntity();
        page.setBlkNo(4);
        page.setBlkData("TKT1".getBytes());
        assertEquals(0, m0.writeBlock(page));
        BlockEntity read = new BlockEntity();
        read.setBlkNo(4);
        // The read buffer holds 16 bytes, but only the first four, the page just written, are
        // checked.
        read.setBlkData(new byte[16]);
        assertEquals(0, m0.readBlock(read));
        assertEquals("TKT1", new String(read.getBlkData(), 0, 4));
    }

    @Test
    public void m1ValueBlockIsAddedToTakenFromAndBackedUp() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        StandInCards.Card card = new StandInCards.Card(IccCardType.M1CARD, new byte[]{0x04, 0x00});
        card.serialNo = "A1B2C3D4";
        service.cards.insert(7, card);
        final CardInfoEntity[] found = new CardInfoEntity[1];
        new CardSlotManager().readCard(EnumSet.of(CardSlotTypeEnum.RF), EnumSet.of(CardTypeEnum.M1CARD),
                30, (code, info) -> found[0] = info, null);
        StandInLogin.idleUntil(() -> found[0] != null);

        M1CardManager m1 = new M1CardManager();
        AuthEntity auth = new AuthEntity();
        auth.setKeyType(KeyTypeEnum.KEY_A);
        auth.setBlkNo(4);
        auth.setPwd(card.m1Key);
        auth.setSerialNo(card.serialNo);
        assertEquals(0, m1.authority(auth));
        // a value block of 100: value, its inverse, value, then address 5 and its inverse twice
        BlockEntity purse = new BlockEntity();
        purse.setBlkNo(5);
        purse.setBlkData(new byte[]{100, 0, 0, 0, (byte) 0x9B, -1, -1, -1, 100, 0, 0, 0, 5, (byte) 0xFA, 5, (byte) 0xFA});
        assertEquals(0, m1.writeBlock(purse));
        // The third argument matches the data length: four little-endian bytes of amount for PLUS
        // and SUB, and one byte naming the target block for BACKUP. Worked: 100 + 50 - 30 = 120.
        assertEquals(0, m1.operateBlock(OperateTypeEnum.PLUS, 5, 4, new byte[]{50, 0, 0, 0}));
        assertEquals(0, m1.operateBlock(OperateTypeEnum.SUB, 5, 4, new byte[]{30, 0, 0, 0}));
        assertEquals(0, m1.operateBlock(OperateTypeEnum.BACKUP, 5, 1, new byte[]{6}));
        BlockEntity backup = new BlockEntity();
        backup.setBlkNo(6);
        backup.setBlkData(new byte[16]);
        assertEquals(0, m1.readBlock(backup));
        // 120 is 0x78, and its inverse 0xFFFFFF87 is stored low byte first as 87 FF FF FF. The
        // address bytes still read 5 and FA, so the backup copies block 5 whole into block 6.
        assertArrayEquals(new byte[]{120, 0, 0, 0, (byte) 0x87, -1, -1, -1, 120, 0, 0, 0, 5, (byte) 0xFA, 5, (byte) 0xFA},
                backup.getBlkData());
        // block 4 holds no value
        assertEquals(-1, m1.operateBlock(OperateTypeEnum.PLUS, 4, 4, new byte[]{1, 0, 0, 0}));
    }
}
