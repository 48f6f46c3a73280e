/*
 * Authenticates the device through the service and, if that succeeds, arms the card readers for a
 * transaction. It stores the returned auth data and a search intent on the shared driver. The
 * search intent carries the order id and track random. The card callback listener later copies
 * lastAuthData into its card-data result, so this task must run before a card is read.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.service.ServiceConnector;
import com.landicorp.android.umsapi.service.ServiceTask;
import com.dorsaza.api.aidl.DeviceService;

class DeviceAuthTask extends ServiceTask
{
  final NativeSwipeICCServiceDriver driver;
  private final String deviceInfo;
  private final String orderId;
  private final String trackRandom;
  
  DeviceAuthTask(NativeSwipeICCServiceDriver driver, ServiceConnector connector, String deviceInfo, String orderId, String trackRandom)
  {
    super(connector);
    this.driver = driver;
    this.deviceInfo = deviceInfo;
    this.orderId = orderId;
    this.trackRandom = trackRandom;
  }
  
  // Authenticates the device, then starts the search on every enabled card reader.
  @Override
  protected void execute(DeviceService service)
    throws RemoteException
  {
    Bundle bundle = service.authenticateDevice(this.deviceInfo);
    // A null bundle ends the flow with an error, so no reader is started and lastAuthData keeps
    // its earlier value.
    if (bundle == null) {
      this.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "设备调用流程异常");
      return;
    }
    this.driver.lastAuthData = bundle.getString("authData");
    this.driver.searchIntent = new Intent().putExtra("orderId", this.orderId).putExtra("trackRandom", this.trackRandom);
    if (this.driver.searchMagCard) {
      getMagCardReader().startSearch(this.driver.searchIntent);
    }
    if (this.driver.searchInsertCard) {
      getInsertCardReader("USERCARD").startSearch(this.driver.searchIntent);
    }
    if (this.driver.searchRfCard) {
      getRfCardReader("USERCARD").startSearch(this.driver.searchIntent);
    }
    // Sent once the searches are started, even when no reader flag is set.
    this.driver.delegate.onWaitingForCard();
  }
}
