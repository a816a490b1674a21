/*
 * Splash screen that starts a background database install when needed, fetches launch ads, shows
 * them in a ViewPager and then opens IndexActivity. Every path ends in the handler's jump message
 * (what 5), which calls goToIndex. The message is posted at once when there is no network, no ad,
 * a failed request or a parse error, and after adDisplayDuration when ads are shown. The skip
 * button and a forwarding ad click jump directly. onPause takes back a pending jump and records it
 * in jumpPending, and onResume posts it again.
 */
package com.talvatia.mgr.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.cityfee.DatabaseHelper;
import com.talvatia.mgr.g.DatabaseInstaller;
import com.talvatia.mgr.dialog.AlertDialog2;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.model.GuideADDModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.AppIconUtils;
import android.util.Base64;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.ScrollPoints;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载Activity.</br>检查数据库是否安装,是否有广告需要显示
 *
 */
public class LoadActivity extends BaseActivity
{
	/** 广告显示时间 */
	private static long adDisplayDuration = 5000;
	/** 显示跳过的Button */
	private Button skipButton;
	/** 退出对话框管理器 */
	private DialogManager dialog2;
	/** 加载广告布局 */
	private RelativeLayout adLayout;
	/** 改变viewpager当前滑动页 */
	private ViewPager viewPager;
	/** 图片加载配置 */
	private DisplayImageOptions imageOptions;
	/** ADIcon工具类 */
	private AppIconUtils appIconUtils;
	/** 点指示器 */
	private ScrollPoints dotIndicator;
	/** 跳转index的Message的what属性 */
	private final int jumpMessageWhat = 5;
	/** 加载广告图片View集合 */
	private List<ImageView> adImageViews;
	/** 显示的广告集合 */
	private List<GuideADDModel> adList = null;
	/** 当前页 */
	private int currentPage = 0;
	/** 广告个数 */
	private int adCount = 0;
	/** viewpager适配器 */
	private ImagePagerAdapter adAdapter = null;
	/** 暂停时是否有待执行的跳转 */
	private boolean jumpPending = false;

	/**
	 * Runs on the main thread. Only the jump message is handled; any other what value is ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case jumpMessageWhat:
				{
					goToIndex();
				}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * initViews must run before requestAds, because the ad callbacks reach showAds, which uses
	 * skipButton and adLayout. The database check is started first so it runs while the ads load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startSecurityCheck();
		ViewUtils.initScreen(this);
		SystemUtil.getScreen(this);
		setContentView(R.layout.load_layout);
		initViews();
		requestAds();
		if (UserSession.isLogin())
		{
			com.e.a.c(UserSession.getLoginId());
		}
		// The manager is built with cancelling disabled. onKeyDown throws it away and builds a new
		// one for the quit prompt.
		dialog2 = new DialogManager(this);
		AlertDialog2 dialog = dialog2.getDialog();
		dialog.setCancelEnabled(false);
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// appChannel is overwritten on each pass, so with several signatures the digest of the
			// last one is kept.
			for (Signature sig : signs)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sig.toByteArray());
				// SHA-1 gives 20 bytes, so the NO_WRAP Base64 text is 28 characters with no
				// trailing newline.
				FyApplication.appChannel = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Failures are only logged, and appChannel keeps whatever value it already had.
			LogUtil.d("sxf pm", "packageInfo error");
		}
		catch (NoSuchAlgorithmException e)
		{
			LogUtil.d("sxf pm", "NoSuchAlgorithmException error");
		}

		// appIconUtils is later used by the ad click handler in ImagePagerAdapter.
		appIconUtils = AppIconUtils.getInstance();
		appIconUtils.init(this);
	}

	@Override
	protected int getLayoutId()
	{
		// The layout is set directly with setContentView in onCreate.
		return 0;
	}

	/**
	 * Only NO_NET_CONNECT counts as offline. Any other network type is treated as connected.
	 */
	protected boolean hasNetwork()
	{
		if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT)
		{
			return false;
		}
		return true;
	}

	/**
	 * Views are bound in initViews, which onCreate calls.
	 */
	@Override
	protected void initView()
	{
	}

	/**
	 * init widget
	 */
	private void initViews()
	{
		skipButton = (Button) findViewById(R.id.btn_to_index);
		adLayout = (RelativeLayout) findViewById(R.id.load_image_add);
		skipButton.setOnClickListener(this);
	}

	/**
	 * The pending delayed jump is removed first. Otherwise the handler would call goToIndex a
	 * second time after this one.
	 */
	@Override
	public void viewClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_to_index:
			{
				if (handler != null)
				{
					handler.removeMessages(jumpMessageWhat);
				}
				goToIndex();
			}
		}
	}

	/**
	 * 展示ad即View
	 */
	private void showAds()
	{
		// gg is shown for an empty or failed URL. RGB_565 takes 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		imageOptions =
				new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.gg).showImageOnFail(R.drawable.gg).cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageView addImageView = null;
		adCount = adList.size();
		adImageViews = new ArrayList<ImageView>();
		// With zero ads there is nothing to show, so the jump is posted at once.
		if (adCount != 0)
		{
			skipButton.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.VISIBLE);
			String url = "";
			for (int i = 0; i < adCount; i++)
			{
				addImageView = new ImageView(this);
				if (adList.size() != 0)
				{
					url = adList.get(i).getImgUrl();
				}
				// The model is kept as the tag so the page click listener can read it back from
				// the clicked view.
				addImageView.setTag(adList.get(i));
				ImageLoader.getInstance().displayImage(url, addImageView, imageOptions);
				addImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				adImageViews.add(addImageView);
			}
			dotIndicator = (ScrollPoints) findViewById(R.id.dot_layout);
			// The dots are built but hidden. PageChangeListener still updates them.
			dotIndicator.setVisibility(View.GONE);
			dotIndicator.setupDots(this, adCount, 0, R.drawable.dot_normal, R.drawable.dot_focused);
			adAdapter = new ImagePagerAdapter();
			adAdapter.setImages(adImageViews, adCount);
			viewPager = (ViewPager) findViewById(R.id.add_viewpager);
			viewPager.setAdapter(adAdapter);
			viewPager.setOnPageChangeListener(new PageChangeListener());
			// The jump fires adDisplayDuration (5000 ms) after the ads appear. Swiping between
			// pages does not reset it.
			handler.sendEmptyMessageDelayed(jumpMessageWhat, adDisplayDuration);
		}
		else
		{
			handler.sendEmptyMessage(jumpMessageWhat);
		}
	}

	/**
	 * 判断无网络时直接跳转，否则请求广告
	 */
	private void requestAds()
	{
		// The request passes a timeout parameter of "5". Being offline skips the ads entirely.
		if (hasNetwork())
		{
			// 请求网络
			RequestHelper.post("appAd/getNewInitImgs.sxf").setSilent(false).addParam("__REQUEST_TIME_OUT", "5")
					.setCallback(new RequestCallback(this)
					{
						@Override
						public void requestSuccess(String requestUrl, Object object)
						{
							parseAdResponse(requestUrl, (ResultMap) object);
						}

						// initImgAdList may be absent (jump at once), a single map (one ad) or a
						// list (several ads). Any exception falls back to an immediate jump.
						public void parseAdResponse(String requestUrl, ResultMap result)
						{
							try
							{
								GuideADDModel adModel = null;
								// adList is rebuilt on each response, and showAds reads it.
								adList = new ArrayList<GuideADDModel>();
								// 如果不存在广告居可以直接跳转了
								if (result.get("initImgAdList") == null)
								{
									handler.sendEmptyMessage(jumpMessageWhat);
								}
								else
								{
									// 如果只返回一张图片
									if (result.get("initImgAdList") instanceof ResultMap)
									{
										ResultMap map = result.getMap("initImgAdList");
										adModel = toGuideAdModel(map);
										adList.add(adModel);
										showAds();
									}
									else if (result.get("initImgAdList") instanceof ResultList)
									{
										ResultList list = result.getList("initImgAdList");
										// A null or empty list leaves adList empty, so showAds
										// posts an immediate jump.
										if (list != null && list.size() > 0)
										{
											for (int i = 0; i < list.size(); i++)
											{
												adModel = toGuideAdModel(list.getRecord(i));
												adList.add(adModel);
											}
										}
										showAds();
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								handler.sendEmptyMessage(jumpMessageWhat);
							}
						}

						@Override
						public void requestFail(String requestUrl, String responseValue, String responseCode,
								RequestHelper.RequestBuilder builder)
						{
							super.requestFail(requestUrl, responseValue, responseCode, builder);
							// Even after a failed request the app still moves on to the index.
							handler.sendEmptyMessage(jumpMessageWhat);
						}

					}).execute();
		}
		else
		{
			handler.sendEmptyMessage(jumpMessageWhat);
		}
	}

	/**
	 * A jump saved by onPause is posted again with the full delay. For example, pausing 3 s into
	 * the display means a further 5000 ms wait after resuming.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (jumpPending && handler != null)
		{
			jumpPending = false;
			handler.sendEmptyMessageDelayed(jumpMessageWhat, adDisplayDuration);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (handler != null)
		{
			// The OR keeps the flag if an earlier pause already set it.
			jumpPending = jumpPending || handler.hasMessages(jumpMessageWhat);
			// The message is removed so the activity never jumps to the index while it is in the
			// background.
			handler.removeMessages(jumpMessageWhat);
		}
	}

	/**
	 * On the first back press event (repeat count 0), a fresh quit prompt is shown. The positive
	 * button stops the app's services through FyApplication.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0)
		{
			// The old dialog is cancelled before it is replaced, so only one dialog stays up.
			dialog2.cancel2();
			dialog2 = null;
			dialog2 = new DialogManager(this);
			dialog2.showMessageRes(R.string.dialog_quit_message).setType(2)
					.setCancelEnabled(false).setPositiveText("确定").setPositiveListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					dialog2.cancel2();
					FyApplication.getInstance().stopServices();
				}
			}).setNegativeText("取消").setNegativeListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog2.cancel2();
				}
			}).show();

		}
		return false;
	}

	/**
	 * Pages are the prebuilt ImageViews from showAds. The page count comes only from setImages.
	 */
	private class ImagePagerAdapter extends PagerAdapter
	{
		private List<ImageView> images;
		private int count;

		public void setImages(List<ImageView> images, int count)
		{
			this.images = images;
			this.count = count;
			// The ViewPager is notified so it reads the new count.
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return count;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			// The ImageView kept for this position is reused, not created again.
			View imageLayout = images.get(position);
			final ViewPager event = (ViewPager) container;
			// 添加图片
			event.addView(imageLayout, 0);

			// Only ads with isForward set react to a tap. For imgNm "spring" the event name
			// becomes "launch_ad_spring". The index is then opened before the ad action runs.
			imageLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						GuideADDModel model = (GuideADDModel) v.getTag();
						if (model.isForward())
						{
							com.e.a.a(currentActivity, "launch_ad_" + model.getImgNm());
							MobclickAgent2.onEvent(LoadActivity.this, "launch_ad_" + model.getImgNm());
							goToIndex();
							appIconUtils.allTypeAdClick(model);
							finish();
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			// The view itself is the page key, which matches the identity check in
			// isViewFromObject.
			return images.get(position);
		}

		/**
		 * The view stays in adImageViews, so instantiateItem can add it again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container)
		{

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		/**
		 * No pager state is saved, so nothing is restored.
		 */
		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}
	}

	/**
	 * Keeps currentPage and the focused dot in step with the selected page.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int arg0)
		{
			currentPage = arg0;
			dotIndicator.setPointSize(currentPage);
		}
	}

	/**
	 * 传入对象,转化成GUIDE
	 */
	private GuideADDModel toGuideAdModel(ResultMap record)
	{
		// BaseAdModel fills the shared ad fields first. The launch-ad keys imgUrl, isForward,
		// actionAddr and imgNm are then read from the same record.
		GuideADDModel model = new GuideADDModel();
		BaseAdModel.toBaseAdModel(record, model);
		model.setAddUrl(record.getString("imgUrl"));
		model.setForward(record.getBoolean("isForward"));
		model.setActionAddr(record.getString("actionAddr"));
		model.setImgNm(record.getString("imgNm"));
		return model;
	}

	/**
	 * 跳转主页
	 */
	private void goToIndex()
	{
		// needLogin(false) opens the index without a login. finish keeps back from returning to
		// the splash screen.
		IntentUtils.builder(this, IndexActivity.class).needLogin(false).startActivity();
		finish();
	}

	/**
	 * The check runs on a new thread. An installer starts only when the database is missing and
	 * DatabaseInstaller.running is false, and the flag is set before start.
	 */
	private synchronized void startSecurityCheck()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (!DatabaseHelper.isDatabaseExisting() && !DatabaseInstaller.running)
				{
					DatabaseInstaller.running = true;
					new DatabaseInstaller().start();
				}
			}
		}).start();
	}

	/**
	 * Only logs here.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtil.e("check", "!!!LoadActivity--onDestroy");
	}

}
