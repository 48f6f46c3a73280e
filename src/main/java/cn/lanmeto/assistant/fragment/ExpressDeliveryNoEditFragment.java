/*
 * Shows the app's H5 page for editing an express delivery address. The page URL carries the mall
 * id and order and address fields taken from the activity's intent. When the page sends an action
 * of type "saomakuaidino", a QR scan screen is started with request code 11. A successful result
 * with that code sends the scanned string back to the page through the JS function "getkuaidino"
 * under the key "shipNo". onClick finishes the host activity.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.QRCodeScanActivity;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressDeliveryNoEditFragment extends BaseWebFragment implements View.OnClickListener {

    protected Context activityContext;


    private int mallId;
    private String orderNo;
    private String place;
    private String receiver;
    private String phone;
    private String detail;
    private String shipNo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
        //接收传入的参数
        handleIntent();


    }

    private void handleIntent() {
        Intent receivedIntent = getActivity().getIntent();
        Bundle bundle = receivedIntent.getExtras();
        // With no extras, the string fields stay null and mallId stays 0. Missing keys in a
        // present bundle give "" for the strings and 0 for mallId.
        if (bundle != null) {
            mallId = bundle.getInt("mallId");
            orderNo = bundle.getString("orderno", "");
            place = bundle.getString("place", "");
            receiver = bundle.getString("receiver", "");
            phone = bundle.getString("phone", "");
            detail = bundle.getString("detail", "");
            shipNo = bundle.getString("shipNo", "");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragmen_simple_webview;
    }


    @Override
    protected void initViews(View view) {
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBar.setBackIcon(getActivity(), true);
        // Only the back icon stays in the title bar; the close-page icon is hidden.
        titleBar.findViewById(R.id.ivClosePage).setVisibility(View.GONE);

    }


    @Override
    protected String getUrl() {
        // String values are URL-encoded and inserted in this order, and must match the template's placeholders.
        return String.format(H5URL.WULIU_EDIT_ADDRESS_LIST_URL, mallId, Uri.encode(orderNo), Uri.encode(place),
                Uri.encode(receiver), Uri.encode(phone), Uri.encode(detail), Uri.encode(shipNo));
    }


    @Override
    protected void onUnknownAction(JSONObject json) throws JSONException {
        // getString throws JSONException when "type" is absent. Any other type is ignored.
        String synType = json.getString("type");
        if (!StringUtils.isEmpty(synType)) {
            if ("saomakuaidino".equals(synType)) {
                //扫二维码
                Intent intent = new Intent(getContext(), QRCodeScanActivity.class);
                intent.putExtra("isFromOrderInputActivity", true);
                // Started from the activity with request code 11, the same code that
                // onActivityResult checks.
                getActivity().startActivityForResult(intent, 11);
            }
        }
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描物流单号返回
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {

            // The scan screen returns the code under "scanStr".
            String shipCode = data.getStringExtra("scanStr");
            Map<String, Object> map=new HashMap<>();
            map.put("shipNo",shipCode);
            callJsFunction("getkuaidino",map);
        }
    }
}
