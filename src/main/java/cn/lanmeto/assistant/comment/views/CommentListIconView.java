/*
 * Shows a commenter's round avatar and a badge for the commenter's grade. show loads the avatar
 * from a URL through the given PictureUtils, falling back to a default head image when the URL is
 * empty. It then maps the grade to a badge drawable or hides the badge. getCommentVipIcon is
 * static, so the grade mapping can be used without a view.
 */
package cn.lanmeto.assistant.comment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.view.CircleImageView;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentListIconView extends LinearLayout {
    private Context mContext;
    private CircleImageView mIcon;
    private ImageView mVipIocn;

    public CommentListIconView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CommentListIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflates the layout into this view, so the children are then found on this view itself.
        View.inflate(mContext, R.layout.view_comment_list_icon, this);
        mVipIocn = (ImageView) findViewById(R.id.iv_comment_list_vip);
        mIcon = (CircleImageView) findViewById(R.id.civ_comment_list_icon);
    }

    public void show(String iconUrl, Integer vip, PictureUtils picture) {

        showIcon(iconUrl, picture);
        // A null grade becomes 0, which has no badge, so the badge is hidden.
        vip = vip == null ? 0 : vip;
        setVipIcon(vip);
    }

    /**
     * An empty URL gets the default head. Otherwise a fresh config's loading drawable replaces
     * whatever the reused view showed, before picture.display is given the URL.
     */
    private void showIcon(String iconUrl, PictureUtils picture) {
        if (StringUtils.isEmpty(iconUrl)) {
            mIcon.setImageResource(R.drawable.user_def_head);
            return;
        }
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        mIcon.setImageDrawable(config.getLoadingDrawable());
        picture.display(mIcon, iconUrl, config);
    }

    /**
     * Visibility is set on every call, so a reused view drops a badge left by a previous
     * commenter.
     */
    private void setVipIcon(int vip) {
        int iconId = getCommentVipIcon(vip);
        if (iconId == -1) {
            mVipIocn.setVisibility(View.GONE);
        } else {
            mVipIocn.setVisibility(View.VISIBLE);
            // Set as the background of the badge view, not as its image.
            mVipIocn.setBackgroundResource(iconId);
        }
    }

    /**
     * Grades 1 to 4 each map to a badge drawable; anything else, including null, returns -1. For
     * example, 3 gives icon_comment_vip_zs and 5 gives -1. The map is rebuilt on every call.
     */
    public static int getCommentVipIcon(Integer vip) {
        Map<Integer, Integer> icon = new HashMap<Integer, Integer>() {
            {
                put(1, R.drawable.icon_comment_vip_hj);
                put(2, R.drawable.icon_comment_vip_bj);
                put(3, R.drawable.icon_comment_vip_zs);
                put(4, R.drawable.icon_comment_vip_heij);
            }
        };
        return (vip != null && icon.containsKey(vip)) ? icon.get(vip) : -1;
    }

}
