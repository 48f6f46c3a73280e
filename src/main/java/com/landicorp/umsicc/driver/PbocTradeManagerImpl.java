/*
 * Starts PBOC trade steps on the reader. Each method creates one operation, stores it in
 * CurrentOperation and calls its execute method, and every operation talks to the reader through
 * the CommunicationManager singleton. CurrentOperation acts as a single-slot busy marker shared
 * with the AID, DOL and PUK managers; the communication layer clears it on failure and timeout.
 * eCashBalance, ecashTrade and promptPullOutCard refuse with code 11 while it is set, whereas
 * finishTrade, getEmvData and startTrade overwrite it.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.operation.EcashBalanceOperation;
import com.landicorp.umsicc.driver.operation.EcashTradeOperation;
import com.landicorp.umsicc.driver.operation.FinishTradeOperation;
import com.landicorp.umsicc.driver.operation.GetEmvDataOperation;
import com.landicorp.umsicc.driver.operation.PromptPullOutCardOperation;
import com.landicorp.umsicc.driver.operation.StartTradeOperation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PbocTradeManagerImpl implements PbocTradeManager {

	private static PbocTradeManagerImpl instance;
	private Context context;
	private PbocTradeListener listener;
	
	private PbocTradeManagerImpl(Context context, PbocTradeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Later calls return the first instance and ignore their context and listener, so the listener
	 * given at first creation receives every report.
	 */
	public synchronized static PbocTradeManagerImpl getInstance(Context context,
			PbocTradeListener listener) {
		if (instance != null) 
			return instance;
		instance = new PbocTradeManagerImpl(context, listener);
		return instance;
	}
	
    /**
     * Allows 1 to 9 decimal digits and nothing else. "0" passes; "12.50", "-5" and "" fail. The
     * largest value, 999999999, fits in an int.
     */
    private boolean isValidAmount(String amount) {
        Pattern p = Pattern.compile("^\\d{1,9}$");
        Matcher m = p.matcher(amount);
        return m.matches();
    }
	
	@Override
	public void eCashBalance() {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
        }
        // The operation gets a 25000 ms timeout.
        CurrentOperation.set(new EcashBalanceOperation(CommunicationManager.getInstance(context), listener, 25000));
        CurrentOperation.get().execute();
	}

	@Override
	public void ecashTrade(String amount) {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
        }
		
		if (!isValidAmount(amount)) {
            listener.onError(1, "金额不合法...");
            return;
        }

        // The regex check above guarantees this parse gets only digits within int range.
        int transAmount = Integer.valueOf(amount);
        CurrentOperation.set(new EcashTradeOperation(CommunicationManager.getInstance(context), listener, transAmount, 25000));
        CurrentOperation.get().execute();
	}

	@Override
	public void finishTrade(boolean agree, String script71) {
		// No busy check here, so any operation already in CurrentOperation is replaced.
		CurrentOperation.set(new FinishTradeOperation(CommunicationManager.getInstance(context), listener, agree, script71));
        CurrentOperation.get().execute();
	}

	@Override
	public void getEmvData(String tag) {
		CurrentOperation.set(new GetEmvDataOperation(CommunicationManager.getInstance(context), listener, tag));
	    CurrentOperation.get().execute();
	}

	@Override
	public void promptPullOutCard() {
		if (CurrentOperation.get() != null) {
			listener.onError(11, "设备通信中...");
            return;
        }
        CurrentOperation.set(new PromptPullOutCardOperation(CommunicationManager.getInstance(context), listener));
        CurrentOperation.get().execute();
	}

	@Override
	public void startTrade(boolean forceOnline, int allowedCardType,
			byte transType, boolean enablePinPad, String amount, int cashbackAmount) {
		// amount is passed on as given; isValidAmount is applied only in ecashTrade.
		CurrentOperation.set(new StartTradeOperation(CommunicationManager.getInstance(context), listener, forceOnline,
                allowedCardType, transType, enablePinPad, amount, cashbackAmount));
        CurrentOperation.get().execute();
	}

}
