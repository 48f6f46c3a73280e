/*
 * Feeds an ExpandableListView a flat list of past conversations: each HistoryConvBean is a group
 * and no group has children. Each row shows an unread-count badge, the avatar and name of the
 * conversation's last client, and the last message. Names, avatars and unread counts are looked up
 * from the ChatClient at bind time. Avatars load through PictureUtils from the user's image host
 * plus the stored image name.
 */
package cn.lanmeto.assistant.customservicer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.chat.ChatClient;
import com.melnodex.chat.HistoryConvBean;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryConvsAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflate;

    private List<HistoryConvBean> listData;
    private PictureUtils picture;

    private ChatClient chatClient;
    private Context mContext;

    private String host;

    public HistoryConvsAdapter(Context context, ChatClient chatClient) {

        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mContext = context;

        this.chatClient = chatClient;

        listData = new ArrayList<HistoryConvBean>();

        picture = PictureUtils.getInstance(context.getApplicationContext());

        // The image host is read once here and prefixed to every avatar name.
        host = MyApplication.getUserInfo().getImageHost();
    }

    public void setData(List data) {
        // Keeps the caller's list itself, and the adapter is not notified here.
        listData = data;
    }

    public List<HistoryConvBean> getData() {
        return listData;
    }

    public int getSize() {
        return listData.size();
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero for every group keeps the list flat; the child methods below only return
        // placeholders.
        return 0;
    }

    @Override
    public HistoryConvBean getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids follow position, so they are not stable, which matches hasStableIds returning false.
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

        Holder holder;

        // Rows are recycled: a new row and Holder are made only when convertView is null;
        // otherwise the Holder is taken from the view's tag.
        if(convertView == null) {
            holder = new Holder();

            convertView = inflate.inflate(R.layout.item_question_list, null);

            holder.dotView = (TextView) convertView.findViewById(R.id.id_question_dot);
            holder.iconView = (ImageView) convertView.findViewById(R.id.id_question_icon);
            holder.csNameView = (TextView) convertView.findViewById(R.id.id_question_csname);
            holder.questionView = (TextView) convertView.findViewById(R.id.id_question_question);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HistoryConvBean bean = listData.get(groupPosition);

        // Every field is rewritten on bind, so a recycled row keeps nothing from its previous
        // conversation.
        initDots(holder, bean.getConvId());

        downloadIcon(holder, bean.getLastClientId());

        String csName = chatClient.getMemberNameById(bean.getLastClientId());
        holder.csNameView.setText(csName);

        holder.questionView.setText(bean.getLastMessage());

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



    private void initDots(Holder holder, String convId) {

        int num = chatClient.getUnReadMessage(convId);

        // 0 hides the badge, 1 to 99 show the number, and anything above 99 shows "..". Example:
        // 150 shows "..", while 42 shows "42".
        if(num == 0) {
            holder.dotView.setVisibility(View.GONE);
        } else {
            holder.dotView.setVisibility(View.VISIBLE);
            String text = num > 99 ? ".." : "" + num;
            holder.dotView.setText(text);
        }

    }

    private void downloadIcon(Holder holder, String cid) {

        String imgName = chatClient.getImageNameById(cid);

        Drawable defDrawable = mContext.getResources().getDrawable(R.drawable.custom_def_head);

        // Reset to the default head before any load, so a recycled row does not keep another
        // client's avatar.
        holder.iconView.setImageResource(R.drawable.custom_def_head);

        BitmapDisplayConfig config = new BitmapDisplayConfig();

        config.setLoadFailedDrawable(defDrawable);
        config.setLoadingDrawable(defDrawable);

        // With no image name, the default head stays and no load starts.
        if(StringUtils.isEmpty(imgName))
            return ;

        // The full URL is the host followed by the image name.
        picture.display(holder.iconView, host + imgName, config);
    }

    public class Holder {

        TextView dotView;
        ImageView iconView;
        TextView csNameView;
        TextView questionView;

    }
}
