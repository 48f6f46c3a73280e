/*
 * Shows a full-width payment-option sheet pinned to the bottom of the screen and reports the
 * tapped row to a listener as an integer code. newInstance stores the button type in the fragment
 * arguments, and onCreate reads it back. onViewCreated shows one of two row sets in the same
 * layout, chosen by PosDeviceType.isUPos(); only the UPos set has the NFC row. For any type other
 * than CREATE_ORDER_SINGEL it also relabels the POS and code rows with merged-order text. onClick
 * turns the tapped row into 1 for POS, 2 for code, 3 for NFC or 0 for cancel.
 */
package cn.lanmeto.assistant.view;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.pos.PosDeviceType;

public class MyPayOptionDlg extends DialogFragment implements View.OnClickListener{
    /**
     * Button-type values for newInstance; any value other than CREATE_ORDER_SINGEL makes
     * onViewCreated put merged-order text on the POS and code rows.
     */
    public static final int CREATE_ORDER_SINGEL=0;
    public static final int CREATE_ORDER_COPY=1;
    /**
     * Stays single-order when the argument bundle has no "btnType".
     */
    private int mBtnType=CREATE_ORDER_SINGEL;
    /**
     * Each of these points at whichever row set onViewCreated made visible, so the relabeling
     * further down only touches rows the user can see.
     */
    private TextView posMenu, diCodeMenu, cancelMenu;
    private OnClickPayItemListener mListener;
    private RelativeLayout posRl, diCodeRl;
    private RelativeLayout uPosRl, uDiCodeRl;
    private RelativeLayout nfcRl;
    /**
     * Must be called before the user can tap a row, because onClick calls the listener directly.
     */
    public void setOnclickPayItemLister(OnClickPayItemListener listener){
        mListener = listener;
    }

    /**
     * The type goes into the arguments bundle, which the framework restores when it recreates the
     * fragment, so onCreate reads it from there.
     */
    public static final MyPayOptionDlg newInstance(int btnType){
        MyPayOptionDlg dialog = new MyPayOptionDlg();
        Bundle args = new Bundle();
        args.putInt("btnType",btnType);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnType=getArguments().getInt("btnType",CREATE_ORDER_SINGEL);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.dialog_pay_option,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        // Both row sets are inflated from the same layout, and each branch below hides the set it
        // does not use.
        uPosRl = (RelativeLayout) v.findViewById(R.id.u_pos_rl);
        uDiCodeRl = (RelativeLayout) v.findViewById(R.id.u_dicode_rl);

        posRl = (RelativeLayout) v.findViewById(R.id.pos_rl);
        diCodeRl = (RelativeLayout) v.findViewById(R.id.dicode_rl);
        nfcRl = (RelativeLayout) v.findViewById(R.id.u_nfc_rl);
        // The UPos set adds the NFC row, so only this branch makes code 3 reachable in onClick.
        if (PosDeviceType.isUPos()) {
            uPosRl.setVisibility(View.VISIBLE);
            uDiCodeRl.setVisibility(View.VISIBLE);
            posRl.setVisibility(View.GONE);
            diCodeRl.setVisibility(View.GONE);
            nfcRl.setVisibility(View.VISIBLE);
            posMenu = (TextView) v.findViewById(R.id.u_pos_tv);
            diCodeMenu = (TextView) v.findViewById(R.id.u_dicode_tv);

            cancelMenu = (TextView) v.findViewById(R.id.u_menu_cancel);

            uPosRl.setOnClickListener(this);
            uDiCodeRl.setOnClickListener(this);
            nfcRl.setOnClickListener(this);
        } else {
            uPosRl.setVisibility(View.GONE);
            uDiCodeRl.setVisibility(View.GONE);
            nfcRl.setVisibility(View.GONE);
            posRl.setVisibility(View.VISIBLE);
            diCodeRl.setVisibility(View.VISIBLE);

            posMenu = (TextView) v.findViewById(R.id.menu_pos);
            diCodeMenu = (TextView) v.findViewById(R.id.menu_dicode);
            cancelMenu = (TextView) v.findViewById(R.id.menu_cancel);
            posRl.setOnClickListener(this);
            diCodeRl.setOnClickListener(this);
        }
        // Attached after the branches because both branches assign cancelMenu, each to its own
        // cancel view.
        cancelMenu.setOnClickListener(this);
        if (mBtnType!=CREATE_ORDER_SINGEL){
            if (PosDeviceType.isUPos()) {
                posMenu.setText("刷卡合单");
            } else {
                posMenu.setText("Pos合单");

            }
            diCodeMenu.setText("滴码合单");
        }
        // The title feature is removed and the window background made transparent, so that only
        // the layout's own background is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then. The width becomes the full
        // display width (for example 1080 on a 1080-pixel-wide screen), and the height is kept at
        // whatever the window attributes already hold.
        int width;// 屏幕的宽
        //获取屏幕的宽
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        int height = getDialog().getWindow().getAttributes().height; // 设置屏幕的宽高
        getDialog().getWindow().setLayout(width, height);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Bottom gravity pins the full-width window to the bottom edge of the screen.
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onClick(View view) {
        // The u_ and plain ids map to the same code, so the listener gets the same value whichever
        // row set is showing.
        switch (view.getId()) {
            case R.id.u_pos_rl:
            case R.id.pos_rl:
                mListener.clickItemListener(1);
                break;
            case R.id.u_dicode_rl:
            case R.id.dicode_rl:
                mListener.clickItemListener(2);
                break;
            case R.id.u_nfc_rl:
                mListener.clickItemListener(3);
                break;
            case R.id.u_menu_cancel:
            case R.id.menu_cancel:
                mListener.clickItemListener(0);
                break;
        }
    }

    /**
     * Callback for the codes sent by onClick: 0 cancel, 1 POS, 2 code, 3 NFC.
     */
    public interface  OnClickPayItemListener{
        void clickItemListener(int pos);
    }
}
