/*
 * Detects the soft keyboard for an activity by comparing the window's visible height with the
 * decor view height on every global layout, and measures the keyboard height once, when it first
 * appears. Subclasses override initHeightOfKeyBoard and onSoftKeyBoardChanged to react. Static
 * helpers show, hide or toggle the keyboard through InputMethodManager.
 */
package com.melnodex.widget.inputbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 检测软键盘
 */
public class SoftInput implements ViewTreeObserver.OnGlobalLayoutListener{

    private Activity mActivity;                     //必须为Activity弹出键盘才有地方放布局
    /**
     * Stays true until the first layout with the keyboard shown; until then each hidden layout
     * refreshes initHeight.
     */
    private boolean isFirstPop = true;              //是否为首次弹出软键盘

    public SoftInput(Activity context){
        mActivity = context;
        decorView = mActivity.getWindow().getDecorView();
        // Registration happens on construction, so reports begin with the next layout pass.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Decor height minus visible height while no keyboard is shown; subtracted from the shown gap
     * so height covers the keyboard alone.
     */
    private int initHeight = 0;                     //键盘未弹出时的高度差
    private int height = 0;
    private View decorView;

    @Override
    public void onGlobalLayout() {
        /*
         * decorView : 当前Activty的顶层View.
         * getWindowVisibleDisplayFrame:当前Activty可视区域.
         */
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;       //可视区域高度=bottom - top;
        int realHeight = decorView.getHeight();     //实际高度,手机高度

        double visibleProportion = (double)visibleHeight/realHeight;  //可视区域高度/手机高度,从而观测软键盘是否弹出
        // Example: decor height 2000 and visible height 1100 give 0.55, below 0.8, so the keyboard
        // counts as shown. A decor height of 0 makes the ratio infinite or NaN, which counts as
        // hidden.
        boolean isKeyboardShow = visibleProportion < 0.8 ? true : false;    //弹出小于原来的80%,说明键盘弹出了

        /*
         * isKeyboardShow: 键盘是否弹出
         * realHeight-visibleHeight = 键盘高度
         */
        getKeyboardHeight(isKeyboardShow, realHeight-visibleHeight);
        // Called on every layout pass, not only on changes. The height is measured before it and
        // isFirstPop is cleared after it, so a subclass handling the first show already sees the
        // height and still sees isFirstPop as true.
        onSoftKeyBoardChanged(isKeyboardShow);

        if(isKeyboardShow){   //键盘弹出过后不再是首次弹出
            isFirstPop = false;
        }
    }

    private void getKeyboardHeight(boolean isKeyboardShow, int keyboardHeight){
        if(!isFirstPop){
            return ;
        }
        if(isKeyboardShow){
            // Example: a hidden gap of 100 and a shown gap of 900 give height 800, passed once to
            // initHeightOfKeyBoard; later passes return early and height stays fixed.
            height = keyboardHeight - initHeight;
            initHeightOfKeyBoard(height);
        } else {
            initHeight = keyboardHeight;
        }
    }

    public boolean isFirstPop(){
        return isFirstPop;
    }

    public int getHeight(){
        return height;
    }

    /**
     * 软件盘高度
     * @param keyboardHeight  软件盘高度
     */
    protected void initHeightOfKeyBoard(int keyboardHeight){
    }

    /**
     * 软件盘状态改变回调
     * @param isShowSoftInput  是否显示软件盘
     */
    protected void onSoftKeyBoardChanged(boolean isShowSoftInput){

    }


    /**
     * 切换软件盘状态
     * @param context
     */
    public static void toggleSoftInput(Context context){
        InputMethodManager inputMethodManager =
                (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示软件盘
     * @param context
     * @param view 软件盘对应的输入框
     */
    public static void showSoftInput(Context context, View view){
        // A null view is ignored; flag 0 makes a plain show request.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, 0);
        }
    }

    /**
     * 页面初始化时显示软件盘
     * @param context
     * @param view  软件盘对应的输入框
     */
    public static void showSoftInputOnStart(final Context context, final View view) {
        if(view == null) {
            return;
        }

        // This listener removes itself after the first layout, so the show request runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showSoftInput(context, view);
            }
        });
    }

    /**
     * 隐藏软件
     * @param context
     */
    public static void hideSoftInput(Context context, View view){
        if(view != null){
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * 隐藏activity软键盘
     * @param activity
     * @param view
     */
    public  static void hideSoftInput(Activity activity, View view) {
        if(activity.getCurrentFocus()==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
