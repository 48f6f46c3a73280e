/*
 * Connects LabelKeyBordView's twelve keypad buttons to its onKeyBordClick handler. It finds each
 * button by id under a source view and attaches a DebouncingOnClickListener that forwards the
 * clicked view. Every button is kept in its own field so that unbind can later detach the
 * listener. ButterKnife.bind in LabelKeyBordView's init creates this object, and unbind may be
 * called only once.
 */
package cn.lanmeto.assistant.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lanmeto.assistant.R;

public class LabelKeyBordView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private LabelKeyBordView target;
  private View viewBtn0;
  private View viewBtn1;
  private View viewBtn2;
  private View viewBtn3;
  private View viewBtn4;
  private View viewBtn5;
  private View viewBtn6;
  private View viewBtn7;
  private View viewBtn8;
  private View viewBtn9;
  private View viewDeltee;
  private View viewClear;

  @UiThread
  public LabelKeyBordView_ViewBinding(LabelKeyBordView target) {
    this(target, target);
  }

  @UiThread
  public LabelKeyBordView_ViewBinding(final LabelKeyBordView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source. The description string is only used
    // in that error message.
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_0, "method 'onKeyBordClick'");
    viewBtn0 = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click has
    // been handled on the main thread, so a fast double tap enters one key rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped button so that onKeyBordClick can tell the keys apart by getId.
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_1, "method 'onKeyBordClick'");
    viewBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_2, "method 'onKeyBordClick'");
    viewBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_3, "method 'onKeyBordClick'");
    viewBtn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_4, "method 'onKeyBordClick'");
    viewBtn4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_5, "method 'onKeyBordClick'");
    viewBtn5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_6, "method 'onKeyBordClick'");
    viewBtn6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_7, "method 'onKeyBordClick'");
    viewBtn7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_8, "method 'onKeyBordClick'");
    viewBtn8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_9, "method 'onKeyBordClick'");
    viewBtn9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    // The delete and clear buttons share the same handler as the digits; only their ids separate
    // the actions.
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_deltee, "method 'onKeyBordClick'");
    viewDeltee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
    // This button's handler case inserts a decimal point rather than clearing the text.
    view = Utils.findRequiredView(source, R.id.label_keybord_btn_clear, "method 'onKeyBordClick'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyBordClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of failing on the already-nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the buttons from keeping the keypad reachable through their
    // click handlers.
    viewBtn0.setOnClickListener(null);
    viewBtn0 = null;
    viewBtn1.setOnClickListener(null);
    viewBtn1 = null;
    viewBtn2.setOnClickListener(null);
    viewBtn2 = null;
    viewBtn3.setOnClickListener(null);
    viewBtn3 = null;
    viewBtn4.setOnClickListener(null);
    viewBtn4 = null;
    viewBtn5.setOnClickListener(null);
    viewBtn5 = null;
    viewBtn6.setOnClickListener(null);
    viewBtn6 = null;
    viewBtn7.setOnClickListener(null);
    viewBtn7 = null;
    viewBtn8.setOnClickListener(null);
    viewBtn8 = null;
    viewBtn9.setOnClickListener(null);
    viewBtn9 = null;
    viewDeltee.setOnClickListener(null);
    viewDeltee = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}
