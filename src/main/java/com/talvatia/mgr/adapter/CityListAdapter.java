/*
 * Lists cities with at most one row expanded. setSelectedPosition records the row and redraws.
 * getView shows that row's MyGridView and rotates its arrow, swapping the arrow image when the
 * animation ends. Every other row has its animation cancelled, its arrow reset and its grid
 * hidden. Rows are recycled through a holder stored in the view tag.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.CityModel;
import com.talvatia.mgr.view.MyGridView;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context context;
	private List<CityModel> cities = null;
	/**
	 * -1 matches no position, so no row starts expanded.
	 */
	private int selectedPosition = -1;

	@Override
	public long getItemId(int position) {
		return position;
	}

	public CityListAdapter(Context context) {
		this.context = context;
	}

	public void setCities(List<CityModel> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here. getCount reports 0 while cities is null, so the list asks
		// for no item.
		return cities.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CityModel model = cities.get(position);

		CityViewHolder holder = null;
		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_choose_list, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.gridLayout);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.rightImg);
			// The catalog label is hidden once when the row is inflated.
			holder.catalogView.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}

		holder.titleView.setText(model.getCityNm());

		if (selectedPosition == position) {
			final ImageView arrowView = holder.arrowView;
			holder.gridView.setVisibility(View.VISIBLE);
			// The animation is loaded again on every bind of the selected row, so every
			// notifyDataSetChanged replays the rotation there.
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_right_img_90);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					arrowView.setImageResource(R.drawable.arrow_unpull_down);
				}
			});
			holder.arrowView.startAnimation(animation);
		} else {
			// The listener is detached before clearing. Otherwise the end callback of an earlier
			// selected bind on this recycled view could set the pulled-down arrow after the reset
			// below.
			Animation running = holder.arrowView.getAnimation();
			if (running != null) {
				running.setAnimationListener(null);
			}
			holder.arrowView.clearAnimation();
			holder.arrowView.setImageResource(R.drawable.arrow_right_icon);
			holder.gridView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	static final class CityViewHolder {
		TextView titleView;
		TextView catalogView;
		MyGridView gridView;
		ImageView arrowView;
	}
}
