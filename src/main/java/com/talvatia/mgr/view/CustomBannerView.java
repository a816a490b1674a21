/*
 * Wraps a ViewPager and a row of dot indicators in a frame. setAdapter links the adapter to the
 * banner and calls rebuild, which makes one ImageView per page and one dot per real item; a page
 * position maps to an item by modulo the adapter's count, so getDisplayCount may give more pages
 * than items. Auto-scroll runs as one pending Runnable on the main-thread handler, rescheduled
 * after every step and removed on stop or detach.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talvatia.mgr.R;

import java.util.List;

/**
 * Auto-scrolling image banner with page dots. The banner keeps the width to height ratio given by
 * setImageSize; each page stays up for the adapter's show seconds (3 when it gives none).
 */
public class CustomBannerView extends FrameLayout {

	/**
	 * Supplies the pages. loadImage (or getImageUrl) may load the image itself and return null, or
	 * return the URL for the banner to load.
	 */
	public abstract static class BannerAdapter {
		/**
		 * Set by setAdapter; until then notifyDataChanged does nothing.
		 */
		private CustomBannerView banner;

		public abstract int getCount();

		public Object getItem(int position) {
			return null;
		}

		public void setModels(List models) {
		}

		/**
		 * Only forwards to setModels, so overriding setModels covers both names.
		 */
		public void setData(List data) {
			setModels(data);
		}

		public String loadImage(ImageView imageView, int position) {
			return getImageUrl(imageView, position);
		}

		public String getImageUrl(ImageView imageView, int position) {
			return null;
		}

		/**
		 * Zero or less makes the banner use DEFAULT_SECONDS.
		 */
		public int getShowSeconds(int position) {
			return 0;
		}

		/**
		 * May return more than realCount; pages then repeat the items, since positions are reduced
		 * modulo getCount for images, dots and show seconds.
		 */
		public int getDisplayCount(int realCount) {
			return realCount;
		}

		public void notifyDataChanged() {
			if (banner != null) {
				banner.rebuild();
			}
		}

		public void refresh() {
			notifyDataChanged();
		}
	}

	/** Page events; override the ones needed. */
	public static class BannerImageListener {
		public void onBannerSelected(View v, int position) {
		}

		public void onBannerClick(View v, int position) {
		}

		public void onPageChanged(View v, int position) {
		}

		public void onImageClick(View v, int position) {
		}
	}

	private static final int DEFAULT_SECONDS = 3;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BannerAdapter adapter;
	private BannerImageListener listener;
	private int ratioWidth, ratioHeight;
	private int defaultRes;
	private int dotType = 1;
	private boolean autoScroll;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = pageCount();
			if (count > 1) {
				// Wraps to the first page: with 3 pages, item 2 goes to 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
			}
			// Rescheduling here keeps the chain going; scheduleNext ends it when auto-scroll is
			// off or fewer than two pages remain.
			scheduleNext();
		}
	};

	public CustomBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.setMargins(12, 12, 12, 12);
		addView(dots, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				if (listener != null) {
					listener.onBannerSelected(pager, position);
					// Both callback names fire for each selection.
					listener.onPageChanged(pager, position);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (ratioWidth > 0 && width > 0) {
			// Height follows the ratio with integer division: width 720 and ratio 640 by 300 give
			// 337.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * ratioHeight / ratioWidth, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setImageSize(int width, int height) {
		ratioWidth = width;
		ratioHeight = height;
		requestLayout();
	}

	public void setBannerSize(int width, int height) {
		setImageSize(width, height);
	}

	public void setDotGravity(int gravity) {
		((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
		dots.requestLayout();
	}

	/** Type 1 shows round page dots; other types show none. */
	public void setDotType(int type) {
		dotType = type;
		// rebuild sets the visibility again and also hides the dots when there are fewer than two
		// pages.
		dots.setVisibility(type == 1 ? VISIBLE : GONE);
	}

	public void setImageDefaultRes(int res) {
		defaultRes = res;
	}

	public void setOnCustomBannerImageLisitener(BannerImageListener listener) {
		this.listener = listener;
	}

	public void setAdapter(BannerAdapter adapter) {
		this.adapter = adapter;
		adapter.banner = this;
		rebuild();
	}

	private int pageCount() {
		int real = adapter == null ? 0 : adapter.getCount();
		// An empty or missing adapter gives 0 without calling getDisplayCount.
		return real == 0 ? 0 : adapter.getDisplayCount(real);
	}

	void rebuild() {
		final int count = pageCount();
		// The new PagerAdapter captures the page count at this moment, so later data changes show
		// only after notifyDataChanged.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (defaultRes != 0) {
					image.setImageResource(defaultRes);
				}
				// Reduced modulo the real count so repeated pages load the same item.
				String url = adapter.loadImage(image, position % adapter.getCount());
				if (url != null) {
					Glide.with(getContext()).load(url).placeholder(defaultRes).error(defaultRes).into(image);
				}
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// The listener gets the pager position, not the item index reduced
							// modulo getCount.
							listener.onBannerClick(v, position);
							listener.onImageClick(v, position);
						}
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots.removeAllViews();
		// One dot per real item, not per displayed page; none when there are no pages.
		for (int i = 0, real = count == 0 ? 0 : adapter.getCount(); i < real; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 4, 0);
			dots.addView(dot, lp);
		}
		dots.setVisibility(dotType == 1 && count > 1 ? VISIBLE : GONE);
		showDot(0);
		if (autoScroll) {
			startAutoScroll();
		}
	}

	private void showDot(int position) {
		// position modulo the dot count maps a displayed page onto its item's dot; with no dots
		// the loop body never runs, so the modulo is never reached.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position % dots.getChildCount() ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	private void scheduleNext() {
		// Removing first keeps at most one step pending, so repeated starts don't speed up the
		// scroll.
		handler.removeCallbacks(next);
		if (autoScroll && pageCount() > 1) {
			// The delay is the current item's show seconds, e.g. 5 gives 5000 ms, while 0 gives
			// 3000 ms.
			int seconds = adapter.getShowSeconds(pager.getCurrentItem() % adapter.getCount());
			handler.postDelayed(next, (seconds > 0 ? seconds : DEFAULT_SECONDS) * 1000L);
		}
	}

	public void startAutoScroll() {
		autoScroll = true;
		scheduleNext();
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// autoScroll survives detach, so a banner re-attached with scrolling on resumes it.
		if (autoScroll) {
			scheduleNext();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending steps are dropped so the handler stops moving a detached pager.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
