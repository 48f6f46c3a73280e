/*
 * Shows a shop's bank account details in five text views. onCreate reads the shop id from the
 * hosting activity's intent, onViewCreated shows a progress dialog and asks AccountInfoModel for
 * the account info with this fragment as listener, and onSuccess or onError hides the dialog and
 * either fills the views from an AccountInfoBean or toasts the error message. initView runs inside
 * onCreateView, before the request starts, because the callbacks write straight into the views.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.AccountInfoBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.AccountInfoModel;

import com.melnodex.utils.ShowMessage;

/**
 * 账户信息
 */
public class AccountInfoFragment extends BaseFragment implements ApiRequestListener {

    private TextView bankCard; //银行卡号
    private TextView bankAcc; //开户名
    private TextView bankCity; //开户地
    private TextView bankName; //开户行
    private TextView accType; //户口类型
    private AccountInfoModel accountInfo;
    /**
     * Taken from the intent extra "shopid"; 0 when the extra is absent.
     */
    private long shopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountInfo = new AccountInfoModel(getActivity());
        Intent intent = getActivity().getIntent();
        shopId = intent.getLongExtra("shopid",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountinfo, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bankCard = (TextView) view.findViewById(R.id.tv_accountinfo_bankcard);
        bankAcc = (TextView) view.findViewById(R.id.tv_accountinfo_bankacc);
        bankCity = (TextView) view.findViewById(R.id.tv_accountinfo_bankcity);
        bankName = (TextView) view.findViewById(R.id.tv_accountinfo_bankname);
        accType = (TextView) view.findViewById(R.id.tv_accountinfo_acctype);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        showProgressDialog();
        // The request starts only once the views exist, so onSuccess can safely write to them.
        accountInfo.getShopAccountInfo(shopId,AccountInfoFragment.this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object data) {
        hideProgressDialog();
        switch(action){
            case API_BOSS_GET_ACC_INFO_FORM:
                // A null payload leaves the views as they were; the progress dialog has already
                // been hidden above.
                if(data == null){
                    return;
                }
                AccountInfoBean bean = (AccountInfoBean) data;
                bankCard.setText(bean.getAccountNumber());
                bankAcc.setText(bean.getAccountName());
                bankCity.setText(bean.getCity());
                bankName.setText(bean.getBname());
                accType.setText(bean.getPayeeTypeName());
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String message, Object data) {
        hideProgressDialog();
        switch(action){
            case API_BOSS_GET_ACC_INFO_FORM:
                // The toast shows the message from the error callback as it is.
                ShowMessage.ShowToast(getActivity(), message);
                break;
        }
    }
}
