/*
 * Edits the assistant's nickname. The starting value comes from the host activity's "name" extra.
 * Submit checks the length, disables the button and sends the name through
 * AssistantInfo.editNickName. Success posts PERSONAL_EDIT_SUCCESS on the EventBus and closes the
 * activity. isEdited compares the field with the starting value.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BusEvent;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.AssistantInfo;
import cn.lanmeto.assistant.utils.Constants;

import com.melnodex.utils.ShowMessage;

import de.greenrobot.event.EventBus;

public class NickNameEditFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener {

	private EditText	editText;
	private TextView	tvSubmit;
	private String initNickName;

	private AssistantInfo assistEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assistEdit = new AssistantInfo(getActivity());
		
		initNickName = getActivity().getIntent().getStringExtra("name");
		// A missing extra becomes "", so with no extra an empty field counts as unedited.
		if(initNickName==null){
			initNickName="";
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_personaledit_nickname, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
		editText = (EditText) view.findViewById(R.id.et_personaledit_nickname);
		tvSubmit = (TextView) view.findViewById(R.id.tv_personaledit_nickname_submit);
		editText.setText(initNickName);
		tvSubmit.setOnClickListener(this);
	}

	/**
	 * Reads editText, so it is only valid after onCreateView has run.
	 */
	public boolean isEdited(){
		String nickName = editText.getText().toString();
		if(nickName.equals(initNickName)){
			return false;
		}else{
			return true;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_personaledit_nickname_submit) {
			submit();
		}
	}

	public void submit() {
		String name = editText.getText().toString();
		// Only text over 20 characters that is not all whitespace is rejected: a 21-character name
		// fails, but an empty name or 25 spaces passes and is sent.
		if (name != null && name.trim().length() > 0 && name.length() > 20) {
			ShowMessage.showToast(getActivity(), "昵称不能超过20字");
			return;
		}
		// The button stays disabled until either onSuccess or onError re-enables it, which blocks
		// duplicate submits.
		tvSubmit.setEnabled(false);
			showProgressDialog();

		assistEdit.editNickName(name, this);
	}

	@Override
	public void onSuccess(AppApi.Action action, Object responseData) {
		hideProgressDialog();
		tvSubmit.setEnabled(true);
		switch (action) {
		case API_SP_EDIT_ASSIST_INFO_NICKNAME_FORM:
			// The success response is expected to be a String message and is shown as-is.
			ShowMessage.showToast(getActivity(), (String) responseData);
			// The event is posted before finishing, so listeners learn of the edit while this
			// screen is closing.
			EventBus.getDefault().post(new BusEvent(Constants.EventBusWhat.PERSONAL_EDIT_SUCCESS, 0));
			this.getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(AppApi.Action action, int errorCode, String errorMsg, Object responseData) {
		hideProgressDialog();
		tvSubmit.setEnabled(true);
		switch (action) {
		case API_SP_EDIT_ASSIST_INFO_NICKNAME_FORM:
			ShowMessage.showToast(getActivity(), errorMsg);
			break;

		default:
			break;
		}
	}

}
