/*
 * Completes the online stage of an EMV transaction. The caller's parameters are copied into an
 * intent and handed to the driver's current emvHandler. On success, result extras are read back
 * from that same intent into a string table and a transaction result for the delegate. On a false
 * return, a generic error is sent instead.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.ServiceConnector;
import com.landicorp.android.umsapi.service.ServiceTask;
import com.dorsaza.api.aidl.DeviceService;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

class FinishOnlineTask extends ServiceTask
{
  final NativeSwipeICCServiceDriver driver;
  /**
   * Raw table whose keys and values must all be Strings, because each entry is cast when copied. A
   * null table skips the copy, and an empty intent is sent.
   */
  private final Hashtable params;
  
  FinishOnlineTask(NativeSwipeICCServiceDriver driver, ServiceConnector connector, Hashtable params)
  {
    super(connector);
    this.driver = driver;
    this.params = params;
  }
  
  @Override
  protected void execute(DeviceService service)
    throws RemoteException
  {
    Intent intent = new Intent();
    if (this.params != null)
    {
      Iterator iterator = this.params.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        intent.putExtra((String)entry.getKey(), (String)entry.getValue());
      }
    }
    // Uses driver.emvHandler as set by the running transaction rather than the factory, so it must
    // already be assigned before this task runs.
    if (this.driver.emvHandler.finishOnline(intent))
    {
      Hashtable<String, String> hashtable = new Hashtable<String, String>();
      // A missing "result" extra yields -1.
      int result = intent.getIntExtra("result", -1);
      // Each optional extra is copied only when present, so the delegate's table holds just the
      // keys the handler returned.
      if (intent.hasExtra("orderId")) {
        hashtable.put("orderId", intent.getStringExtra("orderId"));
      }
      if (intent.hasExtra("pbocKsn")) {
        hashtable.put("pbocKsn", intent.getStringExtra("pbocKsn"));
      }
      if (intent.hasExtra("scriptData")) {
        hashtable.put("scriptData", intent.getStringExtra("scriptData"));
      }
      if (intent.hasExtra("tcData")) {
        hashtable.put("tcData", intent.getStringExtra("tcData"));
      }
      if (intent.hasExtra("reversalData")) {
        hashtable.put("reversalData", intent.getStringExtra("reversalData"));
      }
      if (intent.hasExtra("mark")) {
        hashtable.put("mark", intent.getStringExtra("mark"));
      }
      if (intent.hasExtra("cardBalance")) {
        hashtable.put("cardBalance", intent.getStringExtra("cardBalance"));
      }
      UMSSwipeBasic.TransactionResult transactionResult;
      // 0 maps to APPROVED and 1 to DECLINED; anything else, such as the -1 default or 2, maps to
      // TERMINATED.
      if (result == 1) {
        transactionResult = UMSSwipeBasic.TransactionResult.DECLINED;
      } else if (result == 0) {
        transactionResult = UMSSwipeBasic.TransactionResult.APPROVED;
      } else {
        transactionResult = UMSSwipeBasic.TransactionResult.TERMINATED;
      }
      this.driver.delegate.onReturnTransactionResult(transactionResult, hashtable);
      return;
    }
    this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "交易失败");
  }
}
