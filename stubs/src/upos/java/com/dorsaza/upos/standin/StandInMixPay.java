package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;
import com.dorsaza.upos.uapi.device.scanner.OnScannedListener;
import com.dorsaza.upos.uapi.engine.MixChannelPayConfig;
import com.dorsaza.upos.uapi.engine.MixChannelPayConstrants;
import com.dorsaza.upos.uapi.engine.OnMixPayResultListener;

/**
 * Stands in for the device service's mixed-channel pay: it opens the channels its params name (the
 * card slots under "SlotType", 0 magnetic to 7 contactless, searching for the "IccCardType" types;
 * the scanner when "scanner_type" is set), answers with the first card or code presented and
 * closes the other channels.
 */
class StandInMixPay {
    private final StandInCards cards;
    private final StandInScanner scanner;

    StandInMixPay(StandInCards cards, StandInScanner scanner) {
        this.cards = cards;
        this.scanner = scanner;
    }

    int open(Bundle params, OnMixPayResultListener listener) throws RemoteException {
        int[] slots = params == null ? null : params.getIntArray(MixChannelPayConstrants.SLOTTYPE);
        boolean scan = params != null && params.containsKey(MixChannelPayConfig.COMM_SCANNER_TYPE);
        if ((slots == null || slots.length == 0) && !scan) {
            listener.onMixPayResult(-1, null);
            return -1;
        }
        new Payment(params, slots == null ? new int[0] : slots, scan, listener).open();
        return 0;
    }

    /** One payment: its channels stay open until the first of them answers. */
    private class Payment {
        private final Bundle params;
        private final int[] slots;
        private final boolean scan;
        private final OnMixPayResultListener listener;
        private boolean answered;

        Payment(Bundle params, int[] slots, boolean scan, OnMixPayResultListener listener) {
            this.params = params;
            this.slots = slots;
            this.scan = scan;
            this.listener = listener;
        }

        void open() throws RemoteException {
            int timeout = params.getInt(MixChannelPayConfig.TIMEOUT);
            for (final int slot : slots) {
                if (slot == MixChannelPayConfig.MAGSlOT) {
                    cards.magReader.searchCard(new OnSearchMagCardListener.Stub() {
                        @Override
                        public void onSearchResult(int retCode, MagCardInfoEntity card) throws RemoteException {
                            Bundle result = new Bundle();
                            result.putInt(MixChannelPayConstrants.SLOTTYPE, slot);
                            result.putString(MixChannelPayConstrants.TK1, card.getTk1());
                            result.putString(MixChannelPayConstrants.TK2, card.getTk2());
                            result.putString(MixChannelPayConstrants.TK3, card.getTk3());
                            result.putInt(MixChannelPayConstrants.LRCCHECKRESULT1, card.getTk1ValidResult());
                            result.putInt(MixChannelPayConstrants.LRCCHECKRESULT2, card.getTk2ValidResult());
                            result.putInt(MixChannelPayConstrants.LRCCHECKRESULT3, card.getTk3ValidResult());
                            answer(retCode, result);
                        }
                    }, timeout);
                } else if (cards.reader(slot) != null) {
                    cards.reader(slot).searchCard(new OnSearchIccCardListener.Stub() {
                        @Override
                        public void onSearchResult(int retCode, Bundle found) throws RemoteException {
                            Bundle result = new Bundle(found);
                            result.putInt(MixChannelPayConstrants.SLOTTYPE, slot);
                            result.putByteArray(MixChannelPayConstrants.POWERDATA, cards.reader(slot).card().atr);
                            answer(retCode, result);
                        }
                    }, timeout, params.getStringArray(MixChannelPayConfig.ICCCARDTYPE));
                }
                if (answered()) {
                    return;
                }
            }
            if (scan) {
                scanner.initScanner(params);
                scanner.startScan(timeout, new OnScannedListener.Stub() {
                    @Override
                    public void onScanResult(int retCode, byte[] code) throws RemoteException {
                        Bundle result = new Bundle();
                        result.putString(MixChannelPayConstrants.SCANRESULT, new String(code));
                        answer(retCode, result);
                    }
                });
            }
        }

        private synchronized boolean answered() {
            return answered;
        }

        private void answer(int retCode, Bundle result) throws RemoteException {
            synchronized (this) {
                if (answered) {
                    return;
                }
                answered = true;
            }
            for (int slot : slots) {
                if (slot == MixChannelPayConfig.MAGSlOT) {
                    cards.magReader.stopSearch();
                } else if (cards.reader(slot) != null) {
                    cards.reader(slot).stopSearch();
                }
            }
            if (scan) {
                scanner.stopScan();
            }
            listener.onMixPayResult(retCode, result);
        }
    }
}
