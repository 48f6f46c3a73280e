/*
 * Implements the PayHelperReCall Binder service as a lazily created singleton. doTrans works out
 * which package a request is attributed to, saves it in default shared preferences and starts the
 * payment activity. The outcome arrives later through setResult, which stores the text and passes
 * it to every registered IOnTransProcessListener. The static listener list is guarded by
 * synchronizing on the list itself: register, unregister and clear change it, and onTransProcess
 * iterates a copy. The bound service sets both package names before handing the binder to clients.
 */
package com.dorsaza.anypay.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.PayHelperReCall;

import java.util.ArrayList;

public class AnyPaymentReCall extends PayHelperReCall.Stub
{
  private static final String CALL_PACKAGE_NAME = "com.dorsaza.tss.mastercontrol";
  private static final String LITTLE_PROCESS_PACKAGE_NAME = "com.dorsaza.pluto";
  private static final String PAY_ACTIVITY = "com.dorsaza.anypay.AnyPay";
  private static String TAG = "AnyPaymentReCall";
  /**
   * Shared by all instances and filled in by the static block, so it is never null when code
   * synchronizes on it.
   */
  private static ArrayList<IOnTransProcessListener> mListenerList = null;
  private static AnyPaymentReCall payment = null;
  private String callingPackName;
  private ConditionVariable cv;
  private Context context;
  private String littleProcessPackName;
  private String result;

  static
  {
    mListenerList = new ArrayList<IOnTransProcessListener>();
  }

  /**
   * Keeps the application context, so the singleton does not hold on to the Service passed in.
   */
  private AnyPaymentReCall(Context context)
  {
    this.context = context.getApplicationContext();
  }

  /**
   * Synchronized so that concurrent first calls create exactly one instance. Later calls ignore
   * their context argument.
   */
  public static synchronized AnyPaymentReCall getInstance(Context context)
  {
    Log.i(TAG, "getInstance");
    if (payment == null)
      payment = new AnyPaymentReCall(context);
    return payment;
  }

  private void onTransProcess(String result)
    throws RemoteException
  {
    Log.i(TAG, "onTransProcess begin");
    try
    {
      if (mListenerList != null)
      {
        ArrayList<IOnTransProcessListener> listeners;
        synchronized (mListenerList)
        {
          // Copies the list under the lock and calls listeners outside it. A listener that
          // registers or unregisters during its callback therefore cannot change the list being
          // iterated, and no Binder call runs while the lock is held.
          listeners = new ArrayList<IOnTransProcessListener>(mListenerList);
        }
        int n = listeners.size();
        if (n > 0)
        {
          Log.i(TAG, "onTransProcess N=" + n);
          for (int i = 0; i < n; i++)
          {
            Log.i(TAG, "onTransProcess i=" + i);
            IOnTransProcessListener listener = listeners.get(i);
            if (listener != null)
            {
              Log.i(TAG, "onTransProcess");
              // Each listener's failure is caught on its own, so one throwing or dead listener
              // does not stop delivery to the rest.
              try
              {
                listener.OnTransProcess(result);
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void clearListener()
  {
    synchronized (mListenerList)
    {
      Log.i(TAG, "clearListener = " + mListenerList.size());
      mListenerList.clear();
    }
  }

  public String doTrans(String appName, String transId, String transData)
  {
    Log.i(TAG, "doTrans");
    // getPackagesForUid can return several names when packages share a UID, or null when none are
    // found.
    String[] packageNames = this.context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
    String packageName = null;
    // resolve the caller's package; calls through the little process are attributed to its client
    if ((packageNames != null) && (packageNames.length != 0))
    {
      // Example: a single name "com.dorsaza.pluto" resolves to littleProcessPackName, while any
      // other single name is used as it is.
      if (packageNames.length == 1)
      {
        Log.d(TAG, "packageNames[0] = " + packageNames[0]);
        packageName = packageNames[0];
        if ("com.dorsaza.pluto".equals(packageName))
          packageName = this.littleProcessPackName;
      }
      else
      {
        // With a shared UID the first name that is either the little-process package or
        // callingPackName wins, so [x, callingPackName] gives callingPackName. If neither appears,
        // packageName stays null.
        for (int i = 0; i < packageNames.length; i++)
        {
          String name = packageNames[i];
          Log.d(TAG, "name = " + name);
          if ("com.dorsaza.pluto".equals(name))
          {
            packageName = this.littleProcessPackName;
            break;
          }
          if (name.equals(this.callingPackName))
          {
            packageName = name;
            break;
          }
        }
      }
    }
    Log.i(TAG, "packageName = " + packageName);
    // commit writes synchronously, so the resolved name is stored before the activity is launched.
    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("calling_packageName", packageName).commit();
    // Reset before each launch, so no earlier transaction's result is returned. doTrans returns
    // whatever result holds once startActivity returns, and the activity's outcome reaches clients
    // through setResult and the listeners.
    this.result = "";
    try
    {
      Intent intent = new Intent();
      // NEW_TASK is required to start an activity from an application context. CLEAR_TASK
      // additionally clears any existing task for the target before it starts.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.setAction("com.dorsaza.transcontroller.call");
      intent.setClassName("com.dorsaza.tss.mastercontrol", "com.dorsaza.anypay.AnyPay");
      intent.putExtra("appName", appName);
      intent.putExtra("transId", transId);
      intent.putExtra("transData", transData != null ? transData.toString() : null);
      intent.putExtra("fromServiceReCall", true);
      this.context.startActivity(intent);
    }
    catch (Exception e)
    {
      // A failed launch is only logged, and doTrans still returns the empty result.
      e.printStackTrace();
    }
    Log.i(TAG, "third dotrans result=" + this.result);
    return this.result;
  }

  public void registerListener(IOnTransProcessListener listener)
    throws RemoteException
  {
    // Duplicates and nulls are accepted. onTransProcess skips null entries and calls a duplicated
    // listener once per entry.
    synchronized (mListenerList)
    {
      mListenerList.add(listener);
    }
    Log.d(TAG, "registerListener-----");
  }

  public void setCallingPackageName(String callingPackName)
  {
    this.callingPackName = callingPackName;
  }

  public void setLittleProcessPackageName(String littleProcessPackName)
  {
    this.littleProcessPackName = littleProcessPackName;
  }

  /**
   * Stores the outcome for doTrans to read and passes it to every listener in registration order.
   */
  public void setResult(String result)
  {
    Log.i(TAG, "setResult");
    this.result = result;
    try
    {
      onTransProcess(result);
      return;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  public void unregisterListener(IOnTransProcessListener listener)
    throws RemoteException
  {
    boolean removed;
    synchronized (mListenerList)
    {
      // ArrayList.remove drops only the first entry equal to listener and reports whether one was
      // found.
      removed = mListenerList.remove(listener);
    }
    if (removed)
      Log.d(TAG, "unregister success.");
    else
      Log.d(TAG, "not found, can not unregister.");
    Log.d(TAG, "unregisterListener--------");
  }
}
