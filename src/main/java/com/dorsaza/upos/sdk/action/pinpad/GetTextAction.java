/*
 * Starts keypad text entry on the pinpad in the given input mode, passing a binder stub that
 * relays the service's callbacks to the caller's OnInputPinListener. The final result and each key
 * press arrive later through that stub, not through mRet. When the engine or pinpad is
 * unavailable, the stub is fed a -1 result with no data at once, so the caller still receives a
 * completion callback. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.InputModeEnum;
import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 请求用户通过键盘输入的Action<br>
 * 该Action将通过PinPad接口中的inputText方法调用获取用户输入操作
 *
 */
public class GetTextAction extends Action {
	
	private static final String TAG = "GetTextAction";
	
	private OnInputPinListener inputListener;
	/**
	 * Recreated on every execute, so each input session gets its own stub.
	 */
	private OnPinPadInputListener pinPadListener;
	private InputModeEnum inputMode;
	
	public GetTextAction(OnInputPinListener inputListener, InputModeEnum mode) {
		this.inputListener = inputListener;
		this.inputMode = mode;
	}

	@Override
	public void execute(String moduleName) throws CallServiceException {
		try{
			pinPadListener = new OnPinPadInputListenerImpl(this.inputListener);
			
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (engine == null) {
				pinPadListener.onInputResult(-1, null);
				Log.e(TAG, "engine is null");
				return;
			}
			
			PinPad pinPad = engine.getPinPad();
			if (pinPad == null) {
				pinPadListener.onInputResult(-1, null);
				Log.e(TAG, "pinpad is null");
				return;
			}
			
			// The mode enum is converted with toInt before it is passed to the service.
			pinPad.inputText(pinPadListener, this.inputMode.toInt());
			
		}catch(RemoteException ex){
			Log.e(TAG, "inputtext with remote exception", ex);
			throw new CallServiceException();
		}
	}
	
	/**
	 * Forwards the final result to onPinResult and each key code to onInputKey. Both are dropped
	 * silently when no listener was given.
	 */
	private class OnPinPadInputListenerImpl extends OnPinPadInputListener.Stub{
		
		private OnInputPinListener inputListener;
		
		public OnPinPadInputListenerImpl(OnInputPinListener inputListener) {
			this.inputListener = inputListener;
		}

		@Override
		public void onInputResult(int retCode, byte[] data) throws RemoteException {
			if (this.inputListener != null)
				this.inputListener.onPinResult(retCode, data);
		}

		@Override
		public void onSendKey(byte keyCode) throws RemoteException {
			if (this.inputListener != null)
				this.inputListener.onInputKey(keyCode);
		}
		
	}

}
