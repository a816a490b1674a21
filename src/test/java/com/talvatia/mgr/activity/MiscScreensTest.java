package com.talvatia.mgr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.act.TestAct;
import com.talvatia.mgr.fragment.WebViewFragment2;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.model.AddInfoModel;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.model.H5HomeModel;
import com.talvatia.mgr.model.HomeBannerAdModel;
import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.model.MessageParentModel.MessageModel;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.view.CalendarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The screens that no route in the app reaches, each started by its intent as the host would
 * start it, against the stand-in: plain web pages, the calendar, Fumi park and test pages, the app
 * list and vouchers, notices and the logout trampoline, and insurance.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {
    private static final String PHONE = "13800000001";
    /**
     * Captured when the test object is built, before loopbackOnly replaces the default, so
     * restoreProxies can put it back.
     */
    private final ProxySelector system = ProxySelector.getDefault();
    private AppHost host;
    /**
     * The index screen reached at launch; several tests start screens or fragments from it.
     */
    private IndexActivity index;

    /** Addresses the code names itself (TestAct's banner images) lead nowhere: only loopback is reached. */
    @Before
    public void loopbackOnly() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Failed connections are ignored; the app's requests simply fail.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Launched only after the selector is installed, so startup requests are already routed.
        host = AppHost.launch();
        index = await(IndexActivity.class);
    }

    @After
    public void restoreProxies() {
        ProxySelector.setDefault(system);
    }

    @Test
    public void webPagesShowTheirPageUnderTheirTitle() {
        String page = TestFyApplication.server().baseUrl();
        // Set before the fragment is constructed, since the fragment reads these static fields
        // when it builds its view.
        WebViewFragment2.url = page;
        WebViewFragment2.withTitle = true;
        WebViewFragment2.titleText = "活动";
        WebViewFragment2 tab = new WebViewFragment2();
        // commitNow runs the transaction at once, so the fragment's view exists for the checks
        // below.
        index.getSupportFragmentManager().beginTransaction().add(R.id.content, tab).commitNow();
        assertTrue(AppHost.visibleTexts(index).contains("活动"));
        assertEquals(page, shadowOf((WebView) tab.getView().findViewById(R.id.myWebView)).getLastLoadedUrl());

        ThirdWebActivity third = start(new Intent(host.app, ThirdWebActivity.class).putExtra("title", "合作商户")
                .putExtra("web_app_index_url", page), ThirdWebActivity.class);
        assertTrue(AppHost.visibleTexts(third).contains("合作商户"));
        assertEquals(page, shadowOf((WebView) third.findViewById(R.id.webView)).getLastLoadedUrl());
        TypeWebViewActivity typed = start(new Intent(host.app, TypeWebViewActivity.class)
                .putExtra(TypeWebViewActivity.URL_EXTRA, page + "h5/home.html"), TypeWebViewActivity.class);
        assertEquals(page + "h5/home.html", shadowOf((WebView) typed.findViewById(R.id.infor_web)).getLastLoadedUrl());

        MessageModel message = new MessageModel();
        message.setTitle("停机维护");
        message.setMessage("<b>今晚</b>维护");
        MessageDetailActivity detail = start(new Intent(host.app, MessageDetailActivity.class)
                .putExtra("message_model", message), MessageDetailActivity.class);
        assertTrue(AppHost.visibleTexts(detail).contains("停机维护"));
        // The message is loaded with two leading tabs and its HTML passed through unchanged to
        // loadDataWithBaseURL.
        assertEquals("\t\t<b>今晚</b>维护",
                shadowOf((WebView) detail.findViewById(R.id.message_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void calendarFumiAndTestPagesShowTheirContent() {
        // The calendar view has no id, so it is found by type under the decor view.
        CalendarView month = find(start(new Intent(host.app, CalendarActivity.class), CalendarActivity.class)
                .getWindow().getDecorView(), CalendarView.class);
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), month.getMonth());
        assertTrue(month.isShown());

        FumiActivity fumi = start(new Intent(host.app, FumiActivity.class), FumiActivity.class);
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(fumi).contains("开始"), 10000)); // 乐透 chosen at start
        fumi.findViewById(R.id.startImg).performClick();
        // After the start click the lights run for up to 60 s; the run counts as finished when
        // light 1 is lit and light 5 is not, and the loop then checks every other light is off.
        assertTrue(host.runUntil(() -> lit(fumi, R.id.img1) && !lit(fumi, R.id.img5), 60000));
        for (int light : new int[] {R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8}) {
            assertTrue(!lit(fumi, light));
        }
        // The fourth tab icon switches to the "my" page, which has no start button.
        fumi.onClick(fumi.tabIcons[3]);
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(fumi).contains("我的富米"), 10000));
        assertTrue(!AppHost.visibleTexts(fumi).contains("开始"));

        TestAct test = start(new Intent(host.app, TestAct.class), TestAct.class);
        // The banner shows its first page numbered "01" of "05"; moving the pager to item 1 shows
        // "02".
        assertTrue(AppHost.visibleTexts(test).containsAll(List.of("测试", "01", "of 05")));
        find(test.findViewById(R.id.cbv), ViewPager.class).setCurrentItem(1);
        assertTrue(AppHost.visibleTexts(test).contains("02"));
    }

    @Test
    public void appListOpensIconsAndBannersAndVouchersShowTheirSlides() throws Exception {
        // Signing in makes the index store its home content in preferences, which is read back on
        // the next line.
        logIn();
        H5HomeModel served = new H5HomeModel(PreferenceUtils.getObject("_index_new_content_3.0.0"));
        // The app list screen takes its icons and banners from these static models, so they are
        // set before it starts.
        HomeIconModel.setModels(served.iconModels);
        HomeBannerAdModel.setModels(served.bannerAdModels);
        index.startActivity(new Intent(index, AppIconActivity.class));
        AppIconActivity apps = await(AppIconActivity.class);
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(apps).containsAll(
                List.of("全部", "手机充值", "水电费", "取件", "彩票", "任务中心")), 10000));
        AdapterView<?> grid = apps.findViewById(R.id.gridView);
        // The first grid item opens the phone top-up screen, which is closed so the app list is
        // current again.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        await(MobileRechargeActivity.class).finish();
        // The banner pager's first child opens a web screen for the event page.
        find(apps.findViewById(R.id.topCBView), ViewPager.class).getChildAt(0).performClick();
        assertTrue(await(NetWebViewActivity.class).getIntent().getStringExtra("web_app_index_url").endsWith("h5/event.html"));

        List<AddInfoModel> slides = new ArrayList<>();
        for (String id : new String[] {"1", "2"}) {
            AddInfoModel slide = new AddInfoModel();
            slide.setId(id);
            slide.setImageUrl(TestFyApplication.server().baseUrl() + "voucher" + id + ".png");
            slides.add(slide);
        }
        // Two slides give the voucher pager exactly two pages.
        AddInfoModel.setAddInfoModel(slides);
        VoucherActivity vouchers = start(new Intent(host.app, VoucherActivity.class), VoucherActivity.class);
        ViewPager pager = find(vouchers.findViewById(R.id.ssv), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // Clicking the first slide toasts its position.
        assertEquals("position0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesPageThroughThenCloseAndLogoutRestartsTheApp() {
        List<MessageModel> messages = new ArrayList<>();
        for (String title : new String[] {"通知一", "通知二"}) {
            MessageModel m = new MessageModel();
            m.setTitle(title);
            m.setMessage(title + "内容");
            messages.add(m);
        }
        FyApplication.getInstance().setMessages(messages);
        // The stored count starts at 2 and drops to 1 after moving to the next notice.
        PreferenceUtils.saveInteger(host.app, "all_message_count", 2);
        DialogMessageActivity notice = start(new Intent(host.app, DialogMessageActivity.class), DialogMessageActivity.class);
        // The content is shown with two leading spaces, and the next button appears only while
        // another notice remains.
        assertEquals(List.of("通知一", "  通知一内容", "关闭", "下一条"), AppHost.visibleTexts(notice));
        notice.findViewById(R.id.next_data).performClick();
        assertEquals(List.of("通知二", "  通知二内容", "关闭"), AppHost.visibleTexts(notice));
        assertEquals(1, PreferenceUtils.getInteger(host.app, "all_message_count"));
        notice.findViewById(R.id.close).performClick();
        assertTrue(notice.isFinishing());
        // Closing finishes the screen and clears the application's message list to null.
        assertNull(FyApplication.getInstance().getMessages());

        // Without a logout flag, LogoutActivity restarts the app, so the history ends with a
        // second LoadActivity and IndexActivity.
        host.app.startActivity(new Intent(host.app, LogoutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 15000));
        assertEquals(List.of("LoadActivity", "IndexActivity", "DialogMessageActivity", "LogoutActivity", "LoadActivity",
                "IndexActivity"), host.screens());
    }

    @Test
    public void insuranceAdOpensItsPageWithTheTermsTabs() throws Exception {
        String page = TestFyApplication.server().baseUrl();
        // A type-3 ad whose data names the insurance app and asks for a title bar; the white font
        // colour is what the last assertion checks.
        BaseAdModel ad = new BaseAdModel(new JSONObject().put("type", 3).put("data", "{\"localAppType\":\"zzbx\"}")
                .put("showBar", 1).put("barName", "意外险").put("barColor", "1E88E5").put("barFontColor", "FFFFFF")
                .put("actionAddr", page));
        AppIconUtils.ToApp.toInsure(index, page, ad);
        InsureActivity insure = await(InsureActivity.class);
        assertTrue(AppHost.visibleTexts(insure).containsAll(List.of("意外险", "保险", "保障范围", "投保须知", "常见问题")));
        assertEquals(page, shadowOf((WebView) insure.findViewById(R.id.myWebView)).getLastLoadedUrl());
        // The notice tab hides the web page and shows the notice text in its place.
        insure.findViewById(R.id.insureNoticeRb).performClick();
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(insure).contains("投保须知：请如实填写投保信息，保险责任以保险合同为准。"), 10000));
        assertTrue(!insure.findViewById(R.id.myWebView).isShown());
        assertEquals(Color.WHITE, ((TextView) insure.findViewById(R.id.trans_title)).getCurrentTextColor());
    }

    @Test
    public void aCroppedPickLeavesThePickedPhotoAsItWas() throws Exception {
        // Inserts a MediaStore row and reads its DATA path, so the picked Uri resolves to a real
        // file the test can inspect.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        Uri picked = host.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File photo;
        try (Cursor c = host.app.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4}); // the gallery's photo
        // host.answer supplies canned results for the gallery pick and the crop intent; the crop
        // returns a 150x150 bitmap.
        host.answer(Intent.ACTION_GET_CONTENT, new Intent().setData(picked));
        host.answer("com.android.camera.action.CROP",
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        SelectPicActivity select = start(new Intent(host.app, SelectPicActivity.class), SelectPicActivity.class);
        select.findViewById(R.id.btn_pick_photo).performClick();
        assertTrue(host.runUntil(select::isFinishing, 10000));
        // The gallery file keeps its four original bytes; the screen's result points to a
        // separate, non-empty thumbnail file.
        assertTrue(Arrays.equals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(photo.toPath())));
        File thumbnail = new File(shadowOf(select).getResultIntent().getStringExtra(SelectPicActivity.EXTRA_PHOTO_PATH));
        assertTrue(thumbnail.length() > 0);
    }

    // ------------------------------------------------------------------ branches

    @Test
    public void withNothingToShowNoticesCloseAndAFlaggedLogoutOnlyCloses() {
        // With no messages, the notice screen closes as soon as it starts.
        FyApplication.getInstance().setMessages(null);
        assertTrue(startedAndClosed(new Intent(host.app, DialogMessageActivity.class)) instanceof DialogMessageActivity);
        // A flagged logout only finishes itself and does not restart the app.
        startedAndClosed(new Intent(host.app, LogoutActivity.class).putExtra("LOGOUT_FLAG", "LOGOUT_FLAG"));
        // Runs the looper for a second so that any restart would show in the history before it is
        // checked.
        host.runUntil(() -> false, 1000);
        assertEquals(List.of("LoadActivity", "IndexActivity", "DialogMessageActivity", "LogoutActivity"), host.screens());
        // The index from launch is still the current screen.
        assertTrue(host.current() == index);
    }

    @Test
    public void addressQueryWithoutTheServerAnswersTheNetworkFailure() throws Exception {
        // With the server stopped, the address query fails on the network and answers with that
        // failure.
        TestFyApplication.server().stop();
        WebQryAddrActivity query = queryAddress("2");
        // The failure comes back as RESULT_FIRST_USER, with a JSON body of rspCode 9998 and the
        // unstable-network message.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(query).getResultCode());
        JSONObject failure = new JSONObject(shadowOf(query).getResultIntent().getStringExtra("intent_default_addr"));
        assertEquals("9998", failure.getString("rspCode"));
        assertEquals("网络不稳定", failure.getString("rspDesc"));
    }

    @Test
    public void addressQueryReturnsTheDefaultAddressOrTheServersRefusal() throws Exception {
        logIn();
        // Adds an address on the server so the default-address query has something to return.
        RequestHelper.post("addrMng/addAddr.sxf").addParam("ReceiverName", "张三").addParam("ReceiverMobile", PHONE)
                .addParam("ProvCd", "310000").addParam("CityCd", "310100").addParam("CountyCd", "310101")
                .addParam("DetailAddr", "南京东路1号").addParam("State", "1").execute();
        WebQryAddrActivity query = queryAddress("2");
        // Success returns RESULT_OK with the address fields as JSON under intent_default_addr.
        assertEquals(Activity.RESULT_OK, shadowOf(query).getResultCode());
        JSONObject address = new JSONObject(shadowOf(query).getResultIntent().getStringExtra("intent_default_addr"));
        assertEquals("张三", address.getString("receiverName"));
        assertEquals("南京东路1号", address.getString("detailAddr"));

        query = queryAddress("1"); // the user has no home community
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(query).getResultCode());
        JSONObject home = new JSONObject(shadowOf(query).getResultIntent().getStringExtra("intent_user_home"));
        assertEquals("2001", home.getString("rspCode"));
        assertEquals("您还没有设置小区", home.getString("rspDesc"));
    }

    /** As the H5 bridge would ask: started for a result, the screen answers and closes. */
    private WebQryAddrActivity queryAddress(String type) {
        // The current screen count, so started(n) is the screen this call launches.
        int n = host.screens().size();
        index.startActivityForResult(new Intent(index, WebQryAddrActivity.class)
                .putExtra(WebQryAddrActivity.EXTRA_ADDR_TYPE, type)
                .putExtra(WebQryAddrActivity.EXTRA_FROM_TAG, WebQryAddrActivity.EXTRA_FROM_JSBRIDGE), 101);
        // Waits until that new screen exists and is already finishing, as it answers at once.
        assertTrue(host.runUntil(() -> host.screens().size() > n && host.started(n).isFinishing(), 10000));
        return (WebQryAddrActivity) host.started(n);
    }

    /** A screen that answers at once: started by its intent, it has closed by the next step. */
    private Activity startedAndClosed(Intent intent) {
        // Like queryAddress, n picks out the screen started next, which must already be finishing.
        int n = host.screens().size();
        host.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(host.runUntil(() -> host.screens().size() > n && host.started(n).isFinishing(), 10000));
        return host.started(n);
    }

    private void logIn() {
        // The server stores the MD5 of the password, and the app signs in with the same hash.
        String key = EncryptUtils.md5Encrypt("abc123");
        TestFyApplication.server().state.register(PHONE, key);
        LoginManager.getInstance().login(PHONE, key, true);
        assertTrue(host.runUntil(UserSession::isLogin, 10000));
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        host.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return await(type);
    }

    private <T extends Activity> T await(Class<T> type) {
        assertTrue(type.getSimpleName() + " after " + host.screens(),
                host.runUntil(() -> type.isInstance(host.current()), 15000));
        return type.cast(host.current());
    }

    private static boolean lit(Activity a, int light) {
        // A light is lit when its background colour equals R.color.red.
        return ((ColorDrawable) a.findViewById(light).getBackground()).getColor() == a.getColor(R.color.red);
    }

    /**
     * Depth-first and parent before children: returns the view itself if it matches, otherwise the
     * first match among its descendants, or null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
