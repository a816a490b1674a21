/*
 * Hosts a four-tab bottom bar. Tapping a tab icon raises that tab with an animation, lowers the
 * previously selected tab and swaps the fragment shown in the content area. selectedTab carries
 * the current tab between clicks so animateTabs knows which tab to lower. The two fragments are
 * created on first selection and after that are only hidden and shown, so they keep their state.
 * Only the first and last tabs have fragments; the two middle tabs just hide whatever is showing.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.fragment.BaseFragment;
import com.talvatia.mgr.fragment.FumiMyFragment;
import com.talvatia.mgr.fragment.LetouFragment;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.view.CustomLinearLayout;

public class FumiActivity extends HttpRequestActivity implements View.OnClickListener {
	/**
	 * Tab indexes double as positions in tabLayouts and tabIcons, and onClick maps each icon id to
	 * one of them.
	 */
	private final int TAB_LETOU = 0;
	private final int TAB_ZHOUCAI = 1;
	private final int TAB_HUANLIPIN = 2;
	private final int TAB_MY = 3;
	private CustomLinearLayout tabLayouts[] = new CustomLinearLayout[4];
	ImageView tabIcons[] = new ImageView[4];
	/**
	 * -1 means no tab has been chosen yet, so the first click has no tab to lower.
	 */
	private int selectedTab = -1;
	private BaseFragment letouFragment;
	private BaseFragment myFragment;
	private Handler handler;
	
	public FumiActivity() {
		// The handler is built in the constructor so it already exists when onCreate posts to it;
		// its messages go to FumiMessageCallback, which is given this activity.
		handler = new Handler(new FumiMessageCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.activity_fumi, "富米乐园");
		initViews();
		// Sends empty message 0 half a second after the views are set up.
		handler.sendEmptyMessageDelayed(0, 500);
	}
	
	private void initViews() {
		tabLayouts[TAB_LETOU] = (CustomLinearLayout) findViewById(R.id.down_letou);
		tabLayouts[TAB_ZHOUCAI] = (CustomLinearLayout) findViewById(R.id.down_zhoucai);
		tabLayouts[TAB_HUANLIPIN] = (CustomLinearLayout) findViewById(R.id.down_huanlipin);
		tabLayouts[TAB_MY] = (CustomLinearLayout) findViewById(R.id.down_my);
		tabIcons[TAB_LETOU] = (ImageView) findViewById(R.id.img_letou);
		tabIcons[TAB_ZHOUCAI] = (ImageView) findViewById(R.id.img_zhoucai);
		tabIcons[TAB_HUANLIPIN] = (ImageView) findViewById(R.id.img_huanlipin);
		tabIcons[TAB_MY] = (ImageView) findViewById(R.id.img_my);
		for(int i = 0; i < tabIcons.length; i++) {
			// Listeners go on the icons, not the layouts, so onClick switches on icon ids.
			tabIcons[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		int curtab = -1;
		switch(v.getId()) {
		case R.id.img_letou:
			curtab = TAB_LETOU;
			break;
		case R.id.img_zhoucai:
			curtab = TAB_ZHOUCAI;
			break;
		case R.id.img_huanlipin:
			curtab = TAB_HUANLIPIN;
			break;
		case R.id.img_my:
			curtab = TAB_MY;
			break;
		}
		// Order matters: animateTabs compares curtab with the old selectedTab, so selectedTab is
		// updated only after both calls.
		animateTabs(curtab);
		showFragment(curtab);
		selectedTab = curtab;
	}
	
	// 选中的标签上移，之前选中的标签复位
	private void animateTabs(int curtab) {
		if(curtab != selectedTab){
			for(int i = 0; i < tabLayouts.length; i++) {
				if(curtab == i) {
					// Moves by a sixth of the tab height; for a 60 px tab that is 10, so the new
					// tab is passed 0, 0, 0, -10 and the previous tab 0, -10, 0, 10.
					tabLayouts[i].animateMove(0, 0, 0, -tabLayouts[i].getHeight() / 6);
				}else if(selectedTab == i){
					tabLayouts[i].animateMove(0, -tabLayouts[i].getHeight() / 6, 0, tabLayouts[i].getHeight() / 6);
				}
			}
		}
	}
	
	private void showFragment(int curtab) {
		// One transaction hides every existing fragment, then adds or shows the chosen one, and is
		// committed once.
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hideFragments(ft);
		switch(curtab) {
		case TAB_LETOU:
			if(letouFragment == null) {
				letouFragment = new LetouFragment();
				// A fragment is added only the first time; later selections reuse the same
				// instance through show.
				ft.add(R.id.content, letouFragment);
			} else {
				ft.show(letouFragment);
			}
			break;
		case TAB_MY:
			if(myFragment == null) {
				myFragment = new FumiMyFragment();
				ft.add(R.id.content, myFragment);
			} else {
				ft.show(myFragment);
			}
			break;
		}
		ft.commit();
	}
	
	private void hideFragments(FragmentTransaction ft) {
		if(letouFragment != null) {
			ft.hide(letouFragment);
		}
		if(myFragment != null) {
			ft.hide(myFragment);
		}
	}
}
