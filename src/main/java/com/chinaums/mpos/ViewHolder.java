/*
 * Holds one list row's check-box and name views, looked up once and stored as the row's tag.
 */
package com.chinaums.mpos;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

  final DeviceListAdapter adapter;

  ViewHolder(DeviceListAdapter adapter) {
    this.adapter = adapter;
  }

  ImageView checkBox;
  TextView nameView;

}
