/*
 * Shows a list of expense-card records, one row per ExpenseCardDetails. Each row shows a masked
 * phone number, the time and assistant, the amount and the card id. The adapter also serves as a
 * DateSectionUtils.DateSectionIndexer: getView hands each row's section views to DateSectionUtils,
 * and that helper can map positions to date sections and back through the indexer methods. The
 * caller must call setData before the list first asks for rows.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.ExpenseCardDetails;
import cn.lanmeto.assistant.utils.DateSectionUtils;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExpenseCardListAdapter extends BaseAdapter implements DateSectionUtils.DateSectionIndexer{
    private Context mContext;
    private LayoutInflater inflater;
    private List<ExpenseCardDetails> mList;
    /**
     * One formatter per adapter, with 24-hour time and two-digit month, day, hour, minute and
     * second fields, in the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public ExpenseCardListAdapter(Context atx) {
        this.inflater = LayoutInflater.from(atx);
        mContext=atx;
    }

    public void setData(List<ExpenseCardDetails> list) {
        // Stores the caller's list reference as-is and does not call notifyDataSetChanged, so
        // later changes to that list show up only after the caller refreshes the list view.
        mList = list;
    }

    @Override
    public int getCount() {
        // Reads mList with no null check, so setData must run before the adapter is attached.
        return mList.size();
    }

    @Override
    public ExpenseCardDetails getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Builds the view and its holder only when no recycled row is offered. Otherwise the
        // holder stored in the tag is reused, so every field below must be reset on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_expensecard_list, null);
            holder.telNumberText = (TextView) convertView.findViewById(R.id.tv_telnumber);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.expenseIdText = (TextView) convertView.findViewById(R.id.tv_expid);
            holder.sortTimeView = (TextView) convertView.findViewById(R.id.sortTime);
            holder.sortLayout = (LinearLayout) convertView.findViewById(R.id.sortLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpenseCardDetails expenseCard = getItem(position);
        // Fallback text used when the phone is empty or shorter than 7 characters.
        String phone = "暂无手机号码";

        if(!TextUtils.isEmpty(expenseCard.getGodPhone()) && expenseCard.getGodPhone().length() >= 7){
            phone = expenseCard.getGodPhone();
            // Keeps the first 3 characters and everything from index 7 on, so "13812345678" shows
            // as "138****5678". A number shorter than 7 characters shows the placeholder.
            phone = phone.substring(0,3) + "****" + phone.substring(7);
        }

        holder.telNumberText.setText(phone);

        // getExpenseTime is treated as epoch milliseconds, because it goes straight into new
        // Date(long).
        String time = sdf.format(new Date(expenseCard.getExpenseTime()));
        holder.dateText.setText(time + " | 店员:" + expenseCard.getAssistantName());

        double amount = expenseCard.getExpenseAmount();
        // Refunds or other negative amounts are shown by their magnitude, so -25.5 becomes 25.5.
        if(amount < 0){
            amount = Math.abs(amount);
        }
        // The amount is turned into text by plain concatenation, so 30.0 is passed on as "30.0"
        // and 12.5 as "12.5".
        holder.moneyText.setText(Utils.getSpannblePrice(amount + "", 32, 32));

        String expenseCardId = expenseCard.getExpenseCardId() + "";
        if(StringUtils.isEmpty(expenseCardId)){
            expenseCardId = "暂无编号";
        }
        holder.expenseIdText.setText(expenseCardId);

        // Passes this adapter along with the row's section views, so the helper can call the
        // indexer methods below to compare this position with its neighbours.
        DateSectionUtils.initDateSortView(this,position,holder.sortLayout,holder.sortTimeView);

        return convertView;
    }

    @Override
    public long getDateSectionForPosition(int position) {
        // On an empty list this returns 0 instead of calling getItem, which would throw.
        if(mList.size() == 0){
            return 0;
        }else{
            return DateSectionUtils.getFormatDate(getItem(position).getExpenseTime());
        }
    }

    @Override
    public int getPositionForDateSection(long section) {
        // Linear scan that returns the first row whose expense time formats to the same string as
        // section under DateSectionUtils.dateFormat. Two timestamps match whenever their formatted
        // strings are equal, even if the raw millisecond values differ.
        for (int i = 0; i < mList.size(); i++) {
            ExpenseCardDetails item = mList.get(i);
            long itemSection = item.getExpenseTime();
            if (DateSectionUtils.dateFormat.format(itemSection).equals(DateSectionUtils.dateFormat.format(section))) {
                return i;
            }
        }
        // When nothing matches, this returns 0, which cannot be told apart from a match on the
        // first row.
        return 0;
    }

    @Override
    public int getPositionForNextSection(long section) {
        return 0;
    }

    private static class ViewHolder {
        TextView telNumberText;
        TextView dateText;
        TextView moneyText;
        TextView expenseIdText;
        TextView sortTimeView;
        LinearLayout sortLayout;
    }
}
