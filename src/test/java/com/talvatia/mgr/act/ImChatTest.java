/*
 * Plays two users on one device through the friend and chat screens. Before each test both phones
 * are registered with direct requests. Each test then switches between the two with login and
 * checks what the other user sees. Screens are reached by starting ImMainActivity by intent and
 * tapping rows of its lists. await and shows run the main looper through AppHost until an activity
 * or text appears, for at most 10 s. Both users share the one server state, so a request,
 * acceptance, message or deletion by one is visible after the switch.
 */
package com.talvatia.mgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.util.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * J30, chat with friends: two users registered and logged in in turn on one device (logout, then
 * login, as the app does). Nothing in the app starts ImMainActivity, so it is started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    /**
     * These are the two phones, both registered by registerBoth before every test.
     */
    private static final String A = "13800000001", B = "13800000002";
    /**
     * Both accounts share this key: the lowercase MD5 hex of one password, used both to register
     * and to log in.
     */
    private static final String KEY = EncryptUtils.md5Encrypt("abc123").toLowerCase();
    private AppHost host;
    private StandInServer server;

    @Before
    public void registerBoth() {
        host = AppHost.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 15000));
        server = TestFyApplication.server();
        for (String phone : List.of(A, B)) {
            // m12.do gets an SMS code issued for the phone; m01.do then registers the phone with
            // that code and KEY, and each step waits until the server has recorded its result.
            RequestHelper.post("m12.do").addParam("Lid", phone).addParam("Ctp", 1).execute();
            assertTrue(host.runUntil(() -> server.smsCode(phone) != null, 10000));
            RequestHelper.post("m01.do").addParam("Lid", phone).addParam("Lkey", KEY).addParam("Ctp", 0)
                    .addParam("VerCd", server.smsCode(phone)).execute();
            assertTrue(host.runUntil(() -> server.state.users.containsKey(phone), 10000));
        }
    }

    @Test
    public void friendFoundByPhoneAcceptsThenBothChatAndHistoryStays() {
        login(A);
        openIm().findViewById(R.id.right_top_btn).performClick(); // 添加好友
        ImSearchFriendAct search = await(ImSearchFriendAct.class);
        // Seven digits are refused on the device with a toast, before any request.
        search(search, "1380000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // This phone is well formed but unregistered, so the server's answer comes up in a dialog.
        search(search, "13900000009");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("该手机号码不是收件宝用户"), 10000));
        // The dialog is dismissed so the search screen takes the next search.
        ShadowDialog.getLatestDialog().dismiss();
        requestFriendship(search);

        login(B);
        ImSystemMessageListAct notices = openNotices();
        // A's request is the first row of B's notices.
        row(notices, R.id.recyclerview, 0).findViewById(R.id.okBtn).performClick(); // 同意
        shows(notices, "已添加");

        login(A);
        ImMainActivity main = openIm();
        main.findViewById(R.id.contactRl).performClick();
        shows(main, B);
        // Row 1 of the contact list is B's entry, whose item view opens the chat.
        row(main, R.id.recyclerView, 1).findViewById(R.id.itemLl).performClick();
        send(await(ImChatAct.class), "你好B");

        login(B);
        main = openIm();
        shows(main, A);
        // Row 1 of the conversation list is the chat with A; row 0 leads to the notices.
        row(main, R.id.recyclerview, 1).performClick();
        ImChatAct chat = await(ImChatAct.class);
        shows(chat, "你好B"); // polled from the server
        send(chat, "你好A");
        chat.finish();
        row(main, R.id.recyclerview, 1).performClick();
        chat = await(ImChatAct.class);
        // Delivered once by the server: the reopened chat reads both from the local database.
        assertEquals(List.of("消息", "你好B", "你好A", "发送"), AppHost.visibleTexts(chat));

        // A's later message waits for B's next chat; the closed chats poll no more.
        chat.finish();
        login(A);
        main = openIm();
        main.findViewById(R.id.contactRl).performClick();
        shows(main, B);
        row(main, R.id.recyclerView, 1).findViewById(R.id.itemLl).performClick();
        send(await(ImChatAct.class), "在吗");
        login(B);
        // ImMainActivity is not in front here, so the idle time only advances any chat's poll
        // timer that is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // past a chat's next poll
        main = openIm();
        row(main, R.id.recyclerview, 1).performClick();
        shows(await(ImChatAct.class), "在吗");
    }

    @Test
    public void refusedRequestStaysRefusedAndMakesNoFriend() {
        login(A);
        openIm().findViewById(R.id.right_top_btn).performClick();
        requestFriendship(await(ImSearchFriendAct.class));
        login(B);
        ImSystemMessageListAct notices = openNotices();
        row(notices, R.id.recyclerview, 0).findViewById(R.id.noBtn).performClick(); // 拒绝
        shows(notices, "已拒绝");
        // The notices screen is reopened to check that the refusal comes back as stored, not only
        // as the local row state.
        notices.finish();
        notices = openNotices();
        shows(notices, "已拒绝");
        assertFalse(AppHost.visibleTexts(notices).contains("同意"));
        login(A);
        ImMainActivity main = openIm();
        main.findViewById(R.id.contactRl).performClick();
        // There is no text to wait for when checking that something is absent, so the looper runs
        // a fixed 3 s first.
        host.runUntil(() -> false, 3000);
        assertFalse(AppHost.visibleTexts(main).contains(B));
    }

    @Test
    public void deletedFriendLeavesTheContactsOfBoth() {
        login(A);
        openIm().findViewById(R.id.right_top_btn).performClick();
        requestFriendship(await(ImSearchFriendAct.class));
        login(B);
        ImSystemMessageListAct notices = openNotices();
        row(notices, R.id.recyclerview, 0).findViewById(R.id.okBtn).performClick();
        shows(notices, "已添加");
        login(A);
        ImMainActivity main = openIm();
        main.findViewById(R.id.contactRl).performClick();
        shows(main, B);
        row(main, R.id.recyclerView, 1).findViewById(R.id.deleteBtn).performClick(); // 删除
        // The deletion removes B from A's list once the server answers.
        assertTrue(host.runUntil(() -> !AppHost.visibleTexts(main).contains(B), 10000));
        main.finish();
        ImMainActivity again = openIm(); // A's cached friends and the server's list
        again.findViewById(R.id.contactRl).performClick();
        host.runUntil(() -> false, 3000);
        assertFalse(AppHost.visibleTexts(again).contains(B));
        login(B);
        ImMainActivity other = openIm();
        other.findViewById(R.id.contactRl).performClick();
        // B's contact list, loaded after the switch, must no longer hold A either.
        host.runUntil(() -> false, 3000);
        assertFalse(AppHost.visibleTexts(other).contains(A));
    }

    /** On the search screen: finds B and sends him a friend request. */
    private void requestFriendship(ImSearchFriendAct search) {
        search(search, B);
        ImFriendDetailAct detail = await(ImFriendDetailAct.class);
        assertTrue(AppHost.visibleTexts(detail).containsAll(List.of(B, "添加好友")));
        detail.findViewById(R.id.nextBtn).performClick();
        ImCheckAddFriendAct check = await(ImCheckAddFriendAct.class);
        ((EditText) check.findViewById(R.id.inputEt)).setText("我是A");
        check.findViewById(R.id.right_top_btn).performClick(); // 发送
        // The check screen finishes once the request has been sent.
        assertTrue(host.runUntil(check::isFinishing, 10000));
    }

    private void login(String phone) {
        // Logs out locally and empties the token before logging the other phone in with the shared
        // key.
        UserSession.logout();
        UserSession.setToken("");
        LoginManager.getInstance().login(phone, KEY, true);
        // Login completes asynchronously, so this waits for UserSession to report it.
        assertTrue(host.runUntil(UserSession::isLogin, 10000));
    }

    private ImMainActivity openIm() {
        // The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        host.app.startActivity(new Intent(host.app, ImMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ImMainActivity main = await(ImMainActivity.class);
        // The notices row's title shows that the list has been filled.
        shows(main, "动态通知");
        return main;
    }

    private ImSystemMessageListAct openNotices() {
        row(openIm(), R.id.recyclerview, 0).performClick();
        ImSystemMessageListAct notices = await(ImSystemMessageListAct.class);
        // Waits until A's request is listed, which is the row the callers then tap.
        shows(notices, A);
        return notices;
    }

    private void search(ImSearchFriendAct search, String phone) {
        ((EditText) search.findViewById(R.id.searchEt)).setText(phone);
        search.findViewById(R.id.searchRl).performClick();
    }

    private void send(ImChatAct chat, String text) {
        ((EditText) chat.findViewById(R.id.contentEt)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
        shows(chat, text);
    }

    private <T extends Activity> T await(Class<T> type) {
        // The class name as the failure message tells which screen never came.
        assertTrue(type.getSimpleName(), host.runUntil(() -> type.isInstance(host.current()), 10000));
        return type.cast(host.current());
    }

    private void shows(Activity a, String text) {
        assertTrue(text, host.runUntil(() -> AppHost.visibleTexts(a).contains(text), 10000));
    }

    private View row(Activity a, int listId, int position) {
        // A RecyclerView has holders only for rows it has laid out, so callers first wait for the
        // row's text with shows or an await.
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }
}
