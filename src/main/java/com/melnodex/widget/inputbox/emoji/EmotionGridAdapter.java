/*
 * Grid adapter for one emoji page: getView builds a new view on every call without reusing
 * convertView. It returns an ImageView of pictureId for the delete bean and a size-20 TextView of
 * the value for all others. The two private helpers at the end map a string to a drawable name and
 * decode that drawable into a Bitmap.
 */
package com.melnodex.widget.inputbox.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页的gridview adapter
 *
 */
public class EmotionGridAdapter extends BaseAdapter {

    private List<EmojiBean> datas = new ArrayList<>();
    private Context context;

    public EmotionGridAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<EmojiBean> datas) {
        // Stores the caller's list reference, so later changes to that list show in this grid.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiBean item = datas.get(position);
        if (item.type == EmojiBean.TYPE.CANCEL) {
            View back = createBackIcon(item);
            return back;
        }
        TextView textview = createTextView(item);
        return textview;
    }


    private TextView createTextView(EmojiBean item) {
        TextView name = new TextView(context);
        name.setTextSize(20);
        name.setText(item.value);
        name.setPadding(3, 3, 3, 3);
        name.setGravity(Gravity.CENTER);
        return name;
    }

    private View createBackIcon(EmojiBean item) {
        ImageView back = new ImageView(context);
        back.setPadding(3, 3, 3, 3);
        back.setImageResource(item.pictureId);
        return back;
    }

    private String getEmotionName(String string) {
        // Drops the first and last char and adds the prefix, e.g. "[smile]" gives "emoji_smile";
        // the string needs at least two chars.
        return "emoji_" + string.substring(1, string.length() - 1);
    }

    //给图片自动匹配
    private Bitmap getDrawableByName(String name) {
        Log.e("------", "load file=" + name);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The id is looked up by name among this app package's drawables before decoding.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(name, "drawable", context.getPackageName()), options);
        return bitmap;
    }

}
