/*
 * Chat contact list sorted with PinyinComparator, with a SideBar of index letters for jumping.
 * initViews builds the list and first fills it from ImFriendInfoModel records through
 * loadFriendsFromDb. Each time the fragment is shown, refresh requests im/getFriends.sxf, and
 * onSuccess rebuilds friends and letters from the reply. For a friend whose friendId returns no
 * record, addFriend hands a new record holding the friend as JSON to db.a. Tapping a friend opens
 * a chat and sets isInMessageList to "1" on its record; tapping any other item opens
 * ImSearchFriendAct. The friends and letters lists are shared by both load paths and the adapter.
 */
package com.talvatia.mgr.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.b.a.b_2;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.ImSearchFriendAct;
import com.talvatia.mgr.adapter.BaseRecyclerAdapter;
import com.talvatia.mgr.adapter.FriendListAdapter;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImFriendInfoModel;
import com.talvatia.mgr.model.ImFriendModel;
import com.talvatia.mgr.util.PinyinComparator;
import com.talvatia.mgr.view.GridDividerDecoration;
import com.talvatia.mgr.view.SideBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImContactFragment extends ImMainFragment {
    private RecyclerView recyclerView;
    private FriendListAdapter adapter;

    private List<ImFriendModel> friends;
    /**
     * Distinct index letters in first-seen order, given to the side bar without sorting.
     */
    private List<Character> letters;

    private SideBar sideBar;

    private PinyinComparator pinyinComparator;

    @Override
    protected int getLayoutId() {
        return R.layout.act_im_contact;
    }

    @Override
    protected void initViews() {
        friends = new ArrayList<>();
        letters = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
        adapter = new FriendListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        sideBar = (SideBar) findView(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched string is used. A result of -1 means no
                // section starts with it, so the list does not scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Items that are not ImFriendModel, null included, open the friend search screen
                // instead.
                if (data != null && data instanceof ImFriendModel) {
                    ImFriendModel friend = (ImFriendModel) data;
                    ChatManager.startChatActivity(ImContactFragment.this, friend.getFriendLid());
                    try {
                        ImFriendInfoModel info = (ImFriendInfoModel) ChatManager.getInstance().getDb().a(com.b.a.c.c.f.a(ImFriendInfoModel.class).a("friendId", "=", friend.getFriendLid()));
                        info.setIsInMessageList("1");
                        ChatManager.getInstance().getDb().a(info);
                    } catch (com.b.a.d.b e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivity(new Intent(getActivity(), ImSearchFriendAct.class));
                }
            }
        });
        loadFriendsFromDb();
    }

    @Override
    protected void onShow() {
        refresh();
    }

    @Override
    protected void onHide() {
    }

    private void loadFriendsFromDb() {
        friends.clear();
        b_2 db = ChatManager.getInstance().getDb();
        try {

            List<ImFriendInfoModel> infos = db.b(com.b.a.c.c.f.a(ImFriendInfoModel.class));
            if (infos != null) {
                for (ImFriendInfoModel info : infos) {
                    // Each record keeps its friend as Gson JSON in detailInfo, the same form
                    // addFriend writes.
                    ImFriendModel friend = new Gson().fromJson(info.getDetailInfo(), ImFriendModel.class);
                    friends.add(friend);
                    if(!letters.contains(friend.getChar())){
                        letters.add(friend.getChar());
                    }
                }
            }
            // Sorting happens once all records are read, so the adapter and side bar receive the
            // final lists.
            Collections.sort(friends, pinyinComparator);
            adapter.setItems(friends);
            sideBar.setLetters(letters);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        loadParams();
        request("im/getFriends.sxf", false);
    }


    @Override
    protected void onSuccess(String url, ResultMap result) {
        super.onSuccess(url, result);
        try {
            // Both lists are cleared before parsing, so the reply replaces what loadFriendsFromDb
            // showed. A reply for any other url leaves the adapter with an empty list.
            letters.clear();
            friends.clear();
            if ("im/getFriends.sxf".equals(url)) {
                parseFriends(result);
            }
            Collections.sort(friends, pinyinComparator);
            adapter.setItems(friends);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseFriends(ResultMap result) {
        // "List" holds a single map for one friend or a ResultList for several; any other type
        // adds nothing.
        if(result.get("List") instanceof ResultMap){
            addFriend(result.getMap("List"));
        }else if(result.get("List") instanceof ResultList){
            for (int i = 0; i < result.getList("List").size(); i++) {
                addFriend(result.getList("List").getRecord(i));
            }
        }
    }

    private void addFriend(ResultMap friendInfo){
        if(friendInfo == null) return;
        ImFriendModel friend = new ImFriendModel(friendInfo);
        friends.add(friend);
        if(!letters.contains(friend.getChar())){
            letters.add(friend.getChar());
        }
        // The side bar is given the letter list after each added friend, so it reflects every
        // letter found so far.
        sideBar.setLetters(letters);
        b_2 db = ChatManager.getInstance().getDb();
        ImFriendInfoModel info;
        try {
            info = (ImFriendInfoModel) db.a(com.b.a.c.c.f.a(ImFriendInfoModel.class).a("friendId", "=", friend.getFriendLid()));
            // Only when nothing comes back for this friendId is a new record built. An existing
            // record is left as is, so its detailInfo is not refreshed from this reply.
            if (info == null) {
                info = new ImFriendInfoModel();
                info.setFriendId(friend.getFriendLid());
                info.setDetailInfo(new Gson().toJson(friend));
                db.a(info);
            }
        } catch (Exception e) {
            // If the lookup throws, the same new record is built and passed to db.a anyway.
            e.printStackTrace();
            try {
                info = new ImFriendInfoModel();
                info.setFriendId(friend.getFriendLid());
                info.setDetailInfo(new Gson().toJson(friend));
                db.a(info);
            } catch (com.b.a.d.b e1) {
                e1.printStackTrace();
            }
        }
    }
}
