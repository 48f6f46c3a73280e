/*
 * A search bar with an input field, a search button and a clear icon, which reports the entered
 * text through OnPhoneNumSearch. It starts in phone mode, taking up to 11 numeric characters, and
 * setSearchTypeAndHint can switch it to voucher-code mode with free text up to 30 characters. As
 * text changes, afterTextChanged shows the clear icon only while the field has content. A search
 * click checks the length only in phone mode before passing the text on, and the clear icon
 * empties the field and passes null.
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

public class PhoneNumSearchView extends LinearLayout implements TextWatcher, View.OnClickListener {

	private Context mContext;
	private EditText et_search_input;
	private TextView tv_search_click;
	private ImageView iv_del;

	private OnPhoneNumSearch onListener;
	private String mHint = "消费者手机号";
	/**
	 * Holds one of the SEARCH_TYPE constants; set by setSearchTypeAndHint and read on each search
	 * click.
	 */
	private int mSearchType = 0;

	public final static int SEARCH_TYPE_PHONE_NUMBER = 0;	//搜索手机号
	public final static int SEARCH_TYPE_DOUYIN_VOUCHER_CODE = 1;	//搜索抖音券码

	public PhoneNumSearchView(Context context) {
		super(context);
		mContext = context;
		initLayout(null);
		initView();
	}

	public PhoneNumSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// The styled attributes are read and recycled right away; initLayout inflates the layout
		// without using them.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.customview);
		initLayout(typedArray);
		typedArray.recycle();
		initView();
	}

	private void initLayout(TypedArray typedArray) {
		View.inflate(mContext, R.layout.widget_phonenum_search, this);
	}

	private void initView() {

		et_search_input = (EditText) findViewById(R.id.et_search_input);
		tv_search_click = (TextView) findViewById(R.id.tv_search_click);
		iv_del = (ImageView) findViewById(R.id.iv_del);

		et_search_input.setHint(mHint);
		et_search_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// Matches the 11-character limit that setSearchTypeAndHint sets for every type other than
		// the voucher code.
		et_search_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		iv_del.setOnClickListener(this);
		tv_search_click.setOnClickListener(this);

		et_search_input.addTextChangedListener(this);
	}

	public void setOnPhoneNumSearch(OnPhoneNumSearch searchListener) {
		onListener = searchListener;
	}

	/**
	 * Any type other than SEARCH_TYPE_DOUYIN_VOUCHER_CODE gets the phone input type and length,
	 * though only SEARCH_TYPE_PHONE_NUMBER is validated on search.
	 */
	public void setSearchTypeAndHint(int searchType, String hint) {
		this.mSearchType = searchType;
		this.mHint = hint;
		et_search_input.setHint(mHint);
		
		if (mSearchType == SEARCH_TYPE_DOUYIN_VOUCHER_CODE) {
			et_search_input.setInputType(InputType.TYPE_CLASS_TEXT);
			et_search_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		} else {
			et_search_input.setInputType(InputType.TYPE_CLASS_PHONE);
			et_search_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		}
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String phoneNum = s.toString();

		// INVISIBLE rather than GONE keeps the icon's space, so the layout doesn't shift when
		// typing starts.
		if (phoneNum.length() == 0) {
			iv_del.setVisibility(View.INVISIBLE);
		} else {
			iv_del.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_click:

			// In voucher mode the text is passed on as it is, even when empty.
			if (mSearchType == SEARCH_TYPE_PHONE_NUMBER) { // 搜索手机号
				if (!isValidPhoneNum()) {
					return;
				}
			}

			String phoneNum = et_search_input.getText().toString();
			if (null != onListener) {
				onListener.onPhoneNumSearch(phoneNum);
			}

			break;
		case R.id.iv_del:
			// Clearing the text also fires afterTextChanged, which hides the clear icon; the
			// listener gets null here, whereas a search passes the field's text.
			et_search_input.setText("");
			if (null != onListener) {
				onListener.onPhoneNumSearch(null);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a toast and returns false when the field is empty or shorter than 11 characters; it
	 * checks length only, not the digits or the prefix.
	 */
	private boolean isValidPhoneNum() {
		boolean flag = true;
		String phoneNum = et_search_input.getText().toString();

		if (!TextUtils.isEmpty(phoneNum)) {
			if (phoneNum.length() < 11) {
				ShowMessage.ShowToast(mContext, "请输入消费者的11位手机号");
				flag = false;
			}

		} else {
			ShowMessage.ShowToast(mContext, "手机号不能为空");
			flag = false;
		}

		return flag;
	}

	public interface OnPhoneNumSearch {
		public void onPhoneNumSearch(String text);
	}
}
