/*
 * Feeds a home-screen grid, showing each MenuBean's icon and name in an item_grid_home cell. The
 * list starts empty, so the grid has no cells until addMenu supplies a list. addMenu replaces the
 * whole list by reference rather than appending to it, and getMenus returns that same list. Cells
 * are reused through a Holder kept in the view tag.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class DeskMenusAdapter extends BaseAdapter {

    private Context context;
    private List<MenuBean> menus;

    public DeskMenusAdapter(Context context) {
        this.context = context;
        // Starting with an empty list lets getCount return 0 before any menus are supplied.
        this.menus = new ArrayList<MenuBean>();
    }

    /**
     * A null argument is ignored and keeps the current list; any other list replaces it.
     */
    public void addMenu(List<MenuBean> menus) {
        if(menus == null){
            return;
        }
        this.menus = menus;
    }

    //获取所有的菜单
    public List<MenuBean> getMenus() {
        return this.menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public MenuBean getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_grid_home, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon_home);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc_home);
            holder.dotView = (TextView) convertView.findViewById(R.id.tv_dot);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MenuBean menu = menus.get(position);
        // The icon value is used as a drawable resource id and set as the view's background, not
        // as its image.
        holder.iconView.setBackgroundResource(menu.getIcon());
        holder.descText.setText(menu.getName());
        return convertView;
    }

    class Holder {
        ImageView iconView;
        TextView descText;
        TextView dotView;
    }
}
