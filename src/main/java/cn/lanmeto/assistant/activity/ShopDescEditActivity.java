/*
 * Shop description editor with the same structure as the phone editor. TemplateActivity provides
 * the frame, start stores the ShopBusinessObj under the extra "name", and ShopDescEditFragment
 * reports edits through isEdited and saves them through submit.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.fragment.ShopDescEditFragment;
import cn.lanmeto.assistant.view.CommonDialog;

public class ShopDescEditActivity extends TemplateActivity{

    private ShopDescEditFragment fragment;

    public static void start(Context context, ShopBusinessObj shopBusinessObj){
        Intent intent = new Intent(context, ShopDescEditActivity.class);
        intent.putExtra("name", shopBusinessObj);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("门店描述", true);
        super.enableBackIcon();
        // Kept in a field so hideSoftInput can later ask this fragment about unsaved edits.
        fragment = new ShopDescEditFragment();
        super.addFragment(fragment);
    }

    /**
     * Overridden so hiding the keyboard also ends the screen. A fragment reporting edits gets a
     * confirm dialog first, where save triggers submit without closing and don't-save calls
     * finish. Otherwise finish runs immediately, including while fragment is still null.
     */
    @Override
    protected void hideSoftInput() {
        super.hideSoftInput();
        if(fragment != null && fragment.isEdited()){
            new CommonDialog(this, "提示", "保存本次编辑?", "保存", "不保存", new CommonDialog.OnDialogListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    fragment.submit();
                }
            }, new CommonDialog.OnDialogListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }else{
            finish();
        }
    }
}
