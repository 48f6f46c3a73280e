/*
 * Shows an AccountInfoFragment under a titled template screen. The static start helper launches it
 * with a shop id, and a right-side title text opens the history page.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.fragment.AccountInfoFragment;
import cn.lanmeto.assistant.utils.H5URL;

public class AccountInfoActivity extends TemplateActivity {

    public static void start(Context context, long shopId){
        Intent intent = new Intent(context, AccountInfoActivity.class);
        // A reader must use the same "shopid" key with a long getter to get the id back.
        intent.putExtra("shopid", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("提现账户", true);

        super.addFragment(new AccountInfoFragment());

        // titleBarView is inherited from TemplateActivity, and the title must be set before this
        // right-hand view is used.
        titleBarView.getRightTextView("历史").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                H5URL.start(AccountInfoActivity.this, H5URL.ACC_HISTORY, false);
            }
        });
    }
}
