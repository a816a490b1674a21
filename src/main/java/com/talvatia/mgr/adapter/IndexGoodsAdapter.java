/*
 * Shows goods in a RecyclerView, each cell a third of the screen wide, with an image, a name, a
 * struck-through original price and a sale price. onCreateViewHolder and onBindViewHolder hand off
 * to createHolder and bindItem. Taps go to the OnItemClickListener set in the constructor or
 * later. Images load through Universal Image Loader with one shared set of options, and the
 * divider line is hidden on the last cell.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.IndexGoodsModel;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexGoodsAdapter extends RecyclerView.Adapter {

	public interface OnItemClickListener {
		/**
		 * 回掉方法
		 * 
		 * view
		 *            点击的item
		 * position
		 *            item索引位置
		 */
		void onItemClick(View view, int position, IndexGoodsModel model);
	}

	private LayoutInflater inflater;
	/**
	 * Starts empty so getItemCount works before setGoods; setGoods stores the given list itself
	 * and refreshes every row.
	 */
	private List<IndexGoodsModel> goods;
	private OnItemClickListener listener;
	private DisplayImageOptions imageOptions;
	public IndexGoodsAdapter(Context ctx, OnItemClickListener listener) {
		inflater = LayoutInflater.from(ctx);
		goods = new ArrayList<>();
		this.listener = listener;
		// Built once and reused for every image. The gg drawable is shown for empty or failed
		// URIs, results are cached in memory and on disk, and bitmaps are decoded as RGB_565 at
		// two bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.gg)
				.showImageOnFail(R.drawable.gg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setGoods(List<IndexGoodsModel> goods){
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return this.goods.size();
	}

	public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_index_fragment_recyclerview, parent,
				false);
		// The width is a third of SystemUtil.widthPs, and the height is 125 times
		// SystemUtil.densityDpi, e.g. 375 when that value is 3.
		view.setLayoutParams(new AbsListView.LayoutParams(SystemUtil.widthPs / 3, 125 * SystemUtil.densityDpi));
		GoodsViewHolder vh = new GoodsViewHolder(view);
		vh.imageView = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		vh.titleText = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
		vh.oldPriceText = (TextView) view.findViewById(R.id.id_index_gallery_item_olderPrice);
		vh.priceText = (TextView) view.findViewById(R.id.id_index_gallery_item_price);

		vh.dividerView = view.findViewById(R.id.id_index_gallery_item__right_line);
		return vh;
	}

	public void bindItem(final GoodsViewHolder holder, final int position) {
		final IndexGoodsModel model = goods.get(position);
		ImageLoader.getInstance().displayImage(model.getImgUri(), holder.imageView, imageOptions);
		// Adds strike-through to the paint's existing flags.
		holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		holder.oldPriceText.setText(StringUtil
				.formatMoney(model.getOriginalPrice()));

		holder.priceText.setText(StringUtil
				.formatMoney(model.getSalePrice()));
		holder.titleText.setText(model  .getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Reports the position captured when this holder was last bound.
					listener.onItemClick(holder.itemView, position, model);
				}
			}
		});
		// For example, with 5 goods, positions 0 to 3 show the divider and position 4 hides it.
		// Both branches set visibility because holders are recycled.
		if (
				position != getItemCount() - 1){
			holder.dividerView.setVisibility(View.VISIBLE);
		}else {
			holder.dividerView.setVisibility(View.GONE);
		}


	}

	public static class GoodsViewHolder extends RecyclerView.ViewHolder{
		ImageView imageView;
		TextView titleText;
		TextView oldPriceText;
		TextView priceText;
		View  dividerView;

		public GoodsViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((GoodsViewHolder) holder, position);
	}

	/**
	 * Replaces the listener given to the constructor. The click handlers read this field at tap
	 * time, so the change also applies to rows already bound.
	 */
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

}
