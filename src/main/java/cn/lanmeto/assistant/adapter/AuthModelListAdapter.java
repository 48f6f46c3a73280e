/*
 * Backs a grid of feature entries. addModel swaps in the whole list, and each cell shows the
 * entry's name, greyed when the entry is invalid. Each cell loads its icon through PictureUtils
 * with a callback that receives the entry's validity. A dot marks an entry whose uv starts with
 * the ufq_shop_info scheme until the user has clicked it. The per-cell click listener calls
 * onAuthModelClick, which records the click in UserInfo and refreshes the grid so the dot
 * disappears.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.listener.AuthModelItemClickListener;
import cn.lanmeto.assistant.listener.AuthModelLoadIconCallBack;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthModelListAdapter extends BaseAdapter implements AuthModelItemClickListener.AuthModelClickListener {

	private Context context;
	private List<AuthModelListResponse> models;
	private PictureUtils mPictureUtils;
	private BitmapDisplayConfig config = new BitmapDisplayConfig();
	
	public AuthModelListAdapter(Context context) {
		this.context = context;
		models = new ArrayList<AuthModelListResponse>();
		mPictureUtils = new PictureUtils(context);
		// default_pic serves as both the loading and the load-failed placeholder.
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.default_pic));
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.default_pic));
	}

	/**
	 * Replaces the list rather than appending to it; null is ignored and the current entries stay.
	 */
	public void addModel(List<AuthModelListResponse> model) {
		if (model == null) {
			return;
		}
		// The adapter keeps the caller's list itself, so removeAllModel also empties that caller's
		// list.
		models = model;
		notifyDataSetChanged();
	}


    public void removeAllModel() {
        models.clear();
        notifyDataSetChanged();
    }

	public List<AuthModelListResponse> getModels() {
		return models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public AuthModelListResponse getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_model_grid, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ivModelIcon);
            holder.dotView =  convertView.findViewById(R.id.view_dot);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvModelName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AuthModelListResponse model = models.get(position);
		holder.nameView.setText(model.getName());
        holder.nameView.setEnabled(model.isValid());
        String uv = model.getUv();
        // The empty check comes before startsWith, so an entry with no uv never shows the dot.
        if(!StringUtils.isEmpty(uv) &&
                uv.startsWith("uvasst://ufq_shop_info") &&
                !UserInfo.getInstance().isClickHomeUfq()) {
            holder.dotView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space, so names stay aligned whether or not a dot is
            // shown.
            holder.dotView.setVisibility(View.INVISIBLE);
        }
		mPictureUtils.display(holder.iconView, model.getImg(), new AuthModelLoadIconCallBack(model.isValid()));

		// A new click listener is bound to the current model on every bind, so recycled cells act
		// for the entry they now show.
		AuthModelItemClickListener modelListener = new AuthModelItemClickListener(context, model);
		modelListener.setAuthModelClickListener(this);
		convertView.setOnClickListener(modelListener);
		return convertView;
	}

    @Override
    public void onAuthModelClick(AuthModelListResponse model) {
        String uv = model.getUv();
        // Only the first click on such an entry sets the flag and redraws; later clicks find the
        // flag already set and do nothing.
        if(uv.startsWith("uvasst://ufq_shop_info") && !UserInfo.getInstance().isClickHomeUfq()) {
            UserInfo.getInstance().setClickHomeUfq(true);
            notifyDataSetChanged();
        }
    }


    static class Holder {
		ImageView iconView;
        View dotView;
		TextView nameView;
	}
}
