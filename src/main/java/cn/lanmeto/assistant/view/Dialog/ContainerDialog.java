/*
 * Base for dialogs styled with CustomDialogTheme: onCreate installs the layout a subclass names,
 * then calls that subclass's init, so views can be looked up inside init.
 */
package cn.lanmeto.assistant.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.lanmeto.assistant.R;

/**
 * 由子类提供布局资源的对话框基类
 */
public abstract class ContainerDialog extends Dialog {

    protected Context context;

    public ContainerDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        // Both cancel modes start enabled; a subclass may turn either off inside init.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayoutRes());

        init();
    }

    public abstract int getLayoutRes();

    public abstract void init();
}
