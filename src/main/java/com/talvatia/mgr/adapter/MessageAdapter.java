/*
 * Lists message titles with an unread marker. setMessages replaces the list, or empties it on
 * null, then refreshes the view. getView picks a first, last or middle background by row position
 * and shows the marker only for unread messages.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MessageParentModel;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MessageParentModel.MessageModel> messages;
    public MessageAdapter(Context context) {
        super();
        this.context = context;
        messages = new ArrayList<MessageParentModel.MessageModel>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null empties the held list in place, which after an earlier call is the caller's list. Any
     * other list is kept without copying.
     */
    public void setMessages(List<MessageParentModel.MessageModel> messages){
        if(messages == null){
            this.messages.clear();
        }else{
            this.messages = messages;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_item_layout,null);
            holder.titleText = (TextView) convertView.findViewById(R.id.textview);
            holder.shotText = (TextView) convertView.findViewById(R.id.shot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageParentModel.MessageModel message = messages.get(position);
        holder.titleText.setText(message.getTitle());
        // Position 0 is checked first, so a single-row list gets the first-row background. With 3
        // messages, row 0 gets first, row 1 middle and row 2 last.
        if(position==0){
            holder.titleText.setBackgroundResource(R.drawable.first_radius_item_bg_clickable);
        }else if(position==getCount() - 1){
            holder.titleText.setBackgroundResource(R.drawable.last_radius_item_bg_clickable);
        }else{
            holder.titleText.setBackgroundResource(R.drawable.middle_radius_item_bg_clickable);
        }

        // Read messages keep the marker's space but hide it, so titles line up across rows.
        holder.shotText.setVisibility(message.isRead()?View.INVISIBLE:View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder{
        public TextView titleText;
        public TextView shotText;
    }
}
