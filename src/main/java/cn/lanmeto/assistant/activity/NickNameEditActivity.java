/*
 * Edits the user's nickname on a template screen that hosts a NickNameEditFragment, with start
 * passing the current nickname as the "name" extra. When hideSoftInput runs and the fragment
 * reports edits, a dialog asks whether to save. Saving calls the fragment's submit, and declining
 * finishes the activity. With no edits it finishes straight away.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.fragment.NickNameEditFragment;
import cn.lanmeto.assistant.view.CommonDialog;

public class NickNameEditActivity extends TemplateActivity {

    /**
     * Kept so hideSoftInput can ask whether edits were made and submit them.
     */
    private NickNameEditFragment fragment;
    public static void start(Context context,String nickName){
        Intent intent = new Intent(context,NickNameEditActivity.class);
        intent.putExtra("name",nickName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("修改昵称",true);
        super.enableBackIcon();
        fragment = new NickNameEditFragment();
        super.addFragment(fragment);

    }

    @Override
    protected void hideSoftInput() {
        super.hideSoftInput();
        // The null check covers a call made before onCreate has created the fragment.
        if(null!=fragment&&fragment.isEdited()){
            CommonDialog dialog = new CommonDialog(this,"提示","保存本次编辑?",
                    "保存",
                    "不保存",
                    new CommonDialog.OnDialogListener() {

                        @Override
                        public void onDialogClick(DialogInterface dialog, int w) {
                            // The save choice does not finish here; what happens after submit is
                            // left to the fragment.
                            fragment.submit();
                        }
                    },
                    new CommonDialog.OnDialogListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int w) {
                            finish();
                        }
                    });
            dialog.show();
        }else{
            finish();
        }

    }
}
