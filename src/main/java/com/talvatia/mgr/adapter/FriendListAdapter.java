/*
 * Shows a friend list with a search bar as an extra first row, so each adapter position is one
 * greater than the matching index in the item list. Each friend row can slide open a menu.
 * selectedPositions records which adapter positions are open, so recycled rows are rebuilt open or
 * closed. Tapping an open row closes it instead of reporting a click. The delete button calls the
 * server; when the call succeeds, the friend's local records are handled and the row is dropped.
 * Letter headers appear on the first friend of each letter.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.b.a.b_2;
import com.talvatia.mgr.R;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.http.HttpManager;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImChatModel;
import com.talvatia.mgr.model.ImFriendInfoModel;
import com.talvatia.mgr.model.ImFriendModel;
import com.talvatia.mgr.view.ScrollDeleteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendListAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    public static final int TYPE_SEARCH = 1;

    /**
     * Adapter positions (the search row counts as 0) whose slide menu is open. It is cleared
     * whenever the item list is replaced or an item is removed, because the stored positions would
     * then point at other friends.
     */
    private List<Integer> selectedPositions;

    public FriendListAdapter(Context context) {
        super(context);
        selectedPositions = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One extra row for the search header.
        return super.getItemCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the search row and has no model. Every other position maps to item index
        // position - 1, e.g. adapter position 3 reads item 2.
        if (position == 0) {
            return null;
        }
        return super.getItem(position - 1);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, final int position, Object item) {
        int type = getItemViewType(position);
        // The search row needs no binding.
        if (type != TYPE_SEARCH) {
            FriendViewHolder friendVh = (FriendViewHolder) holder;
            final ImFriendModel model = (ImFriendModel) item;
            // The section and the first position both use adapter positions. For letters A, A, C
            // the headers appear at adapter positions 1 and 3.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                friendVh.letterText.setVisibility(View.VISIBLE);
                friendVh.letterText.setText(model.getLetter());
            } else {
                friendVh.letterText.setVisibility(View.GONE);
            }

            // Restores the open or closed state without animation, since this holder may have
            // shown another friend before.
            boolean isSelected = selectedPositions.indexOf(position) == -1 ? false
                    : true;
            if (isSelected) {
                friendVh.swipeView.openMenu(false);
            } else {
                friendVh.swipeView.closeMenu(false);
            }
            // The name text shows the friend's id, turned into a string by appending it to an
            // empty string.
            friendVh.nameText.setText(model.getFriendLid() + "");
            friendVh.swipeView
                    .setOnScrollChangeListener(new ScrollDeleteView.OnScrollChangeListener() {
                        @Override
                        public void onSlideStateChanged(boolean open) {
                            if (open) {
                                // The indexOf check keeps each position in the list at most once.
                                if (selectedPositions.indexOf(position) == -1) {
                                    selectedPositions.add(position);
                                }
                            } else {
                                int idx = selectedPositions.indexOf(position);
                                if (idx != -1) {
                                    // remove with an int argument removes by index, not by Integer
                                    // value, which is why indexOf is looked up first.
                                    selectedPositions.remove(idx);
                                }
                            }
                        }
                    });
            friendVh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When this row's menu is open, the tap closes the menu and is consumed
                    // instead of reaching itemClickListener.
                    int idx = selectedPositions.indexOf(position);
                    if (idx != -1) {
                        // Reaches the swipe view through the clicked view's parent, by the hs id.
                        ScrollDeleteView swipeView = (ScrollDeleteView) ((ViewGroup) v
                                .getParent()).findViewById(R.id.hs);
                        swipeView.closeMenu(false);
                        selectedPositions.remove(idx);
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, model);
                    }
                }
            });
            friendVh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is only removed after the server responds; see deleteFriend.
                    deleteFriend(model, position);
                }
            });
        }
    }

    @Override
    public void setItems(List items) {
        // The old open positions would refer to different rows in the new list.
        selectedPositions.clear();
        super.setItems(items);
    }

    @Override
    public void removeItem(int position) {
        // Out-of-range or negative positions are ignored. The position here indexes the raw item
        // list, not the adapter position that includes the search row.
        if (items == null || items.size() <= position || position < 0) {
            return;
        }
        Object object = items.remove(position);
        if (object != null) {
            // Removing a row shifts every later row, so all open-menu records are dropped and the
            // whole list refreshes.
            selectedPositions.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        ImFriendModel model = (ImFriendModel) getItem(position);
        // Upper-cased so it matches getPositionForSection. Position 0 gives null from getItem, so
        // only friend rows may call this.
        return model.getLetter().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Starts at 1 to skip the search row. Returns the first adapter position whose letter
        // begins with the section code, or -1.
        for (int i = 1; i < getItemCount(); i++) {
            char firstChar = ((ImFriendModel) getItem(i))
                    .getLetter().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the search header; every friend row is type 0.
        switch (position) {
            case 0:
                return TYPE_SEARCH;
            default:
                return 0;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_SEARCH:
                return R.layout.include_chat_search;
            default:
                return R.layout.item_contact_list;
        }
    }

    @Override
    protected BaseRecyclerViewHolder newViewHolder(View view, int viewType) {
        switch (viewType) {
            case TYPE_SEARCH:
                return new SearchViewHolder(view);
            default:
                return new FriendViewHolder(view);
        }
    }

    public class FriendViewHolder extends BaseRecyclerViewHolder {

        ImageView avatarImage;

        TextView nameText;

        TextView letterText;

        ScrollDeleteView swipeView;

        Button deleteButton;

        Button remarkButton;

        View itemLayout;

        public FriendViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {

            itemLayout = findViewById2(R.id.itemLl);
            avatarImage = (ImageView) findViewById2(R.id.avatar);
            swipeView = (ScrollDeleteView) findViewById2(R.id.hs);

            nameText = (TextView) findViewById2(R.id.nameTv);
            remarkButton = (Button) findViewById2(R.id.remarkBtn);
            deleteButton = (Button) findViewById2(R.id.deleteBtn);
            letterText = (TextView) findViewById2(R.id.letterTv);

            // Measures the swipe view with unspecified specs so its height can size both buttons.
            swipeView.measure(0, 0);
            // Makes the remark and delete buttons square, each side equal to the measured row
            // height.
            remarkButton.getLayoutParams().height = swipeView.getMeasuredHeight();
            remarkButton.getLayoutParams().width = swipeView.getMeasuredHeight();

            deleteButton.getLayoutParams().height = swipeView.getMeasuredHeight();
            deleteButton.getLayoutParams().width = swipeView.getMeasuredHeight();

        }
    }

    private class SearchViewHolder extends BaseRecyclerViewHolder {

        public SearchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {

        }
    }


    /**
     * Sends the friend's id as FriendLid, added to the common parameters, to im/friendDel.sxf.
     */
    private void deleteFriend(final ImFriendModel model, final int position) {
        HashMap<String, String> maps = HttpManager.getCommonParams();
        maps.put("FriendLid", model.getFriendLid());
        HttpManager.getInstance().sendRequest(context, "im/friendDel.sxf",
                maps, true, new HttpManager.RequestListener() {

                    @Override
                    public void onResponse(String url, ResultMap data) {
                        // The response handler works with the database from ChatManager. Each
                        // friendId lookup is cast to its model type and passed back to db only
                        // when it is non-null.
                        b_2 db = ChatManager.getInstance().getDb();
                        try {
                            ImFriendInfoModel friendInfoModel = (ImFriendInfoModel) db
                                    .a(com.b.a.c.c.f.a(ImFriendInfoModel.class)
                                            .a("friendId", "=",
                                                    model.getFriendLid()));
                            if (friendInfoModel != null) {
                                db.e(friendInfoModel);
                            }
                            ImChatModel chatModel = (ImChatModel) db.a(com.b.a.c.c.f.a(ImChatModel.class)
                                    .a("friendId", "=", model.getFriendLid()));
                            if (chatModel != null) {
                                db.e(chatModel);
                            }

                        } catch (com.b.a.d.b e) {
                            // An exception from the database library is printed, and the friend is
                            // still removed from the list below.
                            e.printStackTrace();
                        }
                        // Removes by model rather than by index, so the position captured at bind
                        // time plays no part here.
                        removeItem(model);
                    }

                    @Override
                    public boolean shouldHandleError(String url, ResultMap data) {
                        return false;
                    }
                });
    }


    @Override
    public Object[] getSections() {
        return null;
    }

}
