/*
 * Abstract base for list screens with pull-to-refresh and load-more. initViews binds the scroll
 * view and list and registers the activity as both the head and footer refresh listener.
 * Subclasses must call it before the visibility setters or refreshComplete, which all use
 * scrollView. onDismiss and onCancel are empty defaults.
 */
package com.talvatia.mgr.activity;

import android.widget.ListView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.view.CustomScrollView;
import com.talvatia.mgr.view.listener.CancelListener;
import com.talvatia.mgr.view.listener.DismissListener;

/**
 * 添加了下拉刷新和 加载更多 的列表页
 */
public abstract class CustomListViewActivity extends BaseActivity implements DismissListener, CancelListener {

	protected CustomScrollView scrollView;

	protected ListView listView;

	protected void initViews() {
		scrollView = (CustomScrollView) findViewById(R.id.cs);
		listView = (ListView) findViewById(R.id.listview);
		scrollView.setOnRefreshHeadListener(this);
		scrollView.setOnRefreshFooterListener(this);
		scrollView.setModelName(getPackageName());
	}

	/**
	 * 设置是否显示头部
	 */
	protected void setHeadVisible(boolean b) {
		scrollView.setHeadView(b);
	}

	/**
	 * 设置是否显示尾部
	 */
	protected void setFootVisible(boolean b) {
		scrollView.setFootView(b);
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onCancel() {
	}

	/**
	 * Ends the scroll view's refresh state once a subclass's load finishes.
	 */
	public void refreshComplete() {
		scrollView.stopRefresh();
	}
}
