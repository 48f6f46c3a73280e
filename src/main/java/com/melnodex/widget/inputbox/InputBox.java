/*
 * Drives a chat input bar that switches among typing with the soft keyboard, an emoji panel and a
 * "more" panel, and hands finished text or image messages to an OnInputBoxListener. Four inner
 * InputState objects form a state machine held in mState. Button clicks pass the tag stored on the
 * emoji or more button to mState.show. Keyboard reports from InputBoxSoftInput either complete a
 * pending move through finish or arrive as SOFTINPUTSHOW or SOFTINPUTHIDE. The panels sit in
 * mMoreFrame, sized to the measured keyboard height. Call initView, setEmoRes and
 * setInputBoxListener, in that order, before use.
 */
package com.melnodex.widget.inputbox;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.inputbox.emoji.EmojiEditText;
import com.melnodex.widget.inputbox.emoji.EmojiViewPaper;

/**
 * 聊天输入框 (发送文字,图片)
 */
public class InputBox extends LinearLayout implements TextWatcher,View.OnClickListener{
    /**
     * 输入框 监听接口
     */
    public interface OnInputBoxListener{
        /**
         * 发送消息
         * @param message
         */
        public void sendMessage(AVIMMessage message);
    }


    private EmojiEditText mEmoEditText;         // 输入框
    private ImageView mSendBtn;                 // 发送按钮
    private ImageView mEmonBtn;                 // 表情按钮
    private ImageView mMoreBtn;                 // 加号按钮
    private EmojiViewPaper mEmojiView;          // 表情View
    private MoreView mMoreView;                 // 更多布局(打开相册,拍照等)
    /**
     * Sized in initHeightOfKeyBoard to the first measured keyboard height, then shown as a
     * placeholder so the emoji and more panels fill the space the keyboard occupied.
     */
    private FrameLayout mMoreFrame;     // 容器(用于大小和软键盘一样)

    //标识是否触屏到输入框
    private boolean isTouched = true;

    //显示表情和更多的layout是否占位置
    boolean isViewTakePlace = false;

    /**
     * Two icon resource ids for the emoji button: index 0 is used when its tag becomes EMO and
     * index 1 when it becomes TEXT, so the array needs at least two entries before
     * EmoState.changeState runs with either value.
     */
    private int[] emoRes;

    private Context mContent;

    private Activity mActivity;

    private LinearLayout mLinearLayout; //移动view到最底部

    /**
     * True while mLinearLayout is scrolled up by the keyboard height; TextState.textTo reads it to
     * undo the scroll before opening a panel.
     */
    private boolean isScroll = false; //是否滚动

    private InitState initState = new InitState();      //初始化状态
    private TextState textState = new TextState();      //输入文字状态
    private EmoState emoState = new EmoState();         //表情状态
    private MoreState moreState = new MoreState();      //更多状态
    /**
     * Every click and keyboard report is routed through this field, and the states move the
     * machine by assigning a different state to it.
     */
    private InputState mState = initState;              //上面4个状态最开始为初始化状态,

    private OnInputBoxListener listener;
    /**
     * Null until setInputBoxListener runs, so scrolling and keyboard-driven state changes need
     * that call first.
     */
    private InputBoxSoftInput softInput;

    /**
     * Neither constructor inflates anything; every view field stays null until initView is called.
     */
    public InputBox(Context context) {
        super(context);
        mContent = context;
    }

    public InputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = context;
    }

    /**
     * 初始化view
     * @param layoutId
     * @param EmojiViewId
     * @param EmoEditTextId
     * @param EmonBtnId
     * @param MoreBtnId
     * @param SendBtnId
     * @param MoreViewId
     * @param MoreFrameId
     */
    public void initView(int layoutId, int EmojiViewId,
                  int EmoEditTextId, int EmonBtnId,
                  int MoreBtnId, int SendBtnId,
                  int MoreViewId, int MoreFrameId){

        // Inflates layoutId with this view as parent, so the ids below are looked up among the
        // inflated children.
        View.inflate(mContent, layoutId, this);
        mEmojiView = (EmojiViewPaper)findViewById(EmojiViewId);
        mEmoEditText = (EmojiEditText)findViewById(EmoEditTextId);
        mEmonBtn = (ImageView)findViewById(EmonBtnId);
        mMoreBtn = (ImageView)findViewById(MoreBtnId);
        mSendBtn = (ImageView)findViewById(SendBtnId);
        mMoreView = (MoreView)findViewById(MoreViewId);
        mMoreFrame = (FrameLayout)findViewById(MoreFrameId);

        mEmojiView.setAdapter(mEmoEditText);
        mEmonBtn.setOnClickListener(this);
        // A button's tag holds the state its next click requests; they start as EMO and MORE and
        // each state's changeState rewrites them.
        mEmonBtn.setTag(EINPUTSTATE.EMO);
        mSendBtn.setOnClickListener(this);
        mEmoEditText.addTextChangedListener(this);
        mMoreBtn.setOnClickListener(this);
        mMoreBtn.setTag(EINPUTSTATE.MORE);
    }

    public void setEmoRes(int[] res){
        emoRes = res;
    }

    /**
     * 设置输入框监听
     */
    public void setInputBoxListener(Activity activity, LinearLayout linearLayout,
                                    OnInputBoxListener listener){
        // Must come after initView, because mMoreView is used at the end of this method.
        mActivity = activity;
        mLinearLayout = linearLayout;
        this.listener = listener;

        // Constructing it registers a global-layout listener on the activity's decor view, which
        // is where all keyboard reports below come from.
        softInput = new InputBoxSoftInput(activity);
        // The more panel gets the same listener, so images go out through the same sendMessage
        // call as text.
        mMoreView.bindActivity(activity,listener);
    }

    @Override
    public void onClick(View view) {
        // Only the send button is recognised by id; the emoji and more buttons are told apart by
        // their EINPUTSTATE tag, which the current state interprets.
        if(view.getId() == mSendBtn.getId()){    //如果是发送按钮
            sendTextMessage();
        }else{
            mState.show((EINPUTSTATE)view.getTag());
        }
    }

    /**
     * Scrolls the content of mLinearLayout up by the keyboard height measured in softInput, or
     * back to 0, and records which in isScroll; that height is still 0 before the keyboard has
     * first appeared.
     */
    private void scrollUp(boolean up){
        if(up){
            mLinearLayout.scrollTo(0, softInput.getHeight());
        }else{
            mLinearLayout.scrollTo(0, 0);
        }
        isScroll = up;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean visible = false;
        // Whitespace-only text counts as empty: for "  " trim gives "", so the send button is
        // hidden and the more button shown.
        if(!s.toString().trim().equals("") && s.length()>0){
            visible = true;
        }
        //有任何信息则显示发送按钮,否则显示"更多"按钮
        mSendBtn.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        mMoreBtn.setVisibility(visible?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * 发送文字消息
     */
    void sendTextMessage(){
        // The text is sent untrimmed; trim is used only for the emptiness check, so " hi " goes
        // out as " hi ".
        String msg = mEmoEditText.getText().toString();
        if(msg.equals("") || msg.trim().equals("")){
            ShowMessage.showToast(mActivity, "发送消息不能为空");
            return ;
        }

        //清空输入框
        mEmoEditText.setText("");
        // Clearing the box above fires onTextChanged, which has already swapped the send button
        // back to the more button by the time the message is built.
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(msg);
        avoidRepeatedlySending();    //防止重复发送
        // listener is set by setInputBoxListener; before that call it is null.
        listener.sendMessage(message); //发送消息
    }

    /**
     * Disables the send button for 600 ms; the Handler binds to the calling thread's looper, which
     * is the UI thread when reached from onClick.
     */
    private void avoidRepeatedlySending(){
        mSendBtn.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSendBtn.setEnabled(true);
            }
        }, 600);
    }

    /**
     * 返回更多布局
     * @return
     */
    public MoreView getMoreView(){
        return mMoreView;
    }

    /**
     * 设置View触屏
     * @param flag : 是否触屏
     */
    public void isTouched(boolean flag){
        // Passing false arms hideInputboxWhenTouchOther; any later down event inside this box sets
        // the flag true again.
        isTouched = flag;
    }

    public boolean isTouched(){
        return isTouched;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Marks that a touch started inside this box before the children see it, so a following
        // hideInputboxWhenTouchOther leaves the bar alone.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            isTouched = true;
        }
        return super.dispatchTouchEvent(ev);     //系统默认动作,将事件分发
    }

    /**
     * 触屏到下层View工作
     */
    public void hideInputboxWhenTouchOther(){
        // Acts only if no down event reached this box since isTouched(false). mState becomes
        // initState before the keyboard is hidden, and InitState has no case for SOFTINPUTHIDE, so
        // the resulting keyboard report changes nothing further. Both panels are hidden and their
        // buttons get tags EMO and MORE again.
        if(!isTouched){
            mState = initState;
            SoftInput.hideSoftInput(getContext(), mEmoEditText);
            scrollUp(false);
            emoState.changeState(EINPUTSTATE.EMO, View.GONE);
            moreState.changeState(EINPUTSTATE.MORE, View.GONE);
            mMoreFrame.setVisibility(View.GONE);
        }
    }

    private class InputBoxSoftInput extends SoftInput{
        public InputBoxSoftInput(Activity context){
            super(context);
        }

        @Override
        protected void initHeightOfKeyBoard(int height) {
            // Runs once, on the first keyboard show, with the measured height, for example 800 px;
            // the frame keeps that height afterwards so every panel matches the keyboard.
            ViewGroup.LayoutParams params = mMoreFrame.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            mMoreFrame.setLayoutParams(params);
            mMoreFrame.invalidate();
        }

        @Override
        protected void onSoftKeyBoardChanged(boolean isShow) {
            // A state that requested a keyboard show or hide itself completes its move in finish;
            // otherwise the report is passed to show. Reports come on every layout pass, so show
            // must tolerate repeats, which fall to its default case.
            if(mState.isWaitSoftInputCallBack()){
                mState.finish(isShow);
            }else{
                mState.show(isShow?EINPUTSTATE.SOFTINPUTSHOW:EINPUTSTATE.SOFTINPUTHIDE);
            }
        }
    }

    /**********************
     * 内部状态类
     **********************/
    //枚举 表示有6种状态.
    private enum EINPUTSTATE{
        /**
         * The values serve both as button tags (EMO, MORE, TEXT) and as keyboard reports
         * (SOFTINPUTSHOW, SOFTINPUTHIDE) passed to InputState.show.
         */
        INIT,
        TEXT,
        EMO,
        MORE,
        SOFTINPUTSHOW,
        SOFTINPUTHIDE
    }

    /**
     * 输入框的状态类
     */
    private abstract class InputState{
        public String name = "";
        /**
         * Target of the last show call, which finish reads to decide which state becomes current.
         */
        protected EINPUTSTATE next;
        /**
         * True between a state's own keyboard show or hide request and the next keyboard report,
         * which then goes to finish instead of show.
         */
        public boolean isWaitSoftInputCallBack = false;

        /**
         * 显示状态
         * @param next
         */
        public abstract void show(EINPUTSTATE next);

        /**
         * 状态显示完成
         * @param flag: 是否为软键盘状态
         */
        public void finish(boolean flag){
            // The base version only clears the wait flag; InitState never waits and keeps it.
            isWaitSoftInputCallBack = false;
        }

        public boolean isWaitSoftInputCallBack(){
            return isWaitSoftInputCallBack;
        }

        /**
         * 设置改变状态
         * @param state
         * @param visibility
         */
        public void changeState(EINPUTSTATE state, int visibility){
        }

        /**
         * 更多和表情 布局显示位置
         * @param visibility
         * @param flag
         */
        public void setTakePlace(int visibility, boolean flag){
            // Shows or hides the keyboard-sized frame and records whether a panel is meant to
            // occupy it.
            mMoreFrame.setVisibility(visibility);
            isViewTakePlace = flag;
        }

        public void gotoTextState() {
            // Before the first keyboard show the frame has not been sized yet, so it is hidden and
            // the layout scrolled instead; afterwards the frame stays visible as the placeholder.
            if(softInput.isFirstPop()){     //如果是第一次弹出键盘,隐藏占位view并移动Layout
                mMoreFrame.setVisibility(View.GONE);
                scrollUp(true);
            }
            // The emoji panel becomes INVISIBLE and the more panel GONE, with their buttons tagged
            // EMO and MORE, so the next click on either opens that panel.
            emoState.changeState(EINPUTSTATE.EMO, View.INVISIBLE);
            moreState.changeState(EINPUTSTATE.MORE, View.GONE);
        }
    }

    /**
     * 表情状态 实际的布局改变
     */
    private class EmoState extends InputState{
        @Override
        public void show(EINPUTSTATE next) {
            this.name = "EmoState";     //设置状态名
            this.next = next;           //设置下个状态
            // From the emoji panel, a TEXT click or a keyboard show both lead to typing and wait
            // for the keyboard report; MORE swaps panels at once because the keyboard is not
            // involved.
            switch(next){
                case TEXT:
                case SOFTINPUTSHOW:
                    gotoTextState();    //隐藏表情,显示输入
                    isWaitSoftInputCallBack = true; //显示输入
                    SoftInput.showSoftInput(getContext(), mEmoEditText);
                    break;
                case MORE: //切换成更多状态
                    //把更多状态按钮切换成 输入图像
                    moreState.changeState(EINPUTSTATE.TEXT, View.VISIBLE);
                    //将表情状态隐藏并切换图像
                    emoState.changeState(EINPUTSTATE.EMO, View.INVISIBLE);
                    mState = moreState;                     //设置状态为更多状态
                    break;
                default:
                    break;
            }
        }

        @Override
        public void finish(boolean isShow) {
            // Only a pending TEXT or SOFTINPUTSHOW move completes, making textState current.
            switch(next){
                case TEXT:
                case SOFTINPUTSHOW:
                    isWaitSoftInputCallBack = false;
                    mState = textState;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void changeState(EINPUTSTATE next, int visibility) {
            /*
             * 切换表情按钮图像
             */
            switch(next){
                case EMO:
                    // emoRes[0] is the icon for the EMO tag and emoRes[1] for TEXT; other values
                    // keep the current icon but still become the tag.
                    mEmonBtn.setImageResource(emoRes[0]);
                    break;
                case TEXT:
                    mEmonBtn.setImageResource(emoRes[1]);
                    break;
                default:
                    break;
            }
            mEmojiView.setVisibility(visibility);     //显示表情布局或隐藏
            mEmonBtn.setTag(next);                    //把下状态设为Tag
        }
    }

    /**
     * 更多状态
     */
    private class MoreState extends InputState{
        @Override
        public void show(EINPUTSTATE next) {
            this.name = "MoreState";
            this.next = next;
            // EMO swaps to the emoji panel inside the already visible frame. TEXT comes from the
            // more button and waits for the keyboard it requests. SOFTINPUTSHOW reports a keyboard
            // this state did not ask for, so it switches to textState at once.
            switch(next){
                case EMO:
                    moreState.changeState(EINPUTSTATE.MORE, View.INVISIBLE);
                    emoState.changeState(EINPUTSTATE.TEXT, View.VISIBLE);
                    mState = emoState;
                    break;
                case TEXT:
                    gotoTextState();
                    isWaitSoftInputCallBack = true;
                    SoftInput.showSoftInput(getContext(), mEmoEditText);
                    break;
                case SOFTINPUTSHOW:
                    gotoTextState();
                    mState = textState;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void finish(boolean flag) {
            // Only a pending TEXT request completes here.
            switch(next){
                case TEXT:
                    isWaitSoftInputCallBack = false;
                    mState = textState;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void changeState(EINPUTSTATE state, int visibility) {
            // Unlike EmoState no icon changes; only the more view's visibility and the button's
            // next-request tag are set.
            mMoreView.setVisibility(visibility);
            mMoreBtn.setTag(state);
        }
    }

    /**
     * 初始化状态 实现更新Layout
     */
    private class InitState extends InputState{

        @Override
        public void show(EINPUTSTATE next) {
            this.name = "InitState";
            // With no panel and no keyboard open, a keyboard show scrolls up by the measured
            // height; on the first show SoftInput measures before reporting, so the height is
            // already set. EMO or MORE open the frame and that panel, tagging its button TEXT so
            // the next click returns to typing.
            switch(next){
                case SOFTINPUTSHOW: //显示软键盘状态
                    scrollUp(true);     //首次点击后弹出键盘,需要占位和移动
                    mState = textState;
                    break;
                case EMO:           //点击显示表情布局
                    setTakePlace(View.VISIBLE, false);
                    emoState.changeState(EINPUTSTATE.TEXT, View.VISIBLE); //显示表情布局
                    mState = emoState;                                      //设置状态为表情状态
                    break;
                case MORE:          //点击显示更多布局
                    setTakePlace(View.VISIBLE, false);
                    moreState.changeState(EINPUTSTATE.TEXT, View.VISIBLE);
                    mState = moreState;
                    break;
                default:
                    break;
            }

        }
    }

    private class TextState extends InputState{

        @Override
        public void show(EINPUTSTATE next) {
            this.name = "TextState";
            this.next = next;
            // While typing, EMO or MORE open that panel and hide the keyboard, then wait for the
            // report; SOFTINPUTHIDE means the keyboard closed with no panel requested, so frame,
            // scroll and state return to their initial values.
            switch(next){
                case EMO:       //输入状态触发表情状态.
                    textTo(emoState);
                    break;
                case MORE:      //触发更多状态
                    textTo(moreState);
                    break;
                case SOFTINPUTHIDE:         //收回软键盘时切换状态
                    setTakePlace(View.GONE, false);
                    scrollUp(false);
                    mState = initState;
                    break;
                default:
                    break;
            }
        }

        /**
         * Example: typing with the layout scrolled, the user taps the emoji button; the scroll is
         * undone, the frame and emoji panel are shown with the button tagged TEXT, the keyboard is
         * hidden, and the next report calls finish, which makes emoState current.
         */
        private void textTo(InputState state){
            if(isScroll){   //如果是在输入文字并占位了
                scrollUp(false);    //隐藏输入布局
            }
            // The frame has the keyboard's height, so the panel appears where the keyboard was.
            setTakePlace(View.VISIBLE, true);
            state.changeState(EINPUTSTATE.TEXT, View.VISIBLE);
            isWaitSoftInputCallBack = true;
            SoftInput.hideSoftInput(getContext(), mEmoEditText);
        }

        @Override
        public void finish(boolean isShow) {
            // Completes the switch started in textTo, using the next value stored by show.
            isWaitSoftInputCallBack = false;
            switch(next){
                case EMO:
                    mState = emoState;
                    break;
                case MORE:
                    mState = moreState;
                    break;
                default:
                    break;
            }
        }
    }
}
