/*
 * Hosts a PayFeeFragment for paying fees. It hands the fragment a payment page URL, the shop's
 * device code and a role through a replacement activity intent. On each resume it asks the
 * fragment to deal with abnormal pay results and check the mini-program pay status.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.fragment.PayFeeFragment;
import cn.lanmeto.assistant.utils.H5URL;

/**
 * 支付
 */

public class PayFeeActivity extends BaseActivity {
    PayFeeFragment payFeeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee);

        // A fresh intent replaces the one that launched the activity, so any extras from the
        // caller are dropped.
        Intent intent = new Intent();
        // Role is 1 only when the assistant type is 1; any other type, such as 0 or 3, gives role
        // 2.
        int role = 1;
        if(UserInfo.getInstance().getAstType() != 1){
            role = 2;
        }
        String devcode = ShopInfo.getInstance().getOnlyCode();
        intent.putExtra("url", H5URL.PAY_FEE_URL);
        intent.putExtra("code", devcode);
        intent.putExtra("role", role);
        setIntent(intent);
        payFeeFragment = new PayFeeFragment();
        addFragment(R.id.fragment_container, payFeeFragment);

    }

    @Override
    protected void onResume() {
        // onCreate always runs before onResume, so payFeeFragment is already set when these calls
        // run.
        super.onResume();
        /**
         * 拦截处理支付异常返回结果
         */
        payFeeFragment.interceptdealAbnormalPay();
        payFeeFragment.checkIsMiniPayStatus();

    }
}
