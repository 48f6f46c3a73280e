/*
 * Broadcasts an int status to observers; setChanged must come first, since notifyObservers does
 * nothing unless the changed flag is set.
 */
package cn.lanmeto.assistant.wxapi.observer;

import java.util.Observable;

/**
 * 
 * 微信登录标识变化
 * <p>
 * 
 */
public class WXObservable extends Observable {

	public void sendStateChange(int status) {
		setChanged();
		notifyObservers(status);
	}
}
