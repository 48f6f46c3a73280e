/*
 * Simulates the terminal's card readers in memory: one magnetic reader and seven IC readers keyed
 * by slot. Each reader holds at most one presented card and one waiting listener. swipe or insert
 * stores the card and searchCard stores the listener, and whichever comes second calls deliver,
 * which drops the listener and calls onSearchResult with code 0, so each search is answered once
 * and timeouts are ignored. A swiped card is used up on delivery, but an IC card stays in its slot
 * until insert(slot, null), and an IC search can be limited to chosen card types. The CPU and
 * industry handlers build their replies through the shared answer method, the M1 handler checks
 * the key and the authorized sector before each block access, and the M0 handler reads four pages
 * at a time.
 */
package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;

import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.card.industry.IndustryCardCmd;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the terminal's card readers: the magnetic stripe reader, the IC slots (1 to 3
 * contact, 4 to 6 PSAM, 7 contactless) and the handlers of the card in a slot. A card is presented
 * with swipe or insert; a search waiting for a card gets it then.
 */
public class StandInCards {

    /** A card put into a slot: its type, ATR, the applications it answers and its memory. */
    public static class Card {
        public final String type;
        public final byte[] atr;
        public final Map<String, byte[]> applications = new HashMap<>();
        public byte[] m1Key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        public final Map<Integer, byte[]> blocks = new HashMap<>();
        public String serialNo = "";
        public String pan;
        /** Electronic cash balance in cents (tag 9F79); null when the card has no EC application. */
        public Long ecBalance;
        /** The card's transaction log, one record (tag to value) a transaction, oldest first. */
        public final List<Map<String, byte[]>> log = new ArrayList<>();

        public Card(String type, byte[] atr) {
            this.type = type;
            this.atr = atr;
        }
    }

    public final MagReader magReader = new MagReader();
    private final Map<Integer, IccReader> iccReaders = new HashMap<>();

    public StandInCards() {
        for (int slot = 1; slot <= 7; slot++) {
            iccReaders.put(slot, new IccReader(slot));
        }
    }

    public IccReader reader(int slot) {
        return iccReaders.get(slot);
    }

    /** Swipes a magnetic card through the reader. */
    public void swipe(String tk1, String tk2, String tk3) {
        magReader.swipe(tk1, tk2, tk3);
    }

    /** Puts a card in the slot (7 for the contactless reader), or takes it out with null. */
    public void insert(int slot, Card card) {
        iccReaders.get(slot).insert(card);
    }

    public static class MagReader extends MagCardReader.Stub {
        private MagCardInfoEntity swiped;
        private OnSearchMagCardListener waiting;
        public boolean checkLrc = true;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        synchronized void swipe(String tk1, String tk2, String tk3) {
            swiped = new MagCardInfoEntity();
            swiped.setTk1(tk1);
            swiped.setTk2(tk2);
            swiped.setTk3(tk3);
            // LRC results: 0 passed, 2 not checked
            int lrc = checkLrc ? 0 : 2;
            swiped.setTk1ValidResult(lrc);
            swiped.setTk2ValidResult(lrc);
            swiped.setTk3ValidResult(lrc);
            deliver();
        }

        private void deliver() {
            if (swiped == null || waiting == null) {
                return;
            }
            OnSearchMagCardListener listener = waiting;
            MagCardInfoEntity card = swiped;
            waiting = null;
            swiped = null;
            try {
                listener.onSearchResult(0, card);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized void searchCard(OnSearchMagCardListener listener, int timeout) {
            waiting = listener;
            deliver();
        }

        @Override
        public void searchCardEx(OnSearchMagCardListener listener, int timeout, Bundle params) {
            searchCard(listener, timeout);
        }

        @Override
        public void setIsCheckLrc(boolean checkLrc) {
            this.checkLrc = checkLrc;
        }

        @Override
        public synchronized void stopSearch() {
            waiting = null;
        }
    }

    public static class IccReader extends IccCardReader.Stub {
        public final int slot;
        private Card card;
        private OnSearchIccCardListener waiting;
        private List<String> wanted;
        public Bundle config;
        final CpuHandler cpuHandler = new CpuHandler(this);
        final M1Handler m1Handler = new M1Handler(this);
        final IndustryHandler industryHandler = new IndustryHandler(this);
        final M0Handler m0Handler = new M0Handler(this);

        IccReader(int slot) {
            this.slot = slot;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        public synchronized Card card() {
            return card;
        }

        synchronized void insert(Card card) {
            this.card = card;
            deliver();
        }

        private void deliver() {
            if (card == null || waiting == null || (wanted != null && !wanted.contains(card.type))) {
                return;
            }
            OnSearchIccCardListener listener = waiting;
            waiting = null;
            Bundle found = new Bundle();
            found.putString("CardType", card.type);
            if (IccCardType.M1CARD.equals(card.type) || IccCardType.M0CARD.equals(card.type)) {
                found.putByteArray("m1_sn", card.serialNo.getBytes());
            }
            try {
                listener.onSearchResult(0, found);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) {
            waiting = listener;
            wanted = cardTypes == null || cardTypes.length == 0 ? null : Arrays.asList(cardTypes);
            deliver();
        }

        @Override
        public synchronized void stopSearch() {
            waiting = null;
        }

        @Override
        public boolean setupReaderConfig(Bundle config) {
            this.config = config;
            return true;
        }

        @Override
        public synchronized boolean isCardExists() {
            return card != null;
        }
    }

    /** Answers SELECT by name for the card's applications and GET CHALLENGE; other commands 6D00. */
    public static class CpuHandler extends CPUCardHandler.Stub {
        private final IccReader reader;
        private boolean powered;
        private final SecureRandom random = new SecureRandom();

        CpuHandler(IccReader reader) {
            this.reader = reader;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        private boolean answerAtr(byte[] atr) {
            Card card = reader.card();
            if (card == null) {
                return false;
            }
            powered = true;
            if (atr != null) {
                System.arraycopy(card.atr, 0, atr, 0, Math.min(atr.length, card.atr.length));
            }
            return true;
        }

        @Override
        public boolean setPowerOn(byte[] atr) {
            return answerAtr(atr);
        }

        @Override
        public boolean active() {
            return reader.card() != null;
        }

        @Override
        public boolean activeAtr(byte[] atr) {
            return answerAtr(atr);
        }

        @Override
        public int exchangeAPDUCmd(APDUCmd apdu) {
            Card card = reader.card();
            if (card == null || !powered) {
                return -1;
            }
            byte[] answer = answer(card, apdu.getIns(), apdu.getDataIn(), apdu.getLc(), apdu.getLe(), random);
            apdu.setDataOut(dataOut(answer));
            apdu.setDataOutLen(answer.length - 2);
            apdu.setSwa(answer[answer.length - 2]);
            apdu.setSwb(answer[answer.length - 1]);
            return 0;
        }

        @Override
        public void halt() {
        }

        @Override
        public void setPowerOff() {
            powered = false;
        }
    }

    /** A Mifare Classic card's blocks, guarded by the card's key. */
    public static class M1Handler extends M1CardHandler.Stub {
        private final IccReader reader;
        private int authorizedSector = -1;

        M1Handler(IccReader reader) {
            this.reader = reader;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public int authority(int keyType, int blockNo, byte[] pwd, byte[] serialNo) {
            Card card = reader.card();
            if (card == null || !Arrays.equals(card.m1Key, pwd)) {
                authorizedSector = -1;
                return -1;
            }
            authorizedSector = blockNo / 4;
            return 0;
        }

        @Override
        public int readBlock(int blockNo, byte[] blockData) {
            Card card = reader.card();
            if (card == null || blockNo / 4 != authorizedSector) {
                return -1;
            }
            byte[] block = card.blocks.containsKey(blockNo) ? card.blocks.get(blockNo) : new byte[16];
            System.arraycopy(block, 0, blockData, 0, Math.min(blockData.length, block.length));
            return 0;
        }

        @Override
        public int writeBlock(int blockNo, byte[] blockData) {
            Card card = reader.card();
            if (card == null || blockNo / 4 != authorizedSector || blockData == null) {
                return -1;
            }
            card.blocks.put(blockNo, Arrays.copyOf(blockData, 16));
            return 0;
        }

        /**
         * A value operation on a value block (value, its inverse, value, address bytes), the value
         * little-endian as on the card. PLUS and SUB (0, 1) add or take the amount in value and
         * transfer the result back to the block; BACKUP (2) restores the block and transfers it to
         * the block whose number value holds. Both blocks lie in the sector authorized.
         */
        @Override
        public int operateBlock(int operateType, int blockNo, byte[] value, int length) {
            Card card = reader.card();
            if (card == null || blockNo / 4 != authorizedSector || value == null || operateType < 0 || operateType > 2) {
                return -1;
            }
            byte[] block = card.blocks.containsKey(blockNo) ? card.blocks.get(blockNo).clone() : new byte[16];
            int current = le(block, 0);
            if (current != le(block, 8) || current != ~le(block, 4)) {
                return -1;
            }
            int amount = 0;
            for (int i = Math.min(length, Math.min(value.length, 4)) - 1; i >= 0; i--) {
                amount = amount << 8 | value[i] & 0xFF;
            }
            int target = operateType == 2 ? amount : blockNo;
            if (target / 4 != authorizedSector) {
                return -1;
            }
            current += operateType == 0 ? amount : operateType == 1 ? -amount : 0;
            for (int i = 0; i < 4; i++) {
                block[i] = block[8 + i] = (byte) (current >> 8 * i);
                block[4 + i] = (byte) ~(current >> 8 * i);
            }
            card.blocks.put(target, block);
            return 0;
        }

        private static int le(byte[] block, int offset) {
            return (block[offset] & 0xFF) | (block[offset + 1] & 0xFF) << 8 | (block[offset + 2] & 0xFF) << 16 | block[offset + 3] << 24;
        }
    }

    /** The answer of a card to a command, data then SW1 SW2: SELECT by name, GET CHALLENGE, else 6D00. */
    static byte[] answer(Card card, byte ins, byte[] dataIn, int lc, int le, SecureRandom random) {
        byte[] out = new byte[0];
        int sw;
        if (ins == (byte) 0xA4) {
            byte[] fci = card.applications.get(hex(dataIn, lc));
            sw = fci != null ? 0x9000 : 0x6A82;
            out = fci != null ? fci : out;
        } else if (ins == (byte) 0x84) {
            out = new byte[le == 0 ? 8 : le];
            random.nextBytes(out);
            sw = 0x9000;
        } else {
            sw = 0x6D00;
        }
        byte[] answer = Arrays.copyOf(out, out.length + 2);
        answer[out.length] = (byte) (sw >> 8);
        answer[out.length + 1] = (byte) sw;
        return answer;
    }

    /** The reply buffer the service hands back: the answer's data in 512 bytes. */
    static byte[] dataOut(byte[] answer) {
        return Arrays.copyOf(Arrays.copyOf(answer, answer.length - 2), Math.max(answer.length - 2, 512));
    }

    /** An industry card (a contact card with its own command set) in a slot: power, type, commands. */
    public static class IndustryHandler extends IndustryCardHandler.Stub {
        private final IccReader reader;
        private boolean powered;
        private final SecureRandom random = new SecureRandom();

        IndustryHandler(IccReader reader) {
            this.reader = reader;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public boolean setPowerOn(byte[] atr) {
            Card card = reader.card();
            if (card == null) {
                return false;
            }
            powered = true;
            System.arraycopy(card.atr, 0, atr, 0, Math.min(atr.length, card.atr.length));
            return true;
        }

        @Override
        public void setPowerOff() {
            powered = false;
        }

        @Override
        public String getCardType() {
            Card card = reader.card();
            return card == null ? "" : card.type;
        }

        @Override
        public int exchangeIndustryCardCmd(IndustryCardCmd cmd) {
            Card card = reader.card();
            if (card == null || !powered) {
                return -1;
            }
            byte[] answer = answer(card, cmd.getIns(), cmd.getDataIn(), cmd.getLc(), cmd.getLe() & 0xFF, random);
            cmd.setDataOut(dataOut(answer));
            cmd.setDataOutLen(answer.length - 2);
            cmd.setSwa(answer[answer.length - 2]);
            cmd.setSwb(answer[answer.length - 1]);
            return 0;
        }
    }

    /** A Mifare Ultralight card: 4-byte pages; a read answers four pages from the one asked. */
    public static class M0Handler extends M0CardHandler.Stub {
        private final IccReader reader;

        M0Handler(IccReader reader) {
            this.reader = reader;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public int readBlock(int blockNo, byte[] blockData) {
            Card card = reader.card();
            if (card == null || blockData == null) {
                return -1;
            }
            for (int i = 0; i < Math.min(blockData.length, 16); i++) {
                byte[] page = card.blocks.get(blockNo + i / 4);
                blockData[i] = page == null ? 0 : page[i % 4];
            }
            return 0;
        }

        @Override
        public int writeBlock(int blockNo, byte[] blockData) {
            Card card = reader.card();
            if (card == null || blockData == null || blockData.length < 4) {
                return -1;
            }
            card.blocks.put(blockNo, Arrays.copyOf(blockData, 4));
            return 0;
        }

        /** Ultralight pages hold no values to add to or take from. */
        @Override
        public int operateBlock(int operateType, int blockNo, byte[] value, int length) {
            return -1;
        }
    }

    static String hex(byte[] data, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < Math.min(length, data.length); i++) {
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }
}
