/*
 * A status overlay that shows loading, empty-data, no-network and server-error states, using up to
 * two tip lines and an optional frame animation. Each load method records a state in
 * CURRENT_DEFAULT, and onClick uses that state to pick which listener callback a background tap
 * fires. When the background gains focus it performs a click, so focus follows the same routing.
 * loadSuccess hides the overlay, and startLoading shows it with the animation running.
 */
package com.melnodex.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.R;

public class ProgressBarView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Each ProgressBarView keeps its own state. The last state set on an instance decides how
	 * that instance routes a background tap.
	 */
	private int CURRENT_DEFAULT = STATE_LOAD_SUCCESS;
	/**
	 * State codes. Only their distinctness matters, for the switch in onClick.
	 */
	private static final int STATE_LOAD_SUCCESS = 100;
	private static final int STATE_DATA_EMPTY = 200;
	private static final int STATE_NO_NETWORK = 300;
	private static final int STATE_SERVICE_ERROR = 400;

	private Context mContext;
	/**
	 * Set whenever a nonzero image id is applied while loading. It is stopped before being
	 * replaced.
	 */
	private AnimationDrawable animationDrawable;

	private Animation anim_2;

	private RelativeLayout backgroundRL;
	private ImageView loadImgeView;
	private TextView tipTextView;//第一行提示文字
	private TextView tv_tip_second;//第二行提示文字

	/**
	 * An id of 0 leaves the image as the layout sets it, and nothing animates.
	 */
	private int mLoadDrawId;
	private OnProgressBarClickListener barViewClickListener;
	private String loadingTip;
	
	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatas(context);
		// In the layout editor only the layout is inflated. No views are bound and no listeners
		// are set.
		if (isInEditMode()) return;
		initViews(context);
		setListeners();
	}

	public ProgressBarView(Context context) {
		super(context);
		initDatas(context);
		if (isInEditMode()) return;
		initViews(context);
		setListeners();
	}

	private void initDatas(Context c) {
		mContext = c;
		LayoutInflater.from(mContext).inflate(R.layout.progressbar, this);
	}

	private void initViews(Context context) {
		backgroundRL = (RelativeLayout) findViewById(R.id.backgroundRL);
		loadImgeView = (ImageView) findViewById(R.id.loadImgeView);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		tv_tip_second = (TextView) findViewById(R.id.tv_tip_second);
		if(mLoadDrawId!=0){
			loadImgeView.setBackgroundResource(mLoadDrawId);
			animationDrawable = (AnimationDrawable) loadImgeView.getBackground();
		}
	}

	private void setListeners() {
		backgroundRL.setOnClickListener(this);
		// Treats gaining focus as a tap, so focus navigation fires the same state callback as a
		// touch.
		backgroundRL.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					backgroundRL.performClick();
				}
			}
		});
		anim_2= AnimationUtils.loadAnimation(mContext, R.anim.alpha);
	}

	/**
	 * Hides the second line and shows the tip, with null turned into an empty string. It does not
	 * change the state used by onClick.
	 */
	public void startLoading(String tip) {
		setVisibility(View.VISIBLE);
		tv_tip_second.setVisibility(View.GONE);
		if(tip==null) {
			tip = "";
		}
		loadingTip = tip;
		tipTextView.setText(tip);
		if(animationDrawable!=null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		if(mLoadDrawId!=0){
			// The resource must be an animation list, because its background is cast to
			// AnimationDrawable. Reapplying it gives a drawable that starts from the first frame.
			loadImgeView.setBackgroundResource(mLoadDrawId);
			animationDrawable = (AnimationDrawable) loadImgeView.getBackground();
			animationDrawable.start();
		}
	}
	
	public void setTip(String tip) {
		if(tip==null) {
			tip = "";
		}
		tipTextView.setText(tip);
	}
	
	/**
	 * Applies the image at once but does not animate it. startLoading later starts the animation
	 * from this id.
	 */
	public void setLoadImageId(int loadImgId) {
		mLoadDrawId = loadImgId; 
		loadImgeView.setBackgroundResource(mLoadDrawId);
	}
	
	/**
	 * Stops the animation, resets the image and shows both lines. Background taps then call
	 * onDataEmpty.
	 */
	public void loadEmpty(String tip, String secondTip) {
		setVisibility(View.VISIBLE);
		CURRENT_DEFAULT = STATE_DATA_EMPTY;
		if(animationDrawable!=null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		if(mLoadDrawId!=0){
			loadImgeView.setBackgroundResource(mLoadDrawId);
		}
		if(tip==null) {
			tip = "";
		}
		tipTextView.setText(tip);
		if(secondTip==null){
			secondTip = "";
		}
		tv_tip_second.setText(secondTip);
		tv_tip_second.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the same empty state but leaves the second line's text and visibility as they were.
	 */
	public void loadEmpty(String tip, boolean showSecond) {
		setVisibility(View.VISIBLE);
		CURRENT_DEFAULT = STATE_DATA_EMPTY;
		if(animationDrawable!=null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		if(mLoadDrawId!=0){
			loadImgeView.setBackgroundResource(mLoadDrawId);
		}
		if(tip==null) {
			tip = "";
		}
		tipTextView.setText(tip);
	}
	
	/**
	 * Uses a fixed text for the second line.
	 */
	public void loadEmpty(String tip) {
		loadEmpty(tip, "随便逛逛");
	}
	
	/**
	 * Background taps after this call onNetFailure. Null tips are shown as empty lines.
	 */
	public void loadFailureNoNet(String tip, String secondTip) {
		setVisibility(View.VISIBLE);
		CURRENT_DEFAULT = STATE_NO_NETWORK;
		if(mLoadDrawId!=0){
			loadImgeView.setBackgroundResource(mLoadDrawId);
		}
		if(tip==null) {
			tip = "";
		}
		tipTextView.setText(tip);
		if(secondTip==null){
			secondTip = "";
		}
		tv_tip_second.setText(secondTip);
		tv_tip_second.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Background taps after this call onServiceFailure. Null tips are shown as empty lines.
	 */
	public void loadFailure(String tip, String secondTip) {
		setVisibility(View.VISIBLE);
		CURRENT_DEFAULT = STATE_SERVICE_ERROR;
		if(mLoadDrawId!=0){
			loadImgeView.setBackgroundResource(mLoadDrawId);
		}
		if(tip==null) {
			tip = "";
		}
		tipTextView.setText(tip);
		if(secondTip==null){
			secondTip = "";
		}
		tv_tip_second.setText(secondTip);
		tv_tip_second.setVisibility(View.VISIBLE);
	}

	/**
	 * Taps are routed nowhere after this, until another load method sets a new state.
	 */
	public void loadSuccess() {
		CURRENT_DEFAULT = STATE_LOAD_SUCCESS;
		if(animationDrawable!=null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		setVisibility(View.GONE);
	}

	/**
	 * With needConfirm false, the background no longer reacts to taps, and focus-triggered clicks
	 * do nothing either.
	 */
	private void setBackgroundListenerAndButtonBackground(boolean needConfirm, int imgResId, int color) {
		if (needConfirm) {
			backgroundRL.setOnClickListener(this);
	    } else {
	    	backgroundRL.setOnClickListener(null);
	    }
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroundRL) {
			// Routing depends only on the state last set by a load method. A tap while loading
			// goes to the callback of the state that came before. Each callback is skipped when no
			// listener has been set.
			switch (CURRENT_DEFAULT) {
			case STATE_LOAD_SUCCESS:
				break;
			case STATE_DATA_EMPTY:
				if(barViewClickListener!=null)barViewClickListener.onDataEmpty();
				break;
			case STATE_NO_NETWORK:
				if(barViewClickListener!=null)barViewClickListener.onNetFailure();
				break;
			case STATE_SERVICE_ERROR:
				if(barViewClickListener!=null)barViewClickListener.onServiceFailure();
				break;
			default:
				break;
			}
		}
	}

	public OnProgressBarClickListener getBarViewClickListener() {
		return barViewClickListener;
	}

	public void setBarViewClickListener(OnProgressBarClickListener barViewClickListener) {
		this.barViewClickListener = barViewClickListener;
	}

	public interface OnProgressBarClickListener {

		public void onDataEmpty();
		
		public void onNetFailure();
		
		public void onServiceFailure();

	}

}
