/*
 * Bound service that hands every client the process-wide AnyPaymentReCall singleton. Before
 * returning it, it stores the calling and little-process package names taken from the bind
 * intent's extras. On unbind it clears all registered listeners and drops its reference.
 */
package com.dorsaza.anypay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnyPayServiceReCall extends Service
{
  private String TAG = "AnyPayServiceReCall";
  private AnyPaymentReCall instance;
  private AtomicBoolean mIsServiceDestoryed = new AtomicBoolean(false);

  public IBinder onBind(Intent intent)
  {
    Log.i(this.TAG, "onbind");
    String callingPackName = null;
    String littleProcessPackName = null;
    // Without extras both names stay null, and that null overwrites whatever an earlier bind
    // stored, because all binds share one singleton.
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      callingPackName = extras.getString("callingPackName");
      littleProcessPackName = extras.getString("littleProcessPackName");
    }
    instance = AnyPaymentReCall.getInstance(this);
    this.instance.setCallingPackageName(callingPackName);
    this.instance.setLittleProcessPackageName(littleProcessPackName);
    return this.instance;
  }

  public void onCreate()
  {
    super.onCreate();
  }

  public void onDestroy()
  {
    this.mIsServiceDestoryed.set(true);
    super.onDestroy();
  }

  public boolean onUnbind(Intent intent)
  {
    Log.i(this.TAG, "onUnbind");
    if (this.instance != null)
    {
      // The listener list is static, so this removes the listeners of every client, not only the
      // one that is unbinding.
      this.instance.clearListener();
      this.instance = null;
    }
    return super.onUnbind(intent);
  }
}
