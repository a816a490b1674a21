/*
 * Shows a coupon screen whose only content is a slide show of banner images taken from
 * AddInfoModel.getAddInfoModel. The inner adapter supplies each slide's image URL, a shared
 * loading placeholder, and a tap handler that shows the tapped index as a message.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvatia.mgr.R;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.model.AddInfoModel;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.SlideShowView;

import java.util.List;

/**
 * 优惠券
 */
public class VoucherActivity extends HttpRequestActivity {

	SlideShowView slideShow;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentWithTitle(R.layout.activity_voucher, "优惠券");

		slideShow = (SlideShowView) findViewById(R.id.ssv);
		// The adapter is filled with the AddInfoModel list before it is attached: the slide show
		// builds its pages from the count the adapter has when attached.
		List<AddInfoModel> list = AddInfoModel.getAddInfoModel();
		SlideAdapter adapter = new SlideAdapter();
		adapter.setData(list);
		slideShow.setViewpagerAdapter(adapter);
	}

	private class SlideAdapter extends SlideShowView.BannerAdapter {
		@Override
		protected String getImageUrl(int position) {
			// The cast holds because the only data given to this adapter is the AddInfoModel list
			// set in onCreate.
			AddInfoModel model = (AddInfoModel) getItem(position);
			return model.getImageUrl();
		}
		
		@Override
		protected DisplayImageOptions getDisplayOptions() {
			// Every slide uses the same options, built around the banner loading drawable.
			return ViewUtils.getImageOptions(R.drawable.img_loading_banner);
		}
		
		@Override
		protected void onItemClick(int position, ImageView iv) {
			// The message is the word position followed by the index, for example "position3" for
			// index 3.
			VoucherActivity.this.showMessage("position" + position);
		}

	}
}
