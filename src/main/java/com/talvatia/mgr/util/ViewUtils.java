package com.talvatia.mgr.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.ExplainActivity;
import com.talvatia.mgr.model.MyPersonInfo;

/**
 * Sizes given in pixels of a 640 by 1136 design, scaled to the screen (see ViewSizeUtil), and small
 * view helpers shared by the pages.
 */
public class ViewUtils {
	private static ViewSizeUtil sizeUtil;

	private static ViewSizeUtil sizes() {
		if (sizeUtil == null) {
			sizeUtil = new ViewSizeUtil(640, 1136);
		}
		return sizeUtil;
	}

	public static void initScreen(Activity activity) {
		SystemUtil.getScreen(activity);
	}

	public static void setViewSize(View view, int width, int height) {
		sizes().setViewSize(view, width, height);
	}

	public static void setViewMargin(View view, int left, int top, int right, int bottom) {
		sizes().setViewMargin(view, left, top, right, bottom);
	}

	public static void setViewPadding(View view, int left, int top, int right, int bottom) {
		sizes().setViewPadding(view, left, top, right, bottom);
	}

	public static void setTextSize(TextView view, float size) {
		sizes().setTextSize(view, size);
	}

	public static int getStatusHeight(Activity activity) {
		return ViewSizeUtil.getStatusHeight(activity);
	}

	/** Image loader options with the given placeholder, cached, RGB_565. */
	public static DisplayImageOptions getImageOptions(int placeholderRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void goneView(View view) {
		view.setVisibility(View.GONE);
	}

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/** Shows a hidden view and hides a shown one. */
	public static void setShowView(View view) {
		view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** Shows the customer service number; a tap on it dials that number. */
	public static void setCallMgrPhone(TextView view) {
		view.setText(MyPersonInfo.getPhoneNo());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MgrUtils.callMgrService(v.getContext());
			}
		});
	}

	public static void setFyXieYiView(Activity activity, CompoundButton.OnCheckedChangeListener listener) {
		setFyXieYiView(activity, listener, null);
	}

	/**
	 * Shows the agreement row (fyXieyiLl, fyXieyiCb, fyXieyiTv). With a business code, a tap on
	 * the text opens that business's explanation.
	 */
	public static void setFyXieYiView(final Activity activity, CompoundButton.OnCheckedChangeListener listener,
			final String bizCode) {
		activity.findViewById(R.id.fyXieyiLl).setVisibility(View.VISIBLE);
		((CheckBox) activity.findViewById(R.id.fyXieyiCb)).setOnCheckedChangeListener(listener);
		if (bizCode != null) {
			activity.findViewById(R.id.fyXieyiTv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.builder(activity, ExplainActivity.class).putExtra("explainAction", bizCode)
							.needLogin(false).startActivity();
				}
			});
		}
	}

	public static boolean getFyXieYiCheck(Activity activity) {
		return ((CheckBox) activity.findViewById(R.id.fyXieyiCb)).isChecked();
	}
}
