/*
 * Chat message list showing ImFriendInfoModel records queried with isInMessageList = "1".
 * initViews shows those records at once and then requests im/getMyMsgs.sxf. parseMessages hands
 * each sendType 1 entry to db.a as a record flagged "1", counts sendType 2 entries as system
 * notices for position 0, and then reloads the list from the database. Showing the fragment
 * reloads from the database only. Tapping a friend resets its unread count in the stored JSON and
 * opens the chat; tapping position 0 when it is not a friend record opens the system message list.
 */
package com.talvatia.mgr.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.b.a.b_2;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.ImSystemMessageListAct;
import com.talvatia.mgr.adapter.BaseRecyclerAdapter;
import com.talvatia.mgr.adapter.MessageListAdapter;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImFriendInfoModel;
import com.talvatia.mgr.model.ImFriendModel;
import com.google.gson.Gson;

import java.util.List;

public class ImMessageListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MessageListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_im_chat_message_list;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (data != null && data instanceof ImFriendInfoModel) {
                    ImFriendInfoModel info = (ImFriendInfoModel) data;
                    // detailInfo holds the friend as Gson JSON. If it parses to null, nothing is
                    // written back, but the shown count is still reset and the chat still opens.
                    ImFriendModel friend = new Gson().fromJson(info.getDetailInfo(), ImFriendModel.class);
                    if (friend != null) {
                        friend.setUnreadNoticeCount("0");
                        info.setDetailInfo(new Gson().toJson(friend));
                        try {
                            ChatManager.getInstance().getDb().a(info);
                        } catch (com.b.a.d.b e) {
                            e.printStackTrace();
                        }
                    }
                    // Resets the count shown at this adapter position, separately from the stored
                    // JSON.
                    adapter.setSystemUnreadCount(position, 0);
                    ChatManager.startChatActivity(ImMessageListFragment.this, info.getFriendId());
                } else {
                    // Position 0 is the system-message entry; taps on any other position that is
                    // not a friend record do nothing.
                    if (position == 0) {
                        adapter.setSystemUnreadCount(0, 0);
                        startActivity(new Intent(getActivity(), ImSystemMessageListAct.class));
                    }
                }
            }
        });
        showLocalMessages();
        // Stored records appear immediately; the network reply later reloads them through
        // parseMessages.
        loadMessages();
    }

    @Override
    protected void onShow() {
        showLocalMessages();
    }

    @Override
    protected void onHide() {
    }

    private void loadMessages() {
        loadParams();
        request("im/getMyMsgs.sxf", false);
    }


    @Override
    protected void onSuccess(String url, ResultMap result) {
        super.onSuccess(url, result);
        try {
            if ("im/getMyMsgs.sxf".equals(url)) {
                parseMessages(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLocalMessages() {
        b_2 db = ChatManager.getInstance().getDb();
        try {
            // Lists only records flagged "1", a flag set by parseMessages and by taps in
            // ImContactFragment.
            List<ImFriendInfoModel> infos = db.b(com.b.a.c.c.f.a(ImFriendInfoModel.class).a("isInMessageList", "=", "1"));
            adapter.setItems(infos);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode , data);
    }

    private void parseMessages(ResultMap result) {
        if (result == null) return;
        // Counts sendType 2 entries in this reply only, starting from zero on every call.
        int systemUnreadCount = 0;
        b_2 db = ChatManager.getInstance().getDb();
        // "List" is either a single map or a ResultList. Any other type leaves the count at 0 and
        // just reloads the list.
        if(result.get("List") instanceof ResultMap){
            ResultMap friendInfo = result.getMap("List");
            ImFriendModel friendModel = new ImFriendModel(friendInfo);
            if (friendModel.getSendType() == 1) {
                try {
                    ImFriendInfoModel info = (ImFriendInfoModel) db.a(com.b.a.c.c.f.a(ImFriendInfoModel.class).a("friendId", "=", friendModel.getFriendLid()));
                    // An existing record gets the new JSON and the flag. Otherwise a new record
                    // keyed by friendId is built with both.
                    if (info != null) {
                        info.setDetailInfo(new Gson().toJson(friendModel));
                        info.setIsInMessageList("1");
                        db.a(info);
                    } else {
                        ImFriendInfoModel newInfo = new ImFriendInfoModel();
                        newInfo.setFriendId(friendModel.getFriendLid());
                        newInfo.setIsInMessageList("1");
                        newInfo.setDetailInfo(new Gson().toJson(friendModel));
                        db.a(newInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                systemUnreadCount = 0;
            } else if (friendModel.getSendType() == 2) {
                systemUnreadCount++;
            }
        }else if(result.get("List") instanceof ResultList){
            ResultList friendInfos = result.getList("List");
            for (int i = 0; i < friendInfos.size(); i++) {
                ResultMap friendInfo = friendInfos.getRecord(i);
                ImFriendModel friendModel = new ImFriendModel(friendInfo);
                // The list branch applies the same per-entry handling as the single-map branch
                // above.
                if (friendModel.getSendType() == 1) {
                    try {
                        ImFriendInfoModel info = (ImFriendInfoModel) db.a(com.b.a.c.c.f.a(ImFriendInfoModel.class).a("friendId", "=", friendModel.getFriendLid()));
                        if (info != null) {
                            info.setDetailInfo(new Gson().toJson(friendModel));
                            info.setIsInMessageList("1");
                            db.a(info);
                        } else {
                            ImFriendInfoModel newInfo = new ImFriendInfoModel();
                            newInfo.setFriendId(friendModel.getFriendLid());
                            newInfo.setIsInMessageList("1");
                            newInfo.setDetailInfo(new Gson().toJson(friendModel));
                            db.a(newInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (friendModel.getSendType() == 2){
                    systemUnreadCount++;
                }
            }
        }
        // The count is pushed only when nonzero, so a reply without notices keeps the count
        // already shown. For example, entries with sendType 2, 1 and 2 give a count of 2.
        if(systemUnreadCount != 0){
            adapter.setSystemUnreadCount(0, systemUnreadCount);
        }
        // The adapter is cleared before the query so the database result replaces the old rows.
        adapter.clear();
        showLocalMessages();
    }
}
