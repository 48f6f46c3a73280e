/*
 * Closes one activity from any of three triggers: a dialog button click, a dialog cancel, or being
 * run as a Runnable. Each of them calls run(), which finishes the activity given to the
 * constructor.
 */
package cn.lanmeto.assistant.qrcode.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener used to finish the given activity in a few cases.
 */
public final class FinishListener
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

  private final Activity activityToFinish;

  public FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  @Override
  public void run() {
    activityToFinish.finish();
  }

}
