/*
 * Renders a goods catalogue as an expandable list in which every item is a group and no group has
 * children. Each row shows the name, product number, recommend/new/price-drop labels, the prices,
 * a thumbnail with an image count, and an optional checkbox. The host toggles isMulFunction to
 * show the checkboxes. The host activity's mCurMenu picks the checkbox colour. Each tap flips the
 * bean's checked flag and reports the whole list to the CheckedChangeListener, and getAllSelected
 * later joins the ids of the checked beans. Tapping a thumbnail opens ImageShowActivity with all
 * of the item's non-blank image URLs.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.GoodsLibActivity;
import cn.lanmeto.assistant.activity.ImageShowActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.ImageBean;
import cn.lanmeto.assistant.bean.ImageShowBean;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsLibListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<SyncGoodsBean> goodsLibList = new ArrayList<SyncGoodsBean>();
    private LayoutInflater mGroupInflater;
    /**
     * Read on every bind, so the host must refresh the list after changing it for the checkboxes
     * to appear or hide.
     */
    public boolean isMulFunction = false;
    private PictureUtils mPictureUtils;
    private BitmapDisplayConfig config = new BitmapDisplayConfig();
    /**
     * Captured once when the adapter is built. Every image path is appended to this prefix, so a
     * later change to the user info does not reach this adapter.
     */
    private String imageHost = MyApplication.getUserInfo().getImageHost();
    private CheckedChangeListener checkedChangeListener;
    /**
     * Set only when the constructor's context is a GoodsLibActivity. getGroupView reads
     * mActivity.mCurMenu with no null check, so the adapter is expected to be built with that
     * activity.
     */
    private GoodsLibActivity mActivity;

    public interface CheckedChangeListener {
        void onGoodsItemCheckedChange(List<SyncGoodsBean> goodsLibList);
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setData(List<SyncGoodsBean> goodsLibList) {
        // Keeps the caller's list reference. A later addData therefore appends into that same
        // caller-owned list.
        this.goodsLibList = goodsLibList;
    }

    public void addData(List<SyncGoodsBean> goodsLibList) {
        // Appends to whatever list is current and does not notify, so the caller must refresh the
        // view afterwards.
        this.goodsLibList.addAll(goodsLibList);
    }

    public List<SyncGoodsBean> getData() {
        return goodsLibList;
    }

    public GoodsLibListAdapter(Context context) {
        this.mContext = context;
        mGroupInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPictureUtils = PictureUtils.getInstance(mContext);
        config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.default_pic));
        config.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.default_pic));
        if (context instanceof GoodsLibActivity) {
            mActivity = (GoodsLibActivity) context;
        }
    }

    /**
     * Joins the ids of checked beans in list order, with commas and no trailing separator. Checked
     * ids 5 and 8 give "5,8", and no checked item gives "".
     */
    public String getAllSelected() {
        StringBuilder sb = new StringBuilder();
        String seperator = "";
        for (int i = 0; i < goodsLibList.size(); i++) {
            SyncGoodsBean bean = goodsLibList.get(i);
            if (bean.isChecked()) {
                sb.append(seperator + bean.getId());
                seperator = ",";
            }
        }
        return sb.toString();
    }

    @Override
    public int getGroupCount() {
        return goodsLibList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups have no children, so expanding a row shows nothing. The child methods below are
        // never reached with real data.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return goodsLibList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is just the position. Because hasStableIds is false, the list does not rely
        // on ids to keep track of rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mGroupInflater.inflate(R.layout.item_goods_lib_list, null);
            holder.goodsIcon = (ImageView) convertView.findViewById(R.id.id_mechant_good_icon);
            holder.recommendLabel = (ImageView) convertView.findViewById(R.id.iv_label_recommend);
            holder.reduceLabel = (ImageView) convertView.findViewById(R.id.iv_label_reduce);
            holder.newLabel = (ImageView) convertView.findViewById(R.id.iv_label_new);
            holder.goodsNameText = (TextView) convertView.findViewById(R.id.id_mechant_good_name);
            holder.goodsCodeText = (TextView) convertView.findViewById(R.id.id_mechant_good_code);
            holder.codeLabelText = (TextView) convertView.findViewById(R.id.id_mechant_good_codename);
            holder.originalPriceText = (TextView) convertView.findViewById(R.id.tv_origin_price);
            holder.salePriceText = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.imageCountText = (TextView) convertView.findViewById(R.id.tv_image_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SyncGoodsBean bean = goodsLibList.get(groupPosition);
        setCommonView(holder, bean);
        // Visibility and checked state are set on every bind, so a recycled row never keeps the
        // previous item's checkbox.
        if (isMulFunction) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (bean.isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The DEL menu uses the red checkbox style and every other menu the green one. This too is
        // reapplied on every bind.
        if(mActivity.mCurMenu == GoodsLibActivity.MENU_FUNCTION.DEL){
            holder.checkBox.setBackgroundResource(R.drawable.bg_checkbox_selector_red);
        }else{
            holder.checkBox.setBackgroundResource(R.drawable.bg_checkbox_selector_green);
        }


        // A new listener is installed on each bind and captures this row's bean, so a recycled
        // checkbox always toggles the item it currently shows. The listener receives the full
        // list, not just the changed item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isChecked()) {
                    bean.setIsChecked(false);
                } else {
                    bean.setIsChecked(true);
                }
                if (checkedChangeListener != null) {
                    checkedChangeListener.onGoodsItemCheckedChange(goodsLibList);
                }
            }
        });

        // A thumbnail is requested only when the path array is non-null and non-empty. It is built
        // from the first path with an 80×80 thumbnail query appended to the URL.
        if (bean.getPath() != null && bean.getPath().length > 0) {
            String[] pathList = bean.getPath();
            String firstPath = imageHost + pathList[0];
            mPictureUtils.display(holder.goodsIcon, firstPath + "?iopcmd=thumbnail&type=7&width=" + 80 + "&height=" + 80, config);

            holder.goodsIcon.setClickable(true);
            ImageShowBean showBean = new ImageShowBean();
            List<ImageBean> images = new ArrayList<ImageBean>();
            // Paths that are blank after trimming are left out of the viewer list, so for
            // {"a.jpg", " ", "b.jpg"} the count shows 2.
            for (String str : pathList) {
                if (!StringUtils.isEmpty(str.trim())) {
                    ImageBean image = new ImageBean();
                    image.setUrl(imageHost + str);
                    images.add(image);
                }
            }
            showBean.images = images;
            if (images.size() > 0) {
                holder.imageCountText.setVisibility(View.VISIBLE);
                holder.imageCountText.setText(images.size() + "");
                final Intent intent = new Intent(mContext, ImageShowActivity.class);
                intent.putExtra("ImageShow_List", showBean);
                holder.goodsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.imageCountText.setVisibility(View.GONE);
            }
        } else {
            // When there are no paths, the default picture is shown, the count is hidden and the
            // icon is made non-clickable.
            holder.imageCountText.setVisibility(View.GONE);
            holder.goodsIcon.setClickable(false);
            holder.goodsIcon.setImageResource(R.drawable.default_pic);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static class ViewHolder {
        TextView goodsNameText;
        TextView goodsCodeText;
        TextView originalPriceText;
        TextView salePriceText;
        TextView codeLabelText;
        TextView imageCountText;
        ImageView goodsIcon;
        ImageView newLabel;
        ImageView recommendLabel;
        ImageView reduceLabel;
        CheckBox checkBox;
    }

    private void setCommonView(ViewHolder holder, SyncGoodsBean bean) {
        // Treats null, the literal string "null" and "" alike as missing. setWithDefault on the
        // next lines applies the same rule and writes the same name again.
        String goodsName = bean.getName() != null && !bean.getName().equals("null") && !bean.getName().equals("") ? bean.getName() : "暂无商品名称";
        holder.goodsNameText.setText(goodsName);
        setWithDefault(holder.goodsNameText, bean.getName(), "暂无商品名称");
        setWithDefault(holder.goodsCodeText, bean.getpNumber(), "暂无编号");
        setGoodsLabel(holder, bean);
        setGoodsPrice(holder, bean);
        holder.codeLabelText.setText("编号");
    }

    /**
     * Shows defaultValue when value is null, the text "null" or empty. Otherwise value is shown
     * unchanged.
     */
    private void setWithDefault(TextView textView, String value, String defaultValue) {
        textView.setText(value == null || value.equals("null") || value.equals("") ? defaultValue : value);
    }

    private void setGoodsLabel(ViewHolder holder, SyncGoodsBean bean) {
        short isRecommend = bean.getIsRecommend();
        short isNew = bean.getIsNew();
        boolean isReduce = false;
        //商品降价判断 原始价格大于现在售价 显示降价标签
        if (!StringUtils.isEmpty(bean.getOriginalPrice()) && Double.valueOf(bean.getOriginalPrice()) > Double.valueOf(bean.getPrice())) {
            isReduce = true;
        }
        // Only a flag value of exactly 1 shows the recommend or new label. Any other short value
        // hides it.
        holder.recommendLabel.setVisibility(isRecommend == 1 ? View.VISIBLE : View.GONE);
        holder.reduceLabel.setVisibility(isReduce == true ? View.VISIBLE : View.GONE);
        holder.newLabel.setVisibility(isNew == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The sale line shows the price only when it is non-zero, and is empty otherwise. The
     * original price is struck through only when it parses higher than the sale price (0 when no
     * price is set). For price 59.9 and original "79" this gives "售价:¥59.90" and a struck
     * "79.00". Otherwise the original-price line is filled with the sale price string, or "" when
     * there is none. A non-empty original price must be numeric, or Double.valueOf throws.
     */
    private void setGoodsPrice(ViewHolder holder, SyncGoodsBean bean) {
        double salePrice = 0d;
        String sPricestr = "";
        String originPrice = bean.getOriginalPrice();
        String originPricestr = mContext.getString(R.string.merchant_good_origin_price);
        double price = bean.getPrice();
        if (price != 0d) {
            salePrice = price;
            sPricestr = String.format("%.2f", salePrice);
            holder.salePriceText.setText("售价:¥" + sPricestr);
        } else {
            holder.salePriceText.setText("");
        }
        if (!StringUtils.isEmpty(originPrice) && Double.valueOf(originPrice) > salePrice) {
            sPricestr = String.format("%.2f", Double.valueOf(originPrice));
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // Resetting the flags to 0 removes a strike-through left from a recycled row, and also
            // clears the anti-alias flag set in the other branch.
            holder.originalPriceText.getPaint().setFlags(0);
        }
        // The string resource is used as a format pattern with sPricestr as its argument.
        // sPricestr holds the original price in the struck case, and otherwise the sale price or
        // "".
        holder.originalPriceText.setText(String.format(originPricestr, sPricestr));
    }
}
