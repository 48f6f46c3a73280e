/*
 * Client side of the device's remote authorization service. The constructor asks WeiposImpl's
 * service for the binder named service_authorize and registers a callback stub on it. Every public
 * operation first calls checkSelf, which rebinds through init when the binder is missing or dead.
 * It then forwards the call, returning false or null when the service is absent or the remote call
 * fails. Authorization results arrive on a binder thread and are posted to a main-thread Handler,
 * whose handleMessage passes them to the caller's AuthorizeCallback. destory drops the handler, so
 * later results are discarded.
 */
package cn.zenvavan.pos.sdk.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.AuthorizationManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.authorize.IAuthorizeCallback;
import cn.zenvavan.service.authorize.IAuthorizeService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthorizationManagerImp implements Handler.Callback,AuthorizationManager {

	static final String SERVICE_NAME = "service_authorize";
	public static final String TAG = "AuthorizationManagerImp";

	private IAuthorizeService mIAuthorizeService;
	private Handler mHandler = null;
	private WeiposImpl parent;
	private AuthorizeCallback mAuthorizeCallback;

	private String SHOW_AUTHORIZE_DIALOG = "weipos.intent.action.authorize_dialog";
	/**
	 * Bitmaps passed to setAuthorizeApplicationList are also written under this directory.
	 */
	private String SAVE_DIR = "/sdcard/author/";
	private IAuthorizeCallbackImp mIAuthorizeCallbackImp;

	protected AuthorizationManagerImp() throws DeviceStatusException {
		
		// Must exist before init, which registers this stub with the remote service.
		mIAuthorizeCallbackImp = new IAuthorizeCallbackImp();
		parent = (WeiposImpl) WeiposImpl.as();
		Log.i(TAG, "create AuthorizationManagerImp");
		// When the base service is unavailable nothing is bound; a later call made while it is
		// available rebinds through checkSelf.
		if (parent.checkWeiposService()){
			init();
		}
	}

	private void init() {
		Log.i(TAG, "init AuthorizationManagerImp");
		IWeiposService service = parent.getWeiposService();
		try {
			IBinder b = service.getService(SERVICE_NAME);
			if (b != null) {
				mIAuthorizeService = IAuthorizeService.Stub.asInterface(b);
				mHandler = null;
				// The Handler is created before the callback is registered, so a result sent right
				// away finds it.
				mHandler = new Handler(Looper.getMainLooper(), this);
				
				mIAuthorizeService.setAuthorizeCallback(mIAuthorizeCallbackImp);
				
			} else {
				// A null binder means the device lacks this service; the error text follows the
				// system language.
				if (WeiposImpl.isZh(parent.getContext())) {
					parent.sendInitErr(String.format("不支持 %s能力！",
							"AuthorizationManager"));
				} else {
					parent.sendInitErr(String.format(
							"Does not support the ability to %1$s !",
							"AuthorizationManager"));
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	private void checkSelf() {
		if (!parent.checkWeiposService())
			return;
		if (mIAuthorizeService != null) {
			IBinder b = mIAuthorizeService.asBinder();
			// A live, answering binder is kept; otherwise the reference is cleared and init runs
			// again.
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}
		mIAuthorizeService = null;
		init();
		if (mIAuthorizeService == null) {
			parent.logCanNotFoundSubService(this.getClass().getName());
		}
	}

	class IAuthorizeCallbackImp extends IAuthorizeCallback.Stub{

		@Override
		public void getAuthorizeResult(int authorize) throws RemoteException {
			// Runs on a binder thread. The result moves to the main looper as arg1 of message 0
			// and is dropped once destory has cleared the handler.
			if(mHandler != null){
				Message message = mHandler.obtainMessage(0);
				message.arg1 = authorize;
				mHandler.sendMessage(message);
			}
		}
	}
	
	@Override
	public void requestAuthorize(String appId, String tranType,
			String requestDetail) {
		checkSelf();
		if (mIAuthorizeService != null) {
			try {
				mIAuthorizeService.askAuthorize(appId,tranType,requestDetail);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(mAuthorizeCallback != null){
			mAuthorizeCallback.getAuthorizeResult(msg.arg1);
		}
		// Returning false lets the Handler also run its own empty handleMessage.
		return false;
	}

	@Override
	public void setAuthorizeCallback(AuthorizeCallback callback) {
		this.mAuthorizeCallback = callback;
	}

	@Override
	public void setAuthorizeApplicationList(String bitName, final Bitmap bitmap, int authorizeType, List<String> funNameList) {
		checkSelf();
		if(mIAuthorizeService != null){
			Map map = new HashMap();
			map.put(bitName,bitmap);
			// Example: bitName "logo" is saved as /sdcard/author/logo.png before the map is sent.
			saveMyBitmap(bitName,bitmap);
			try {
				mIAuthorizeService.setAuthorizeApplicationList(bitName,map,authorizeType,funNameList);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		Log.i(TAG, "bitName: "+bitName+"   mBitmap:"+mBitmap);
		File dir =new File(SAVE_DIR);
		// mkdir creates only the last directory, so /sdcard must already exist.
		if(!dir.exists()){
			dir.mkdir();
		}
		File f = new File(SAVE_DIR + bitName + ".png");
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Without a stream nothing is written; a failed createNewFile above does not stop the
			// method by itself.
			return;
		}
		// PNG is lossless, so the quality value 100 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean checkUserInputStaffEnter(String staffCode, String passwd) {
		checkSelf();
		if (mIAuthorizeService != null) {
			try {
				return mIAuthorizeService.checkUserInputStaffEnter(staffCode, passwd);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean checkUserInput(String command, String input) {
		checkSelf();
		if (mIAuthorizeService != null) {
			try {
				return mIAuthorizeService.checkUserInput(command, input);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
		
	}

	@Override
	public boolean checkStaffEnterStatus() {
		checkSelf();
		if(mIAuthorizeService != null){
			
			try {
				return mIAuthorizeService.checkStaffEnterStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean startStaffEnter(String command) {
		checkSelf();
		if(mIAuthorizeService != null){
			try {
				return mIAuthorizeService.startStaffEnter(command);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public JSONObject getEnterStaffInfo() {
		checkSelf();
		if(mIAuthorizeService != null){
			
			try {
				String ret = mIAuthorizeService.getEnterStaffInfo();
				
				JSONObject obj = null;
				try {
					// Unparsable text yields a null result, the same as a missing service or a
					// failed call.
					obj = new JSONObject(ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public void destory() {
		mHandler = null;
		mIAuthorizeCallbackImp = null;
	}

}
