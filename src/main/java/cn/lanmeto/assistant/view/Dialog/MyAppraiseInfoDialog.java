/*
 * Read-only dialog that shows a score as stars next to its raw number. setScore must be called
 * before the dialog is first shown, because init reads the field only once, when onCreate runs.
 */
package cn.lanmeto.assistant.view.Dialog;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

public class MyAppraiseInfoDialog extends ContainerDialog {

    private TextView tv_score;
    private RatingBar ratingBar;
    private float score;


    public void setScore(float score) {
        this.score = score;
    }

    public MyAppraiseInfoDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        //创建Display对象并获取
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        //获取对话框窗体属性对象
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        //设置窗体的宽度为屏幕宽度的80%
        wlp.width = (int) (d.getWidth() * 0.8);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //重新设定窗体属性
        dialogWindow.setAttributes(wlp);

        // Overrides the outside-touch default set by the base constructor; the back key still
        // cancels.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ratingBar = (RatingBar) findViewById(R.id.rb_appraise_key_score);
        tv_score = (TextView) findViewById(R.id.tv_score);

        ratingBar.setRating(scoreScale(score));
        // The text shows the unrounded score, so 4.3 reads "4.3" beside four stars.
        tv_score.setText("" + score);

    }


    /**
     * Rounds down to the nearest half: 4.3 becomes 43, 43/5 is 8 by integer division, 8*5 is 40,
     * and 40/10f is 4.0; 3.7 gives 3.5 the same way.
     */
    private float scoreScale(float rating) {
        return (int) (rating * 10) / 5 * 5 / 10f;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.dialog_myappraise_info;
    }
}
