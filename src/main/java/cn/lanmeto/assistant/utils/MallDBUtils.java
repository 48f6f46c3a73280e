package cn.lanmeto.assistant.utils;

import android.content.ContentValues;
import android.content.Context;

import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.provider.uMallContentProvider;

import java.util.List;

/**
 * The local goods-library table (uMallContentProvider, table pNumber) that the order input screen
 * searches: emptied and refilled from the synced goods.
 */
public class MallDBUtils {

    public static int delGoodsLibDb(Context context) {
        return context.getContentResolver().delete(uMallContentProvider.DataBaseUtil.Uri_code, null, null);
    }

    /**
     * Writes the goods in one transaction (arrays joined with ","); false when the sync was
     * interrupted, so nothing is written.
     */
    public static boolean bulkInsertGoodsLibDb(Context context, List<SyncGoodsBean> goods, boolean isInterrupted) {
        if (isInterrupted) {
            return false;
        }
        ContentValues[] values = new ContentValues[goods.size()];
        for (int i = 0; i < goods.size(); i++) {
            SyncGoodsBean g = goods.get(i);
            ContentValues v = new ContentValues();
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_ID, g.getId());
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_NAME, g.getName());
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_PNUMBER, g.getpNumber());
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_PRICE, String.valueOf(g.getPrice()));
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_ORIGIN_PRICE, g.getOriginalPrice());
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_IS_RECOMMEND, g.getIsRecommend());
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_EXTTITLE, Utils.arrayToString(g.getExtTitle()));
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_EXTVALUE, Utils.arrayToString(g.getExtValue()));
            v.put(uMallContentProvider.DataBaseUtil.COLUMN_IMAGE_PATH, Utils.arrayToString(g.getPath()));
            values[i] = v;
        }
        return context.getContentResolver().bulkInsert(uMallContentProvider.DataBaseUtil.Uri_code, values) == values.length;
    }
}
