/*
 * Edits a shop's description (remarks). onCreate reads the ShopBusinessObj from the activity
 * intent under the key "name" and keeps its remarks as the baseline. That baseline fills the text
 * field and is what isEdited compares against. submit enforces a 200-character limit on non-blank
 * text, disables the button and hands the edit to ShopEditModel. On success it shows the server
 * message, posts SHOP_EDIT_SUCCESS on the default EventBus and finishes the activity. On error it
 * shows the server's message and re-enables the button.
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
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.ShopEditModel;
import cn.lanmeto.assistant.utils.Constants;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 门店描述
 */
public class ShopDescEditFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener {

    /**
     * Baseline for isEdited; it stays empty when the intent has no shop attached.
     */
    private String   initRemark     = "";

    private EditText     editText;
    private TextView     tvSubmit;
    private ShopEditModel shopEdit;
    private ShopBusinessObj shopInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopEdit = new ShopEditModel(getActivity());

        //从Intent中获得店家的信息
        shopInfo = (ShopBusinessObj) getActivity().getIntent().getSerializableExtra("name");
        if(shopInfo!=null){
            initRemark= StringUtils.byDefault(shopInfo.getRemarks(),"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopedit_desc, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        editText = (EditText) view.findViewById(R.id.et_shopedit_desc);
        tvSubmit = (TextView) view.findViewById(R.id.tv_shopedit_desc_submit);

        editText.setText(initRemark);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * This is an exact text comparison, so whitespace-only changes count as edits and retyping the
     * original text does not.
     */
    public boolean isEdited() {
        String now = editText.getText().toString();
        return !initRemark.equals(now);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopedit_desc_submit:
                submit();
                break;
        }
    }

    public void submit() {
        String s = editText.getText().toString();
        // Blank text bypasses the limit and is submitted unchanged. Non-blank text is counted with
        // its surrounding spaces, so 199 characters plus two trailing spaces (201) is refused with
        // a toast and no request is made.
        if (s != null && s.trim().length() > 0) { // 可以为空
            if (s.length() > 200) {
                ShowMessage.showToast(getActivity(), "不能超过200字");
                return;
            }
        }

        showProgressDialog();
        // Re-enabled in both callbacks, so a failed save lets the user try again.
        tvSubmit.setEnabled(false); // 避免重复提交
        shopEdit.editRemarks(shopInfo, s, this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object obj) {
        hideProgressDialog();
        tvSubmit.setEnabled(true);
        switch (action) {
            case API_EDIT_SHOP_INFO_FORM:
                ShowMessage.showToast(getActivity(), (String) obj);
                // Listeners on the default bus get SHOP_EDIT_SUCCESS before the activity finishes.
                EventBus.getDefault().post(new BusEvent(Constants.EventBusWhat.SHOP_EDIT_SUCCESS, 0));
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errCode, String errMsg, Object eobj) {
        hideProgressDialog();
        tvSubmit.setEnabled(true);
        switch (action) {
            case API_EDIT_SHOP_INFO_FORM:
                // Unlike the phone editor, the failure toast here shows the server's errMsg.
                ShowMessage.showToast(getActivity(), errMsg);
                break;
        }
    }

}
