package cn.lanmeto.assistant.activity;

import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import cn.lanmeto.assistant.R;

@RunWith(RobolectricTestRunner.class)
public class Oi2DbgTest {
    @Test
    public void dbg() {
        android.content.Context c = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View v = LayoutInflater.from(c).inflate(R.layout.activity_sel_prom1, null);
        View iv = v.findViewById(R.id.iv_select_all);
        System.out.println("DBG2 " + iv.getClass() + " " + iv.isEnabled());
        android.util.AttributeSet as = org.robolectric.Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build();
        System.out.println("DBG3 " + new android.widget.ImageView(c, as).isEnabled() + " " + new android.widget.TextView(c, as).isEnabled() + " " + new View(c, as).isEnabled());
        View w = LayoutInflater.from(c).inflate(R.layout.item_select_prom, null);
        System.out.println("DBG4 " + w.findViewById(R.id.ivSelect).isEnabled());
        android.content.res.TypedArray a = c.obtainStyledAttributes(as, new int[]{android.R.attr.enabled});
        System.out.println("DBG5 " + a.getBoolean(0, true) + " " + a.getType(0));
    }
}
