/*
 * Base helper for POS screens hosted by either a BaseFragment or a BaseActivity. The constructors
 * store one host and its Context. Each UI helper tries mFragment first and then mActivity, passing
 * progress dialogs, spinner dialogs and finish on to that host. Subclasses also share the error
 * dialogs, opening the order detail screen, copy-order code checks and the sign-in gate.
 */
package cn.lanmeto.assistant.pos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;
import cn.lanmeto.assistant.pos.utils.SignInUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.widget.SpinnerDialog;

import com.melnodex.utils.StringUtils;

public class PosBaseView{
    /**
     * Context taken from whichever host was given; used to build dialogs, read strings and create
     * intents.
     */
    protected Context mContext;
    protected BaseFragment mFragment;
    protected BaseActivity mActivity;

    /**
     * If the fragment is not yet attached, getActivity() returns null and mContext stays null.
     */
    protected PosBaseView(BaseFragment fragment) {
        this.mContext = fragment.getActivity();
        this.mFragment = fragment;
    }

    /**
     * A BaseActivity fills mActivity, any Fragment fills mFragment (it must really be a
     * BaseFragment for the cast to pass), and anything else throws a RuntimeException. Only one of
     * the two host fields is set here.
     */
    protected PosBaseView(Object cxt) {

        if(cxt instanceof BaseActivity){
            this.mActivity = (BaseActivity)cxt;
            this.mContext = mActivity;
        }else if(cxt instanceof Fragment){
            this.mFragment = (BaseFragment)cxt;
            this.mContext = mFragment.getActivity();
        }else{
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }


    /**
     * With a fragment host this closes the whole parent activity, not just the fragment.
     */
    protected void finish(){
        if(mFragment!=null){
            mFragment.getActivity().finish();
        }else{
            mActivity.finish();
        }
    }
    /**
     * 判断实例是否存在
     * @return
     */
    protected boolean isActive(){
        // For a fragment, active means currently added to its activity; for an activity host it
        // only checks that one was given, not whether it is finishing.
        if(mFragment!=null){
            return mFragment.isAdded();
        }else{
            return mActivity!=null;
        }
    }


    protected void showProgressDialog(){
        Log.e("posdebug", "pos showProgressDialog: " );
        if(mFragment!=null){
            mFragment.showProgressDialog();
        }else if(mActivity!=null){
            mActivity.showProgressDialog();
        }
    }


    protected void hideProgressDialog(){
        if(mFragment!=null){
            mFragment.hideProgressDialog();
        }else if(mActivity!=null){
            mActivity.hideProgressDialog();
        }
    }


    /**
     * Both overloads build a SpinnerDialog.Builder on mContext and hand it to the host through the
     * Builder overload below.
     */
    protected void showSpinnerDialog(int tittle, int message) {
        SpinnerDialog.Builder builder = new SpinnerDialog.Builder(mContext);
        builder.setTitle(tittle);
        builder.setMessage(message);
        showSpinnerDialog(builder);
    }

    protected void showSpinnerDialog(String tittle, String message) {
        SpinnerDialog.Builder builder = new SpinnerDialog.Builder(mContext);
        builder.setTitle(tittle);
        builder.setMessage(message);
        showSpinnerDialog(builder);
    }

    protected void showSpinnerDialog(SpinnerDialog.Builder builder) {
        if(mFragment!=null){
            mFragment.showSpinnerDialog(builder);
        }else if(mActivity!=null){
            mActivity.showSpinnerDialog(builder);
        }
    }

    protected void hideSpinnerDialog(){
        if(mFragment!=null){
            mFragment.hideSpinnerDialog();
        }else if(mActivity!=null){
            mActivity.hideSpinnerDialog();
        }
    }

    protected void dismissSpinnerDialog(){
        if(mFragment!=null){
            mFragment.dismissSpinnerDialog();
        }else if(mActivity!=null){
            mActivity.dismissSpinnerDialog();
        }
    }

    protected void posGetDeviceInfoError(String error){
        showDialog(mContext.getString(R.string.mpos_get_deviceId_failure),error);
    }


    protected void posVerifyError(String error){
        showDialog(mContext.getString(R.string.mpos_verify_error),error);
    }

    /**
     * The dialog cannot be cancelled, so the user must press its single confirm button; it is not
     * shown once isActive() reports the host gone.
     */
    protected void showDialog(String title, String msg){
        CommonDialog commonDialog = new CommonDialog(mContext, title, msg,"确定",null);
        if(!isActive()){
            return;
        }
        commonDialog.setCancelable(false);
        commonDialog.show();
    }


    /**
     * The order number travels under the extra key "orderno".
     */
    protected void startOrderDetail(String orderNo) {
        Intent i = new Intent(mContext, OrderDetailedActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putString("orderno",orderNo);
        i.putExtras(mBundle);
        mContext.startActivity(i);
    }

    protected boolean isCopyCoder(String coder) {
        // True when the code has an underscore and the part after the first underscore starts with
        // 3: "A_301" splits to ["A","301"] and returns true, "A_101" returns false, and an empty
        // code returns false.
        return !StringUtils.isEmpty(coder) && coder.contains("_") && coder.split("_")[1].startsWith("3");
    }


    /**
     * When a sign-in is needed, runs the POS sign-in through mActivity and forwards its result
     * unchanged. Otherwise it reports success at once, on the caller's thread, with a fixed
     * message.
     */
    protected void checkSignIn(final PosCallBack callBack) {
        if(SignInUtils.isNeedSignIn(null)){
            new PosConnectImpl(mActivity).connectPosSignIn(new PosCallBack() {
                @Override
                public void posCallBack(boolean isSuccess, Object data) {
                    callBack.posCallBack(isSuccess,data);
                }
            });
        }else{
            callBack.posCallBack(true,"签到成功!");
        }
    }


}
