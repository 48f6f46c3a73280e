/*
 * Shows a payment success page that counts down and closes itself. A Timer fires every second,
 * starting one second after onCreate, and posts each tick to the UI thread, so the seconds counter
 * and its label change only there. The back icon and the home button both just finish the
 * activity, and onDestroy cancels the timer so no tick runs after the page is gone.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import java.util.Timer;
import java.util.TimerTask;

public class CashierPaySuccessActivity extends BaseActivity {

  /**
   * Starting at 5, the ticks show 4, 3, 2, 1 and 0. The sixth tick drops the counter to -1, which
   * cancels the timer and finishes the page about six seconds after creation.
   */
  private int seconds = 5;
  private Timer timer = new Timer();
  private TextView mSeconds;
  private TextView goBackHomeBtn;
  private ImageView backTitleBar;
  private TimerTask task;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cashier_pay_success);

    mSeconds = (TextView)findViewById(R.id.tv_second);

    TextView title = (TextView)findViewById(R.id.tv_title_title_bar);
    title.setText("支付成功");

    goBackHomeBtn = (TextView)findViewById(R.id.go_back_home);
    goBackHomeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    backTitleBar = (ImageView)findViewById(R.id.iv_icon_back_title_bar);
    backTitleBar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    task = new TimerTask() {
      @Override
      public void run() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            seconds--;
            if (seconds < 0){
              timer.cancel();
              finish();
            }else {
              mSeconds.setText(seconds + "");
            }
          }
        });
      }
    };
    timer.schedule(task,1000,1000);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    timer.cancel();
  }
}
