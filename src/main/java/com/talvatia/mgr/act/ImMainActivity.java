/*
 * Runs the chat home screen as two tabs, a message list and contacts. Each tab is a fragment
 * placed in R.id.content and shown or hidden by switchTab. currentTab starts at -1 and records the
 * visible tab, so a repeat tap is ignored and the top-right button opens friend search only on the
 * message tab. After recreation, onCreate recovers existing fragments by their class-name tags so
 * switchTab reuses them. onCreate also asks ChatManager to open the logged-in user's database when
 * its isDbName check for the login id fails.
 */
package com.talvatia.mgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.fragment.BaseFragment;
import com.talvatia.mgr.fragment.ImContactFragment;
import com.talvatia.mgr.fragment.ImMessageListFragment;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.lottery.UserSession;

/**
 * 聊天首页
 *
 */
public class ImMainActivity extends HttpRequestActivity implements
        OnClickListener {

    public static final int TAB_MESSAGE = 0;
    public static final int TAB_CONTACT = 1;
    private RelativeLayout msgTab, contactTab;
    private int currentTab = -1;
    private BaseFragment msgFragment, contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments survive recreation inside the FragmentManager. Looking them up by the same
        // tags switchTab uses keeps its null checks from adding a second copy on top of the
        // restored one.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            msgFragment = (BaseFragment) fm.findFragmentByTag(ImMessageListFragment.class.getName());
            contactFragment = (BaseFragment) fm.findFragmentByTag(ImContactFragment.class.getName());
        }
        setContentWithTitle(R.layout.act_im_main, "聊天");
        msgTab = (RelativeLayout) findViewById(R.id.msgRl);
        contactTab = (RelativeLayout) findViewById(R.id.contactRl);
        msgTab.setOnClickListener(this);
        contactTab.setOnClickListener(this);
        // The posted click runs after onCreate returns. Because currentTab is still -1, onClick
        // does not skip it, and the message tab is switched in as the first tab.
        msgTab.post(new Runnable() {
            @Override
            public void run() {
                msgTab.performClick();
            }
        });

        // The open call is skipped when isDbName already reports the current login id, so repeated
        // creation of this screen does not reopen it.
        if (!ChatManager.getInstance()
                .isDbName(
                        UserSession.getLoginId())) {
            ChatManager.getInstance().openUserDb(
                    UserSession.getLoginId());
        }
    }

    private void activateTab(RelativeLayout tabView) {
        ImageView iconView = (ImageView) tabView.findViewById(R.id.img);
        TextView tabNameView = (TextView) tabView.findViewById(R.id.tv);

    }

    private void deactivateTab(RelativeLayout tabView) {
        ImageView iconView = (ImageView) tabView.findViewById(R.id.img);
        TextView tabNameView = (TextView) tabView.findViewById(R.id.tv);
    }

    private void switchTab(int which) {
        // Set before the transaction so onClick and onRightTopBtnClick see the new tab straight
        // away.
        currentTab = which;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible after commit,
        // whichever tab was shown before.
        hideFragments(ft);
        switch (which) {
            case TAB_MESSAGE: {
                // The message tab labels the top-right button for adding a friend, and
                // onRightTopBtnClick answers it by opening search; the contact tab blanks the
                // label.
                setRightTopText("添加好友");
                activateTab(msgTab);
                deactivateTab(contactTab);
                // Created lazily on first visit and tagged with its class name, the same tag
                // onCreate looks up after recreation.
                if (msgFragment == null) {
                    msgFragment = new ImMessageListFragment();
                    ft.add(R.id.content, msgFragment, ImMessageListFragment.class.getName());
                } else {
                    ft.show(msgFragment);
                }
            }
            break;
            case TAB_CONTACT: {
                setRightTopText("");
                activateTab(contactTab);
                deactivateTab(msgTab);
                if (contactFragment == null) {
                    contactFragment = new ImContactFragment();
                    ft.add(R.id.content, contactFragment, ImContactFragment.class.getName());
                } else {
                    ft.show(contactFragment);
                }
            }
            break;
            default:
                break;
        }
        ft.commit();
    }

    private void hideFragments(FragmentTransaction ft) {
        if (contactFragment != null)
            ft.hide(contactFragment);
        if (msgFragment != null)
            ft.hide(msgFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactRl:
                // A tap on the tab already shown returns early instead of committing a
                // hide-and-show transaction for the same fragment.
                if (currentTab == TAB_CONTACT)
                    return;
                switchTab(TAB_CONTACT);
                break;
            case R.id.msgRl:
                if (currentTab == TAB_MESSAGE)
                    return;
                switchTab(TAB_MESSAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightTopBtnClick(View v) {
        // Acts only on the message tab, matching the label switchTab sets there; on the contact
        // tab the blank button does nothing.
        if (currentTab == TAB_MESSAGE) {
            goToSearch();
        }
    }

    // 跳转到搜索
    private void goToSearch() {
        Intent intent = new Intent(this, ImSearchFriendAct.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
