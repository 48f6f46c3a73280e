/*
 * Lists bound codes, each row showing a type label and "No: " followed by its QR code. A change
 * button appears only on rows whose status is 0, and a tap on it reports the row position to the
 * OnCodeBindChangeClickListener. setData must be called before the list is shown, because getCount
 * reads mList without a null check, and the listener must be set before a tap, because it is
 * called directly.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.CodeBindBean;

import java.util.List;

public class CodeBindListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<CodeBindBean> mList;
    private OnCodeBindChangeClickListener mListener;

    public interface OnCodeBindChangeClickListener {
        public void onChangeClick(int position);
    }

    public CodeBindListAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    /**
     * Stores the list by reference; callers must notify the adapter themselves after changing it.
     */
    public void setData(List<CodeBindBean> list) {
        mList = list;
    }

    public void setCodeBindChangeClickListener(OnCodeBindChangeClickListener l) {
        mListener = l;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CodeBindBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_code_bind_list, null);
            holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.typeText = (TextView) convertView.findViewById(R.id.txt_type);
            holder.codeText = (TextView) convertView.findViewById(R.id.txt_code);
            holder.changeCodeButton = (TextView) convertView.findViewById(R.id.btn_change_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //refresh data..
        CodeBindBean data = getItem(position);
        holder.typeText.setText(getBindTypeName(data.getType()));
        holder.codeText.setText("No: "+data.getQrCode());
        // Any status other than 0 hides the button, so only status-0 codes can be changed.
        if(data.getStatus() == 0){
            holder.changeCodeButton.setVisibility(View.VISIBLE);
        }else{
            holder.changeCodeButton.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so that the captured position follows the
        // recycled view.
        holder.changeCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onChangeClick(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout llInfo;
        TextView typeText;
        TextView codeText;
        TextView changeCodeButton;
    }

    /**
     * Maps bind type code 1 and code 0 to their display labels.
     */
    enum BindEnum {
        CHENGREN("陪同",1),ERTONG("儿童",0);
        public String name;
        public Integer bindType;
        private BindEnum(String name, Integer bindType) {
            this.name = name;
            this.bindType = bindType;
        }
    }

    /**
     * Returns the label of the matching code; null or an unmatched code such as 2 gives an empty
     * string, leaving the type text blank.
     */
    private String getBindTypeName(Integer bindType) {
        String name = "";
        if (bindType != null) {
            for(BindEnum e : BindEnum.values()) {
                if(e.bindType == bindType) {
                    name = e.name;
                }
            }
        }
        return name;
    }

}
