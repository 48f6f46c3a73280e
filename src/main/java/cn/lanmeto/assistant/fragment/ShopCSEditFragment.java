/*
 * Edits a shop's service phone. onCreate reads the ShopBusinessObj passed in the activity intent
 * under the key "name" and keeps its phone as the baseline. The text field starts with that value,
 * isEdited compares the current text against it, and submit checks the length and sends the edit
 * through ShopEditModel. A successful save shows the server message, posts SHOP_EDIT_SUCCESS on
 * the default EventBus and finishes the activity. A failure shows a fixed save-failed toast and
 * re-enables the submit button.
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
 * 联系电话修改
 */
public class ShopCSEditFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener {

    /**
     * Baseline for isEdited; it stays the empty string when the intent carries no shop.
     */
    private String initPhone = "";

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
            initPhone= StringUtils.byDefault(shopInfo.getServicePhone(),"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopedit_cs, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        editText = (EditText) view.findViewById(R.id.et_shopedit_cs);
        tvSubmit = (TextView) view.findViewById(R.id.tv_shopedit_cs_submit);

        editText.setText(initPhone);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * This is a plain string comparison, so typing and then deleting back to the original text
     * counts as unedited.
     */
    public boolean isEdited() {
        String now = editText.getText().toString();
        return !initPhone.equals(now);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopedit_cs_submit:
                submit();
                break;
        }
    }

    public void submit() {
        String s = editText.getText().toString();
        // Blank input skips the length check and is sent as typed. Non-blank input is measured
        // untrimmed, so 30 digits plus a trailing space (31 characters) is rejected before any
        // request is made.
        if (s != null && s.trim().length() > 0) { // 可以为空
            if (s.length() > 30) {
                ShowMessage.showToast(getActivity(), "电话号码不能超过30字");
                return;
            }
        }

        showProgressDialog();
        // Both onSuccess and onError turn the button back on, so it stays disabled only while a
        // request is pending.
        tvSubmit.setEnabled(false); // 避免重复提交
        shopEdit.editServicePhone(shopInfo, s, this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object obj) {
        hideProgressDialog();
        tvSubmit.setEnabled(true);
        switch (action) {
            case API_EDIT_SHOP_INFO_FORM:
                ShowMessage.showToast(getActivity(), (String) obj);
                // Other screens subscribed to the default bus learn of the change through this
                // event before this activity closes.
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
                // The server's errMsg is not shown; the user always sees the same fixed failure
                // text.
                ShowMessage.showToast(getActivity(), "保存失败");
                break;
        }
    }

}
