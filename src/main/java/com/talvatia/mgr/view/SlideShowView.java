/*
 * Auto-rotating banner in which a ViewPager shows one ImageView per adapter item, alongside a row
 * of indicator dots. setViewpagerAdapter builds the ImageViews and dots and hands the image list
 * to the BannerAdapter. On its first call only, it also starts a background scheduler that every 4
 * seconds advances currentPosition and messages a Handler, which sets the pager item on the thread
 * that built the view. The page listener keeps currentPosition and the dot highlight in step with
 * user swipes and wraps between first and last page after a drag. Writes to currentPosition are
 * synchronized on the view, since both the scheduler thread and the page listener change it.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 滑动广告条
 * 
 */
public class SlideShowView extends FrameLayout {

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	// 滚动图片右下指示器视图
	private LinearLayout dotLayout;
	private List<View> dotViews = new ArrayList<View>();
	private ViewPager viewPager;
	// 供本view使用的上下文
	private Context context;
	// 定时任务
	private ScheduledExecutorService scheduler;

	// 最近一次滚动是否为手势拖动
	private boolean pageScrollable = true;
	// 是否第一次启动
	private boolean firstLoad = true;

	/**
	 * Index auto-play shows next; shared by the scheduler thread and the page listener.
	 */
	private int currentPosition = 0;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Inflates into this frame, so the dot row and the pager come from that layout.
		LayoutInflater.from(context).inflate(R.layout.view_slide_show, this,
				true);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setFocusable(true);

		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * handler 用来现实控件中 动画滑动进而产生的滑动效果
	 * 
	 */

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the thread that created the view, because the Handler takes that thread's
			// looper; the scheduler thread never touches the pager directly.
			viewPager.setCurrentItem(currentPosition);
			return false;
		}
	});

	/**
	 * 填充ViewPager的页面适配器 视图适配器绑定 点绑定
	 * 
	 */
	private synchronized void bindAdapter(final BannerAdapter adapter) {

		int size = adapter.getCount();

		// An empty adapter returns before anything is cleared, so the previous pages, dots and
		// adapter stay in place.
		if (size == 0) {
			return;
		}
		imageViews.clear();
		dotViews.clear();
		dotLayout.removeAllViews();

		for (int i = 0; i < size; i++) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(view);

			ImageView dot = new ImageView(context);
			// Dot 0 starts focused to match the pager's initial page.
			dot.setBackgroundResource(i == 0 ? R.drawable.shape_slide_show_dot_focus
					: R.drawable.shape_slide_show_dot_blur);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dpToPx(8), dpToPx(8));
			// Margins are raw pixels, while the dot size is converted from dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}

		// 将ImageView放入adapter
		adapter.setViews(imageViews);
		// viewPager设置adapter
		viewPager.setAdapter(adapter);

	}

	public void setViewpagerAdapter(BannerAdapter adapter) {
		bindAdapter(adapter);
		// Later calls only rebind the adapter; the scheduler started here keeps running.
		if (firstLoad) {
			firstLoad = false;
			startAutoPlay();
		}
	}

	private void startAutoPlay() {
		// One background thread runs the task, first after 1 second, then every 4 seconds.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// 每隔4秒钟切换一张图片
		scheduler.scheduleAtFixedRate(new AutoPlayTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播
	 */
	public void stopAutoPlay() {
		scheduler.shutdown();
	}

	private class AutoPlayTask implements Runnable {

		public void run() {
			synchronized (SlideShowView.this) {
				// Wraps to the start, e.g. with 3 images position 2 becomes 0; the lock keeps this
				// read-modify-write from racing onPageSelected.
				currentPosition = (currentPosition + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	public abstract static class BannerAdapter extends PagerAdapter {

		/**
		 * ImageView list from bindAdapter, one fixed view per position, reused whenever the pager
		 * asks for that page again.
		 */
		private List<ImageView> views;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		protected List<?> data;

		protected Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * 设置数据
		 * 
		 * @param data
		 */
		public void setData(List<?> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		/**
		 * 设置显示图片的ImageView
		 * 
		 * @param views
		 */
		void setViews(List<ImageView> views) {
			this.views = views;

		}

		/**
		 * 指定位置的图像应该用什么数据来显示
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			// Because each position owns one ImageView, the image is reloaded and the view
			// re-added each time the pager instantiates that page.
			ImageView v = views.get(position);
			// A null from getDisplayOptions uses the loader's default options.
			if (getDisplayOptions() != null) {
				imageLoader.displayImage(getImageUrl(position), v,
						getDisplayOptions());
			} else {
				imageLoader.displayImage(getImageUrl(position), v);
			}
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlideShowView.BannerAdapter.this.onItemClick(position,
							(ImageView) v);
				}
			});
			((ViewPager) container).addView(views.get(position));
			return views.get(position);

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Holds because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		protected abstract DisplayImageOptions getDisplayOptions();

		protected abstract void onItemClick(int position, ImageView v);

		protected abstract String getImageUrl(int position);

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			synchronized (SlideShowView.this) {
				// Aligns auto-play with the page the user landed on, so the next tick advances
				// from there.
				currentPosition = position;
			}
			// 设置图片滚动指示器背景
			for (int i = 0; i < dotViews.size(); i++) {
				if (i == position) {
					dotViews.get(position).setBackgroundResource(
							R.drawable.shape_slide_show_dot_focus);
				} else {
					dotViews.get(i).setBackgroundResource(
							R.drawable.shape_slide_show_dot_blur);
				}
			}
		}

		/**
		 * This method will be invoked when the current page is scrolled
		 *
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Called when the scroll state changes
		 */
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// 1, 2 and 0 are ViewPager's dragging, settling and idle states.
			case 1:// 手势滑动
				pageScrollable = true;
				break;
			case 2:// 界面切换
				pageScrollable = false;
				break;
			// pageScrollable is still true at idle only if a drag ended without a settling phase;
			// only then does an idle last page jump to 0, or an idle first page jump to the last.
			case 0:// 滑动结束
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && pageScrollable) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && pageScrollable) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}
	}

	/**
	 * px像素转换
	 * 
	 * @param dp
	 */
	public int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		int px = (int) (dp * scale + 0.5f);
		return px;
	}
}
