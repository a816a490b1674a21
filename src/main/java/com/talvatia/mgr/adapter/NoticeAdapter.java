/*
 * Shows notices through BaseListAdapter with item_message rows. createViewHolder collects the
 * time, title, content, forward-button and image views, and bindViewHolder fills them from a
 * MessageModel. Only notices with show type 1 display an image, loaded through Universal Image
 * Loader; all others hide the image view.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MessageModel;
import com.talvatia.mgr.util.ViewUtils;

public class NoticeAdapter extends BaseListAdapter {
	/**
	 * Images are cached on disk but not in memory and decoded as RGB_565. A failed load or an
	 * empty URI shows message_list_loading.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false)
			.showImageOnFail(R.drawable.message_list_loading).showImageForEmptyUri(R.drawable.message_list_loading)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public NoticeAdapter(Context context) {
		super(context);
	}

	@Override
	protected ListViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		// Uses the inherited findViewById rather than convertView.findViewById.
		holder.timeText = (TextView) findViewById(R.id.timeTv);
		holder.titleText = (TextView) findViewById(R.id.titleTv);
		holder.contentText = (TextView) findViewById(R.id.contentTv);
		holder.forwardText = (TextView) findViewById(R.id.bottomTv);
		holder.image = (ImageView) findViewById(R.id.img);
		ViewUtils.setViewSize(holder.image,630,350);
		return holder;
	}

	@Override
	protected void bindViewHolder(ListViewHolder holder, Object item, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// Each item must be a MessageModel, or the cast throws ClassCastException.
		MessageModel m = (MessageModel) item;
		viewHolder.titleText.setText(m.getNoticeTitle());
		viewHolder.contentText.setText(m.getNoticeContent());
		viewHolder.timeText.setText(m.getNoticeCtrTs());
		viewHolder.forwardText.setText(m.getForwardBtnNm());

		if(m.getShowTp() == 1){
			// Visibility is set on both branches because views are reused between notices.
			viewHolder.image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(m.getImgUrl(), viewHolder.image, imageOptions);
		}else{
			viewHolder.image.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_message;
	}

	private class ViewHolder extends ListViewHolder {
		TextView titleText;
		TextView contentText;
		ImageView image;
		TextView forwardText;
		TextView timeText;
	}
}
