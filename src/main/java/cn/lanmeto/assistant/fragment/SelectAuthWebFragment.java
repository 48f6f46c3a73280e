/*
 * Hosts a web page for choosing permission resources and returns the chosen list to the calling
 * activity. The current list and a default-role flag come from the activity intent and are passed
 * to the page as extra parameters. When the user confirms saving in the dialog opened by the back
 * controls, the page is asked for its selection. A getSelectedAuth message from the page reaches
 * onUnknownAction, which parses its array with Gson, sets it as a RESULT_OK result and finishes
 * the activity.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.AuthTabModelResource;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAuthWebFragment extends BaseWebFragment implements View.OnClickListener{
    /**
     * Used both as the request type sent to the page and as the type expected in its reply.
     */
    private static final String TYPE_GET_AUTH = "getSelectedAuth";

    protected Context mContext;

    /**
     * When true, the save text in the title bar is not added; it is sent to the page as "1",
     * otherwise as "0".
     */
    private boolean mIsDefRole;

    private List<AuthTabModelResource> mModelResourceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        mContext = getActivity();
        // onCreate reuses onNewIntent so the fields are loaded from the intent on first creation
        // as well.
        onNewIntent();
    }

    @Override
    public void onNewIntent() {
        super.onNewIntent();
        Intent intent = getActivity().getIntent();
        mModelResourceList = (List<AuthTabModelResource>) intent
                .getSerializableExtra("intent_key_model_resources");
        mIsDefRole = intent.getBooleanExtra("is_def_role", false);
    }

    @Override
    protected void initViews(View v) {
        titleBar = (TitleBarView) v.findViewById(R.id.title_bar);
        titleBar.setBackIcon(getActivity(),true);
        if (!mIsDefRole) {
            titleBar.getRightTextView("保存").setOnClickListener(this);
        }

    }

    @Override
    protected String getUrl() {
        return H5URL.SELECT_AUTH;
    }

    @Override
    protected Map<String, Object> getExtraParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isDefRole", mIsDefRole ? "1" : "0");
        String modelResources = JSON.toJSONString(mModelResourceList);
        params.put("modelResources", modelResources);
        return params;
    }

    @Override
    protected void onUnknownAction(JSONObject jsonObject) throws JSONException {
        super.onUnknownAction(jsonObject);
        String type = jsonObject.getString("type");
        // Other types are left to the base class call above; only getSelectedAuth sets a result.
        if (type.equals(TYPE_GET_AUTH)) {
            JSONObject paramObj = jsonObject.getJSONObject("parameter");
            // "arr" holds a JSON array string of resources, parsed into the same list type that
            // was read from the intent.
            String array = paramObj.getString("arr");
            GsonBuilder gb = new GsonBuilder();
            Gson gson = gb.create();
            mModelResourceList = gson.fromJson(array, new TypeToken<List<AuthTabModelResource>>() {
            }.getType());

            Intent intent = new Intent();
            // The list goes back under the same extra key it was read from, so the caller reads it
            // the same way.
            intent.putExtra("intent_key_model_resources", (Serializable) mModelResourceList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void showSaveDialog() {
        CommonDialog dialog = new CommonDialog(mContext, "选择权限", "保存本次编辑", "保存", "不保存", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", TYPE_GET_AUTH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Saving is asynchronous: the result is only set once the page answers and
                // onUnknownAction runs.
                bridgeClient.callHandler("generalFunctionInJS", jsonObject);
            }
        }, new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // Declining finishes the activity without setting a result.
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls ask whether to save instead of leaving directly; other view ids
            // do nothing here.
            case R.id.id_titlebar_leftview:{
                showSaveDialog();
                break;
            }
            case R.id.iv_back_only:{
                showSaveDialog();
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmen_simple_webview;
    }
}
