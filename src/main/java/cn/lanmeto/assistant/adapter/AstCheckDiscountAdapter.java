/*
 * Renders selectable discount rows from datas. Each row shows the discount name, its value and a
 * select icon whose enabled state follows the bean's selected flag. Tapping a row only reports its
 * position to the listener; the adapter never changes selection itself, so the listener must
 * update the beans and refresh for the icon to change.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.AstCheckPromsActivity1;
import cn.lanmeto.assistant.bean.PromsDiscountBean;

public class AstCheckDiscountAdapter extends CommonListAdapter<PromsDiscountBean> {
    /**
     * onClick calls this listener with no null check, so setOnItemSelectListener must run before
     * any row can be tapped.
     */
    private AstCheckPromsActivity1.OnDiscountItemSelectListener mListener;

    /**
     * Default row layout. The second constructor can replace it, but any replacement must contain
     * the tvDiscountName, tvDiscountRate and ivSelect ids.
     */
    private int layout = R.layout.item_select_discount;

    public AstCheckDiscountAdapter(Context context) {
        super(context);
    }

    public AstCheckDiscountAdapter(Context context, int layout) {
        super(context);
        this.layout = layout;
    }

    public void setOnItemSelectListener(AstCheckPromsActivity1.OnDiscountItemSelectListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        PromsDiscountBean bean = datas.get(position);
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(layout, null);

            holder.nameView = (TextView)view.findViewById(R.id.tvDiscountName);
            holder.rateView = (TextView)view.findViewById(R.id.tvDiscountRate);
            holder.selectIcon = (ImageView)view.findViewById(R.id.ivSelect);

            view.setTag(holder);
        }


        holder.nameView.setText(bean.getName());

        // Concatenating with "" passes text rather than a number, which setText would treat as a
        // string resource id.
        holder.rateView.setText("" + bean.getDiscount());

        // The icon's enabled state stands for selection, so its drawable must change look by
        // state.
        holder.selectIcon.setEnabled(bean.isSelected());

        // A new listener is attached on every bind, so a recycled view reports its current
        // position rather than the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemSelected(position);
            }
        });

        return view;
    }



    static class ViewHolder {
        TextView nameView;
        TextView rateView;
        ImageView selectIcon;
    }

}
