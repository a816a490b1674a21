package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MessageModel;
import com.talvatia.mgr.util.ViewUtils;

/**
 * Notice list adapter. Layout inflation and holder reuse come from BaseListAdapter. This class
 * only builds and fills the holder.
 */
public class NoticeAdapter extends BaseListAdapter {
	/**
	 * The image options are built once per adapter and reused for every row.
	 */
	private c_2 imageOptions = new c_2.a().c(true).b(false)
			.c(R.drawable.message_list_loading).b(R.drawable.message_list_loading)
			.a(Bitmap.Config.RGB_565).d();

	public NoticeAdapter(Context context) {
		super(context);
	}

	@Override
	protected ListViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.timeText = (TextView) findViewById(R.id.timeTv);
		holder.titleText = (TextView) findViewById(R.id.titleTv);
		holder.contentText = (TextView) findViewById(R.id.contentTv);
		holder.forwardText = (TextView) findViewById(R.id.bottomTv);
		holder.image = (ImageView) findViewById(R.id.img);
		// Sized once when the holder is created, not on every bind.
		ViewUtils.setViewSize(holder.image,630,350);
		return holder;
	}

	@Override
	protected void bindViewHolder(ListViewHolder holder, Object item, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		MessageModel m = (MessageModel) item;
		viewHolder.titleText.setText(m.getNoticeTitle());
		viewHolder.contentText.setText(m.getNoticeContent());
		viewHolder.timeText.setText(m.getNoticeCtrTs());
		viewHolder.forwardText.setText(m.getForwardBtnNm());

		// Only show type 1 loads an image. Other types hide the view so a recycled row does not
		// show a stale picture.
		if(m.getShowTp() == 1){
			viewHolder.image.setVisibility(View.VISIBLE);
			d_2.a().a(m.getImgUrl(), viewHolder.image, imageOptions);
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
