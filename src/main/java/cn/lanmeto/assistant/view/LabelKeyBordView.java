/*
 * Provides an on-screen numeric keypad that types into an EditText handed over through setEt, and
 * stops the system soft keyboard from opening for that field. ButterKnife wires the twelve buttons
 * to onKeyBordClick, which turns each press into a character insert or a one-character delete at
 * the cursor. setStringBufferValue keeps the text a decimal amount: one point at most, two decimal
 * digits at most, no "00", and nothing inserted once the trimmed text reaches 12 characters. setEt
 * must run before any key is pressed, because et starts null.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.StringUtils;

import java.lang.reflect.Method;

public class LabelKeyBordView extends RelativeLayout {

	
	private Context mContext = null;
	private EditText et = null;
	
	public LabelKeyBordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public LabelKeyBordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * bind must come after inflate, because the binding looks each button id up in this view's
	 * children.
	 */
	private void init(){
		mContext = getContext();
		inflate(mContext, R.layout.lable_item_keybord, LabelKeyBordView.this);
		ButterKnife.bind(LabelKeyBordView.this);
	}

	/**
	 * Each digit button inserts its own digit. label_keybord_btn_clear inserts ".".
	 * label_keybord_btn_deltee removes the character before the cursor.
	 */
	@OnClick({ R.id.label_keybord_btn_0, R.id.label_keybord_btn_1, R.id.label_keybord_btn_2, R.id.label_keybord_btn_3, R.id.label_keybord_btn_4, R.id.label_keybord_btn_5,
		R.id.label_keybord_btn_6 , R.id.label_keybord_btn_7 , R.id.label_keybord_btn_8 , R.id.label_keybord_btn_9 , R.id.label_keybord_btn_clear , R.id.label_keybord_btn_deltee })
	protected void onKeyBordClick(View v) {
		switch (v.getId()) {
		case R.id.label_keybord_btn_0:
			setStringBufferValue("0");
			break;
		case R.id.label_keybord_btn_1:
			setStringBufferValue("1");
			break;
		case R.id.label_keybord_btn_2:
			setStringBufferValue("2");
			break;
		case R.id.label_keybord_btn_3:
			setStringBufferValue("3");
			break;
		case R.id.label_keybord_btn_4:
			setStringBufferValue("4");
			break;
		case R.id.label_keybord_btn_5:
			setStringBufferValue("5");
			break;
		case R.id.label_keybord_btn_6:
			setStringBufferValue("6");
			break;
		case R.id.label_keybord_btn_7:
			setStringBufferValue("7");
			break;
		case R.id.label_keybord_btn_8:
			setStringBufferValue("8");
			break;
		case R.id.label_keybord_btn_9:
			setStringBufferValue("9");
			break;
		case R.id.label_keybord_btn_clear:
			setStringBufferValue(".");
			break;
		case R.id.label_keybord_btn_deltee:
			deleteBufferText();
			break;
		}
	}
	
	/**
	 * Puts the cursor at the end of the existing text so that keys append. For example, "12" puts
	 * the selection at 2. All later key handling works on this EditText.
	 */
	public void setEt(EditText et){
		this.et = et;
		String s = et.getText().toString();
		et.setSelection(TextUtils.isEmpty(s) ? 0 : s.length());
		disableShowInput(et);
	}
	
	/**
	 * Checks run against the trimmed current text before anything is inserted. A leading ".", "0"
	 * followed by "0", a second point, and a third decimal digit are all dropped silently.
	 */
	private void setStringBufferValue(String value){
		String etStr = et.getText().toString().trim();
		if(StringUtils.isEmpty(etStr) && ".".equals(value)){
			return;
		}
		if("0".equals(etStr) && "0".equals(value)){
			return;
		}
		if("0.0".equals(etStr) && "0".equals(value)){
			return;
		}
		// "1.23" splits into {"1","23"}, so every further digit is refused, wherever the cursor
		// is. "1." splits into {"1"} only, so digits are still accepted.
		if(etStr.contains(".")){
			if(".".equals(value)){
				return;
			}else{
				String[] strArr = etStr.split("\\.");
				if(strArr.length == 2){
					if(strArr[1].length() >= 2){
						return;
					}
				}
			}
		}
		// Replaces a lone "0" with the new digit, so "0" then "5" gives "5". "0" then "." keeps
		// the zero and gives "0.".
		if("0".equals(etStr) && !".".equals(value))
			et.setText("");
		// The limit is measured on the text before the insert, so at 12 characters every further
		// key is ignored. Inserts go at the cursor, not at the end.
		if(etStr.length() < 12)
			et.getText().insert(et.getSelectionStart(), value);
	}
	
	private void setEtText(String value){
		et.setText(value);
	}
	
	/**
	 * Acts like backspace: with the cursor at 0 or on empty text, nothing is removed.
	 */
	private void deleteBufferText(){
		Editable editable = et.getText();
	      int start = et.getSelectionStart();  
	      if (!TextUtils.isEmpty(editable) && start > 0) {
	    	  editable.delete(start - 1, start);
	      }
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the context reference once the view leaves the window.
		mContext = null;
	}
	
	//禁止弹出软键盘
	private void disableShowInput(EditText editText) { 
		// On API 10 and older, setting TYPE_NULL suppresses the keyboard. Newer levels call
		// setShowSoftInputOnFocus(false) through reflection and then also try the
		// setSoftInputShownOnFocus name. Each attempt swallows its own exception, so whichever
		// method exists takes effect.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) { 
			editText.setInputType(InputType.TYPE_NULL); 
		} else { 
			Class<EditText> cls = EditText.class; 
			Method mtd = null; 
			try {mtd = cls.getMethod("setShowSoftInputOnFocus",boolean.class); 
				mtd.setAccessible(true); 
				mtd.invoke(editText, false); 
			} catch (Exception e) { 
			} 
			try { 
				mtd = cls.getMethod("setSoftInputShownOnFocus",boolean.class); 
				mtd.setAccessible(true); 
				mtd.invoke(editText, false); 
			} catch (Exception e) { 
			} 
		} 
	}
	
}
