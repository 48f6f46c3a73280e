/*
 * Shop information screen on TemplateActivity. start passes the shop id as the long extra
 * "shopid", and onCreate adds a ShopInfoFragment plus a title-bar image whose tap calls the
 * fragment's onPickPhoto.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.ShopInfoFragment;

/**
 * 门店信息
 */
public class ShopInfoActivity extends TemplateActivity{

    private ShopInfoFragment fragment;

    public static void start(Context context, long shopId){
        Intent intent = new Intent(context, ShopInfoActivity.class);
        intent.putExtra("shopid", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("门店信息", true);

        fragment = new ShopInfoFragment();
        super.addFragment(fragment);
        // Runs after fragment is assigned, because the click listener reads that field when
        // tapped.
        initPickPhoto();
    }

    private void initPickPhoto() {
        super.titleBarView.getRightImageView(R.drawable.icon_pickphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onPickPhoto();
            }
        });
    }

    /**
     * Every result, whatever its request code, is forwarded to the fragment, and super is not
     * called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
