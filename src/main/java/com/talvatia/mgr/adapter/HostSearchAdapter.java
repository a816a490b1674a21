/*
 * Renders a list of MyHostModel entries as rows that show a community name and a detail address,
 * using item_search_host_list as the row layout of BaseListAdapter2. createViewHolder looks up the
 * two TextViews once for each new row, and bindViewHolder casts the holder back to fill them for
 * each position.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MyHostModel;

public class HostSearchAdapter extends BaseListAdapter2<MyHostModel> {


    public HostSearchAdapter(Context context) {
        super(context, R.layout.item_search_host_list);
    }

    @Override
    protected BaseListAdapter2.ViewHolder createViewHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.hostNameText = (TextView) convertView.findViewById(R.id.hostNmTv);
        vh.addressText = (TextView) convertView.findViewById(R.id.addressTv);
        return vh;
    }

    @Override
    protected void bindViewHolder(BaseListAdapter2.ViewHolder holder, MyHostModel item, int position) {
        // The cast holds because createViewHolder above is the only place this adapter's holders
        // are made.
        ViewHolder vh = (ViewHolder) holder;
        vh.hostNameText.setText(item.getCommunityName());
        vh.addressText.setText(item.getDetailAddr());

    }

    private class ViewHolder extends BaseListAdapter2.ViewHolder {
        TextView hostNameText;
        TextView addressText;

    }
}
