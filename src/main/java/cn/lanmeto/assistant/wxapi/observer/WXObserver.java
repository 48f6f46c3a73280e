/*
 * Adapts java.util.Observer so subclasses receive the broadcast status as a plain int.
 */
package cn.lanmeto.assistant.wxapi.observer;

import java.util.Observable;
import java.util.Observer;

public abstract class WXObserver implements Observer {
	/**
	 * 只用于回调，不去处理其它事
	 * 
	 * @param status
	 */
	public abstract void handleStateChange(int status);

	@Override
	public void update(Observable observable, Object status) {
		// The unboxing assumes an Integer argument, which WXObservable.sendStateChange always
		// supplies.
		int result = (Integer) status;
		handleStateChange(result);
	}
}
