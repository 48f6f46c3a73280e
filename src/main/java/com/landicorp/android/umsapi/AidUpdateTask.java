/*
 * Runs one add, remove or clear of EMV AID parameters through the device service and reports to
 * the driver's delegate whether it succeeded. The operation and AID are fixed at construction.
 * execute() gets the inserted-card EMV handler for "USERCARD" from the driver's factory, applies
 * the change, then reads that handler's last error.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic.Operation;
import com.landicorp.android.umsapi.service.CardType;
import com.landicorp.android.umsapi.service.ServiceConnector;
import com.landicorp.android.umsapi.service.ServiceTask;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;

class AidUpdateTask extends ServiceTask
{
  final NativeSwipeICCServiceDriver driver;
  private final Operation operation;
  private final String aid;
  
  AidUpdateTask(NativeSwipeICCServiceDriver driver, ServiceConnector connector, Operation operation, String aid)
  {
    super(connector);
    this.driver = driver;
    this.operation = operation;
    this.aid = aid;
  }
  
  @Override
  protected void execute(DeviceService service)
    throws RemoteException
  {
    EMVL2Handler handler;
    // Each handled case fetches its own handler and breaks to the shared success check below; any
    // other operation reports false and returns without touching a handler.
    switch (this.operation)
    {
    case REMOVE_ALL: 
      handler = this.driver.emvHandlerFactory.getEmvHandler(CardType.CARD_INSERT, "USERCARD");
      handler.clearAidParameters();
      break;
    case ADD: 
      handler = this.driver.emvHandlerFactory.getEmvHandler(CardType.CARD_INSERT, "USERCARD");
      handler.addAidParameter(new Intent().putExtra("AID", this.aid));
      break;
    case REMOVE: 
      handler = this.driver.emvHandlerFactory.getEmvHandler(CardType.CARD_INSERT, "USERCARD");
      handler.removeAidParameter(this.aid);
      break;
    default: 
      this.driver.delegate.onReturnUpdateAIDResult(false);
      return;
    }
    // Success means the handler's last error is 0 after the call, so a nonzero code left by
    // addAidParameter, for example, is reported as false.
    this.driver.delegate.onReturnUpdateAIDResult(handler.getLastError() == 0);
  }
}
