/*
 * Edits a plate number with the PlateNumberInput keypad and hands the result back to a caller.
 * showDlg must be called to open it. It stores the listener and starts the input with the length
 * limits and this dialog as change listener. Each change then refreshes the shown plate and
 * whether 确定 is enabled.
 */
package cn.lanmeto.assistant.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.widget.PlateNumberInput;

import java.util.List;

/**
 * 车牌号输入框: the plate keypad at the bottom of the screen; 确定 is enabled once the plate has 7
 * or 8 characters and hands it to the listener.
 */
public class CarNumberEditDlg extends Dialog implements View.OnClickListener,
        PlateNumberInput.OnInputChangedListener {

    private static final int MAX_LEN = 8;
    private static final int MIN_LEN = 7;

    private PlateNumberInput plateNumberInput;
    private TextView tvCarNumber;
    private TextView tvOk;
    private OnCarNumberListener listener;

    public interface OnCarNumberListener {
        void onGetCarNumber(String num);
    }

    public CarNumberEditDlg(Context context) {
        super(context, R.style.CustomDialogTheme);
        setContentView(R.layout.dialog_car_number_edit);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, only as tall as its content, and anchored to the bottom by the gravity
        // above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        plateNumberInput = (PlateNumberInput) findViewById(R.id.pni_car_number);
        tvCarNumber = (TextView) findViewById(R.id.tv_car_number);
        tvOk = (TextView) findViewById(R.id.tv_car_number_ok);
        tvOk.setOnClickListener(this);
        findViewById(R.id.tv_car_number_cancel).setOnClickListener(this);
    }

    public void showDlg(String carNumber, OnCarNumberListener listener) {
        this.listener = listener;
        // The input reports validity through onInputChanged, which is the only place 确定 is enabled
        // or disabled.
        plateNumberInput.active(carNumber, MAX_LEN, MIN_LEN, this);
        show();
    }

    @Override
    public void onInputChanged(List<String> buf, boolean isCarNumAvailiable) {
        tvCarNumber.setText(plateNumberInput.getPlateNumber());
        tvOk.setEnabled(isCarNumAvailiable);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog, but only 确定 reports the plate, and only when a listener
        // was given.
        if (v.getId() == R.id.tv_car_number_ok && listener != null) {
            listener.onGetCarNumber(plateNumberInput.getPlateNumber());
        }
        dismiss();
    }
}
