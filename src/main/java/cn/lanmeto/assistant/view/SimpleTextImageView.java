/*
 * Pairs an image and a text label that are inflated from a layout named in XML attributes, and
 * keeps their selected states in step. The two-argument constructor reads the customview
 * styleable, inflates the layout, finds both children, then applies the optional image and text
 * resources. The one-argument constructor inflates nothing, so both child fields stay null.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

/**
 * TextView 和 ImageView 的组合
 */
public class SimpleTextImageView extends RelativeLayout {

	private Context context;
	private TextView textView;
	private ImageView imageView;

	public SimpleTextImageView(Context context) {
		super(context);
		this.context = context;
	}

	public SimpleTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.customview);
		initLayout(typedArray);
		initConfigFromXml(typedArray);

		typedArray.recycle();

	}

	private void initLayout(TypedArray typedArray) {
		// Index 1 of the customview styleable names the layout to inflate. That layout must
		// contain iv_tab_img and iv_tab_text for the lookups below to find the children.
		int drawableId = typedArray.getResourceId(1, 0);// 布局id
		inflate(context, drawableId, this);

		this.imageView = (ImageView) findViewById(R.id.iv_tab_img);
		this.textView = (TextView) findViewById(R.id.iv_tab_text);

	}

	/**
	 * 从xml文件中配置参数
	 * 
	 * @param typedArray
	 */
	private void initConfigFromXml(TypedArray typedArray) {
		int textId = typedArray.getResourceId(2, 0);
		int imageId = typedArray.getResourceId(0, 0);
		// A resource id of 0 means the attribute was absent, so that child keeps whatever the
		// layout gives it.
		if (imageId != 0)
			imageView.setBackgroundResource(imageId);// 设置图片
		if (textId != 0)
			textView.setText(textId);// 设置文本
	}

	/**
	 * 同步图片和文本的选中状态
	 */
	@Override
	public void setSelected(boolean selected) {
		// Returns early for instances from the one-argument constructor. super is not called, so
		// only the two children carry the selected flag, not this layout.
		if (imageView == null || textView == null)
			return;
		imageView.setSelected(selected);
		textView.setSelected(selected);
	}
}
