/*
 * Turns EMV process callbacks from the device service into calls on the driver's delegate. Card
 * data, approvals, cancels and terminations become check-card or transaction results carried in
 * string tables. Online requests and declined result codes go back to the driver's
 * notifyOnlineRequest and notifyAAC. The listener also shares driver state: cardType and
 * appPbocTransType shape the card-data report, and deviceId and the static rfCardUsed flag are
 * written here.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.CardType;
import com.dorsaza.api.listener.EmvProcessListener;

import java.util.ArrayList;
import java.util.Hashtable;

class SwipeCallbackListener
  extends EmvProcessListener
{
  final NativeSwipeICCServiceDriver driver;
  
  SwipeCallbackListener(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }
  
  /**
   * Maps known EMV and qPBOC result codes to fixed Chinese descriptions. Any other code is
   * formatted as uppercase hex padded to at least two digits, so 251 gives "FB" and 5 gives "05".
   */
  String describeResultCode(int resultCode)
  {
    switch (resultCode)
    {
    case 0: 
      return "行为分析结果，交易批准(脱机)";
    case 1: 
      return "行为分析结果，交易拒绝";
    case 2: 
      return "行为分析结果，请求联机";
    case 64257: 
      return "qPBOC交易结果，请求联机";
    case 64258: 
      return "qPBOC交易结果，交易拒绝";
    case 64259: 
      return "qPBOC交易结果，交易失败";
    case 64260: 
      return "qPBOC交易结果，交易批准";
    case 64261: 
      return "qPBOC交易结果，转接触卡";
    case 64262: 
      return "qPBOC交易结果，无应用(可转UP Card)";
    case 64263: 
      return "qPBOC交易结果，该卡非TYPE B/PRO卡";
    case 64769: 
      return "脚本未执行";
    case 64770: 
      return "脚本执行失败";
    case 64771: 
      return "联机失败，脱机成功";
    case 64772: 
      return "联机失败，未下送脚本";
    case 64773: 
      return "联机失败，脚本超过1个";
    case 65281: 
      return "FALLBACK";
    case 65282: 
      return "交易失败，其它错误";
    case 65283: 
      return "交易失败，脱机数据认证异常";
    case 65284: 
      return "交易失败，应用被锁";
    case 65285: 
      return "交易失败，非电子现金卡(该交易被设置为仅支持电子现金)";
    case 65286: 
      return "交易失败，该交易不支持电子现金卡";
    case 65287: 
      return "交易失败，如果是纯电子现金卡交易，消费金额必须在限额以内";
    case 65288: 
      return "交易失败，参数设置错误(9F7A参数)";
    case 65289: 
      return "交易失败，主帐号与二磁道不符";
    case 65290: 
      return "交易失败，持卡人认证失败";
    case 65291: 
      return "交易失败，纯电子现金卡被拒绝交易";
    case 65292: 
      return "交易失败，余额不足";
    case 65293: 
      return "交易失败，交易金额超过非接限额检查";
    case 65294: 
      return "交易失败，卡BIN检查失败";
    case 65295: 
      return "交易失败，卡被锁";
    case 65296: 
      return "交易失败，多卡冲突";
    case 65297: 
      return "确认卡号、应用列表选择时用户取消";
    default: 
      return String.format("%02X", Integer.valueOf(resultCode));
    }
  }
  
  @Override
  protected void onApplicationList(ArrayList list, boolean reselect)
  {
    // The reselect flag is not forwarded; the delegate receives only the application list.
    this.driver.delegate.onRequestSelectApplication(list);
  }
  
  @Override
  protected void onApprovedResult(Intent intent)
  {
    // Hashtable rejects null values, so orderId, pbocKsn and tcData must be present in the intent;
    // mark and cardBalance are added only when present.
    Hashtable<String, String> hashtable = new Hashtable<String, String>();
    hashtable.put("orderId", intent.getStringExtra("orderId"));
    hashtable.put("pbocKsn", intent.getStringExtra("pbocKsn"));
    hashtable.put("tcData", intent.getStringExtra("tcData"));
    if (intent.hasExtra("mark")) {
      hashtable.put("mark", intent.getStringExtra("mark"));
    }
    if (intent.hasExtra("cardBalance")) {
      hashtable.put("cardBalance", intent.getStringExtra("cardBalance"));
    }
    this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, hashtable);
  }
  
  @Override
  protected void onCancel()
  {
    // Cancellation carries an empty result table.
    this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<>());
  }
  
  @Override
  protected void onCardData(Bundle bundle)
  {
    Hashtable<String, String> hashtable = new Hashtable<String, String>();
    hashtable.put("trackKsn", bundle.getString("trackKsn"));
    hashtable.put("PAN", bundle.getString("PAN"));
    hashtable.put("expiryDate", bundle.getString("expiryDate"));
    hashtable.put("serviceCode", bundle.getString("serviceCode"));
    hashtable.put("encTrack2Ex", bundle.getString("encTrack2Ex"));
    // The device id is kept on the driver as well as returned in the table.
    this.driver.deviceId = bundle.getString("deviceId");
    hashtable.put("deviceId", this.driver.deviceId);
    // Auth data stored by the device authentication step is attached to every card-data result.
    hashtable.put("authData", this.driver.lastAuthData);
    String mark = bundle.getString("mark");
    String cardBalance = bundle.getString("cardBalance");
    // Hashtable rejects null values, so a missing mark or card balance is stored as an empty
    // string.
    hashtable.put("mark", mark == null ? "" : mark);
    hashtable.put("cardBalance", cardBalance == null ? "" : cardBalance);
    // The flag is static, so it is shared by every driver instance; this class only sets it and
    // never clears it.
    if (this.driver.cardType != CardType.CARD_INSERT) {
      NativeSwipeICCServiceDriver.rfCardUsed = true;
    }
    Log.d("option", this.driver.deviceId + "--deviceId");
    // Inserted cards report ICC; every other card type reports QPASS.
    this.driver.delegate.onReturnCheckCardResult(this.driver.cardType == CardType.CARD_INSERT
      ? UMSSwipeBasic.CheckCardResult.ICC : UMSSwipeBasic.CheckCardResult.QPASS, hashtable);
    this.driver.delegate.onReturnPAN(bundle.getString("PAN"));
    // When the transaction type is 12, the same card table is also sent as an approved transaction
    // result right after the PAN.
    if (this.driver.appPbocTransType == 12) {
      Log.d("option", "appPbocTransType:" + this.driver.appPbocTransType + "send onReturnTransactionResult");
      this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, hashtable);
    }
  }
  
  @Override
  protected void onOfflineInquiryResult(Hashtable hashtable)
  {
    this.driver.delegate.onReturnOfflineInquiry(hashtable);
  }
  
  @Override
  protected void onOnlineRequest(Intent intent)
  {
    // The raw intent is passed on unchanged; the driver handles the online request.
    this.driver.notifyOnlineRequest(intent);
  }
  
  @Override
  protected void onResultCode(int resultCode, Intent intent)
  {
    // 64258 (qPBOC declined) and 1 (declined) are reported as AAC
    if ((resultCode != 64258) && (resultCode != 1))
    {
      // Code 65286 ends as a NOT_ICC check-card result with an empty table. Code 251 sends its own
      // error without aborting. Any other code first aborts the EMV process, only printing a
      // RemoteException, and then sends a read error.
      if (resultCode == 65286)
      {
        this.driver.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.NOT_ICC, new Hashtable<>());
        return;
      }
      String message;
      if (resultCode == 251)
      {
        message = "卡已拔出";
      }
      else
      {
        try
        {
          this.driver.emvHandler.abortProcess();
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
        message = "读卡错误";
      }
      this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, message);
      return;
    }
    this.driver.notifyAAC(intent);
  }
  
  @Override
  protected void onStatusChanged(boolean status, int code) {}
  
  @Override
  protected void onTerminated()
  {
    // Termination carries an empty result table, just as cancellation does.
    this.driver.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<>());
  }
}
