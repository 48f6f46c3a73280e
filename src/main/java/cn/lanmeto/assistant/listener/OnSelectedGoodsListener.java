/*
 * Callback through which selected goods reach an implementer as a Bundle.
 */
package cn.lanmeto.assistant.listener;

import android.os.Bundle;

public interface OnSelectedGoodsListener {

    void addSelectedGoods(Bundle bundle);

}
