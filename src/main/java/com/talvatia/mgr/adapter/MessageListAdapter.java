package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.model.ImChatModel;
import com.talvatia.mgr.model.ImFriendInfoModel;
import com.talvatia.mgr.model.ImFriendModel;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.RedPointView;
import com.talvatia.mgr.view.ScrollDeleteView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list adapter whose row 0 is always the system-notice row; friend rows follow it, shifted
 * down by one.
 */
public class MessageListAdapter extends BaseRecyclerAdapter {

    private b_2 dbManager;
    private int systemUnreadCount = 0;

    /**
     * Adapter positions of rows whose swipe menu is open. Binding reads this list because recycled
     * views would otherwise keep another row's open or closed state.
     */
    private List<Integer> selectedPositions;

    public MessageListAdapter(Context context) {
        super(context);
        dbManager = ChatManager.getInstance().getDb();
        selectedPositions = new ArrayList<>();
    }

    /**
     * The count is stored only for position 0. onItemAttached is called for any position.
     */
    public void setSystemUnreadCount(int position, int count) {
        if (position == 0) {
            systemUnreadCount = count;
        }
        onItemAttached(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 is the system row at position 0; every other row is a friend row of type 0.
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the system entry, so an empty friend list still shows 1 row.
        return super.getItemCount() + 1;
    }

    /**
     * Position 0 has no backing item. Friend rows map to the base item at position - 1, so
     * position 3 reads base item 2.
     */
    @Override
    public Object getItem(int position) {
        if(position == 0){
            return "";
        }
        return super.getItem(position - 1);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, final int position, Object item) {
        if (1 != getItemViewType(position)) {
            bindFriendItem(holder, position, item);
        } else {
            SystemItemViewHolder vh = (SystemItemViewHolder) holder;
            vh.redPointView.setNumber(systemUnreadCount);
        }
    }


    private void bindFriendItem(BaseRecyclerViewHolder holder, final int position, Object item) {
        FriendItemViewHolder vh = (FriendItemViewHolder) holder;
        final ImFriendInfoModel infoModel = (ImFriendInfoModel) item;
        // Looked up by adapter position, the same key the swipe and click listeners store.
        final int index = selectedPositions.indexOf(position);
        boolean isSelected = index != -1;
        if (isSelected) {
            vh.swipeView.openMenu(false);
        } else {
            vh.swipeView.closeMenu(false);
        }

        // The friend's detail JSON is parsed again on every bind.
        ImFriendModel friendModel = new Gson().fromJson(infoModel.getDetailInfo(), ImFriendModel.class);
        vh.nameText.setText(friendModel.getFriendLid());
        ImageLoader.getInstance().displayImage(friendModel.getFriendAvatarUrl(), vh.avatarImage);
        // A missing or non-numeric unread count shows as 0.
        int unreadCount = 0;
        try {
            unreadCount = Integer.parseInt(friendModel.getUnreadNoticeCount());
        } catch (Exception e) {
        }
        vh.redPointView.setNumber(unreadCount);

        // A lookup failure is only printed. The row still binds, and the message and time views
        // are left as they were.
        try {
            ImChatModel chatModel = (ImChatModel) dbManager.a(com.b.a.c.c.f.a(ImChatModel.class)
                    .a("friendId", "=", friendModel.getFriendLid()).a("time", true));
            if (chatModel != null) {
                vh.messageText.setText(chatModel.getContent());
                vh.timeText.setText(StringUtil
                        .longToDate_yyyyMMdd_HHmmss(chatModel.getTime()));
            }
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }

        // Keeps selectedPositions in step with the swipe state. Each position is stored at most
        // once.
        vh.swipeView.setOnScrollChangeListener(new ScrollDeleteView.OnScrollChangeListener() {
            @Override
            public void onSlideStateChanged(boolean open) {
                if (open) {
                    if (selectedPositions.indexOf(position) == -1) {
                        selectedPositions.add(position);
                    }
                } else {
                    int idx = selectedPositions.indexOf(position);
                    if (idx != -1) {
                        selectedPositions.remove(idx);
                    }
                }
            }
        });
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a row whose menu is open only closes the menu. The click is consumed
                // and not passed on.
                int idx = selectedPositions.indexOf(position);
                if (idx != -1) {
                    ScrollDeleteView swipeView = (ScrollDeleteView) ((ViewGroup) v
                            .getParent()).findViewById(R.id.hs);
                    swipeView.closeMenu(false);
                    selectedPositions.remove(idx);
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, infoModel);
                }
            }
        });
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the record as out of the message list and passes it to dbManager before
                // the row is removed. A failure is only printed and the row is still removed.
                infoModel.setIsInMessageList("0");
                try {
                    dbManager.a(infoModel);
                } catch (com.b.a.d.b e) {
                    e.printStackTrace();
                }
                removeItem(infoModel);
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder newViewHolder(View view, int viewType) {
        switch (viewType) {
            case 1:
                return new SystemItemViewHolder(view);
            default:
                return new FriendItemViewHolder(view);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_im_msg_list_system;
            default:
                return R.layout.item_chat_mesage_list;
        }
    }

    private class FriendItemViewHolder extends BaseRecyclerViewHolder {

        ImageView avatarImage;

        TextView nameText;

        ScrollDeleteView swipeView;

        Button deleteButton;

        TextView messageText;

        View itemLayout;

        TextView timeText;

        RedPointView redPointView;

        public FriendItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            avatarImage = (ImageView) findViewById2(R.id.avatar);
            nameText = (TextView) findViewById2(R.id.nameTv);
            messageText = (TextView) findViewById2(R.id.msgTv);
            timeText = (TextView) findViewById2(R.id.timeTv);
            swipeView = (ScrollDeleteView) findViewById2(R.id.hs);
            deleteButton = (Button) findViewById2(R.id.deleteBtn);
            itemLayout = findViewById2(R.id.itemRl);

            // Measured with 0 specs (UNSPECIFIED) before layout so the delete button can be made a
            // square as tall as the swipe view.
            swipeView.measure(0, 0);
            deleteButton.getLayoutParams().height = swipeView.getMeasuredHeight();
            deleteButton.getLayoutParams().width = swipeView.getMeasuredHeight();
            redPointView = (RedPointView) findViewById2(R.id.redPointView);
        }
    }

    private class SystemItemViewHolder extends BaseRecyclerViewHolder {

        ImageView avatarImage;

        TextView nameText;

        RedPointView redPointView;


        public SystemItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            avatarImage = (ImageView) findViewById2(R.id.avatarImg);
            nameText = (TextView) findViewById2(R.id.nameTv);
            redPointView = (RedPointView) findViewById2(R.id.redPointView);
        }
    }
}
