/*
 * Lets the user pick one shop from a list so a ticket code can be redeemed for it. The caller
 * passes the shop list, the code and a channel type as intent extras. handleIntent reads them
 * before initView binds the list to the adapter. The click handler then looks up the tapped shop's
 * uid in that same list and hands code and uid to HandleDecodeModel.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.SelfShopUidAdapter;
import cn.lanmeto.assistant.bean.SelfShopUidBean;
import cn.lanmeto.assistant.logic.HandleDecodeModel;
import cn.lanmeto.assistant.view.TitleBarView;

import java.util.ArrayList;

public class SelfShopUidActivity extends BaseActivity {

    private ListView mListView;
    private SelfShopUidAdapter mAdapter;
    private ArrayList<SelfShopUidBean> list;
    private String code;
    private int channelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_shop_uid);
        handleIntent(getIntent());
        initView();
    }

    private void handleIntent(Intent intent) {
        list = (ArrayList<SelfShopUidBean>) intent.getSerializableExtra("list");
        code = intent.getStringExtra("code");
        // A missing extra defaults to 0, which matches neither channel branch below, so taps then
        // do nothing.
        channelType = intent.getIntExtra("channelType", 0);
    }

    private void initView() {
        TitleBarView mTitleView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleView.setTitle("选择店铺");
        mTitleView.setBackIcon(this, true);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new SelfShopUidAdapter(this);
        mAdapter.setData(list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uid = list.get(position).getUid();
                HandleDecodeModel model = new HandleDecodeModel(SelfShopUidActivity.this);
                // Value 1 routes to the Kuaishou ticket handler and 2 to the Meituan one; any
                // other value ignores the tap.
                if (channelType == 1) {
                    model.handleKuaishouTicket(code, uid);
                } else if (channelType == 2) {
                    model.handleMeituanTicket(code, uid);
                }
            }
        });
    }
}
