/*
 * Adds, removes or clears CA public key parameters on the inserted-card EMV handler for
 * "USERCARD", then tells the delegate whether the change succeeded. For ADD, the key data is sent
 * as the "CAPublicKey" extra of an intent. For REMOVE, it is passed straight to
 * removePublicKeyParameter.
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

class RidUpdateTask extends ServiceTask
{
  final NativeSwipeICCServiceDriver driver;
  private final Operation operation;
  private final String keyData;
  
  RidUpdateTask(NativeSwipeICCServiceDriver driver, ServiceConnector connector, Operation operation, String keyData)
  {
    super(connector);
    this.driver = driver;
    this.operation = operation;
    this.keyData = keyData;
  }
  
  @Override
  protected void execute(DeviceService service)
    throws RemoteException
  {
    EMVL2Handler handler;
    // Only these three operations reach the handler; any other value reports false and returns
    // before a handler is fetched.
    switch (this.operation)
    {
    case REMOVE_ALL: 
      handler = this.driver.emvHandlerFactory.getEmvHandler(CardType.CARD_INSERT, "USERCARD");
      handler.clearPublicKeyParameters();
      break;
    case ADD: 
      handler = this.driver.emvHandlerFactory.getEmvHandler(CardType.CARD_INSERT, "USERCARD");
      handler.setPublicKeyParameter(new Intent().putExtra("CAPublicKey", this.keyData));
      break;
    case REMOVE: 
      handler = this.driver.emvHandlerFactory.getEmvHandler(CardType.CARD_INSERT, "USERCARD");
      handler.removePublicKeyParameter(this.keyData, Integer.MIN_VALUE);
      break;
    default: 
      this.driver.delegate.onReturnUpdateRIDResult(false);
      return;
    }
    // The result depends only on getLastError() being 0 on the handler just used.
    this.driver.delegate.onReturnUpdateRIDResult(handler.getLastError() == 0);
  }
}
