/*
 * Renders a chat conversation through BaseRecyclerAdapter with two row kinds: view type 1 for
 * messages whose model reports isSelf, and type 0 for the rest. getItemViewType picks the type,
 * and getLayoutId and newViewHolder map it to the matching layout and holder. bindItem then sets
 * the message text. Both holder classes share ChatViewHolder's view lookup.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.ImChatModel;

public class ChatAdapter extends BaseRecyclerAdapter {
    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder newViewHolder(View view, int viewType) {
        // Must stay in step with getItemViewType and getLayoutId; any type other than 0 or 1
        // yields a null holder.
        switch (viewType) {
            case 1:
                return new SelfChatViewHolder(view);
            case 0:
                return new FriendChatViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        ImChatModel model = (ImChatModel) getItem(position);
        // For example, an ImChatModel with isSelf true gets type 1 and so the item_chat_list_my
        // layout.
        return model.isSelf() ? 1 : 0;
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position, Object item) {
        ImChatModel model = (ImChatModel) item;
        ChatViewHolder vh = (ChatViewHolder) holder;
        vh.contentText.setText(model.getContent());
        // Only your own messages load an avatar here, from the avatar URL in UserSession's person
        // info, via Universal Image Loader. Friend rows keep whatever the layout shows.
        if (model.isSelf()) {
            ImageLoader.getInstance().displayImage(UserSession.getPersonInfo().getAvatarUrl(), vh.avatarImage);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_chat_list_my;
            case 0:
                return R.layout.item_chat_list_friend;
        }
        return 0;
    }

    private class FriendChatViewHolder extends ChatViewHolder {

        public FriendChatViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SelfChatViewHolder extends ChatViewHolder {

        public SelfChatViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared holder for both row kinds; initViews looks up the avatar and content views inside the
     * item view.
     */
    private class ChatViewHolder extends BaseRecyclerViewHolder {
        ImageView avatarImage;
        TextView contentText;

        public ChatViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            avatarImage = (ImageView) findViewById2(R.id.avatarImg);
            contentText = (TextView) findViewById2(R.id.contentTv);
        }
    }
}
