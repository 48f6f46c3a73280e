/*
 * Lists card check records with name, type, time, amount and code, and groups them by date. As a
 * DateSectionUtils.DateSectionIndexer, it lets DateSectionUtils.initDateSortView decide, per row,
 * whether to show a date header above it. Section values come from parsing each record's ctimeStr
 * with the pattern "yyyy-MM-dd HH:mm:ss", so that field must use this pattern for rows to group
 * correctly. setData must be called before display, because getCount reads mList without a null
 * check.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.DouyinCardDetails;
import cn.lanmeto.assistant.utils.DateSectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DouyinCardListAdapter extends BaseAdapter implements DateSectionUtils.DateSectionIndexer {

    private LayoutInflater inflater;
    private Context mContext;
    private List<DouyinCardDetails> mList;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public DouyinCardListAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    /**
     * Stores the list by reference; changes to it reach the view only after the caller notifies
     * the adapter.
     */
    public void setData(List<DouyinCardDetails> list) {
        mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DouyinCardDetails getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_douyincard_list, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_card_name);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_card_type);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_card_code);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_card_amount);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_card_time);
            holder.sortTimeText = (TextView) convertView.findViewById(R.id.sortTime);
            holder.sortLayout = (LinearLayout) convertView.findViewById(R.id.sortLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DouyinCardDetails data = getItem(position);
        holder.nameText.setText(data.getName());
        holder.typeText.setText(data.getTypeName());
        // The stored time uses dashes, e.g. "yyyy-MM-dd HH:mm:ss", and is shown with slashes as
        // "yyyy/MM/dd HH:mm:ss".
        holder.timeText.setText("核销时间: "+data.getCtimeStr().replaceAll("-", "/"));
        holder.amountText.setText("应结: "+data.getShopAmount());
        // Type 1 shows the amount in red and type 0 in the green colour resource; any other type
        // sets no colour.
        if(data.getType() == 1){
            holder.amountText.setTextColor(Color.RED);
        }else if(data.getType() == 0){
            holder.amountText.setTextColor(mContext.getResources().getColor(R.color.v_green));
        }
        holder.codeText.setText("券码: "+data.getOriginCode());
        // The header logic calls back into getDateSectionForPosition and getPositionForDateSection
        // on this adapter.
        DateSectionUtils.initDateSortView(this, position, holder.sortLayout, holder.sortTimeText);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameText;
        TextView typeText;
        TextView amountText;
        TextView codeText;
        TextView timeText;
        TextView sortTimeText;
        LinearLayout sortLayout;
    }

    @Override
    public long getDateSectionForPosition(int position) {
        // An empty list returns section 0 without reading any item.
        if(mList.size() == 0){
            return 0;
        }
        String strCtime = getItem(position).getCtimeStr();
        Calendar calendar = Calendar.getInstance();
        // If parsing fails, the calendar keeps the current time, so the record falls into today's
        // section.
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strCtime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long ctime = calendar.getTimeInMillis();
        // The parsed time in milliseconds is turned into a section id by
        // DateSectionUtils.getFormatDate.
        long sectionId = DateSectionUtils.getFormatDate(ctime);
        return sectionId;
    }

    @Override
    public int getPositionForDateSection(long sectionForDate) {
        // Linear scan that formats each record's time and the requested section value with
        // DateSectionUtils.dateFormat, and returns the first index whose formatted dates are
        // equal. No match returns 0, which cannot be told apart from a match on the first row.
        for (int i = 0; i < mList.size(); i++) {
            String strCtime = mList.get(i).getCtimeStr();
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strCtime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long ctime = calendar.getTimeInMillis();
            String theDate = DateSectionUtils.dateFormat.format(ctime);
            String theRequriedDate = DateSectionUtils.dateFormat.format(sectionForDate);
            if (theDate.equals(theRequriedDate)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getPositionForNextSection(long sectionForDate) {
        // Always reports position 0.
        return 0;
    }

}
