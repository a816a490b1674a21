package com.talvatia.mgr.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.b.a.b_2;
import com.b.a.c.c.f;
import com.b.a.d.b;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.ChatAdapter;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImChatModel;

import java.util.Collections;
import java.util.List;

/**
 * describe:消息列表
 */
public class ImChatAct extends HttpRequestActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView messageList;
    private ChatAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private EditText inputEt;
    private Button sendBtn;
    private String pendingContent;//待发送的消息

    /**
     * This is static, so the last interval carries over to the next opening of this screen. It is
     * 10 s after a poll returns messages and 30 s after one returns none.
     */
    private static long pollIntervalMs = 10000;

    private String friendId;//聊天对方Id
    /**
     * pageIndex only grows, by one on each pull-to-refresh.
     */
    private int pageSize = 10, pageIndex = 0;
    /**
     * This counts messages sent during this screen's lifetime and is subtracted in
     * loadLocalMessages.
     */
    private int sentCount = 0;//发起查询前已发送消息的条数
    private b_2 dbManager;
    private static final int MSG_POLL_UNREAD = 100;
    private static final int MSG_LOAD_HISTORY = 101;

    private Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Each poll posts the next one. The delay is read at posting time, so an interval
                // set by this poll's response only applies to a later posting.
                case MSG_POLL_UNREAD:
                    requestUnreadMessages();
                    schedulePoll();
                    break;
                case MSG_LOAD_HISTORY:
                    List<ImChatModel> l = (List<ImChatModel>) msg.obj;
                    if (l == null) {
                        return false;
                    }
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < l.size(); i++) {
                        sb.append(l.get(i).getContentId());
                        if (i != l.size() - 1) {
                            sb.append(",");
                        }
                    }
                    showUnreadIds(sb.toString());
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.act_im_chat_list, "消息");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRl);
        refreshLayout.setColorSchemeResources(R.color.black, R.color.blue, R.color.red);
        refreshLayout.setOnRefreshListener(this);
        messageList = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        adapter = new ChatAdapter(this);
        messageList.setAdapter(adapter);
        inputEt = findViewById(R.id.contentEt);
        sendBtn = findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        dbManager = ChatManager.getInstance().getDb();
        friendId = getIntent().getStringExtra("id");
        adapter.setItems(loadLocalMessages());
        scrollToBottom();
        // The first poll runs without delay.
        handler2.sendEmptyMessage(MSG_POLL_UNREAD);//查询未读消息
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                ensureHelpers();
                break;
        }
    }

    private void ensureHelpers() {
        if (TextUtils.isEmpty(inputEt.getText())) {
            return;
        }
        // The text is captured before the input is cleared, because the success handler builds the
        // local record from pendingContent.
        pendingContent = inputEt.getText().toString();
        sendTextMessage(pendingContent);
        trackPaymentEvent();
    }

    private void sendTextMessage(String content) {
        resetParams();
        putParam("FriendLid", friendId);
        putParam("Content", content);
        putParam("Type", "1");
        sendRequestWithDialog("im/sendMsg.sxf", false);
    }

    private void trackPaymentEvent() {
        inputEt.setText("");
    }

    @Override
    protected void onResponseSuccess(String url, ResultMap rst) {
        super.onResponseSuccess(url, rst);
        try {
            if (url.equals("im/sendMsg.sxf")) {
                ImChatModel message = new ImChatModel();
                message.setContent(pendingContent);
                message.setFriendId(friendId);
                message.setRead(true);
                message.setSelf(true);
                message.setTime(System.currentTimeMillis());
                message.setType(1);
                // The stored record uses pendingContent and the current time, not response data,
                // and it is marked as read and as self.
                dbManager.c(message);
                adapter.addItem(message);
                sentCount++;
                scrollToBottom();
            } else if (url.equals("im/getUnreadMsgs.sxf")) {
                String ids = collectUnreadIds(rst);
                // Any non-empty id string counts as activity, including one that is only -1 from a
                // null record.
                if (!ids.isEmpty()) {
                    pollIntervalMs = 10000L;
                    scrollToBottom();
                } else {
                    pollIntervalMs = 30000L;
                }
                showUnreadIds(ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onOtherResponse(String url, ResultMap rst) {
        // Non-success responses for the background poll are swallowed. Responses for other URLs
        // get the default handling.
        if (url.equals("im/getUnreadMsgs.sxf")) {

        } else {
            super.onOtherResponse(url, rst);
        }
    }

    private List<ImChatModel> loadLocalMessages() {
        try {
            // With pageSize 10, sentCount 2 and pageIndex 1, the values passed here are 8 and 10.
            List<ImChatModel> imChatModels = dbManager.b(f.a(ImChatModel.class)
                    .a("friendId", "=", friendId)
                    .a("time", true)
                    .a(pageSize - sentCount)
                    .b(pageSize * pageIndex));
            if (imChatModels != null) {
                // The same reversed list is both posted to the handler and returned, so both see
                // the same order.
                Collections.reverse(imChatModels);//改为正序排序
                Message message = handler2.obtainMessage();
                message.what = MSG_LOAD_HISTORY;
                message.obj = imChatModels;
                handler2.sendMessage(message);
            }
            return imChatModels;
        } catch (b e) {
            e.printStackTrace();
        }
        return null;
    }

    private void scrollToBottom() {
        // This is deferred with post so it runs after the current pass, once the adapter change is
        // in place.
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex++;//加载更多
        List<ImChatModel> list = loadLocalMessages();
        // A null result (the query threw) and an empty one are treated alike: the spinner stops
        // and the adapter is left unchanged.
        if (list == null || list.size() == 0) {
            refreshLayout.setRefreshing(false);
            return;
        }
        adapter.insertItems(0, list);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void finish() {
        // The caller always receives RESULT_OK with the launching intent, whichever way the screen
        // is left.
        setResult(Activity.RESULT_OK, getIntent());
        handler2.removeMessages(MSG_POLL_UNREAD);
        super.finish();
    }

    private void requestUnreadMessages() {
        resetParams();
        putParam("FriendLid", friendId);
        sendRequestWithDialog("im/getUnreadMsgs.sxf", false);
    }

    private void schedulePoll() {
        handler2.sendEmptyMessageDelayed(MSG_POLL_UNREAD, pollIntervalMs);
    }

    private void showUnreadIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
    }

    private String collectUnreadIds(ResultMap rst) {
        if (rst == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (rst.get("List") instanceof ResultMap) {
            // Records with ids 5, 6 and 7 give "5,6,7". A single map with id 5 gives "5".
            sb.append(saveMessage(rst.getMap("List")));
        } else if (rst.get("List") instanceof ResultList) {
            for (int i = 0; i < rst.getList("List").size(); i++) {
                sb.append(saveMessage(rst.getList("List").getRecord(i)));
                if (i != rst.getList("List").size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    private int saveMessage(ResultMap bean) {
        if (bean == null) {
            // -1 is returned for a null record and is still appended to the id string.
            return -1;
        }
        ImChatModel message = new ImChatModel();
        message.setContent(bean.getString("content"));
        message.setFriendId(friendId);
        // Incoming messages are marked read as they arrive, with self set to false.
        message.setRead(true);
        message.setSelf(false);
        message.setTime(System.currentTimeMillis());
        message.setType(bean.getInt("type"));
        message.setContentId(bean.getInt("id"));
        adapter.addItem(message);
        try {
            dbManager.c(message);
        } catch (b e) {
            e.printStackTrace();
        }
        return bean.getInt("id");
    }
}
