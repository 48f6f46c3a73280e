/*
 * Holds the process-wide application context, starts and stops the app's modules, and tracks open
 * activities so they can be finished together. init runs only once: it sets the pad/phone flag,
 * stores the application context and calls initModules. initModules creates the activity set and
 * initializes each module in array order. addActivity, removeActivity, killActivity and exit use
 * state created there, so init must come first. exit finishes every tracked activity, destroys the
 * modules in the same order and then ends the process.
 */
package com.chinaums.mpos.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.AppModule;
import com.chinaums.mpos.BoxManager;
import com.chinaums.mpos.ConfigReader;
import com.chinaums.mpos.DimenConfig;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.SessionKeyStore;
import com.chinaums.mpos.LocationInfo;
import com.chinaums.mpos.Logger;
import com.chinaums.mpos.SessionHolder;

import java.util.HashSet;
import java.util.Set;

public class UmsMposContext {
	
	private static UmsMposContext instance;
	
	private boolean startedByActivity = false;
	private boolean initialized = false;
	private Context appContext;
	private AppModule[] modules;
	private Set<Activity> activities;
	
	public static final int TYPE_PAD = 1;
	public static final int TYPE_PHONE = 2;
	
	private UmsMposContext() {}
	
	private void initModules(Context context) {
		this.activities = new HashSet<Activity>();
		
		// The order of this array is the order of both the init and the destroy calls.
		modules = new AppModule[] {				
			ConfigReader.getInstance(),
			AppConfig.getInstance(),
			BoxManager.getInstance(),		
			NetManager.getInstance(),	
			SessionKeyStore.getInstance(),
			SessionHolder.getInstance(),
			LocationInfo.getInstance()
		};
		
		for(AppModule module : modules) {
			Logger.info("Initializing {}", module.getClass().getName());
			// Each module gets the application context stored by init, not the context passed in,
			// which is why init assigns appContext before calling initModules.
			module.init(appContext);
		}
		
		DimenConfig.getInstance().init(appContext);
	}
	
	public static UmsMposContext getInstance() {
		if(instance == null) {
			synchronized(UmsMposContext.class) {
				if(instance == null) instance = new UmsMposContext();
			}
		}
		return instance;
	}

	public void addActivity(Activity avt) {
		this.activities.add(avt);
	}
	
	public void exit(int code) {
		for(Activity avt: this.activities) avt.finish();

		for(AppModule module : modules) {
			Logger.info("Destroying {}", module.getClass().getName());
			module.destroy();
		}
		
		Process.killProcess(Process.myPid());
		System.exit(code);
	}
	
	public Context getAppContext() {
		return appContext;
	}
	
	public void init(Context context, int deviceType) {
		if(initialized) return;
		
		// Only TYPE_PAD (1) turns GlobalState.enabled on; TYPE_PHONE (2) and any other value turn
		// it off.
		if(deviceType == TYPE_PAD) {
			GlobalState.enabled = true;
		} else {
			GlobalState.enabled = false;
		}

		this.appContext = context.getApplicationContext();
		initModules(context);
		
		initialized = true;
	}
	
	public void initByStartActivity(Activity avt) {
		// The activity argument is not used; only the flag read by isInitedByStartActivity is set.
		this.startedByActivity = true;
	}
	
	public boolean isInitedByStartActivity() {
		return this.startedByActivity;
	}
	
	public void killActivity() {
		for(Activity avt: this.activities) avt.finish();	
	}
	
	public void killActivity(Class<?> clazz) {
		for(Activity avt: this.activities) {
			// Matches the exact runtime class only; instances of subclasses of clazz are left
			// running.
			if(avt.getClass().equals(clazz)) {
				avt.finish();
			}
		}
	}
	
	public void removeActivity(Activity avt) {
		this.activities.remove(avt);
	}
	
}
