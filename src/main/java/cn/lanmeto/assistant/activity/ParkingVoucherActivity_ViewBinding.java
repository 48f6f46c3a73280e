/*
 * Wires the parking-voucher screen's views into fields of ParkingVoucherActivity and sends clicks
 * on the park-number input and the confirm button to the activity's onViewClicked. The constructor
 * looks up each view by id under a root view. A view that is missing or of the wrong type fails
 * with a message naming the field. unbind clears those fields and listeners, and it may run only
 * once per binding.
 */
package cn.lanmeto.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.view.InScrollListView;
import cn.lanmeto.assistant.view.TitleBarView;

public class ParkingVoucherActivity_ViewBinding implements Unbinder {
  private ParkingVoucherActivity target;

  /**
   * Kept so unbind can detach the confirm button's listener after the activity's own field has
   * been cleared.
   */
  private View viewConfirm;

  /**
   * Kept so unbind can detach the park-number input's listener.
   */
  private View viewInputParkNo;

  @UiThread
  public ParkingVoucherActivity_ViewBinding(ParkingVoucherActivity target) {
    // The window's decor view is used as the root, so every id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingVoucherActivity_ViewBinding(final ParkingVoucherActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleBarView.class);
    target.tvAmountLabel = Utils.findRequiredViewAsType(source, R.id.tv_amount_label, "field 'tvAmountLabel'", TextView.class);
    // Looked up as a plain View first because the same view both fills a field and gets a
    // listener; castView then checks that it really is an EditText.
    view = Utils.findRequiredView(source, R.id.tv_input_park_no, "field 'tvInputParkNo' and method 'onViewClicked'");
    target.tvInputParkNo = Utils.castView(view, R.id.tv_input_park_no, "field 'tvInputParkNo'", EditText.class);
    viewInputParkNo = view;
    // Butterknife's debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etInputParkTime = Utils.findRequiredViewAsType(source, R.id.et_input_park_time, "field 'etInputParkTime'", EditText.class);
    target.lvPark = Utils.findRequiredViewAsType(source, R.id.lv_park, "field 'lvPark'", InScrollListView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
    target.rgValidate = Utils.findRequiredViewAsType(source, R.id.rgValidate, "field 'rgValidate'", RadioGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingVoucherActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the guard above.
    this.target = null;

    target.title = null;
    target.tvAmountLabel = null;
    target.tvInputParkNo = null;
    target.etInputParkTime = null;
    target.lvPark = null;
    target.tvTotalAmount = null;
    target.rb2 = null;
    target.rb1 = null;
    target.rgValidate = null;
    target.scrollView = null;
    target.tvConfirm = null;

    // Removing the listener stops the view from holding the anonymous class, which refers to the
    // activity.
    viewInputParkNo.setOnClickListener(null);
    viewInputParkNo = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
