/*
 * Shows the signed-in user's profile page: avatar, names, voucher and wallet counts, and a set of
 * entries whose visibility and text come from a MyPersonInfo. loadData fills the page from the
 * copy held in UserSession and always asks for the voucher count; onCancel re-requests both the
 * profile and the count. onRequestResult merges each reply into personInfo, saves it back to
 * UserSession and calls refreshViews. Clicks pass a network check and a login check before going
 * either to an activity or to AppIconUtils with the matching data object. The success, result,
 * error-dialog and failure callbacks each call onRefreshComplete so the scroll view's pull header
 * closes.
 */
package com.talvatia.mgr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.AddressManagerAct;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.act.MessageAct;
import com.talvatia.mgr.act.SjbWxGhzAct;
import com.talvatia.mgr.act.UserInfoAct;
import com.talvatia.mgr.activity.AboutMgrActivity;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.MyHostListActivity;
import com.talvatia.mgr.activity.PwdManagerActivity;
import com.talvatia.mgr.activity.ShareToFriendsActivity;
import com.talvatia.mgr.activity.TransactionRecordListActivity;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.pay.CardListPayActivity;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.WebViewUtils;
import com.talvatia.mgr.view.CustomScrollView;
import com.talvatia.mgr.view.listener.CancelListener;

import java.util.ArrayList;

public class MyselfFragment extends BaseHttpFragment implements
        View.OnClickListener, CancelListener {

    private ImageView avatarImage;
    public static final int DEFAULT_LIMIT = 11;

    /**
     * 我的钱包
     */
    private TextView walletText;

    private TextView nickNameText;

    private TextView nameText;
    private TextView attentionText;
    private TextView fansText;

    /**
     * Profile shown on screen. It is null until loadCachedInfo or a getPersonInfo reply sets it,
     * and the voucher callback replaces it with the session copy. The click branches read it only
     * after the login check has passed.
     */
    private MyPersonInfo personInfo;
    /**
     * Built once in initViews and reused for every avatar load.
     */
    private DisplayImageOptions imageOptions;

    private TextView voucherText;

    private View licaiLayout;

    private View goldStoreLayout;

    private View bainaLayout;

    private View settingImage;

    private View focusLayout;

    private View shopCarLayout;

    private TextView licaiText;

    private TextView xiaobaoGoldText;

    private TextView goldStoreText;

    private View fansLayout;

    /**
     * Singleton from AppIconUtils.getInstance, initialized with the host activity in onCreateView.
     * Every data-driven entry's click goes through it.
     */
    private AppIconUtils adHelper;

    /**
     * Pull-to-refresh container. Its head listener is this fragment, and every request callback
     * closes its header.
     */
    private CustomScrollView scrollView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each page view is reported under the same event name to both MobclickAgent2.onEvent and
        // com.e.a.a.
        String pageName = "personage_pv_MyselfFragment";
        MobclickAgent2.onEvent(getActivity(), pageName);
        com.e.a.a(getActivity(), pageName);
        rootView = inflater.inflate(R.layout.fragment_myself, container, false);
        // initViews must run after rootView is assigned, since every lookup goes through it.
        initViews();
        // The helper is initialized here, before the view is returned, so it is ready before any
        // click reaches onClick.
        adHelper = AppIconUtils.getInstance();
        adHelper.init(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    private void initViews() {
        TextView tv = (TextView) rootView.findViewById(R.id.trans_title);
        tv.setText("我");
        // Only the pull-down head is enabled. The scroll view reports refreshes to this fragment
        // and receives the class name as its model name.
        scrollView = (CustomScrollView) rootView.findViewById(R.id.cs);
        scrollView.setHeadView(true);
        scrollView.setFootView(false);
        scrollView.setOnRefreshHeadListener(this);
        scrollView.setModelName(getClass().getName());
        shopCarLayout = rootView.findViewById(R.id.shopCarLl);
        focusLayout = rootView.findViewById(R.id.focusLl);
        bainaLayout = rootView.findViewById(R.id.baiNaLl);
        settingImage = rootView.findViewById(R.id.settingImg);
        fansLayout = rootView.findViewById(R.id.fensLl);
        licaiLayout = rootView.findViewById(R.id.licaiLl);
        fansText = (TextView) rootView.findViewById(R.id.fensTv);
        attentionText = (TextView) rootView.findViewById(R.id.attentionTv);
        nameText = (TextView) rootView.findViewById(R.id.myselfNameTv);
        licaiText = (TextView) rootView.findViewById(R.id.licaiTv);
        goldStoreLayout = rootView.findViewById(R.id.goldStoreLl);
        goldStoreText = (TextView) rootView.findViewById(R.id.goldStoreTv);
        xiaobaoGoldText = (TextView) rootView.findViewById(R.id.xiaobaoGoldTv);
        // Every clickable view routes to onClick, which dispatches on the view id.
        shopCarLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        bainaLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        fansText.setOnClickListener(this);
        attentionText.setOnClickListener(this);
        licaiLayout.setOnClickListener(this);
        goldStoreLayout.setOnClickListener(this);
        xiaobaoGoldText.setOnClickListener(this);
        rootView.findViewById(R.id.wxGzhRl).setOnClickListener(this);
        voucherText = (TextView) rootView
                .findViewById(R.id.youhuiquan_myself_tv);
        walletText = (TextView) rootView
                .findViewById(R.id.money_bag_myself_click);
        nickNameText = (TextView) rootView.findViewById(R.id.name_myself_tv);
        avatarImage = (ImageView) rootView.findViewById(R.id.avater_myself_img);
        rootView.findViewById(R.id.pwd_manager_myself_click).setOnClickListener(this);
        rootView.findViewById(R.id.address_manager_myself_click).setOnClickListener(this);
        rootView.findViewById(R.id.share_to_friends_myself_click).setOnClickListener(this);
        rootView.findViewById(R.id.about_fymgr_myself_click).setOnClickListener(this);
        rootView.findViewById(R.id.order_myself_click).setOnClickListener(this);
        rootView.findViewById(R.id.logout_myself_btn).setOnClickListener(this);
        rootView.findViewById(R.id.message_list_myself_click).setOnClickListener(this);
        rootView.findViewById(R.id.myhost_myself_click).setOnClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        walletText.setOnClickListener(this);
        voucherText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

        // The same avatar drawable stands in while loading, for an empty URL and on failure.
        // Results are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // with no alpha.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.icon_my_avatar)
                .showImageForEmptyUri(R.drawable.icon_my_avatar)
                .showImageOnFail(R.drawable.icon_my_avatar).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Shows the profile stored in UserSession without a network call. A null result makes
     * refreshViews hide the data-driven entries.
     */
    private void loadCachedInfo() {
        personInfo = UserSession.getPersonInfo();
        refreshViews();
    }

    /**
     * Closes the refresh header after the base class has handled the response.
     */
    @Override
    public void onSuccess(HttpResponse2 response) {
        super.onSuccess(response);
        scrollView.onRefreshComplete();
    }

    /**
     * 接口回调
     */
    @Override
    protected void onRequestResult(String uri, ResultMap obj) {
        LogUtil.d("check", uri);
        scrollView.onRefreshComplete();
        // Avatar upload reply: the new URL is displayed at once. If a cached profile exists, only
        // its avatar is updated and saved; otherwise the full profile is fetched without a dialog
        // so the session gets a complete copy.
        if (uri.equals("perCenter/uploadAvatar.sxf")) {
            ImageLoader.getInstance().displayImage(
                    obj.getString("AvatarUrl"), avatarImage, imageOptions);
            MyPersonInfo info = UserSession.getPersonInfo();
            if(info!=null){
                info.setAvatarUrl(obj.getString("AvatarUrl"));
                UserSession.savePersonInfo(info);
            }else{
                requestPersonInfo(false);
            }
        } else if (uri.equals("perCenter/getPersonInfo.sxf")) {
            scrollView.onRefreshComplete();
            // The first reply builds the object. Later replies are merged into the same object
            // through change, so every holder of the reference sees the new values.
            if (personInfo == null) {
                personInfo = new MyPersonInfo(obj);
            } else {
                personInfo.change(obj);
            }
            // Saved before the views refresh so the next loadCachedInfo shows the same data.
            UserSession.savePersonInfo(personInfo);
            refreshViews();
        }
    }

    private void refreshViews() {
        // With no profile, the data-driven sections are hidden and the text fields keep whatever
        // they showed before.
        if(personInfo == null) {
            licaiLayout.setVisibility(View.GONE);
            bainaLayout.setVisibility(View.GONE);
            focusLayout.setVisibility(View.GONE);
            settingImage.setVisibility(View.GONE);
            shopCarLayout.setVisibility(View.GONE);
            goldStoreLayout.setVisibility(View.GONE);
            return;
        }else{
            // The login id goes into the nickname field.
            nickNameText.setText(UserSession.getLoginId());
            nameText.setText(UserSession.getLoginName());
            // Counts are embedded in the labels; for example, a voucher count of 2 gives 卡券包（2）.
            voucherText.setText("卡券包（" + personInfo.getVoucherCount() + "）");
            walletText.setText("钱包（" + personInfo.getCardBindCount() + "）");
            ImageLoader.getInstance().displayImage(
                    personInfo.getAvatarUrl(), avatarImage, imageOptions);
            // Each entry is decided on its own. It is shown only when its data object is present
            // and isShow is set, and that object's desc becomes the label where the entry has one.
            if(personInfo.getXiaobaoLiCaiData()!=null && personInfo.getXiaobaoLiCaiData().isShow()){
                licaiLayout.setVisibility(View.VISIBLE);
                licaiText.setText(personInfo.getXiaobaoLiCaiData().getDesc());
            }else{
                licaiLayout.setVisibility(View.GONE);
            }
            // When its data is missing or switched off, the gold entry stays on screen but is
            // disabled rather than hidden, and its text is left unchanged.
            if(personInfo.getXiaobaoGoldData()!=null && personInfo.getXiaobaoGoldData().isShow()){
                xiaobaoGoldText.setEnabled(true);
                xiaobaoGoldText.setText(personInfo.getXiaobaoGoldData().getDesc());
            }else{
                xiaobaoGoldText.setEnabled(false);
            }
            if(personInfo.getGoldStoreData()!=null && personInfo.getGoldStoreData().isShow()){
                goldStoreLayout.setVisibility(View.VISIBLE);
                goldStoreText.setText(personInfo.getGoldStoreData().getDesc());
            }else{
                goldStoreLayout.setVisibility(View.GONE);
            }
            if(personInfo.getMyBainaData()!=null && personInfo.getMyBainaData().isShow()){
                bainaLayout.setVisibility(View.VISIBLE);
            }else{
                bainaLayout.setVisibility(View.GONE);
            }
            if(personInfo.getMyAttentionData()!=null && personInfo.getMyAttentionData().isShow()){
                focusLayout.setVisibility(View.VISIBLE);
            }else{
                focusLayout.setVisibility(View.GONE);
            }
            if(personInfo.getSettingData()!=null && personInfo.getSettingData().isShow()){
                settingImage.setVisibility(View.VISIBLE);
            }else{
                settingImage.setVisibility(View.GONE);
            }
            if(personInfo.getCartData()!=null && personInfo.getCartData().isShow()){
                shopCarLayout.setVisibility(View.VISIBLE);
            }else{
                shopCarLayout.setVisibility(View.GONE);
            }

            // An empty nickname clears the name field instead of keeping the login name set above.
            if (TextUtils.isEmpty(personInfo.getNickName())) {
                nameText.setText("");
            } else {
                nameText.setText(personInfo.getNickName());
            }
            // The fans row is hidden only when neither fans nor attention is shown. For example,
            // with fans off and attention on, the row stays visible and only the attention text is
            // updated.
            boolean isShowFans = false,isAttention = false;
            if(personInfo.getFansData()!=null && personInfo.getFansData().isShow()){
                isShowFans = true;
                fansText.setText(personInfo.getFansData().getDesc());
            }
            if(personInfo.getAttentionData() != null && personInfo.getAttentionData().isShow()){
                isAttention = true;
                attentionText.setText(personInfo.getAttentionData().getDesc());
            }
            if(isShowFans || isAttention){
                fansLayout.setVisibility(View.VISIBLE);
            }else{
                fansLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Exceptions from any branch are printed and swallowed rather than propagated out of the
        // click.
        try {
            super.onClick(v);
            // The network check comes first, so an offline user sees the toast even when logged
            // out.
            if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT) {
                showToast("请检查网络连接");
                return;
            }
            // checkLogin opens the login screen when needed, so no branch below runs for a
            // logged-out user.
            if (!checkLogin()) {
                return;
            }
            switch (v.getId()) {
                // Data-driven entries log the click and hand their data object to AppIconUtils,
                // which decides where to go.
                case R.id.shopCarLl: {
                    com.e.a.a(getActivity(), "personage_"+"shoppingcar");
                    adHelper.allTypeAdClick(personInfo.getCartData());
                }
                break;
                case R.id.wxGzhRl:{
                    com.e.a.a(getActivity(), "personage_"+"wx_gzh");
                    MobclickAgent2.onEvent(getActivity(), "personage_wx_gzh");
                    startActivity(new Intent(activity, SjbWxGhzAct.class));
                }
                break;
                case R.id.focusLl: {
                    com.e.a.a(getActivity(), "personage_focus");
                    adHelper.allTypeAdClick(personInfo.getMyAttentionData());
                }
                break;
                case R.id.baiNaLl: {
                    com.e.a.a(getActivity(), "personage_"+"baina");
                    adHelper.allTypeAdClick(personInfo.getMyBainaData());
                }
                break;
                case R.id.settingImg: {
                    com.e.a.a(getActivity(), "personage_"+"setting");
                    adHelper.allTypeAdClick(personInfo.getSettingData());
                }
                break;
                case R.id.licaiLl: {
                    com.e.a.a(getActivity(), "personage_"+"xiaobaolicai");
                    adHelper.allTypeAdClick(personInfo.getXiaobaoLiCaiData());
                }
                break;
                case R.id.xiaobaoGoldTv: {
                    com.e.a.a(getActivity(), "personage_"+"xiaobaojinbi");
                    adHelper.allTypeAdClick(personInfo.getXiaobaoGoldData());
                }
                break;
                case R.id.goldStoreLl: {
                    com.e.a.a(getActivity(), "personage_"+"goldstore");
                    adHelper.allTypeAdClick(personInfo.getGoldStoreData());
                }
                break;
                case R.id.fensTv: {
                    com.e.a.a(getActivity(), "personage_"+"fans");
                    adHelper.allTypeAdClick(personInfo.getFansData());
                }
                break;
                case R.id.attentionTv: {
                    com.e.a.a(getActivity(), "personage_"+"attention");
                    adHelper.allTypeAdClick(personInfo.getAttentionData());
                }
                break;
                case R.id.avater_myself_img:// 头像
                    com.e.a.a(getActivity(), "personage_userinfo");
                    startActivity(new Intent(getContext(),UserInfoAct.class));
                    break;
                case R.id.money_bag_myself_click:// 我的钱包
                    com.e.a.a(getActivity(), "personage_wallet");
                    MobclickAgent2.onEvent(getActivity(), "personage_wallet");
                    IntentUtils.builder(this, CardListPayActivity.class).putExtra("edit", true).startActivity();
                    break;
                case R.id.youhuiquan_myself_tv:// 优惠券
                    com.e.a.a(getActivity(), "personage_cardbag");
                    MobclickAgent2.onEvent(getActivity(), "personage_cardbag");
                    // Type 2 opens actionAddr in a web view and returns. Any other type goes
                    // through the generic handler with the whole profile.
                    if(personInfo.getType() == 2){
                        WebViewUtils.goWebView(activity, personInfo.getActionAddr(), personInfo);
                        return;
                    }
                    adHelper.allTypeAdClick(personInfo);
                    break;
                case R.id.pwd_manager_myself_click:// 密码管理
                    com.e.a.a(getActivity(), "personage_password");
                    MobclickAgent2.onEvent(getActivity(), "personage_password");
                    startActivity(new Intent(activity, PwdManagerActivity.class));
                    break;
                case R.id.order_myself_click:
                    com.e.a.a(getActivity(), "personage_orderform");
                    MobclickAgent2.onEvent(getActivity(), "personage_orderform");
                    startActivity(new Intent(activity,
                            TransactionRecordListActivity.class));
                    break;
                case R.id.address_manager_myself_click:// 收货地址管理
                    com.e.a.a(getActivity(), "personage_address");
                    MobclickAgent2.onEvent(getActivity(), "personage_address");
                    IntentUtils.builder(this, AddressManagerAct.class).startActivity();
                    break;
                case R.id.message_list_myself_click:// 消息中心
                    com.e.a.a(getActivity(), "personage_mymessage");
                    MobclickAgent2.onEvent(getActivity(), "personage_mymessage");
                    IntentUtils.builder(this, MessageAct.class).startActivity();
                    break;
                case R.id.share_to_friends_myself_click:// 分享给朋友
                    com.e.a.a(getActivity(), "personage_shakefriend");
                    MobclickAgent2.onEvent(getActivity(), "personage_shakefriend");
                    startActivity(new Intent(activity, ShareToFriendsActivity.class));
                    break;
                case R.id.about_fymgr_myself_click:
                    com.e.a.a(getActivity(), "personage_"+"withfumgr");
                    MobclickAgent2.onEvent(getActivity(), "personage_"+"withfumgr");
                    MyPersonInfo.getPhoneNo();
                    Intent intent3 = new Intent(activity, AboutMgrActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.myhost_myself_click:// 我的社区
                    com.e.a.a(getActivity(), "personage_"+"community");
                    MobclickAgent2.onEvent(getActivity(), "personage_"+"community");
                    IntentUtils.builder(this, MyHostListActivity.class).startActivity();
                    break;
                // Logout is handled by userLogout, which repeats the network check.
                case R.id.logout_myself_btn:
                    com.e.a.a(getActivity(), "personage_loginout");
                    userLogout(v);
                    break;
                // The cast requires the host to be IndexActivity. Any other host throws here, and
                // the catch below absorbs it.
                case R.id.back_btn:
                    ((IndexActivity) getActivity()).showHomeTab();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void back(View view) {
    }


    /**
     * 获取ownActivity返回的值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a single image path in the photo_path extra.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK && null != data) {
            /* 此处获取拍照返回的图片 */
            String imaePath = data.getStringExtra("photo_path");
            uploadAvatar(imaePath);
        }
        // Request code 66 carries a list in outputList, and only its first entry is uploaded. A
        // missing list ends the method without an upload.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 66) {
            ArrayList<String> outputList = (ArrayList<String>) data
                    .getSerializableExtra("outputList");
            if (null == outputList) {
                return;
            }
            uploadAvatar(outputList.get(0));
        }

    }

    /**
     * Returns true when logged in. Otherwise it starts LoginAct and returns false so the caller
     * stops.
     */
    private boolean checkLogin() {
        if (!UserSession.isLogin()) {
            startActivity(new Intent(activity, LoginAct.class));
            return false;
        }
        return true;
    }

    /**
     * 请求退出
     */
    public void userLogout(View v) {
        // When offline, logout is refused with a toast and the session is kept.
        if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT) {
            showToast("请检查网络连接");
            return;
        }
        com.e.a.a();
        // The request is built before UserSession.logout so Lid still carries the current login
        // id.
        getParams();
        putParam("Lid", UserSession.getLoginId());
        sendRequest("m15.do", false);
        // The local session is cleared right after sending, without waiting for the server reply,
        // and the home tab is then shown.
        UserSession.logout();
        UserSession.setToken("");
        activity.showHomeTab();
    }

    /**
     * Attaches the image file and sends the upload with a progress dialog. The reply comes back to
     * onRequestResult under the same path.
     */
    private void uploadAvatar(String imagePah) {// 上传头像
        setFile(imagePah);
        sendRequest("perCenter/uploadAvatar.sxf".toString(), true);
    }

    private void requestPersonInfo(boolean isShowDialog) {
        getParams();
        putParam("Lid", UserSession.getLoginId());
        // Clears file parameters so an image attached by uploadAvatar is not sent with this
        // request.
        fileParams.clear();
        sendRequest("perCenter/getPersonInfo.sxf", isShowDialog);
    }

    @Override
    public void onCancel() {
        // Reloads the profile without a dialog and fetches the voucher count in the same pass.
        requestPersonInfo(false);
        loadVoucherCount();
    }

    /**
     * 接口返回错误信息
     */
    @Override
    protected void showErrorDialog(ResultMap obj) {
        // Closes the refresh header after the base class has shown the error.
        super.showErrorDialog(obj);
        scrollView.onRefreshComplete();
    }

    @Override
    public void onFailure(HttpResponse2 response) {
        // Closes the refresh header after the base class has handled the failure.
        super.onFailure(response);
        scrollView.onRefreshComplete();
    }

    @Override
    protected void loadData() {
        com.e.a.a("MyselfFragment");
        // The logout button follows login state, and the cached profile is shown only for a
        // logged-in user. The voucher request below is sent either way.
        if (UserSession.isLogin()) {
            rootView.findViewById(R.id.logout_myself_btn).setVisibility(View.VISIBLE);
            loadCachedInfo();
        } else {
            rootView.findViewById(R.id.logout_myself_btn).setVisibility(View.GONE);
        }

        loadVoucherCount();
    }

    @Override
    protected void releaseData() {
        com.e.a.b("MyselfFragment");
    }

    /**
     * Posts app/voucher.sxf through RequestHelper with ErrorMode.NULL. On success, the UseNum
     * count is written into the session profile.
     */
    private void loadVoucherCount(){
        RequestHelper.post("app/voucher.sxf").setSilent(false).setErrorMode(RequestHelper.ErrorMode.NULL).setCallback(new RequestCallback(getContext()) {
            @Override
            public void requestSuccess(String path, Object result2) {
                updateVoucherCount(path, (ResultMap) result2);
            }

             public void updateVoucherCount(String path, ResultMap result) {
                 // A logged-out user or a missing cached profile leaves everything unchanged,
                 // since there is no profile to hold the count.
                 MyPersonInfo info = UserSession.isLogin() ? UserSession.getPersonInfo() : null;
                 if (info == null) {
                     return;
                 }
                 // The fragment switches to the session copy before updating it, so the field and
                 // the session hold the same count. For example, UseNum 5 saves 5 and shows
                 // 卡券包（5）.
                 personInfo = info;
                 personInfo.setVoucherCount(result.getInt("UseNum"));
                 UserSession.savePersonInfo(personInfo);
                 voucherText.setText("卡券包（" + personInfo.getVoucherCount() + "）");
             }
        }).execute();

    }

}
