/*
 * Drives the parcel jobs from app launch for a user whose session token is placed in UserSession
 * before the app starts, so no login screen appears. Each test first puts parcels on the server
 * through ParcelApi, then calls start and walks the screens: the home card and My Parcels list,
 * opening a locker through a confirmation popup, a shake and the prize page, opening by scanning a
 * QR code, a charged box paid through WeChat, the delivery setting, and two scan entry points.
 * Camera input is faked by encoding a QR code with ZXing into a preview buffer, and preview
 * surfaces are raised by calling their SurfaceHolder callbacks by hand. Every tap waits for its
 * text, clicks, then runs the looper for 200 ms so the click's effects settle.
 */
package com.talvatia.mgr.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenletro.app.zxing.CaptureActivity;
import com.fenletro.app.zxing.camera.CameraManager2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.act.EggScanAct;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.NetWebViewActivity;
import com.talvatia.mgr.activity.PackDetailActivity;
import com.talvatia.mgr.activity.PickUpPackActivity;
import com.talvatia.mgr.activity.SetDeliverPermissionActivity;
import com.talvatia.mgr.activity.SharkActivity;
import com.talvatia.mgr.activity.SharkDrawActivity;
import com.talvatia.mgr.activity.ShowOpenBoxResultActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.tencent.mm.opensdk.openapi.WXStandIn;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Supplier;

import standin.ParcelApi;
import standin.StandInServer;

/** Parcels (J14–J17) from the app's start, for a user whose session is still open. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    private static final String PHONE = "13800138000";
    /**
     * One server per test class instance; ParcelApi writes parcels into the same server state the
     * app reads.
     */
    private final StandInServer server = TestFyApplication.server();
    private final ParcelApi parcels = ParcelApi.of(server);
    /**
     * Set by start, which every test calls before any helper that uses it.
     */
    private AppHost host;

    /** Starts the app logged in as PHONE (the session of an earlier login) and waits for its home page. */
    private void start() {
        // The password is never used: the session below is opened on the server directly.
        server.state.register(PHONE, "x");
        UserSession.setLoginId(PHONE);
        // The token comes from the server, so the app's first requests are accepted as this
        // user's.
        UserSession.setToken(server.state.startSession(PHONE));
        host = AppHost.launch();
        // 20 s, longer than other waits, since launch, home page and parcel card all load first.
        assertTrue(host.runUntil(() -> texts().contains("任务中心"), 20000));
    }

    private List<String> texts() {
        // An empty list while no activity is current, so waits keep polling instead of failing.
        return host.current() == null ? List.of() : AppHost.visibleTexts(host.current());
    }

    private boolean shows(String text) {
        // Matches part of a label, e.g. "已于" against a full pickup time line; texts().contains
        // needs the whole label.
        return host.runUntil(() -> texts().stream().anyMatch(t -> t.contains(text)), 10000);
    }

    /** Taps the view showing text (or its nearest clickable parent, or its row of a list) in root, once it shows. */
    private void tap(Supplier<View> root, String text) {
        // The text doubles as the failure message; root is a Supplier so a popup or dialog that
        // appears later is still found.
        assertTrue(text, host.runUntil(() -> root.get() != null && AppHost.find(root.get(), text) != null, 10000));
        View v = AppHost.find(root.get(), text);
        // Uses isClickable, not a click listener check, so views marked clickable by layout count
        // as well.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // Passes 0 as item id; the row's position comes from the list.
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        // A condition that is never true just runs the looper for the full 200 ms; the result is
        // ignored.
        host.runUntil(() -> false, 200);
    }

    private void back() {
        host.current().onBackPressed();
        host.runUntil(() -> false, 200);
    }

    private void tap(String text) {
        tap(() -> host.current().getWindow().getDecorView(), text);
    }

    private void tapPopup(String text) {
        // The content of the latest popup window, or null until one has shown, which keeps tap
        // waiting.
        tap(() -> shadowOf(host.app).getLatestPopupWindow() == null ? null
                : shadowOf(host.app).getLatestPopupWindow().getContentView(), text);
    }

    private void tapDialog(String text) {
        tap(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The camera's next preview frame shows a QR code of text. */
    private void showQr(Camera camera, String text) throws Exception {
        // The buffer is sized from the camera's current preview size, so frames match what the
        // scanner expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // YUV 4:2:0 layout: width × height luminance bytes then half as many chroma bytes, e.g.
        // 640 × 480 gives 460800 bytes.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Pixel i sits at x = i % width, y = i / width; a set module becomes 0 (dark), any
            // other pixel 255; chroma bytes stay 0.
            yuv[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(yuv);
    }

    /** The preview surface of the screen on top comes up, as the window system does once it shows. */
    private void surfaceUp(SurfaceView view) {
        // Every callback gets surfaceCreated, which is what the scan screen waits for before it
        // opens and previews the camera.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    private Camera scanScreenCamera() {
        surfaceUp(host.current().findViewById(R.id.preview_view));
        // The camera is private to the CameraManager2 singleton and exists only after the surface
        // came up, so this must follow surfaceUp.
        return ReflectionHelpers.getField(CameraManager2.get(), "camera");
    }

    @Test
    public void parcelShowsOnHomeCardAndInMyParcels() {
        // Third argument false, unlike the charged-box test's true; no terminal number given, so
        // the default locker is used.
        parcels.putParcel(PHONE, "顺丰", false);
        start();
        assertTrue(shows("您有1个新包裹"));
        assertTrue(texts().contains("小区名：汇景花园"));
        tap("您有1个新包裹");
        // The home card leads to the My Parcels list, which must show the untaken parcel and its
        // box.
        host.await(PickUpPackActivity.class);
        assertTrue(shows("未提取"));
        assertTrue(texts().containsAll(List.of("我的快件", "您有1个快件待取", "汇景花园", "箱号：1")));
    }

    @Test
    public void confirmedOpenGoesThroughShakeToPrizeAndTakesTheParcel() {
        parcels.putParcel(PHONE, "顺丰", false); // locker 10010001: opened on confirmation, shake after
        start();
        assertTrue(shows("您有1个新包裹"));
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before the shake screen opens, since that screen looks it
        // up when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        tap("开箱");
        tapPopup("开箱"); // the confirmation of the locker's terminal number
        host.await(SharkActivity.class);
        assertTrue(shows("1号箱门已打开"));
        // A reading of 20 on x beside gravity's 9.8 on z; the draw screen following shows it
        // counted as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {20, 0, 9.8f}).build());
        host.await(SharkDrawActivity.class);
        assertTrue(texts().containsAll(List.of("摇一摇 开箱有礼", "再摇一次", "查看奖品")));
        // The prize icon opens the prize page in a NetWebViewActivity.
        host.current().findViewById(R.id.getImg).performClick();
        host.await(NetWebViewActivity.class);
        assertTrue(shows("开箱有礼"));
        back();
        host.await(IndexActivity.class);
        // Back on home the parcel card is gone and the reminder shows instead, so the server
        // marked the parcel taken.
        assertTrue(shows("领包裹提醒"));
        assertFalse(texts().contains("您有1个新包裹"));
    }

    /** 我的快件 → (the parcel's detail page →) 开箱 on a scan-to-open locker → the scan screen → a QR code. */
    private void scanToOpenFromMyParcels(boolean viaDetail, String qr) throws Exception {
        start();
        tap("取件");
        host.await(PickUpPackActivity.class);
        assertTrue(shows("未提取"));
        // viaDetail opens the parcel's detail page first; otherwise the open icon on the list row
        // is used.
        if (viaDetail) {
            tap("未提取");
            host.await(PackDetailActivity.class);
            assertTrue(shows("快递公司：圆通"));
            tap("开箱取件");
        } else {
            host.current().findViewById(R.id.openImg).performClick();
        }
        host.await(CaptureActivity.class);
        // The scan screen must be current, since scanScreenCamera raises that screen's preview
        // surface.
        showQr(scanScreenCamera(), qr);
        host.await(ShowOpenBoxResultActivity.class);
    }

    @Test
    public void scannedOpenShowsTheResultPageAndTheParcelIsTaken() throws Exception {
        // The fourth argument is the locker's terminal number; the QR code below names the same
        // one.
        parcels.putParcel(PHONE, "圆通", false, "10010002"); // opened by scanning, no shake
        scanToOpenFromMyParcels(false, "http://standin/box?hostId=10010002");
        assertTrue(shows("开箱成功!"));
        assertTrue(texts().contains("1号箱门已打开，取件后请关好箱门"));
        // The ad appears over the result page, so the first back only closes the ad.
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.adImg) != null, 10000));
        host.current().onBackPressed(); // the ad over the result
        back();
        host.await(PickUpPackActivity.class);
        // The row now shows when the parcel was taken rather than its untaken state.
        assertTrue(shows("已于"));
        assertFalse(texts().contains("未提取"));
        assertFalse(texts().contains("开箱")); // no dead 开箱 on a taken parcel
    }

    @Test
    public void scanningAnotherLockerFailsToOpen() throws Exception {
        parcels.putParcel(PHONE, "圆通", false, "10010002");
        // The code names terminal 10020001, not the parcel's 10010002, so the open fails and the
        // page names the right terminal.
        scanToOpenFromMyParcels(true, "http://standin/box?hostId=10020001");
        assertTrue(shows("开箱失败!"));
        assertTrue(texts().contains("请扫描终端号10010002屏幕上的二维码"));
        back();
        host.await(PackDetailActivity.class);
        // Back from the detail page reaches the list, where the parcel is still untaken.
        back();
        assertTrue(shows("未提取"));
    }

    @Test
    public void chargedBoxStaysShutUntilWeChatPayAnswersPaid() {
        // The returned id is what payCharge needs to mark the fee paid on the server.
        String pkgId = parcels.putParcel(PHONE, "顺丰", true, "10030001"); // confirm, no shake
        start();
        assertTrue(shows("您有1个新包裹"));
        tap("开箱");
        tapPopup("开箱");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("该快件需支付保管费1.00元，支付后开箱"), 10000));
        // Kept to check by identity that no second fee dialog appeared after the unpaid answer.
        Dialog charge = ShadowDialog.getLatestDialog();
        tapDialog("去支付"); // WeChat Pay answers unpaid
        // screens() lists every screen shown, so the WeChat pay screen must have appeared before
        // home came back.
        assertTrue(host.runUntil(() -> host.screens().contains("WXPayEntryActivity") && host.current() instanceof IndexActivity, 10000));
        assertSame(charge, ShadowDialog.getLatestDialog()); // the box was not asked again
        assertTrue(texts().contains("您有1个新包裹"));

        tap("开箱");
        tapPopup("开箱");
        // The second try sets both WeChat's next answer and the server's record to paid, after
        // which the box opens.
        WXStandIn.setNextPayResult(0);
        parcels.payCharge(pkgId);
        tapDialog("去支付");
        host.await(ShowOpenBoxResultActivity.class);
        assertTrue(shows("开箱成功!"));
    }

    @Test
    public void deliverySettingSwitchesAndReadsBack() {
        start();
        tap("取件");
        host.await(PickUpPackActivity.class);
        tap("收件设置");
        host.await(SetDeliverPermissionActivity.class);
        assertTrue(shows("送货上门"));
        // Choosing home delivery asks for confirmation first; the choice shows as selected only
        // after 确定.
        host.current().findViewById(R.id.image_to_home).performClick();
        assertTrue(AppHost.dialogTexts().contains("快件将改为送货上门，确定修改吗？"));
        tapDialog("确定");
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.image_to_home).isSelected(), 10000));
        back();
        // Reopening the screen reads the setting back from the server: home delivery selected, the
        // locker option not.
        tap("收件设置");
        host.await(SetDeliverPermissionActivity.class);
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.image_to_home).isSelected(), 10000));
        assertFalse(host.current().findViewById(R.id.image_to_shoujianbao).isSelected());
    }

    @Test
    public void homeScanOfAQrCodeOpensTheServersAdAction() throws Exception {
        start();
        // The home scan icon leads to the same scan screen that scan-to-open uses.
        host.current().findViewById(R.id.scanImg).performClick();
        host.await(CaptureActivity.class);
        String page = server.baseUrl() + "h5/prize.html";
        showQr(scanScreenCamera(), page);
        host.await(NetWebViewActivity.class);
        // The scanned text is passed on as the page URL extra unchanged.
        assertEquals(page, host.current().getIntent().getStringExtra("web_app_index_url"));
        assertTrue(shows("扫一扫"));
    }

    @Test
    public void scanToTakeDecodesTheCameraAndOpensTheAdAction() throws Exception {
        start();
        tap("扫码立取");
        host.await(EggScanAct.class);
        // The scan screen hosts a CaptureFragment in R.id.content whose root view's first child is
        // its preview SurfaceView.
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((EggScanAct) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content).getView()).getChildAt(0);
        surfaceUp(preview);
        String page = server.baseUrl() + "h5/prize.html";
        // CaptureFragment keeps its camera in a static field, set once the surface above came up.
        showQr(ReflectionHelpers.getStaticField(CaptureFragment.class, "camera"), page);
        host.await(NetWebViewActivity.class);
        assertEquals(page, host.current().getIntent().getStringExtra("web_app_index_url"));
        assertTrue(host.started(2).isFinishing());
    }

    @Test
    public void withoutParcelsHomeAndMyParcelsShowNone() {
        start();
        assertTrue(shows("领包裹提醒"));
        // No home row starts with the waybill label when the user has no parcels.
        assertFalse(texts().stream().anyMatch(t -> t.startsWith("运单号")));
        tap("取件");
        host.await(PickUpPackActivity.class);
        assertTrue(shows("暂无待取快件"));
        // The list is empty, not just showing the empty text.
        assertEquals(0, ((android.widget.ListView) host.current().findViewById(R.id.listview)).getCount());
    }
}
