/*
 * Lists the goods already chosen while an order is entered by hand. Each element is an
 * OrderInputSelectGoodsBean: its SyncGoodsBean supplies the name, code and picture paths, and the
 * bean itself supplies the entered price, quantity and promotion code. Rows are inflated once and
 * cached in a ViewHolder kept as the view tag. A tap on a row's delete icon reports that position
 * to the DeleteGoodsListener, and the adapter removes nothing itself; updateSelectGoodsAdapter
 * swaps in a list and redraws. The constructor reads the image host from MyApplication's user
 * info, so that info must be available when the adapter is built.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.OrderInputSelectGoodsBean;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * "手工创建订单"已选商品的adapter
 */
public class OrderInputSelectGoodsListAdapter extends BaseAdapter {
    /**
     * A raw list; getView casts each element to OrderInputSelectGoodsBean, so an element of any
     * other type throws there.
     */
    private List dataList;
    private Context context;
    private String mImageHost;
    protected PictureUtils pictureUtils;
    protected BitmapDisplayConfig bitmapConfig;
    private DeleteGoodsListener deleteGoodsListener;

    public DeleteGoodsListener getDeleteGoodsListener() {
        return deleteGoodsListener;
    }

    public void setDeleteGoodsListener(DeleteGoodsListener deleteGoodsListener) {
        this.deleteGoodsListener = deleteGoodsListener;
    }

    public List getDataList() {
        return dataList;
    }

    /**
     * Replaces the list without asking the view to redraw; updateSelectGoodsAdapter does both.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public void updateSelectGoodsAdapter(List list){
        dataList = list;
        notifyDataSetChanged();
    }

    public OrderInputSelectGoodsListAdapter(Context context){
        this.context = context;
        bitmapConfig = new BitmapDisplayConfig();
        pictureUtils = PictureUtils.getInstance(context);
        mImageHost = MyApplication.getUserInfo().getImageHost();
        bitmapConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.icon_load_faliure));
        bitmapConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.icon_load_faliure));
        // The same config is also handed to PictureUtils as its default, and the display call in
        // getView passes no config of its own.
        pictureUtils.configDefaultDisplayConfig(bitmapConfig);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_order_input_select_goods_list,null);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_goods);
            holder.picView = (ImageView) view.findViewById(R.id.iv_pic);
            holder.nameView = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.codeView = (TextView) view.findViewById(R.id.tv_goods_code);
            holder.priceView = (TextView) view.findViewById(R.id.tv_pay_price);
            holder.amountView = (TextView) view.findViewById(R.id.tv_buy_amount);

            holder.promCodeArea = view.findViewById(R.id.ll_out_prom_code_area);
            holder.promCodeView = (TextView) view.findViewById(R.id.tv_goods_prom_code);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderInputSelectGoodsBean orderInputSelectGoodsBean = (OrderInputSelectGoodsBean) dataList.get(position);
        SyncGoodsBean bean = orderInputSelectGoodsBean.getSingleGoodsSyncGoodsBean();

        // An empty name or code falls back to a placeholder label.
        String name = TextUtils.isEmpty(bean.getName())?"暂无商品名称":bean.getName();
        holder.nameView.setText(name);
        String code = TextUtils.isEmpty(bean.getpNumber())?"暂无商品编号":bean.getpNumber();
        holder.codeView.setText(code);

        // The entered price is kept as a string and parsed here, so it must be numeric;
        // Utils.FormatDouble handles the formatting.
        String price = orderInputSelectGoodsBean.getSingleGoodsInputPrice();
        holder.priceView.setText(Utils.FormatDouble(Double.valueOf(price)));

        holder.amountView.setText(""+orderInputSelectGoodsBean.getSingleGoodsTotalBuyNumber());

        if (!TextUtils.isEmpty(orderInputSelectGoodsBean.getSingleGoodsOutPromCode())){
            holder.promCodeArea.setVisibility(View.VISIBLE);
            holder.promCodeView.setText(orderInputSelectGoodsBean.getSingleGoodsOutPromCode());
        }else{
            holder.promCodeArea.setVisibility(View.GONE);
        }

        // Stored paths are relative and get the image host as a prefix. Only the first path is
        // shown. Rows without paths get the failure icon, so a recycled row drops its old image.
        String[] path = bean.getPath();
        if (path != null && path.length > 0 ){
            String imagePath = mImageHost + path[0];
            pictureUtils.display(holder.picView, imagePath);
        }else {
            holder.picView.setImageResource(R.drawable.icon_load_faliure);
        }

        // A new listener is attached on every bind so that the captured position matches the row
        // now shown. The delete listener must be set before any icon is tapped, because it is
        // called without a null check.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGoodsListener.onDeleteGoods(position);
            }
        });

        return view;
    }
    public interface DeleteGoodsListener{
        void onDeleteGoods(int position);
    }
    private static class ViewHolder{
        ImageView deleteIcon;
        ImageView picView;
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView amountView;


        View promCodeArea;
        TextView promCodeView;
    }
}
