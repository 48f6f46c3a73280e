/*
 * Search bar view built from a layout that holds an input field, a clear icon and a search button.
 * The view is its own text watcher and click listener. It shows the clear icon only while the
 * input has text and reports keywords through OnCommonSearchListener. The search button reports
 * the current text only when it is non-empty; otherwise it shows a toast. The clear icon empties
 * the input and reports null. setMaxLengthAndHint and setSearchType reconfigure the input after
 * construction.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.ShowMessage;

/**
 * 公共搜索视图
 */
public class CommonSearchView extends LinearLayout implements TextWatcher, View.OnClickListener {
    //上下文
    private Context mContext;
    //提示文字
    private String mHint = "请输入搜索内容";
    //搜索类型
    private int mSearchType = InputType.TYPE_CLASS_TEXT;
    /**
     * Optional. Both click paths check it for null before calling it.
     */
    private OnCommonSearchListener onListener;
    private ImageView iv_del;
    private EditText et_search_input;
    private TextView tv_search_click;

    public interface OnCommonSearchListener{
        void onSearchListener(String keyWord);
    }

    public CommonSearchView(Context context) {
        super(context);
        mContext = context;
        initLayout(null);
        initView();
    }

    /**
     * Styled attributes are read from the customview styleable and recycled after the layout is
     * inflated.
     */
    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.customview);
        initLayout(mTypedArray);
        mTypedArray.recycle();
        initView();
    }
    private void initLayout(TypedArray typedArray){
        // Inflating with this view as root attaches the children, which initView then looks up.
        View view = View.inflate(mContext, R.layout.widget_phonenum_search, this);
    }



    /**
     * Must run after initLayout. It sets the default hint and text input type and registers this
     * view for clicks and text changes.
     */
    private void initView() {
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        tv_search_click = (TextView) findViewById(R.id.tv_search_click);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        et_search_input.setHint(mHint);
        et_search_input.setInputType(InputType.TYPE_CLASS_TEXT);
        iv_del.setOnClickListener(this);
        tv_search_click.setOnClickListener(this);
        et_search_input.addTextChangedListener(this);
    }
    public void setOnCommonSearchListLinstener (OnCommonSearchListener listener){
        this.onListener = listener;
    }
    /**
     * setFilters replaces any existing filters with a single length limit; for example, 11 stops
     * input after 11 characters.
     */
    public void setMaxLengthAndHint(int maxlength,String hint){
        this.mHint = hint;
        et_search_input.setHint(mHint);
        et_search_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
    }
    /**
     * For example, passing InputType.TYPE_CLASS_PHONE switches the keyboard to a phone keypad.
     */
    public void setSearchType(int searchtype){
        this.mSearchType = searchtype;
        et_search_input.setInputType(mSearchType);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * INVISIBLE keeps the icon's space, so the input's width does not jump as text is typed or
     * cleared.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() == 0) {
            iv_del.setVisibility(View.INVISIBLE);
        } else {
            iv_del.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        String et_phonenum_value = "";
        switch (v.getId()) {
            case R.id.iv_del:
                // Setting empty text triggers afterTextChanged, which hides the clear icon.
                et_search_input.setText("");
                if (onListener!=null){
                    // Null tells the listener that the search was cleared rather than run.
                    onListener.onSearchListener(null);
                }

                break;
            case R.id.tv_search_click:
                // Only zero-length input is rejected, so whitespace such as " " is still reported
                // as a keyword.
                if(!isValidEmptyStr()){
                    return;
                }
                et_phonenum_value = et_search_input.getText().toString();
                if (onListener!=null){
                    onListener.onSearchListener(et_phonenum_value);
                }
                break;
        }

    }

    /**
     * 判断输入框中是否为空
     * @return
     */
    private boolean isValidEmptyStr(){
        boolean  isValid = true;
        // Empty input shows a toast and returns false, so the click handler stops without calling
        // the listener.
        if(TextUtils.isEmpty(et_search_input.getText().toString())){
            ShowMessage.ShowToast(mContext, "搜索内容不能为空");
            isValid = false;
        }
        return isValid;
    }

}
