/*
 * Chat event row whose layout comes from the customview styleable attributes: the attribute
 * constructor inflates that layout, then binds the inherited message text and an icon. The
 * one-argument constructor inflates nothing and binds no views.
 */
package cn.lanmeto.assistant.customservicer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.chat.ChatEventBean;
import com.melnodex.chat.ChatEventView;

public class CSEventView extends ChatEventView {

    private ImageView mIcon;

    public CSEventView(Context context) {
        super(context);
    }

    public CSEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customview);

        // The layout must be inflated before initView looks up its children, and the TypedArray is
        // recycled only after it has been read.
        initLayout(typedArray);

        typedArray.recycle();

        initView();
    }

    private void initLayout(TypedArray typedArray) {

        // Reads the resource at styleable index 1, or 0 when it is not set.
        int event_layout_rid = typedArray.getResourceId(1, 0);

        View.inflate(mContext, event_layout_rid, this);

    }

    private void initView() {

        mEvent = (TextView) findViewById(R.id.id_chat_event_message);
        mIcon = (ImageView) findViewById(R.id.id_chat_event_icon);

    }

    @Override
    public void setEvent(ChatEventBean bean) {
        super.setEvent(bean);
    }

}
