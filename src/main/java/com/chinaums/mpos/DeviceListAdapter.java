/*
 * Backs the Bluetooth device list in DeviceManagerActivity. It keeps an ordered list of discovered
 * devices and uses each device's bonded flag as its selection mark. At most one item can be
 * selected. addItem merges entries by address, and selectItem toggles the tapped row and clears
 * the others. Both keep selectedItem and the activity's confirm button in step with the rows.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.mpos.activity.management.DeviceManagerActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

/**
 * 蓝牙设备列表的适配器，内部保存的都是 BluetoothDeviceInfo 对象。
 */
public class DeviceListAdapter extends BaseAdapter {

  /**
   * The constructor casts the context, so it must be a DeviceManagerActivity; any other context
   * fails with a ClassCastException.
   */
  private final DeviceManagerActivity activity;

  private Context context;
  private LinkedList<BluetoothDeviceInfo> items = new LinkedList<BluetoothDeviceInfo>();
  private BluetoothDeviceInfo selectedItem;

  /**
   * The saved driver identifier is the address of the device chosen last time, used to preselect
   * it when it is found again.
   */
  private String currentDriverIdentifier;

  public DeviceListAdapter(Context context) {
    this.context = context;
    currentDriverIdentifier = AppConfig.getConfig().driverIdentifier;
    activity = (DeviceManagerActivity) new WeakReference<Context>(context).get();
  }

  private View createItemView() {
    ListItemView view = new ListItemView(context);
    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
        AbsListView.LayoutParams.MATCH_PARENT));
    ViewHolder holder = new ViewHolder(this);
    holder.checkBox = (ImageView) view.findViewWithTag("bluetoothCheckBox");
    holder.nameView = (TextView) view.findViewWithTag("bluetoothName");
    view.setTag(holder);
    return view;
  }

  /**
   * bindView only enables the confirm button and never disables it; disabling happens in
   * selectItem.
   */
  private void bindView(View view, int index) {
    BluetoothDeviceInfo device = (BluetoothDeviceInfo) getItem(index);
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.checkBox.setSelected(device.bonded);
    if (device.bonded) {
      setConfirmEnabled(true);
    }
    if (TextUtils.isEmpty(device.name)) {
      holder.nameView.setText(device.address);
    } else {
      holder.nameView.setText(device.name);
    }
  }

  // 激活/禁用“启用”按钮
  private void setConfirmEnabled(boolean isSelected) {
    if (isSelected) {
      activity.confirmButton.setEnabled(true);
    } else {
      activity.confirmButton.setEnabled(false);
    }
  }

  public BluetoothDeviceInfo getSelectedItem() {
    return selectedItem;
  }

  /**
   * Toggles the item at index and clears all others. With A selected, selectItem(1) selects B and
   * enables the button; selectItem(1) again clears everything, sets selectedItem to null and
   * disables the button. An index out of range clears every selection and leaves selectedItem
   * unchanged.
   */
  public void selectItem(int index) {
    int c = 0;
    boolean hasSelection = false;
    for (BluetoothDeviceInfo info : items) {
      if (c == index) {
        if (info.bonded) {
          info.bonded = false;
          selectedItem = null;
        } else {
          info.bonded = true;
          selectedItem = info;
        }
      } else {
        info.bonded = false;
      }
      if (info.bonded) {
        hasSelection = true;
      }
      c++;
    }
    // 更新“启用”按钮的状态
    setConfirmEnabled(hasSelection);
    notifyDataSetChanged();
  }

  // 添加一个结果条目，如果已存在相同结果则更新
  public void addItem(BluetoothDeviceInfo device) {
    // A known address with the same name returns early without redrawing. A different name is
    // updated in place, and a new address is appended. A new device is preselected only if nothing
    // is selected yet and its address matches the saved driver identifier.
    boolean found = false;
    for (BluetoothDeviceInfo item : items) {
      if (item.address.equals(device.address)) {
        if (StringUtils.equals(item.name, device.name)) {
          return;
        }
        item.name = device.name;
        found = true;
        break;
      }
    }
    if (!found) {
      if (selectedItem == null && StringUtils.equals(currentDriverIdentifier, device.address)) {
        // 如果上次选择的设备存在，则将它默认选中
        selectedItem = device;
        device.bonded = true;
      }
      items.add(device);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int index) {
    return items.get(index);
  }

  @Override
  public long getItemId(int index) {
    // The id is just the position, so it changes if items move.
    return index;
  }

  @Override
  public View getView(int index, View view, ViewGroup parent) {
    // A recycled row already carries its ViewHolder tag from createItemView, so only the binding
    // is redone.
    if (view == null) {
      view = createItemView();
    }
    bindView(view, index);
    return view;
  }

}
