/*
 * Customer service phone editor built on TemplateActivity, which supplies the title bar, back icon
 * and fragment slot. start packs the ShopBusinessObj into the extra "name", which this class never
 * reads itself; ShopCSEditFragment tracks and submits the edits.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.fragment.ShopCSEditFragment;
import cn.lanmeto.assistant.view.CommonDialog;

public class ShopCSEditActivity extends TemplateActivity {

    private ShopCSEditFragment fragment;

    public static void start(Context context, ShopBusinessObj shopBusinessObj){
        Intent intent = new Intent(context, ShopCSEditActivity.class);
        intent.putExtra("name", shopBusinessObj);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("客服电话", true);
        super.enableBackIcon();
        fragment = new ShopCSEditFragment();
        super.addFragment(fragment);
    }

    /**
     * Used as the leave step. After the keyboard is hidden, unsaved edits raise a save prompt: its
     * save button only calls submit and does not finish here, while the other button closes the
     * screen. With no edits, or no fragment yet, the screen finishes at once.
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
