/*
 * Base class for the app's screens. onCreate records the activity as the application's current
 * activity and adds it to ActivityCollector. It then creates the request tag list, loading flags
 * and dialog helper, calls initData, builds the layout from getLayoutId and finally calls
 * initView, so subclasses fill these hooks instead of calling setContentView. A title layout is
 * stacked above the content unless useTitleBar returns false. Lifecycle callbacks report page
 * start and end to analytics, enable the loading flags only between onStart and onStop, and cancel
 * tagged requests on stop. Clicks on the title's back and right views are handled here, and other
 * clicks are passed to viewClick.
 */
package com.talvatia.mgr.act;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TitleBarHolder;
import com.talvatia.mgr.ContextScopedManager;
import com.talvatia.mgr.dialog.WarningDialogHolder;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.net.RequestTags;
import com.talvatia.mgr.net.UiFlags;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.util.ClickBuilder;
import com.talvatia.mgr.util.LogUtils;
import com.talvatia.mgr.util.TaobaoUtils;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Simple name of the runtime subclass, used as the analytics page name in onResume and
	 * onPause.
	 */
	protected String tag = getClass().getSimpleName();

	/**
	 * Tag list attached to each request through setTagList; onStop passes it to
	 * RequestHelper.cancelAll.
	 */
	protected RequestTags requestQueue;
	/**
	 * Given to requests as their loading state; enabled from onStart to onStop and set busy in
	 * finish and onDestroy.
	 */
	protected UiFlags httpManager;
	protected WarningDialogHolder dialog;
	protected TitleBarHolder titleBar;
	protected BaseActivity currentActivity;

	/**
	 * Root the layout was placed in: the title wrapper when a title is used, otherwise the
	 * inflated layout, and null if getLayoutId returned 0 or less until setImmersiveWindow fills
	 * it.
	 */
	protected ViewGroup contentView;

	@Override
	public Resources getResources() {// 还原字体大小，APP内字体大小不变
		Resources res = super.getResources();
		// Each call builds a default Configuration and applies it to the resources, so a user font
		// scale is undone every time resources are fetched, including the getDimension call in
		// inflateContentView.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	public boolean windowFocused = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = true;
	}

	@Override
	protected void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);
		FyApplication.getInstance().currentActivity = this;
		PushManager2.startPush(this);
		currentActivity = this;
		ActivityCollector.addActivity(this);
		requestQueue = new RequestTags();
		httpManager = new UiFlags();
		dialog = ContextScopedManager.getInstance().getHelper(this);

		// initData runs before any view exists, so subclasses read intent extras here for use in
		// initView, which inflateContentView calls last.
		initData();

		int layoutId = getLayoutId();
		// A layout id of 0 or less skips inflation entirely, leaving contentView and titleBar null
		// and initView uncalled.
		if (layoutId > 0) {
			if (useTitleBar()) {
				setTitledContentView(layoutId);
			} else {
				setPlainContentView(layoutId);
			}
		}
	}

	public void setTitledContentView(int layoutId) {
		inflateContentView(layoutId, true);
	}

	public void setPlainContentView(int layoutId) {
		inflateContentView(layoutId, false);
	}

	private void inflateContentView(int layoutId, boolean hasTitle) {
		// Theme and window feature have to be set before setContentView, because requesting a
		// window feature after content is added throws.
		setTheme(R.style.MainTheme_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Inflated with no parent; this local shadows the field, which is assigned further down.
		ViewGroup contentView = (ViewGroup) View.inflate(this, layoutId, null);

		if (hasTitle) {
			LinearLayout rootLl = new LinearLayout(this);
			rootLl.setOrientation(LinearLayout.VERTICAL);
			View titleLayout = View.inflate(this, getTitleLayoutId(), null);
			// The title takes the height of the title_status_bar_height dimension and the content
			// fills the rest of the vertical wrapper.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.title_status_bar_height));
			rootLl.addView(titleLayout, lp);

			rootLl.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			setContentView(rootLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// The field holds the wrapper, so setContentBackgroundColor and createClickBuilder act
			// on the title and the content together.
			this.contentView = rootLl;
			titleBar = new TitleBarHolder(titleLayout);
			titleBar.setBackClickListener(this);
			titleBar.setRightClickListener(this);
		} else {
			setContentView(contentView, llParams);

			this.contentView = contentView;
			// Without a wrapper the holder is built on the content layout itself and gets the same
			// back and right listeners.
			titleBar = new TitleBarHolder(this.contentView);
			titleBar.setBackClickListener(this);
			titleBar.setRightClickListener(this);
		}

		// Runs after titleBar is set, so subclasses can use it in initView.
		initView();
	}

	protected void setImmersiveWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Falls back to the first child of android.R.id.content when no layout was set through
			// onCreate.
			if (contentView == null) {
				// get root layout root
				contentView = (ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
						.getChildAt(0);
			}
			if (contentView != null) {
				// Fitting system windows pads the root below the translucent status bar that is
				// set next.
				contentView.setFitsSystemWindows(true);
				contentView.setClipToPadding(true);

				Window window = getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	protected void setContentBackgroundColor(int color) {
		// Needs contentView to be non-null, meaning a layout set in onCreate or the fallback from
		// setImmersiveWindow.
		contentView.setBackgroundColor(color);
	}


	public static void setStatusBarColor(Activity activity, int statusColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// A plain View as tall as the status bar and filled with statusColor is appended to
			// the decor view to colour the translucent bar.
			View statusBarView = createStatusBarView(activity, statusColor);
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			decorView.addView(statusBarView);
			// The grandparent of the view with id title gets fitsSystemWindows so the screen is
			// padded below the coloured strip; each level is null-checked, so a screen without
			// that id is left as it is.
			ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.title);
			if (rootView != null && rootView.getParent() != null && (ViewGroup) rootView.getParent().getParent() != null) {
				((ViewGroup) rootView.getParent().getParent()).setFitsSystemWindows(true);
				((ViewGroup) rootView.getParent().getParent()).setClipToPadding(true);
			}
		}
	}

	public static void setStatusBarTransparent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Unlike setStatusBarColor, this assumes the content frame already has a child view.
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	private static View createStatusBarView(Activity activity, int color) {
		// The height is looked up by name from the platform's status_bar_height dimension.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
		View statusBarView = new View(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				statusBarHeight);
		statusBarView.setLayoutParams(lp);
		statusBarView.setBackgroundColor(color);
		return statusBarView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d(this);
		// Paired with onPageEnd in onPause using the same tag.
		AnalyticsHelper.onPageStart(tag);
		AnalyticsHelper.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPageEnd(tag);
		AnalyticsHelper.onActivityPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		httpManager.setEnabled(true);
	}

	@Override
	protected void onStop() {
		// Flags are disabled and the tag list is passed to RequestHelper.cancelAll before
		// super.onStop runs.
		httpManager.setEnabled(false);
		RequestHelper.cancelAll(requestQueue);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		TaobaoUtils.getInstance().destory(this);
		// finish performs the same two steps, so an activity closed through finish runs them
		// twice.
		httpManager.setBusy(true);
		ContextScopedManager.getInstance().release(this);
		super.onDestroy();
		// Called after super.onDestroy with this activity's runtime class.
		ActivityCollector.finishActivities(BaseActivity.this.getClass());
	}

	@Override
	public void finish() {
		httpManager.setBusy(true);
		ContextScopedManager.getInstance().release(this);
		// Hides the soft keyboard using the decor view's window token before the activity closes.
		FyApplication.getInputMethodManager().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

		super.finish();
	}

	protected abstract int getLayoutId();
	
	public UiFlags getHttpManager() {
		return httpManager;
	}

	protected abstract void initView();
	
	/**
	 * Override to supply another title layout; its height still comes from
	 * title_status_bar_height.
	 */
	protected int getTitleLayoutId(){
		return R.layout.new_frame_title_layout;
	}

	public void initData() {
	};

	/**
	 * Return false to place the layout without the title wrapper.
	 */
	protected boolean useTitleBar() {
		return true;
	}

	@Override
	public void onClick(View view) {
		// The clicked view is disabled while its handler runs and enabled again afterward.
		view.setEnabled(false);
		switch (view.getId()) {
			case R.id.backRl:
				goBack();
				break;
			case R.id.rightTv:
				onRightClick();
				break;
			// Any other view that uses this activity as its click listener ends up in viewClick.
			default:
				viewClick(view);
		}
		view.setEnabled(true);
	}
	
	protected void viewClick(View view) {
		
	}
	/**
	 * The title's back view only finishes the activity; subclasses override this to change that.
	 */
	public void goBack() {
		finish();
	}

	public void showToast(String text) {
		FyApplication.getInstance().showToast(text);
	}

	// 右上角按钮监听
	public void onRightClick() {
	}

	public ClickBuilder createClickBuilder() {
		// Built with contentView, which is the title wrapper when a title is used and null when no
		// layout was set.
		return new ClickBuilder(this, contentView);
	}

}
