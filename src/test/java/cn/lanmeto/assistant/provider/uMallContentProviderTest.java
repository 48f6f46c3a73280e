/*
 * Fills the local goods table through MallDBUtils, then queries it through uMallContentProvider's
 * name URI with a selection and its arguments. The check is that only the matching row comes back,
 * read by its name column.
 */
package cn.lanmeto.assistant.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.utils.MallDBUtils;

@RunWith(RobolectricTestRunner.class)
public class uMallContentProviderTest {

    private static SyncGoodsBean goods(int id, String name, String number) {
        SyncGoodsBean b = new SyncGoodsBean();
        b.setId(id);
        b.setName(name);
        b.setpNumber(number);
        // Both items share this price; only their id, name and number differ.
        b.setPrice(12.5);
        return b;
    }

    @Test
    public void theGoodsSearchAnswersFromTheLocalTableWithItsSelectionArguments() {
        Context context = RuntimeEnvironment.getApplication();
        MallDBUtils.bulkInsertGoodsLibDb(context, Arrays.asList(goods(1, "拿铁", "P001"), goods(2, "抹茶蛋糕", "P002")), false);

        Cursor cursor = context.getContentResolver().query(uMallContentProvider.DataBaseUtil.Uri_name, null,
                "name like ? or pNumber like ?", new String[]{"%P002%", "%P002%"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("抹茶蛋糕", cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
    }
}
