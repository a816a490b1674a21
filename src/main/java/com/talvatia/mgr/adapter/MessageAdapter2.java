/*
 * Shows incoming friend requests (ImFriendApplyModel) in a RecyclerView. Status 0 shows accept and
 * reject buttons, while 1 and 2 hide them and show a status label instead. Either button posts
 * im/friendAudit.sxf with the requester's FriendLid and IsAgree. When the response arrives,
 * findApplyPosition locates the item again by requester, the new status is set and written through
 * ChatManager's database, and only that row is redrawn.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.d.b;
import com.talvatia.mgr.R;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.http.HttpManager;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImFriendApplyModel;

import java.util.HashMap;

public class MessageAdapter2 extends BaseRecyclerAdapter {
    /**
     * The shared HttpManager instance sends every audit request from this adapter.
     */
    HttpManager api = HttpManager.getInstance();

    public MessageAdapter2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_im_friend_apply_list;
    }

    @Override
    protected BaseRecyclerViewHolder newViewHolder(View itemView, int viewType) {
        return new FriendApplyViewHolder(itemView);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, final int position, Object item) {
        FriendApplyViewHolder vholder = (FriendApplyViewHolder) holder;
        ImFriendApplyModel model = (ImFriendApplyModel) item;

        // The name line shows the requester's FriendLid, and the content line is a fixed text.
        vholder.nameView.setText(model.getFriendLid());
        vholder.contentView.setText("请求添加你为好友");

        // These cases use the same codes that the response handler writes: 1 after accepting and 2
        // after rejecting.
        switch (model.getStatus()) {
            case 0://未审核
                vholder.noButton.setVisibility(View.VISIBLE);
                vholder.okButton.setVisibility(View.VISIBLE);
                vholder.statusView.setVisibility(View.GONE);
                break;
            case 1://同意
                vholder.noButton.setVisibility(View.GONE);
                vholder.okButton.setVisibility(View.GONE);
                vholder.statusView.setVisibility(View.VISIBLE);
                vholder.statusView.setText("已添加");
                break;
            case 2://拒绝
                vholder.noButton.setVisibility(View.GONE);
                vholder.okButton.setVisibility(View.GONE);
                vholder.statusView.setVisibility(View.VISIBLE);
                vholder.statusView.setText("已拒绝");
                break;
        }

        // The requester is captured here so each listener carries its own id into auditFriend.
        final String friendLid = model.getFriendLid();
        vholder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. When the response arrives, the
                // item is looked up again by its requester.
                auditFriend(true, friendLid, position);
            }
        });

        vholder.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditFriend(false, friendLid, position);
            }
        });
    }

    private class FriendApplyViewHolder extends BaseRecyclerViewHolder {
        ImageView avatarView;
        TextView nameView, contentView;
        TextView statusView;
        Button okButton, noButton;

        public FriendApplyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            avatarView = (ImageView) findViewById2(R.id.avatarImg);
            nameView = (TextView) findViewById2(R.id.nameTv);
            contentView = (TextView) findViewById2(R.id.contentTv);
            statusView = (TextView) findViewById2(R.id.statusTv);
            noButton = (Button) findViewById2(R.id.noBtn);
            okButton = (Button) findViewById2(R.id.okBtn);
        }
    }

    private void auditFriend(final boolean isAgree, final String friendLid, final int position) {
        // Adds two fields to the common parameters: the requester and IsAgree, which is "1" for
        // accept and "0" for reject.
        HashMap<String, String> params = HttpManager.getCommonParams();
        params.put("FriendLid", friendLid);
        params.put("IsAgree", isAgree ? "1" : "0");
        api.sendRequest(context, "im/friendAudit.sxf", params, true, new HttpManager.RequestListener() {
            @Override
            public void onResponse(String json, ResultMap map) {
                // The item is looked up by its requester because the list may have changed while
                // the request was pending.
                final int index = findApplyPosition(friendLid);
                // If the request is no longer in the list, the response is dropped and nothing is
                // redrawn.
                if (index >= 0) {
                    ImFriendApplyModel model = (ImFriendApplyModel) getItem(index);
                    // Accepting writes 1 and rejecting writes 2, which the next bind turns into
                    // the matching label.
                    model.setStatus(isAgree ? 1 : 2);

                    // If the database write throws, the stack trace is printed and the row is
                    // still redrawn with its new status.
                    try {
                        ChatManager.getInstance().getDb().a(model);
                    } catch (b e) {
                        e.printStackTrace();
                    }

                    // Only this row is rebound, so the rest of the list keeps its state.
                    notifyItemChanged(index);
                }
            }

            @Override
            public boolean shouldHandleError(String json, ResultMap map) {
                return false;
            }
        });
    }

    /**
     * Scans the list in order and returns the index of the first ImFriendApplyModel whose
     * FriendLid matches. Items of any other type are skipped. The comparison also matches when
     * both ids are null. For example, in the list [A, B] a response for B's requester returns 1,
     * and an id that is not in the list returns -1.
     */
    private int findApplyPosition(String friendLid) {
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItem(i);
            if (item instanceof ImFriendApplyModel) {
                String lid = ((ImFriendApplyModel) item).getFriendLid();
                if (friendLid == null ? lid == null : friendLid.equals(lid)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
