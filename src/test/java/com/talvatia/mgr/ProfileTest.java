/*
 * Drives the personal-centre tab (我) end to end under Robolectric: each test starts the app
 * through AppHost, logs in with the user registered on the test server, and opens 我 through me().
 * Tests then click real views, waiting with host.runUntil. They check the visible texts gathered
 * by AppHost.visibleTexts and the fields the server keeps on the State.User record or in
 * ProfileApi. The helpers rely on an order of calls: host is only set by me(), so tapTab, texts,
 * open and back work only after me() has run. Server state is edited before me() when a test needs
 * the app to fetch it at login.
 */
package com.talvatia.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbetec.widget.view.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.act.MessageAct;
import com.talvatia.mgr.act.UpdateNickNameAct;
import com.talvatia.mgr.act.UserInfoAct;
import com.talvatia.mgr.activity.AboutMgrActivity;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.UserFeedBackActivity;
import com.talvatia.mgr.fragment.MyselfFragment;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.view.CustomScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.ProfileApi;
import standin.State;

/** The personal centre jobs (我), each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String PHONE = "13800000001";
    /**
     * Registered as each test instance is built, with the MD5 of "secret1", the password me()
     * types on the login screen; tests change this same record to steer what the app fetches and
     * read it to check what the app saved.
     */
    private final State.User user = TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("secret1"));
    /**
     * Set only by me(); every helper below reads it, so each test must call me() (directly or
     * through userInfoWithAPickedPhoto) first.
     */
    private AppHost host;

    /** Starts the app, logs in through 我 and the login screen, and opens 我. */
    private Activity me() {
        host = AppHost.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 15000));
        // While logged out, tapping the 我 tab leads to LoginAct instead of the profile.
        tapMe();
        assertTrue(host.runUntil(() -> host.current() instanceof LoginAct, 10000));
        Activity login = host.current();
        ((EditText) login.findViewById(R.id.phoneEt)).setText(PHONE);
        ((EditText) login.findViewById(R.id.pwdEt)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // A successful login returns to IndexActivity, but not to the 我 tab, so it is tapped a
        // second time.
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 10000));
        tapMe();
        // The logout label appears only on the logged-in 我 page, so its presence shows that the
        // login took effect.
        assertTrue(host.runUntil(() -> texts().contains("退出登录"), 10000));
        return host.current();
    }

    private void tapMe() {
        tapTab(3);
    }

    /**
     * Clicks tab i of the bottom grid (0 is home, 3 is 我) by passing that child view with i as
     * both position and id.
     */
    private void tapTab(int i) {
        AdapterView<?> tabs = host.current().findViewById(R.id.gv);
        tabs.performItemClick(tabs.getChildAt(i), i, i);
        // The condition never holds, so this just runs the app's loopers for 300 ms to let the tab
        // switch settle.
        host.runUntil(() -> false, 300);
    }

    private List<String> texts() {
        return AppHost.visibleTexts(host.current());
    }

    /** The profile screen, with the gallery answering a pick with a small photo. */
    private void userInfoWithAPickedPhoto() throws IOException {
        // A four-byte file in the app cache acts as the gallery pick;
        // picksAnAvatarAndUsesTheServedUrl later downloads the served avatar and compares it with
        // these same bytes.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
        me();
        // Registered before the profile opens, so any later ACTION_GET_CONTENT request from the
        // avatar row is answered with this file's URI.
        host.answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picked)));
        open(R.id.avater_myself_img, UserInfoAct.class);
    }

    /** Waits until the uploaded avatar's served URL is stored on the server and in the session. */
    private void awaitServedAvatar() {
        // The isEmpty check comes first, so a session that has no URL yet cannot match an empty
        // server field and pass too early.
        assertTrue(host.runUntil(() -> !user.avatarUrl.isEmpty()
                && user.avatarUrl.equals(UserSession.getPersonInfo().getAvatarUrl()), 10000));
    }

    /**
     * Clicks viewId on the current screen and waits up to 10 s until the current activity is an
     * instance of screen, then returns it.
     */
    private Activity open(int viewId, Class<? extends Activity> screen) {
        host.current().findViewById(viewId).performClick();
        assertTrue(host.runUntil(() -> screen.isInstance(host.current()), 10000));
        return host.current();
    }

    /**
     * Returns a boolean rather than asserting, so callers wrap it in assertTrue after an action
     * that should close the current screen.
     */
    private boolean back(Class<? extends Activity> screen) {
        return host.runUntil(() -> screen.isInstance(host.current()), 10000);
    }

    @Test
    public void meShowsThePersonInfoTheServerHolds() {
        user.nickName = "xiaobao";
        // Three vouchers and one bank card on the server should appear as the counts 卡券包（3） and
        // 钱包（1）.
        ProfileApi.of(TestFyApplication.server()).vouchers.put(PHONE, 3);
        user.cards.add(Map.of("CardNo", "6222020200000000001"));
        me();
        assertTrue(host.runUntil(() -> texts().containsAll(List.of("卡券包（3）", "钱包（1）")), 10000));
        assertTrue(texts().containsAll(List.of(PHONE, "xiaobao", "理财", "金币商城")));
        // Pulled down, 我 asks the server again.
        user.nickName = "dabao";
        // The pull-down refresh is started on MyselfFragment's CustomScrollView directly, since
        // the fragment list also holds the other tabs.
        for (Fragment f : ((IndexActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyselfFragment) {
                ((CustomScrollView) f.getView().findViewById(R.id.cs)).startRefresh();
            }
        }
        assertTrue(host.runUntil(() -> texts().contains("dabao"), 10000));
    }

    @Test
    public void editsNicknameSexAndBirthdayAndSeesThemAfterReopening() {
        // The user is given a served avatar URL before login.
        user.avatarUrl = TestFyApplication.server().baseUrl() + "files/a.png";
        me();
        open(R.id.avater_myself_img, UserInfoAct.class);
        Activity nick = open(R.id.nickNameRl, UpdateNickNameAct.class);
        ((EditText) nick.findViewById(R.id.nameEt)).setText("xiaobao");
        nick.findViewById(R.id.okBtn).performClick();
        assertTrue(back(UserInfoAct.class));
        host.current().findViewById(R.id.sexRl).performClick();
        // tv2 picks the second sex option; it shows as 女 and is saved as "2".
        host.current().findViewById(R.id.tv2).performClick();
        host.current().findViewById(R.id.birthDayRl).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.wv1)).setCurrentItem(1990 - 1900);
        ((WheelView) picker.getContentView().findViewById(R.id.wv2)).setCurrentItem(2);
        ((WheelView) picker.getContentView().findViewById(R.id.wv3)).setCurrentItem(6);
        picker.getContentView().findViewById(R.id.okView).performClick();
        // The page shows the edits before saving; nothing reaches the server until rightTv is
        // clicked.
        assertTrue(texts().containsAll(List.of("xiaobao", "女", "1990-03-07")));
        host.current().findViewById(R.id.rightTv).performClick();
        assertTrue(back(IndexActivity.class));
        // The server keeps the birthday without dashes, as 19900307, and the sex as "2".
        assertEquals(List.of("xiaobao", "2", "19900307"), List.of(user.nickName, user.sex, user.birthDate));
        assertTrue(texts().contains("xiaobao"));
        open(R.id.avater_myself_img, UserInfoAct.class);
        assertTrue(texts().containsAll(List.of("xiaobao", "女", "1990-03-07")));
    }

    @Test
    public void picksAnAvatarAndUsesTheServedUrl() throws Exception {
        userInfoWithAPickedPhoto();
        host.current().findViewById(R.id.avatarRl).performClick();
        awaitServedAvatar();
        assertTrue(user.avatarUrl.startsWith(TestFyApplication.server().baseUrl()));
        // The server must serve back exactly the four bytes written by userInfoWithAPickedPhoto.
        try (InputStream in = new URL(user.avatarUrl).openStream()) {
            assertTrue(Arrays.equals(new byte[] {1, 2, 3, 4}, in.readAllBytes()));
        }
    }

    @Test
    public void anAvatarPickedBeforeSavingKeepsTheUnsavedNickname() throws Exception {
        userInfoWithAPickedPhoto();
        Activity nick = open(R.id.nickNameRl, UpdateNickNameAct.class);
        ((EditText) nick.findViewById(R.id.nameEt)).setText("xiaobao");
        nick.findViewById(R.id.okBtn).performClick();
        assertTrue(back(UserInfoAct.class));
        // The nickname is set but not yet saved when the avatar upload runs; the upload must not
        // reload the page over the unsaved name.
        host.current().findViewById(R.id.avatarRl).performClick();
        awaitServedAvatar();
        assertTrue(texts().contains("xiaobao"));
    }

    @Test
    public void messageCentreListsSystemAndPersonalNoticesAndMarksThemRead() {
        ProfileApi notices = ProfileApi.of(TestFyApplication.server());
        // A null phone makes a system notice for everyone; the second notice goes only to PHONE.
        notices.addNotice(null, "系统维护", "今晚维护");
        notices.addNotice(PHONE, "包裹到了", "请取件");
        // In a community, so no community prompt comes over the notice.
        user.cells.add(Map.of("CommunityCd", "C1", "CommunityName", "枫林苑", "CheckSt", "1"));
        me();
        // The login's notice, the newest unread one, pops up on the home screen.
        assertTrue(AppHost.dialogTexts().containsAll(List.of("包裹到了", "请取件")));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelImg).performClick();
        tapTab(0);
        // The home page shows "2" once both notices are counted as unread.
        assertTrue(host.runUntil(() -> texts().contains("2"), 10000));
        Activity messages = open(R.id.msgLl, MessageAct.class);
        assertTrue(host.runUntil(() -> texts().contains("系统维护"), 10000));
        // The message centre opens on the system list, so the personal notice is hidden until the
        // personal tab is chosen.
        assertFalse(texts().contains("包裹到了"));
        ((RadioButton) messages.findViewById(R.id.perRb)).setChecked(true);
        host.runUntil(() -> false, 200);
        assertTrue(texts().contains("包裹到了"));
        // Viewing both lists drops the server's unread count for this user to zero.
        assertEquals(0, user.unreadNotices);
    }

    @Test
    public void aboutChecksForUpdateWithNoneToHave() {
        me();
        open(R.id.about_fymgr_myself_click, AboutMgrActivity.class);
        host.current().findViewById(R.id.updata_tv).performClick();
        assertTrue(host.runUntil(() -> texts().contains("当前已是最新版本"), 10000));
    }

    @Test
    public void feedbackTooShortIsRefusedAndAGoodOneStored() {
        me();
        open(R.id.about_fymgr_myself_click, AboutMgrActivity.class);
        Activity feedback = open(R.id.fankui_tv, UserFeedBackActivity.class);
        EditText text = feedback.findViewById(R.id.edit_text_user_feed_bank);
        text.setText("好");
        feedback.findViewById(R.id.btn_send_userfeedback).performClick();
        // One character is below the 5-200 range, so a dialog refuses it and nothing is sent.
        assertTrue(AppHost.dialogTexts().contains("反馈内容长度应为5-200位"));
        ShadowDialog.getLatestDialog().dismiss();
        text.setText("取件很方便，谢谢");
        feedback.findViewById(R.id.btn_send_userfeedback).performClick();
        assertTrue(back(AboutMgrActivity.class));
        Map<String, String> stored = ProfileApi.of(TestFyApplication.server()).feedback.get(0);
        // The stored feedback carries the phone under Lid and the text under GdNum; this
        // 8-character text lies within 5-200.
        assertEquals(List.of(PHONE, "取件很方便，谢谢"), List.of(stored.get("Lid"), stored.get("GdNum")));
    }

    @Test
    public void clearsTheImageCache() throws Exception {
        me();
        // The file goes in the parent of the ImageLoader disk cache folder, where the About screen
        // measures and clears the cache.
        File image = new File(ImageLoader.getInstance().getDiskCache().get("cacheDir").getParentFile(), "image");
        Files.write(image.toPath(), new byte[2048]);
        Activity about = open(R.id.about_fymgr_myself_click, AboutMgrActivity.class);
        TextView size = about.findViewById(R.id.cacheSizeTv);
        // The size label is read as a number after stripping "kb"; the 2048 bytes written add 2 kb
        // to it.
        double before = Double.parseDouble(size.getText().toString().replace("kb", ""));
        about.findViewById(R.id.clearTv).performClick();
        assertFalse(image.exists());
        // Clearing must delete the file and lower the label by at least the 2 kb it added.
        assertTrue(Double.parseDouble(size.getText().toString().replace("kb", "")) <= before - 2);
    }

    @Test
    public void nicknameMustHaveFourToTwentyCharacters() {
        me();
        open(R.id.avater_myself_img, UserInfoAct.class);
        Activity nick = open(R.id.nickNameRl, UpdateNickNameAct.class);
        EditText name = nick.findViewById(R.id.nameEt);
        // Three and twenty-one characters fall just outside the 4-20 rule; each must show the
        // format toast and keep the screen open.
        for (String refused : List.of("abc", "abcdefghijabcdefghijk")) {
            name.setText(refused);
            nick.findViewById(R.id.okBtn).performClick();
            assertEquals("昵称格式不正确", ShadowToast.getTextOfLatestToast());
            assertFalse(nick.isFinishing());
        }
        // Clearing the field first keeps the last refused text from combining with the new one.
        name.setText("");
        name.setText("abcd");
        nick.findViewById(R.id.okBtn).performClick();
        assertTrue(back(UserInfoAct.class));
        assertTrue(texts().contains("abcd"));
    }

    @Test
    public void feedbackOfMoreThanTwoHundredCharactersIsRefused() {
        me();
        open(R.id.about_fymgr_myself_click, AboutMgrActivity.class);
        Activity feedback = open(R.id.fankui_tv, UserFeedBackActivity.class);
        EditText text = feedback.findViewById(R.id.edit_text_user_feed_bank);
        // 201 characters are refused; 200, the upper limit, is accepted and stored as the only
        // feedback.
        text.setText("很".repeat(201));
        feedback.findViewById(R.id.btn_send_userfeedback).performClick();
        assertTrue(AppHost.dialogTexts().contains("反馈内容长度应为5-200位"));
        text.setText("很".repeat(200));
        feedback.findViewById(R.id.btn_send_userfeedback).performClick();
        assertTrue(back(AboutMgrActivity.class));
        assertEquals(1, ProfileApi.of(TestFyApplication.server()).feedback.size());
    }

    @Test
    public void updateTypesOptionalDownloadsAndInstallsForcedCancelExits() {
        me();
        Activity about = open(R.id.about_fymgr_myself_click, AboutMgrActivity.class);
        // An optional update (second argument false) whose notes are separated by '&'.
        TestFyApplication.server().setVersion("99.0.0", false, "修复问题&提升速度", "1.0.0");
        about.findViewById(R.id.updata_tv).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("升级"), 10000));
        // Each '&'-separated note is shown on its own line followed by a blank line.
        assertTrue(AppHost.dialogTexts().contains("修复问题\n\n提升速度\n\n"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        // Confirming downloads the package and then sends an install intent outside the app, which
        // the host records.
        assertTrue(host.runUntil(() -> !host.outsideIntents().isEmpty(), 10000));
        Intent install = host.outsideIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);

        // A forced update (true) shows the plain prompt; cancelling it closes the app, so no
        // activity is current.
        TestFyApplication.server().setVersion("99.0.0", true, "", "1.0.0");
        about.findViewById(R.id.updata_tv).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("检测到有最新版本,是否进行升级"), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_no).performClick();
        assertTrue(host.runUntil(() -> host.current() == null, 10000));
    }
}
