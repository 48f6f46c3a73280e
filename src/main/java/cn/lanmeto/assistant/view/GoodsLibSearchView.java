/*
 * Search bar for the goods library, built from an inflated layout with an input, a delete icon and
 * a search button. Both clicks go through onClick, which reports the trimmed input to the listener
 * set by setGoodsLibSearch. Typing only toggles the delete icon.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanmeto.assistant.R;

/**
 * 商品库搜索栏. The search button reports the typed name (empty for all goods); the delete icon
 * clears it and reports an empty name.
 */
public class GoodsLibSearchView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText et_search_input;
    private ImageView iv_del;
    private onGoodsLibSearch goodsLibSearch;

    public interface onGoodsLibSearch {
        void onGoodsSearch(String searchName);
    }

    public GoodsLibSearchView(Context context) {
        super(context);
        initView(context);
    }

    public GoodsLibSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.widget_phonenum_search, this);
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        // The hint is set in code after inflating, so it replaces any hint the layout gives.
        et_search_input.setHint("请输入商品名称");
        et_search_input.addTextChangedListener(this);
        iv_del.setOnClickListener(this);
        findViewById(R.id.tv_search_click).setOnClickListener(this);
    }

    public void setGoodsLibSearch(onGoodsLibSearch goodsLibSearch) {
        this.goodsLibSearch = goodsLibSearch;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_del) {
            // Clearing triggers afterTextChanged, which hides the icon, and then falls through so
            // the empty name is reported.
            et_search_input.setText("");
        }
        // Without a listener a click on the delete icon only clears the text.
        if (goodsLibSearch != null) {
            goodsLibSearch.onGoodsSearch(et_search_input.getText().toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the icon's space, so the input keeps its width as text
        // comes and goes.
        iv_del.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
