/*
 * Builds the app's home screen on top of a Cordova web fragment. It combines a native header
 * (avatar, name, host, message badge, function icon), a banner carousel, a four-column icon grid,
 * a package card and an embedded web view loaded from the home model's CustomUrl. Home data
 * arrives through onHomeLoaded or from a cached ResultMap in preferences and is held in homeModel;
 * refreshHomeData then pushes it into every view. Package records from "pkgMng/queryScanPkg.sxf"
 * fill packageList, status "00" entries are copied into newPackageList, and packIndex pages
 * through them. Most taps first pass checkLogin, which opens LoginAct when the session is logged
 * out.
 */
package com.talvatia.mgr.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.talvatia.mgr.ListenerHolder;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.act.MessageAct;
import com.talvatia.mgr.act.UserInfoAct;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.MyHostListActivity;
import com.talvatia.mgr.activity.SearchHostActivity;
import com.talvatia.mgr.adapter.BaseRecyclerAdapter;
import com.talvatia.mgr.adapter.HomeIconAdapter;
import com.talvatia.mgr.callback.BoolCallback;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.H5HomeModel;
import com.talvatia.mgr.model.HomeBannerAdModel;
import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.model.HomeTitleModel;
import com.talvatia.mgr.model.OpenBoxModel;
import com.talvatia.mgr.model.PackageModel;
import com.talvatia.mgr.model.WebBarMoldel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.DialogUtils;
import com.talvatia.mgr.util.IconFlagUtil;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LogUtils;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.ViewSizeUtil;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.util.WebViewUtils;
import com.talvatia.mgr.view.AvatarTransform;
import com.talvatia.mgr.view.CustomBannerView;
import com.talvatia.mgr.view.CustomScrollView;
import com.talvatia.mgr.view.listener.CancelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself in initViews as the LoginManager home listener and the ListenerHolder listener;
 * onDestroy clears the ListenerHolder registration. BoolCallback.onResult arms a full redraw on
 * the next onStart.
 */
@SuppressLint("ValidFragment")
public class H5HomeFragment extends CordovaFragment implements View.OnClickListener, LoginManager.HomeListener, BoolCallback {

  private static final String TEST_TAG = "test_test";

  /**
   * Shared instance, initialised with the activity in initViews; it dispatches taps on banners,
   * grid icons, the function icon and the wish image.
   */
  private AppIconUtils appIconUtils;

  //公共头部
  private ViewGroup titleLayout, msgLayout, funLayout;
  private ImageView avatarImg, addressImg, msgImg, funImg, wishImg;
  private TextView nameTv, addressTv, msgTv, funTv, msgCountTv, packHostTv;
  private CustomBannerView bannerView;
  private RecyclerView recyclerView;
  private HomeIconAdapter iconAdapter;
  private CustomScrollView refreshScrollView;

  //领包裹提醒
  private View packLayout, packTitleLayout, packLeftLine, packContentLayout, pickLayout;
  private TextView packDescTv, packRightTv, pickTv, speedUpTv, packAddressTv, packNoTv, packTimeTv, packDrawbleDescTv, packDrawbleTv;
  private ImageView packLeftImg, packRightImg, packComImg;
  //没有更多包裹提示
  private LinearLayout noPackLayout;
  private RelativeLayout noPackTitleLayout, noPackContentLayout;
  private View noLeftLine;
  private TextView noPackDescTv, noRightTv, noSpeedUpTv, noPackTipTv;
  private ImageView noPackComImg;
  private ScrollView contentScrollView;

  /**
   * Scales sizes given in units of a 750 x 937 design grid; it is created at the start of
   * initViews, so no view can be sized through it before that.
   */
  private ViewSizeUtil viewSizeUtil;
  private long lastResumeTime;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The inflater is cloned with a CordovaContextWrapper, so every view the base class inflates
    // sees a context tied to both the activity and this fragment.
    return super.onCreateView(inflater.cloneInContext(new CordovaContextWrapper(getActivity(), this)), container, savedInstanceState);
  }

  /**
   * Stays null until cached or server data arrives; while it is null, refreshHomeData shows the
   * error page and a zero badge.
   */
  private H5HomeModel homeModel;

  @Override
  protected void initWebView() {
    super.initWebView();
    webView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the first back-key press is handled, on its down event. Held-key repeats fall
        // through, so the exit dialog opens once. Returning true keeps the WebView from handling back itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
          if (event.getAction() == KeyEvent.ACTION_DOWN) {
            ((IndexActivity) getActivity()).showExitConfirm();
          }
          return true;
        } else {
          return false;
        }
      }
    });
  }

  @Override
  protected void initViews() {
    // The home listener receives onHomeLoaded after LoginManager.requestIndexContent; the holder
    // listener receives onResult.
    LoginManager.getInstance().setHomeListener(this);
    ListenerHolder.getInstance().setListener(this);
    viewSizeUtil = new ViewSizeUtil(750, 937);

    refreshScrollView = (CustomScrollView) findView(R.id.cs);
    // Pull-down refresh is enabled at the top only; finishRefresh in refreshHomeData, onStart and
    // onHomeLoaded ends the spinner.
    refreshScrollView.setHeadView(true);
    refreshScrollView.setFootView(false);
    refreshScrollView.setOnRefreshHeadListener(new CancelListener() {

      @Override
      public void onCancel() {
        // A model counts as usable when it has at least one banner and a CustomUrl and no reload
        // was requested through UserSession.needReloadIndex; then it is only redrawn. Otherwise a
        // server request goes out and its result comes back in onHomeLoaded. Example: banners
        // present but CustomUrl empty sends the request.
        if (!UserSession.needReloadIndex && homeModel != null && homeModel.bannerAdModels != null && !homeModel.bannerAdModels.isEmpty() && !TextUtils.isEmpty(homeModel.CustomUrl)) {
          refreshHomeData();
        } else {
          LoginManager.getInstance().requestIndexContent();
        }
        // Passing true lets the one-second throttle in loadPackageList skip this scan when one for
        // the same user was sent moments ago.
        if (UserSession.isLogin()) {
          loadPackageList(true);
        }
      }
    });
    contentScrollView = (ScrollView) findView(R.id.owsv);
    appIconUtils = AppIconUtils.getInstance();
    appIconUtils.init(activity);

    titleLayout = (ViewGroup) findView(R.id.titleRl);
    // All numbers passed to viewSizeUtil are in design-grid units, not pixels or dp.
    viewSizeUtil.setViewPadding(titleLayout, 30, 20, 0, 20);
    msgLayout = (ViewGroup) findView(R.id.msgLl);
    msgImg = (ImageView) findView(R.id.msgImg);
    msgTv = (TextView) findView(R.id.msgTv);
    viewSizeUtil.setViewSize(msgImg, 46, 46);
    viewSizeUtil.setTextSize(msgTv, 24);
    viewSizeUtil.setViewMargin(msgLayout, 68, 0, 30, 0);
    msgLayout.setOnClickListener(this);
    msgCountTv = (TextView) findView(R.id.msgCountTv);
    viewSizeUtil.setViewSize(msgCountTv, 30, 30);
    viewSizeUtil.setTextSize(msgCountTv, 24);
    viewSizeUtil.setViewMargin(msgCountTv, 0, 0, 15, 0);

    funLayout = (ViewGroup) findView(R.id.funLl);
    funImg = (ImageView) findView(R.id.funImg);
    funTv = (TextView) findView(R.id.funTv);
    viewSizeUtil.setViewSize(funImg, 46, 46);
    viewSizeUtil.setTextSize(funTv, 20);
    funLayout.setOnClickListener(this);

    avatarImg = (ImageView) findView(R.id.avatarImg);
    viewSizeUtil.setViewSize(avatarImg, 70, 70);
    viewSizeUtil.setViewMargin(avatarImg, 0, 0, 30, 0);
    nameTv = (TextView) findView(R.id.nameTv);
    addressTv = (TextView) findView(R.id.addressTv);
    addressImg = (ImageView) findView(R.id.addressImg);
    viewSizeUtil.setTextSize(nameTv, 24);
    viewSizeUtil.setTextSize(addressTv, 28);
    viewSizeUtil.setViewSize(addressImg, 22, 28);
    viewSizeUtil.setViewMargin(addressTv, 8, 0, 0, 0);
    avatarImg.setOnClickListener(this);
    nameTv.setOnClickListener(this);
    addressTv.setOnClickListener(this);

    wishImg = (ImageView) findView(R.id.wishImg);
    ViewUtils.setViewSize(wishImg, 100, 100);
    wishImg.setOnClickListener(this);

    bannerView = (CustomBannerView) findView(R.id.cbv);
    // The banner height is 270 units on the 750-unit width; the default drawable shows until an
    // image loads.
    bannerView.setImageSize(750, 270);
    bannerView.setDotGravity(Gravity.RIGHT);
    bannerView.setDotType(1);
    bannerView.setImageDefaultRes(R.drawable.load_home_top_banner);
    // bannerAdapter is a field initialised when the fragment is constructed, so it is already set
    // here even though it is declared further down.
    bannerView.setAdapter(bannerAdapter);
    bannerView.setOnCustomBannerImageLisitener(new CustomBannerView.BannerImageListener() {

      @Override
      public void onBannerSelected(View v, int position) {

      }

      @Override
      public void onBannerClick(View v, int position) {
        try {
          if (!checkLoginAndProceed()) {
            return;
          }
          // If the model was replaced or the position is out of range, the exception lands in the
          // catch below, which shows a toast asking for a manual refresh instead of crashing.
          HomeBannerAdModel homeAdModel = homeModel.bannerAdModels.get(position);
          if (homeAdModel == null)
            return;

          // The same event name, built from the banner's image name, goes to both analytics
          // services.
          AnalyticsHelper.trackEvent(getActivity(), "index_banner_" + homeAdModel.getImgNm());
          MobclickAgent2.onEvent(getActivity(), "index_banner_" + homeAdModel.getImgNm());
          appIconUtils.allTypeAdClick(homeAdModel);
        } catch (Exception e) {
          e.printStackTrace();
          showToast("网络出了点小问题,请手动刷新界面之后再试试");
        }
      }
    });
    // A null list makes getCount return 0, so the carousel starts empty until refreshHomeData
    // supplies banners.
    bannerAdapter.setModels(null);

    recyclerView = (RecyclerView) findView(R.id.recyclerView);
    // The icon grid has 4 columns; the adapter also shows pending-task and new-package counts that
    // are set later.
    GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
    recyclerView.setLayoutManager(manager);
    iconAdapter = new HomeIconAdapter(getActivity());
    recyclerView.setAdapter(iconAdapter);
    iconAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, Object obj) {
        if (!checkLoginAndProceed()) {
          return;
        }
        HomeIconModel iconModel = (HomeIconModel) obj;
        // The icon's new and red flag state is recorded before the analytics events and
        // navigation.
        IconFlagUtil.getInstance().clickIcon(iconModel.getId(), iconModel.isNewFlag(), iconModel.getRedFlag(), iconModel.getFlagImg());
        MobclickAgent2.onEvent(getActivity(), "index_icon_" + iconModel.getId());
        AnalyticsHelper.trackEvent(getActivity(), "index_icon_" + iconModel.getId());
        appIconUtils.clickAppIcon(iconModel);
      }
    });


    packLayout = findView(R.id.packLl);
    viewSizeUtil.setViewMargin(packLayout, 0, 20, 0, 20);
    packTitleLayout = findView(R.id.packTitleRl);
    viewSizeUtil.setViewSize(packTitleLayout, 750, 60);
    packLeftLine = findView(R.id.leftView);
    viewSizeUtil.setViewSize(packLeftLine, 6, 40);
    viewSizeUtil.setViewMargin(packLeftLine, 20, 0, 20, 0);
    packDescTv = (TextView) findView(R.id.packDescTv);
    viewSizeUtil.setTextSize(packDescTv, 28);
    packRightTv = (TextView) findView(R.id.rightTv);
    viewSizeUtil.setTextSize(packRightTv, 28);
    viewSizeUtil.setViewMargin(packRightTv, 0, 0, 20, 0);
    packContentLayout = findView(R.id.packContentRl);
    packLeftImg = (ImageView) findView(R.id.packLeftImg);
    packRightImg = (ImageView) findView(R.id.packRightImg);
    viewSizeUtil.setViewSize(packLeftImg, 56, 80);
    viewSizeUtil.setViewSize(packRightImg, 56, 80);
    viewSizeUtil.setViewMargin(packLeftImg, 21, 0, 24, 0);
    viewSizeUtil.setViewMargin(packRightImg, 24, 0, 21, 0);
    pickLayout = findView(R.id.pickLl);
    viewSizeUtil.setViewSize(pickLayout, 100, 100);
    viewSizeUtil.setViewMargin(pickLayout, 0, 10, 30, 0);
    pickTv = (TextView) findView(R.id.pickTv);
    viewSizeUtil.setViewSize(pickTv, 80, 80);
    viewSizeUtil.setTextSize(pickTv, 22);
    speedUpTv = (TextView) findView(R.id.speedUpTv);
    viewSizeUtil.setViewSize(speedUpTv, 120, 120);
    viewSizeUtil.setTextSize(speedUpTv, 24);

    packLayout.setOnClickListener(this);
    packLeftImg.setOnClickListener(this);
    packRightImg.setOnClickListener(this);

    //下边的信息
    TextView packNoDescTv = (TextView) findView(R.id.packNoDescTv);
    viewSizeUtil.setTextSize(packNoDescTv, 28);
    viewSizeUtil.setViewMargin(packNoDescTv, 0, 50, 0, 0);
    TextView packTimeDescTv = (TextView) findView(R.id.packTimeDescTv);
    viewSizeUtil.setTextSize(packTimeDescTv, 28);
    viewSizeUtil.setViewMargin(packTimeDescTv, 0, 40, 0, 0);
    packHostTv = (TextView) findView(R.id.packHostTv);
    viewSizeUtil.setTextSize(packHostTv, 24);
    viewSizeUtil.setViewMargin(packHostTv, 0, 40, 0, 0);
    packAddressTv = (TextView) findView(R.id.packAddressTv);
    viewSizeUtil.setTextSize(packAddressTv, 24);
    viewSizeUtil.setViewMargin(packAddressTv, 0, 40, 0, 0);
    View packDrawbleLayout = findView(R.id.packDrawbleLl);
    viewSizeUtil.setViewMargin(packDrawbleLayout, 0, 50, 35, 0);
    viewSizeUtil.setViewPadding(packDrawbleLayout, 16, 8, 16, 8);
    packComImg = (ImageView) findView(R.id.packComImg);
    viewSizeUtil.setViewSize(packComImg, 40, 40);
    viewSizeUtil.setViewMargin(packComImg, 20, 0, 0, 0);
    packNoTv = (TextView) findView(R.id.packNoTv);
    viewSizeUtil.setTextSize(packNoTv, 24);
    packTimeTv = (TextView) findView(R.id.packTimeTv);
    viewSizeUtil.setTextSize(packTimeTv, 24);
    packDrawbleDescTv = (TextView) findView(R.id.packDrawbleDescTv);
    viewSizeUtil.setTextSize(packDrawbleDescTv, 28);
    packDrawbleTv = (TextView) findView(R.id.packDrawbleTv);
    viewSizeUtil.setTextSize(packDrawbleTv, 28);


    //无新包裹时的信息提示
    noPackLayout = (LinearLayout) findView(R.id.noPackLl);
    noPackTitleLayout = (RelativeLayout) findView(R.id.noPackTitleRl);
    noLeftLine = findView(R.id.noLeftView);
    noPackDescTv = (TextView) findView(R.id.noPackDescTv);
    noPackComImg = (ImageView) findView(R.id.noPackComImg);
    noRightTv = (TextView) findView(R.id.noRightTv);
    noPackContentLayout = (RelativeLayout) findView(R.id.noPackContentRl);
    noSpeedUpTv = (TextView) findView(R.id.noSpeedUpTv);
    noPackTipTv = (TextView) findView(R.id.noPackTipTv);

    viewSizeUtil.setViewSize(noPackTitleLayout, 750, 60);
    viewSizeUtil.setViewMargin(noPackLayout, 0, 20, 0, 20);
    viewSizeUtil.setViewSize(noPackTitleLayout, 750, 60);
    viewSizeUtil.setViewSize(noLeftLine, 6, 40);
    viewSizeUtil.setViewMargin(noLeftLine, 20, 0, 20, 0);
    viewSizeUtil.setTextSize(noPackDescTv, 28);
    viewSizeUtil.setTextSize(noRightTv, 28);
    viewSizeUtil.setViewMargin(noRightTv, 0, 0, 20, 0);
    viewSizeUtil.setViewSize(noPackContentLayout, 750, 280);
    viewSizeUtil.setViewSize(noSpeedUpTv, 120, 120);
    viewSizeUtil.setViewMargin(noSpeedUpTv, 0, 20, 0, 0);
    viewSizeUtil.setTextSize(noSpeedUpTv, 24);
    viewSizeUtil.setTextSize(noPackTipTv, 24);

    // Both speed-up buttons, on the package card and on the no-package card, share one case in
    // onClick.
    pickLayout.setOnClickListener(this);
    speedUpTv.setOnClickListener(this);
    noSpeedUpTv.setOnClickListener(this);
    packLeftImg.setOnClickListener(this);
    packRightImg.setOnClickListener(this);

    // The web view must exist before the cached data is drawn, because refreshHomeData loads or
    // resizes it. Drawing the cache fills the screen before any server response arrives; when
    // nothing is cached, the screen waits for onHomeLoaded.
    initWebView();
    loadCachedHomeData();
  }

  /**
   * Zero or negative hides the badge; 3 shows "3". The "" + turns the int into the text.
   */
  private void showNoticeCount(int count) {
    if (count <= 0) {
      msgCountTv.setVisibility(View.GONE);
    } else {
      msgCountTv.setVisibility(View.VISIBLE);
      msgCountTv.setText("" + count);
    }
  }

  @Override
  protected void reload() {
    super.reload();
    // Records when the web content was last reloaded.
    lastResumeTime = System.currentTimeMillis();
  }

  @Override
  public void applyTitleBar(final WebBarMoldel webBar) {
    super.applyTitleBar(webBar);
    // The layout change is posted to the UI thread, whatever thread calls this.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (webBar.getWebHeight() != 0) {
          // Relayout happens only when the pixel height actually differs, which avoids needless
          // layout passes on repeated calls.
          if (webView.getLayoutParams().height != webBar.getWebHeight() * getResources().getDisplayMetrics().density) {
            webView.getLayoutParams().height = (int) (webBar.getWebHeight() * getResources().getDisplayMetrics().density);
            webView.requestLayout();
          }
        }
      }
    });
  }

  public void initWebViewClient() {

  }

  /**
   * Redraws in a fixed order: it ends any pull refresh, updates the header and resets the message
   * label, then the banners, icons, function icon, web content, badge and wish image. With no
   * model it shows the error page and a zero badge and stops there.
   */
  private void refreshHomeData() {
    refreshScrollView.finishRefresh();
    refreshUserInfo();
    msgTv.setText("消息");
    if (homeModel == null) {
      showErrorPage();
      showNoticeCount(0);
      return;
    }
    bannerAdapter.setModels(homeModel.bannerAdModels);
    iconAdapter.setItems(homeModel.iconModels);
    // The function icon appears only for a logged-in user whose model carries a TitleIcon.
    if (homeModel.TitleIcon != null && UserSession.isLogin()) {
      HomeTitleModel titleModel = homeModel.TitleIcon;
      funLayout.setVisibility(View.VISIBLE);
      funTv.setText(titleModel.getIconTxt());
      Glide.with(this).load(titleModel.getImageUrl()).into(funImg);
    } else {
      funLayout.setVisibility(View.GONE);
    }

    if (UserSession.isLogin()) {
      // A network type of -1 is treated as offline, so the error page shows instead of loading the
      // URL.
      if (TextUtils.isEmpty(homeModel.CustomUrl) || NetworkUtil.getNetTp() == -1) {
        showErrorPage();
      } else {
        loadUrlWithData(homeModel.CustomUrl, homeModel.CustomDate);
      }
    } else {
      showErrorPage();
    }

    showNoticeCount(homeModel.NoticeCount);

    if (homeModel.wishData != null) {
      Glide.with(this).load(homeModel.wishData.getImgUrl()).into(wishImg);
      wishImg.setVisibility(View.VISIBLE);
    } else {
      wishImg.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onShow() {
    super.onShow();
    AnalyticsHelper.onPageStart("H5HomeFragment");
    // Shown logged out, as after 退出登录, the home draws what a logged-out start shows.
    if (!UserSession.isLogin()) {
      refreshHomeData();
      packageList.clear();
      refreshPackageList();
    }
    // This branch runs for a logged-in user with no hosts while needHostTip is set, and only when
    // the host name is still "示例快递柜", the same text refreshUserInfo shows when logged out. The
    // flag is cleared before the dialog opens, so it appears once per time the flag is set.
    if (UserSession.isLogin() && (UserSession.getHostList() == null || UserSession.getHostList().size() == 0)) {
      if (UserSession.needHostTip) {
        if (UserSession.getHostName().equals("示例快递柜")) {
          UserSession.needHostTip = false;
          showSetCommunityDialog("请设置您的小区");

        }
      }
    }
  }

  @Override
  protected void onHide() {
    super.onHide();
    AnalyticsHelper.onPageEnd("H5HomeFragment");
  }

  /**
   * Confirm closes the dialog and, for a logged-in user, opens host search; otherwise checkLogin
   * sends the user to LoginAct. Cancel only closes the dialog.
   */
  public void showSetCommunityDialog(String tips) {
    final DialogManager dialogManager = new DialogManager(activity);
    dialogManager.getDialog()
      .setType(2)
      .setTitle(R.string.friend_tip_titles)
      .setMessage((CharSequence) tips)
      .setConfirmListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialogManager.cancel2();
          if (!checkLoginAndProceed()) {
            return;
          }
          activity.startActivity(new Intent(activity, SearchHostActivity.class));
        }
      })
      .setCancelListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          dialogManager.cancel2();
        }
      })
      .show();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The carousel scrolls only between onStart and onStop.
    bannerView.startAutoScroll();
    refreshScrollView.finishRefresh();
    // needRefresh is consumed once: the redraw and scroll to top happen only on the first onStart
    // after onResult(true).
    if (needRefresh) {
      needRefresh = false;
      refreshHomeData();
      contentScrollView.scrollTo(0, 0);
    }
    refreshUserInfo();
    // A logged-out user's list is emptied so the no-package card shows instead of a previous
    // user's packages.
    if (UserSession.isLogin()) {
      loadPackageList(true);
      queryUnfinishedTaskCount();
    } else {
      packageList.clear();
      refreshPackageList();
    }
  }

  /**
   * Logged in, the name shows the login name, which is replaced by the nickname when that is
   * non-empty. Logged out, loading an empty URL makes Glide fall back to the default avatar, and
   * the web view is shrunk to the same 750 x 552 units as the error page.
   */
  public void refreshUserInfo() {
    if (UserSession.isLogin()) {
      nameTv.setText(UserSession.getLoginName());
      addressTv.setText(UserSession.getHostName());
      if (UserSession.getPersonInfo() != null) {
        Glide.with(this).load(UserSession.getPersonInfo().getAvatarUrl()).error(R.drawable.icon_my_avatar).transform(new AvatarTransform(getActivity())).into(avatarImg);
        String nickName = UserSession.getPersonInfo().getNickName();
        if (!TextUtils.isEmpty(nickName)) {
          nameTv.setText(nickName);
        }
      }
    } else {
      nameTv.setText("请登录");
      addressTv.setText("示例快递柜");
      Glide.with(this).load("").error(R.drawable.icon_my_avatar).transform(new AvatarTransform(getActivity())).into(avatarImg);
      showNoticeCount(0);
      if (webView != null) {
        viewSizeUtil.setViewSize(webView, 750, 552);
      }
      funLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ListenerHolder.getInstance().setListener(null);
    releaseData();
  }

  /**
   * Returns exactly what checkLogin returns, including its side effect of opening LoginAct.
   */
  private boolean checkLoginAndProceed() {
    if (!checkLogin()) {
      return false;
    }
    return true;
  }

  /**
   * Opening LoginAct is a side effect of a false result, so callers only have to return.
   */
  private boolean checkLogin() {
    if (UserSession.isLogin()) {
      return true;
    }
    startActivity(new Intent(activity, LoginAct.class));
    return false;
  }

  private void queryUnfinishedTaskCount() {
    if (!UserSession.isLogin()) {
      return;
    }
    // The "cnt" field of the response becomes the icon adapter's pending count.
    RequestHelper.post("app/unfinisheTaskCnt.sxf").setSilent(false)
      .setCallback(new RequestCallback(getContext()) {
        @Override
        public void requestSuccess(String url, Object result) {
          onResponse(url, (ResultMap) result);
        }

        public void onResponse(String url, ResultMap result) {
          int count = result.getInt("cnt");
          iconAdapter.setPendingCount(count);
        }

        // The empty body means a failed request leaves the previous count in place.
        @Override
        public void requestFail(String url, String code, String desc, RequestHelper.RequestBuilder requestBuilder) {

        }
      }).execute();
  }

  private void markMessagesRead() {
    // Silent request; MessageAct opens only from its success path, after the local count and badge
    // are zeroed.
    RequestHelper.post("m31.do").setSilent(true).setCallback(new RequestCallback(getContext()) {
      @Override
      public void requestSuccess(String url, Object result) {
        onResponse(url, (ResultMap) result);
      }

      public void onResponse(String url, ResultMap result) {
        homeModel.NoticeCount = 0;
        showNoticeCount(0);
        IntentUtils.builder(getActivity(), MessageAct.class).startActivity();
      }
    }).execute();
  }

  @Override
  public void onClick(View v) {
    if (!checkLoginAndProceed()) {
      return;
    }
    switch (v.getId()) {
      case R.id.avatarImg:
        AnalyticsHelper.trackEvent(getActivity(), "index_navigation_avatar");
        IntentUtils.builder(this, UserInfoAct.class).startActivity();
        break;
      case R.id.nameTv:
      case R.id.addressTv:
        IntentUtils.builder(this, MyHostListActivity.class).startActivity();
        break;
      case R.id.funLl:
        AnalyticsHelper.trackEvent(getActivity(), "index_navigation_function");
        appIconUtils.allTypeAdClick(homeModel.TitleIcon);
        break;
      case R.id.msgLl:
        AnalyticsHelper.trackEvent(getActivity(), "index_navigation_message");
        MobclickAgent2.onEvent(getActivity(), "index_navigation_message");
        // With unread notices the server is told first, and MessageAct opens from that request's
        // success; with none, or no model yet, MessageAct opens directly.
        if (homeModel != null) {
          if (homeModel.NoticeCount != 0) {
            markMessagesRead();
          } else {
            startActivity(new Intent(getActivity(), MessageAct.class));
          }
        } else {
          startActivity(new Intent(getActivity(), MessageAct.class));
        }
        break;
      case R.id.pickLl:
        // The bounds check skips the tap when there is no new package at packIndex. The box-open
        // result comes back in openBoxFinish.
        if (packIndex < newPackageList.size()) {
          PackageModel packageModel = newPackageList.get(packIndex);
          OpenBoxModel openBoxModel = new OpenBoxModel();
          openBoxModel.drawCode = packageModel.getDrawCode();
          openBoxModel.hostId = packageModel.getHostId();
          openBoxModel.BoxNo = packageModel.getBoxNo();
          openBoxModel.openWay = packageModel.getOpenWay();
          openBoxModel.pkgId = packageModel.getPkgId();

          openBox(openBoxModel);
        }
        break;
      case R.id.speedUpTv:
      case R.id.noSpeedUpTv:
        WebViewUtils.goWebView(getContext(), HostManager.getHostUrl(), null, true, "取件提速", false, null, null, false);
        break;
      case R.id.packLl:
        AnalyticsHelper.trackEvent(getActivity(), "index_gotoPack");
        AppIconUtils.ToApp.toPickUpPack(getContext());
        break;
      case R.id.packLeftImg:
        AnalyticsHelper.trackEvent(getActivity(), "index_pick_left");
        // Moving left from the first package makes the index -1, which is reset to 0 with a toast;
        // no package is redrawn.
        packIndex--;
        if (packIndex < 0 || packIndex > newPackageList.size() - 1) {
          packIndex = 0;
          showToast("这是第一个包裹哦!");
          return;
        }
        showPackage(newPackageList.get(packIndex));
        break;
      case R.id.packRightImg:
        AnalyticsHelper.trackEvent(getActivity(), "index_pick_right");
        // With 3 packages and index 2, moving right gives 3, which is set back to 2 with a "last
        // package" toast.
        packIndex++;
        if (packIndex < 0 || packIndex > newPackageList.size() - 1) {
          packIndex = newPackageList.size() - 1;
          showToast("已经是最后一个包裹了!");
          return;
        }
        showPackage(newPackageList.get(packIndex));
        break;
      case R.id.wishImg:
        AnalyticsHelper.trackEvent(getActivity(), "index_wishData");
        appIconUtils.allTypeAdClick(homeModel.wishData);
        break;
      default:
        break;
    }
  }

  /**
   * When a model already exists, it is updated in place through change() rather than replaced.
   * Returns false, and changes nothing, when nothing is cached.
   */
  private boolean loadCachedHomeData() {
    ResultMap cachedData = (ResultMap) PreferenceUtils.getObject("_index_new_content_3.0.0");
    if (cachedData == null) {
      return false;
    }
    if (homeModel == null) {
      homeModel = new H5HomeModel(cachedData);
    } else {
      homeModel.change(cachedData);
    }
    refreshHomeData();
    return true;
  }

  @Override
  public void onHomeLoaded(H5HomeModel model) {
    refreshScrollView.finishRefresh();
    if (model != null) {
      homeModel = model;
      refreshHomeData();
    } else {
      if (homeModel == null) {
        loadCachedHomeData();
      }
    }
  }

  /**
   * Position in newPackageList of the package on the card; refreshPackageList resets it to 0.
   */
  private int packIndex = 0;
  /**
   * Login name whose packages were last requested; starting empty makes the first load count as a
   * user change.
   */
  private String lastUserId = "";
  private CustomBannerView.BannerAdapter bannerAdapter = new CustomBannerView.BannerAdapter() {
    List<HomeBannerAdModel> models;

    @Override
    public Object getItem(int position) {
      return getModel(position);
    }

    @Override
    public void setModels(List models) {
      this.models = models;
      notifyDataChanged();
    }

    // No bounds or null check; the carousel asks only for positions below getCount, which is 0
    // while models is null.
    public HomeBannerAdModel getModel(int index) {
      return models.get(index);
    }

    @Override
    public String loadImage(ImageView iv, int position) {
      HomeBannerAdModel banner = getModel(position);
      String imageUrl = banner.getImageUrl();
      // URLs ending in "gif", in any case, are loaded as animated images; any load error shows the
      // default banner drawable.
      if (imageUrl != null && imageUrl.toLowerCase().endsWith("gif")) {
        Glide.with(H5HomeFragment.this).load(imageUrl).asGif().error(R.drawable.load_home_top_banner).into(iv);
      } else {
        Glide.with(H5HomeFragment.this).load(imageUrl).error(R.drawable.load_home_top_banner).into(iv);
      }
      // The image is loaded into iv directly, so no URL is returned.
      return null;
    }

    @Override
    public int getShowSeconds(int index) {
      return getModel(index).getShowSeconds();
    }

    @Override
    public int getCount() {
      return models == null ? 0 : models.size();
    }

  };

  private long lastScanTime = 0;
  private List<PackageModel> packageList = new ArrayList<PackageModel>();
  private List<PackageModel> newPackageList = new ArrayList<PackageModel>();

  /**
   * The flag decides whether the one-second throttle applies. It is forced to false when the login
   * name differs from lastUserId or when UserSession.packageChanged is set, and that flag is
   * cleared. Example: two loads 500 ms apart for the same unchanged user skip the second;
   * openBoxFinish passes false and is never skipped.
   */
  private void loadPackageList(boolean changeUser) {
    if (!UserSession.getLoginName().equals(lastUserId)) {
      lastUserId = UserSession.getLoginName();
      changeUser = false;
    } else {
      if (UserSession.packageChanged) {
        UserSession.packageChanged = false;
        changeUser = false;
      }
    }
    if (System.currentTimeMillis() - lastScanTime < 1000 && changeUser) {
      return;
    }
    // The timestamp is taken when the request is sent, so the throttle window counts from sending,
    // not from the reply.
    lastScanTime = System.currentTimeMillis();
    RequestHelper.post("pkgMng/queryScanPkg.sxf")
      .setCallback(new RequestCallback(getContext()) {
        @Override
        public void requestSuccess(String url, Object result) {
          onResponse(url, (ResultMap) result);
        }

        public void onResponse(String url, ResultMap result) {
          packageList.clear();
          // "List" may be a single record or a list of records; both become packageList entries.
          // Any other value leaves the list empty, which shows the no-package card.
          if (result.get("List") instanceof ResultMap) {
            ResultMap record = result.getMap("List");
            packageList.add(new PackageModel(record));
          } else if (result.get("List") instanceof ResultList) {
            ResultList records = result.getList("List");
            if (records != null && records.size() > 0) {
              for (int i = 0; i < records.size(); i++) {
                ResultMap item = records.getRecord(i);
                packageList.add(new PackageModel(item));
              }
            }
          }
          refreshPackageList();
        }

        @Override
        public void requestFail(String url, String code, String desc, RequestHelper.RequestBuilder requestBuilder) {
          // A failure empties the list, so the no-package card shows. Logged-in users see a
          // network hint when offline, or the base callback's handling otherwise.
          packageList.clear();
          refreshPackageList();
          if (UserSession.isLogin()) {
            if (NetworkUtil.getNetTp() == -1) {
              showToast("请检查您的网络是否开启");
            } else {
              super.requestFail(url, code, desc, requestBuilder);
            }
          }
        }
      })
      .setSilent(false)
      .addParam("IsMorePkg", "0").execute();
  }

  @Override
  protected void onSuccess(String url, ResultMap result) {
    super.onSuccess(url, result);
    if ("pkgMng/queryScanPkg.sxf".equals(url)) {
    } else if ("m31.do".equals(url)) {
    }
  }

  @Override
  public void onFailure(HttpResponse2 resp) {
    loadingDialog.cancel();
    "pkgMng/queryScanPkg.sxf".equals(resp.getMessage());
    if (UserSession.isLogin()) {
      String msg = resp.getCode() == 0 ? "请求失败，网络不给力" : "请求失败，错误代码:" + resp.getCode();
      errorDialog.showAlert(msg);
    }
  }

  @Override
  protected void showFailure(String url, ResultMap resultMap) {
    if ("pkgMng/queryScanPkg.sxf".equals(url)) {
      packageList.clear();
      refreshPackageList();
    }
    if (UserSession.isLogin()) {
      DialogUtils.showDialog(getActivity(), resultMap.get("RDesc") == null ? "未知错误" : resultMap.get("RDesc").toString());
    }
  }


  /**
   * Rebuilds newPackageList from packageList, keeping only records whose status is "00".
   */
  private void filterNewPackages() {
    newPackageList.clear();
    for (PackageModel model : packageList) {
      if (model.getPackStat().equals("00")) {
        newPackageList.add(model);
      }
    }
  }


  /**
   * Example: 5 records with 2 of status "00" show the card with "您有2个新包裹" at index 0 and pass 2 to
   * the icon adapter. With none, the count is 0 and the no-package card replaces it.
   */
  private void refreshPackageList() {
    filterNewPackages();
    if (newPackageList.isEmpty()) {
      iconAdapter.setMessageCount(0);
      packLayout.setVisibility(View.GONE);
      noPackLayout.setVisibility(View.VISIBLE);
    } else {
      iconAdapter.setMessageCount(newPackageList.size());
      noPackLayout.setVisibility(View.GONE);
      packLayout.setVisibility(View.VISIBLE);
      packRightTv.setText("您有" + newPackageList.size() + "个新包裹");

      packIndex = 0;
      showPackage(newPackageList.get(packIndex));
    }
  }

  private void showPackage(PackageModel packageModel) {
    // A null model leaves the card showing the previous package.
    if (packageModel == null) {
      return;
    }

    packNoTv.setText(packageModel.getPostNo());
    packTimeTv.setText(packageModel.getPushTs());
    // The "" + turns the draw code into text whatever its type.
    packDrawbleTv.setText("" + packageModel.getDrawCode());
    packHostTv.setText("小区名：" + packageModel.getAreaNm());
    packAddressTv.setText("布放地：" + packageModel.getHostAddrShort());

    // The courier avatar falls back to the pickup drawable when it fails to load.
    Glide.with(this).load(packageModel.getAvater()).error(R.drawable.icon_pickpack_img).transform(new AvatarTransform(getActivity())).into(packComImg);
  }

  /**
   * Set by onResult, consumed by onStart.
   */
  private boolean needRefresh = false;

  @Override
  protected void refreshPage() {
    if (!checkLogin()) {
      return;
    }
    if (homeModel != null && NetworkUtil.getNetTp() != -1) {
      loadUrlWithData(homeModel.CustomUrl, homeModel.CustomDate);
    } else {
      showErrorPage();
    }
  }

  @Override
  public Object onMessage(String id, Object data) {
    LogUtils.d("h5Test", "onMessage: s=" + id + ",o=" + data);
    // A web load error, or a connection report of "none", switches to the error page; every
    // message is still passed to the base class.
    if ("onReceivedError".equals(id)) {
      showErrorPage();
    }
    if ("onPageStarted".equals(id)) {
    }
    if ("onPageFinished".equals(id)) {
    }
    if ("networkconnection".equals(id) && "none".equals(data)) {
      showErrorPage();
    }
    return super.onMessage(id, data);
  }

  @Override
  protected void showErrorPage() {
    // The web view shrinks to 750 x 552 design units whenever the error page shows.
    super.showErrorPage();
    if (webView != null) {
      viewSizeUtil.setViewSize(webView, 750, 552);
    }
  }

  @Override
  public void onLoadFinished() {
    super.onLoadFinished();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_home_h5;
  }

  @Override
  public void onStop() {
    super.onStop();
    bannerView.stopAutoScroll();
  }

  @Override
  public void openBoxFinish(boolean success) {
    if (success) {
      loadPackageList(false);
    }
  }

  @Override
  public void onResult(boolean result) {
    needRefresh = result;
  }
}
