/*
 * Robolectric tests that drive the app's community and delivery-address screens by tapping
 * on-screen texts and view ids. Each test registers a fixed user in the server state kept by
 * TestFyApplication, launches the app through AppHost, and logs in. Every step then waits with
 * runUntil until the expected screen or text appears before acting. Location-based steps set a
 * last known location and let the FixedGeocoder shadow answer with a chosen address.
 */
package com.talvatia.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenbetec.widget.view.WheelView;
import com.talvatia.mgr.act.AddAddressAct;
import com.talvatia.mgr.act.AddressManagerAct;
import com.talvatia.mgr.act.ChooseSjbBoxAct;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.MyHostListActivity;
import com.talvatia.mgr.activity.SearchHostActivity;
import com.talvatia.mgr.util.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** Communities (我的小区) and delivery addresses (收货地址), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressTest.FixedGeocoder.class)
public class AddressTest {
    /**
     * Registered again by every logIn call, with the MD5 of the password the login form then
     * types.
     */
    private static final String PHONE = "13800000001";
    /**
     * Set by logIn; every helper reads the current activity through it.
     */
    private AppHost host;

    /** The platform Geocoder's answer for any point: one fixed address (none when null). */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static and set by locateAt; while it is null every lookup returns an empty list.
         */
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return address == null ? List.of() : List.of(address);
        }
    }

    @Test
    public void communitiesAreSearchedByCityAddedMadeDefaultAndDeleted() {
        open("我的小区", MyHostListActivity.class);
        addCommunity("徐汇区", "枫", "枫林苑");
        // An empty search leaves the county's list unfiltered.
        addCommunity("浦东新区", "", "滨江苑");
        assertTrue(host.runUntil(() -> host.current() instanceof MyHostListActivity && texts().contains("滨江苑"), 10000));
        // The first community added carries the default mark, and the second does not.
        assertEquals(View.VISIBLE, row("枫林苑").findViewById(R.id.checkImg).getVisibility());
        assertEquals(View.INVISIBLE, row("滨江苑").findViewById(R.id.checkImg).getVisibility());

        // Tapping a row's left part makes it the default, so the test waits until the old default
        // loses its mark.
        row("滨江苑").findViewById(R.id.layoutLeft).performClick();
        assertTrue(host.runUntil(() -> row("枫林苑").findViewById(R.id.checkImg).getVisibility() == View.INVISIBLE, 10000));
        assertEquals("设置默认小区成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row("滨江苑").findViewById(R.id.checkImg).getVisibility());

        row("枫林苑").findViewById(R.id.deleteImg).performClick();
        assertTrue(host.runUntil(() -> !texts().contains("枫林苑"), 10000));
        assertTrue(texts().contains("滨江苑"));
    }

    @Test
    public void homeAsksOnceForTheCommunityOfAUserWithNone() {
        logIn();
        // The new user has no community, so the home screen asks for one. After the search screen
        // is left with back, the question is not shown again.
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("请设置您的小区"), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof SearchHostActivity, 10000));
        host.current().onBackPressed();
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 10000));
        assertFalse(AppHost.dialogTexts().contains("请设置您的小区"));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        open("收货地址管理", AddressManagerAct.class);
        // The first save has an empty name and fails the name check; the name is then filled in
        // and the save goes through. The second address's region is shown as province, city and
        // county joined by spaces.
        fillAddress("", "13900000002", 1, 1, "漕溪北路1号");
        saveExpecting("请填写收货人");
        set(R.id.nameEt, "张三");
        saveAndReturn("张三");
        fillAddress("李四", "13900000003", 0, 2, "望京西路1号");
        saveAndReturn("北京市 北京市 朝阳区 望京西路1号");

        // Edit opens the form pre-filled; only the detail changes, and the list shows the new
        // joined address.
        row("张三").findViewById(R.id.editV).performClick();
        assertTrue(host.runUntil(() -> texts().contains("编辑"), 10000));
        assertTrue(texts().containsAll(List.of("张三", "13900000002", "上海市 上海市 徐汇区", "漕溪北路1号")));
        set(R.id.addressDetailEt, "漕溪北路2号");
        saveAndReturn("上海市 上海市 徐汇区 漕溪北路2号");

        // Tapping a whole row moves the default mark to it.
        row("李四").performClick();
        assertTrue(host.runUntil(() -> row("李四").findViewById(R.id.defauteImg).isShown(), 10000));
        assertFalse(row("张三").findViewById(R.id.defauteImg).isShown());

        row("张三").findViewById(R.id.deleteV).performClick();
        // Delete asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        assertTrue(host.runUntil(() -> !texts().contains("张三") && "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(texts().contains("李四"));
    }

    @Test
    public void addressWithAmpersandAndAngleBracketsIsSavedAsTyped() {
        open("收货地址管理", AddressManagerAct.class);
        // The ampersand and angle brackets must come back unchanged in both the name and the
        // joined address.
        fillAddress("张三&李四", "13900000002", 1, 1, "漕溪北路1号<东门>");
        saveAndReturn("张三&李四");
        assertTrue(texts().contains("上海市 上海市 徐汇区 漕溪北路1号<东门>"));
    }

    @Test
    public void lockerAddressIsAddedFromTheBoxesOfTheLocatedCounty() {
        // The location is placed in Xuhui, so the locker picker opens on that county's boxes.
        locateAt(31.19, 121.44, "上海市", "上海市", "徐汇区", "上海市徐汇区漕溪北路1号");
        openLockerPicker("枫林苑南门");
        assertTrue(texts().containsAll(List.of("上海市", "徐汇区", "汇景花园", "汇景花园3号楼东侧", "枫林苑")));
        AdapterView<?> boxes = host.current().findViewById(R.id.listview);
        boxes.performItemClick(row("汇景花园"), 0, 0);
        host.current().findViewById(R.id.okBtn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof AddAddressAct, 10000));
        // Picking a box fills the region and the box's street address, so only the name and phone
        // are typed.
        assertTrue(texts().containsAll(List.of("上海市 上海市 徐汇区", "上海市徐汇区漪汾路88弄")));
        set(R.id.nameEt, "王五");
        set(R.id.phoneEt, "13900000004");
        saveAndReturn("王五");
        // The sjbImg mark shows that this row's address is a locker address.
        assertTrue(row("王五").findViewById(R.id.sjbImg).isShown());
    }

    @Test
    public void lockerPickerStartsAtTheFirstCountyWhenTheLocatedOneIsNotInTheRegions() {
        locateAt(30.25, 120.15, "浙江省", "杭州市", "西湖区", "浙江省杭州市西湖区");
        // The located county is missing from the regions, so the picker shows the first county;
        // the helper's wait is the only check.
        openLockerPicker("东城区");
    }

    @Test
    public void addressFormChecksEachFieldInOrderBeforeSending() {
        open("收货地址管理", AddressManagerAct.class);
        host.current().findViewById(R.id.addAddressBtn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof AddAddressAct, 10000));
        saveExpecting("请填写收货人");
        set(R.id.nameEt, "张三");
        saveExpecting("请输入手机号码");
        set(R.id.phoneEt, "1390000");
        // Length is checked before format: 7 digits give the length message, and 11 digits
        // starting with 2 give the format message.
        saveExpecting("手机号码长度应为11位");
        set(R.id.phoneEt, "23900000002");
        saveExpecting("请输入正确的手机号码");
        set(R.id.phoneEt, "13900000002");
        // The region is checked before the detail, so the detail message appears only after a
        // region is picked.
        saveExpecting("请选择所在地区");
        pickRegion(2, 2);
        saveExpecting("请填写详细地址");
    }

    @Test
    public void savingAsDefaultMovesTheDefaultMarkAndTheFormShowsIt() {
        open("收货地址管理", AddressManagerAct.class);
        fillAddress("张三", "13900000002", 1, 1, "漕溪北路1号");
        ((CheckBox) host.current().findViewById(R.id.defaultCb)).setChecked(true);
        saveAndReturn("张三");
        fillAddress("李四", "13900000003", 0, 2, "望京西路1号");
        ((CheckBox) host.current().findViewById(R.id.defaultCb)).setChecked(true);
        saveAndReturn("李四");
        assertTrue(row("李四").findViewById(R.id.defauteImg).isShown());
        assertFalse(row("张三").findViewById(R.id.defauteImg).isShown());
        row("张三").findViewById(R.id.editV).performClick();
        assertTrue(host.runUntil(() -> texts().contains("编辑"), 10000));
        // The default checkbox in the edit form follows the stored default, which moved to the
        // second address.
        assertFalse(((CheckBox) host.current().findViewById(R.id.defaultCb)).isChecked());
    }

    // ------------------------------------------------------------------ steps

    /** From the address list to the locker picker, once it shows {@code shown}. */
    private void openLockerPicker(String shown) {
        open("收货地址管理", AddressManagerAct.class);
        // sjbLl is the list screen's entry into the locker picker.
        host.current().findViewById(R.id.sjbLl).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof ChooseSjbBoxAct && texts().contains(shown), 10000));
    }

    /** Starts the app, logs in from the 我的 tab and opens that entry of the personal page. */
    private void open(String entry, Class<? extends Activity> screen) {
        logIn();
        tap("我的");
        assertTrue(host.runUntil(() -> texts().contains(entry), 10000));
        tap(entry);
        assertTrue(host.runUntil(() -> screen.isInstance(host.current()), 10000));
    }

    /** Starts the app and logs in (a user with no community) from the 我的 tab. */
    private void logIn() {
        // The user must exist before launch so that the login below succeeds; the password is
        // stored hashed.
        TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        host = AppHost.launch();
        // The first launch is given a longer wait than later steps.
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity && texts().contains("我的"), 15000));
        tap("我的");
        assertTrue(host.runUntil(() -> host.current() instanceof LoginAct, 10000));
        set(R.id.phoneEt, PHONE);
        set(R.id.pwdEt, "abc123");
        host.current().findViewById(R.id.loginBtn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 10000));
    }

    /** 添加小区 → 手动选择 → 上海市 (hot city) → county → search → the community. */
    private void addCommunity(String county, String search, String community) {
        tap("添加小区");
        assertTrue(host.runUntil(() -> host.current() instanceof SearchHostActivity && texts().contains("手动选择"), 10000));
        tap("手动选择");
        assertTrue(host.runUntil(() -> texts().contains("热门城市"), 10000));
        tap("上海市");
        assertTrue(host.runUntil(() -> texts().contains(county), 10000));
        tap(county);
        // The county page shows a "city-county" heading together with the community list before
        // anything is searched.
        assertTrue(host.runUntil(() -> texts().contains("上海市-" + county) && texts().contains(community), 10000));
        set(R.id.searchEt, search);
        tap(community);
        assertTrue(host.runUntil(() -> host.current() instanceof MyHostListActivity && texts().contains(community), 10000));
    }

    /** 新增收货地址, filled in; the region picked on the picker's province and county wheels. */
    private void fillAddress(String name, String phone, int province, int county, String detail) {
        host.current().findViewById(R.id.addAddressBtn).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof AddAddressAct, 10000));
        set(R.id.nameEt, name);
        set(R.id.phoneEt, phone);
        set(R.id.addressDetailEt, detail);
        pickRegion(province, county);
    }

    private void pickRegion(int province, int county) {
        // Tapping the region field opens a popup, and the latest popup window is taken as the
        // picker.
        host.current().findViewById(R.id.chooseAddressEt).performClick();
        PopupWindow picker = shadowOf(host.app).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.wv1)).setCurrentItem(province);
        ((WheelView) picker.getContentView().findViewById(R.id.wv3)).setCurrentItem(county);
        picker.getContentView().findViewById(R.id.okView).performClick();
    }

    /** Saves, and the form answers with this message (a toast or a warning) and stays. */
    private void saveExpecting(String message) {
        host.current().findViewById(R.id.saveBtn).performClick();
        // The condition is never true, so this just runs the app for 300 ms, giving the toast or
        // dialog time to appear.
        host.runUntil(() -> false, 300);
        // The message passes if it is either the latest toast or text in a shown dialog.
        assertTrue(message, message.equals(ShadowToast.getTextOfLatestToast()) || AppHost.dialogTexts().contains(message));
        assertTrue(host.current() instanceof AddAddressAct);
    }

    private void set(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private void saveAndReturn(String shown) {
        host.current().findViewById(R.id.saveBtn).performClick();
        // Succeeds only once the form has closed back to the list and the list shows the text.
        assertTrue(host.runUntil(() -> host.current() instanceof AddressManagerAct && texts().contains(shown), 10000));
    }

    /** A last known "network" location, and the address the Geocoder gives for it. */
    private void locateAt(double lat, double lng, String province, String city, String county, String line) {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted so the app can read the last known location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix is stored for the network provider only.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(county);
        address.setAddressLine(0, line);
        // From here on the shadow returns this address for any coordinates.
        FixedGeocoder.address = address;
    }

    // ------------------------------------------------------------------ views

    private List<String> texts() {
        return AppHost.visibleTexts(host.current());
    }

    private void tap(String text) {
        // Waits for the text to appear, and the assertion message names it if it never does.
        assertTrue(text, host.runUntil(() -> AppHost.find(host.current().getWindow().getDecorView(), text) != null, 10000));
        View v = AppHost.find(host.current().getWindow().getDecorView(), text);
        // Climbs from the text's view to a clickable ancestor, but stops at a direct child of an
        // AdapterView, so list rows get an item click and not a plain click.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row's position comes from the list itself, so rows further down are handled
            // correctly.
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
    }

    /** The list row (a child of a list) that shows this text. */
    private View row(String text) {
        assertTrue(text, host.runUntil(() -> AppHost.find(host.current().getWindow().getDecorView(), text) != null, 10000));
        View v = AppHost.find(host.current().getWindow().getDecorView(), text);
        // Climbs to the direct child of an AdapterView or RecyclerView, which is the row that
        // holds the text.
        while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
