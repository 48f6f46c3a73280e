/*
 * Renders promotion rows from datas, each showing the rule summary, the promotion name and a
 * select icon whose enabled state follows the bean's selected flag. Rows reuse their view holder
 * through the view's tag. No click handling is set here, so selection must be handled by the
 * list's owner.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.AstCheckPromsBean;

import com.melnodex.utils.StringUtils;

public class AstCheckPromsAdapter extends CommonListAdapter<AstCheckPromsBean> {

    public AstCheckPromsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The bean is read before the view is resolved; both branches below then bind to the same
        // bean.
        AstCheckPromsBean bean = datas.get(position);
        if (view != null) {
            holder = (ViewHolder)view.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_select_prom, null);

            // The row layout must contain the tvRule, tvPromName and ivSelect ids.
            holder.ruleView = (TextView)view.findViewById(R.id.tvRule);
            holder.promNameView = (TextView)view.findViewById(R.id.tvPromName);
            holder.selectIcon = (ImageView)view.findViewById(R.id.ivSelect);

            view.setTag(holder);
        }

        // An empty rule summary or name clears the view, so a recycled row shows no earlier
        // text.
        if (!StringUtils.isEmpty(bean.getRuleSummary())) {
            holder.ruleView.setText(bean.getRuleSummary());
        } else {
            holder.ruleView.setText("");
        }

        if (!StringUtils.isEmpty(bean.getPname())) {
            holder.promNameView.setText(bean.getPname());
        } else {
            holder.promNameView.setText("");
        }

        // Enabled means selected, so the icon's look depends on its state-based drawable.
        holder.selectIcon.setEnabled(bean.isSelected());

        return view;
    }

    static class ViewHolder {
        TextView ruleView;
        TextView promNameView;
        ImageView selectIcon;
    }

}
