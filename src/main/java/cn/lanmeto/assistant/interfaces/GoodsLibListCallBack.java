/*
 * Lets a goods-library list hand remove/online and refresh events over as Bundles.
 */
package cn.lanmeto.assistant.interfaces;

import android.os.Bundle;

public interface GoodsLibListCallBack {

    void removeOrOnlineCallBack(Bundle bundle);

    void refreshListCallBack(Bundle bundle);
}
