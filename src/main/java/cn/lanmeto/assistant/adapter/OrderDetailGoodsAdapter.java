/*
 * Renders one row per purchased item on an order-detail list, taking the items as MallGoodsDetails
 * from setData. getView inflates a row once and caches its views in a Holder stored as the view
 * tag. On every call, for new and recycled rows alike, it rewrites the name, code, sale price,
 * quantity, original price, first picture and promotion code, so no value from an earlier item
 * survives. Pictures are loaded through the shared PictureUtils instance, using a config whose
 * loading and failure images are both the default picture. setData must run before the list asks
 * for a count, because getCount reads the list without a null check.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.MallGoodsDetails;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 订单详情页面 listview 的adapter
 */
public class OrderDetailGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallGoodsDetails> mData;

    private LayoutInflater inflate;
    /**
     * Holds only the holder of the row bound most recently; getView reassigns it on every call, so
     * it carries no state from one row to the next.
     */
    private Holder holder;
    private PictureUtils mPictureUtils;
    private BitmapDisplayConfig config = new BitmapDisplayConfig();

    public OrderDetailGoodsAdapter(Context context) {
        mContext = context;
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPictureUtils = PictureUtils.getInstance(context);
        config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.default_pic));
        config.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.default_pic));
    }

    public void setData(List<MallGoodsDetails> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new Holder();
            view = inflate.inflate(R.layout.item_order_detail_goods, null);
            holder.iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
            holder.tv_goods_sale_price = (TextView) view.findViewById(R.id.tv_goods_pay_price);
            holder.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.tv_goods_code = (TextView) view.findViewById(R.id.tv_goods_code);
            holder.tv_goods_origin_price = (TextView) view.findViewById(R.id.tv_goods_origin_price);
            holder.tv_goods_prom_code = (TextView) view.findViewById(R.id.tv_goods_prom_code);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        MallGoodsDetails goodsDetails = mData.get(position);
        holder.tv_goods_name.setText(Utils.getTextWithDef(goodsDetails.getName(),"暂无商品名称"));
        holder.tv_goods_code.setText(Utils.getTextWithDef(goodsDetails.getpNumber(), "暂无编号"));
        // The price arrives as a string and is parsed here, so a non-numeric value throws; "12.5",
        // for example, is shown as "￥12.50".
        String sale_price = String.format(Locale.getDefault(),"￥%.2f",Float.valueOf(goodsDetails.getPrice()));
        holder.tv_goods_sale_price.setText(sale_price);
        holder.tv_goods_num.setText(goodsDetails.getBuyNum() + "");
        double originPrice = goodsDetails.getOriginPrice();
        double price = Double.valueOf(goodsDetails.getPrice());
        // With an original price of 20 and a price of 15, the row shows "￥20.00" struck through.
        // With an original price of 0, or one not above the price, the row shows the sale price
        // without the strike. Both branches set the flags because a recycled row may still carry
        // the strike from an earlier item.
        if (originPrice > 0 && originPrice > price) {
            holder.tv_goods_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线
        } else {
            holder.tv_goods_origin_price.getPaint().setFlags(0);
            originPrice = price;
        }
        // Setting the flags to 0 in the else branch also drops anti-aliasing, so it is switched
        // back on here for both cases.
        holder.tv_goods_origin_price.getPaint().setAntiAlias(true); //去除锯齿
        holder.tv_goods_origin_price.setText(String.format("￥%.2f",originPrice));

        // Only the first picture path is displayed. With no paths, the default picture is set
        // directly so a recycled row does not keep an older image.
        if (goodsDetails.getPath() != null && goodsDetails.getPath().size() > 0) {
            mPictureUtils.display(holder.iv_goods_pic, goodsDetails.getPath().get(0), config);
        } else {
            holder.iv_goods_pic.setImageResource(R.drawable.default_pic);
        }

        // The promotion line is hidden when there is no code, so rows without one take no space.
        if (!StringUtils.isEmpty(goodsDetails.getOutPromCode())){
            holder.tv_goods_prom_code.setText("活动码 ："+goodsDetails.getOutPromCode());
            holder.tv_goods_prom_code.setVisibility(View.VISIBLE);
        }else {
            holder.tv_goods_prom_code.setVisibility(View.GONE);
        }
        return view;
    }

    public static class Holder {
        private ImageView iv_goods_pic;
        private TextView tv_goods_sale_price;
        private TextView tv_goods_origin_price;
        private TextView tv_goods_num;
        private TextView tv_goods_name;
        private TextView tv_goods_code;
        private TextView tv_goods_prom_code;
    }

}
