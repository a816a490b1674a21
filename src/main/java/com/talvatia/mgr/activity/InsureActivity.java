/*
 * Shows four tab pages in one container. The first page is a web page whose address, title and
 * data come from the intent and Constants.DATA; the other three are fixed insurance fragments.
 * onCreate adds every page hidden under the tag "page" plus its index and then shows the first
 * page. onCheckedChanged shows the page whose index in TABS matches the checked radio button and
 * hides all the others. TABS and pages must keep the same order and length, because one shared
 * index links them.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.talvatia.mgr.R;
import com.talvatia.mgr.fragment.BaseFragment;
import com.talvatia.mgr.fragment.CordovaFragment;
import com.talvatia.mgr.fragment.InsureFanweiFragment;
import com.talvatia.mgr.fragment.InsureNoticeFragment;
import com.talvatia.mgr.fragment.InsureQuestionFragment;
import com.talvatia.mgr.fragment.WebViewFragment;
import com.talvatia.mgr.util.Constants;

/**
 * 保险：广告或H5打开的保险页（AppIconUtils.ToApp.toInsure）。页面地址、标题、标题栏及文字颜色、是否显示
 * 标题由调用方放在intent中，页面数据在Constants.DATA；页面由WebViewFragment显示，另有保障范围、投保须知、
 * 常见问题三个标签页。
 */
public class InsureActivity extends AbstractActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TABS = {R.id.insurePageRb, R.id.insureFanweiRb, R.id.insureNoticeRb,
			R.id.insureQuestionRb};
	private final BaseFragment[] pages = {new WebViewFragment(), new InsureFanweiFragment(),
			new InsureNoticeFragment(), new InsureQuestionFragment()};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title_text");
		setContentWithTitle(R.layout.activity_insure, title);
		// The title bar is found as the parent of titleView, which setContentWithTitle sets up, so
		// this line must come after that call.
		View titleBar = (View) titleView.getParent();
		// When the need_title extra is missing, it defaults to false and the bar is hidden.
		titleBar.setVisibility(intent.getBooleanExtra("need_title", false) ? View.VISIBLE : View.GONE);
		try {
			String barColor = intent.getStringExtra("title_color");
			// Colors arrive without the leading "#"; for example, "ff6600" becomes "#ff6600". An
			// empty or missing value keeps the layout's own color.
			if (!TextUtils.isEmpty(barColor)) {
				titleBar.setBackgroundColor(Color.parseColor("#" + barColor));
			}
			String textColor = intent.getStringExtra("title_text_color");
			if (!TextUtils.isEmpty(textColor)) {
				titleView.setTextColor(Color.parseColor("#" + textColor));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		pages[0].setArguments(CordovaFragment.createArguments(false, intent.getStringExtra("web_app_index_url"),
				Constants.DATA, title));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			// After the activity is recreated, the fragment manager already holds the pages under
			// their tags. Those instances replace the new ones, so nothing is added twice.
			BaseFragment restored = savedInstanceState == null ? null
					: (BaseFragment) getSupportFragmentManager().findFragmentByTag("page" + i);
			if (restored != null) {
				pages[i] = restored;
			} else {
				ft.add(R.id.content, pages[i], "page" + i).hide(pages[i]);
			}
		}
		// Restored fragments keep their own shown or hidden state, so only a fresh start shows the
		// first page.
		if (savedInstanceState == null) {
			ft.show(pages[0]);
		}
		ft.commit();
		((RadioGroup) findViewById(R.id.insureTabs)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				ft.show(pages[i]);
			} else {
				ft.hide(pages[i]);
			}
		}
		ft.commit();
	}
}
