/*
 * Lists HostModel entries as selectable rows, each with a check icon, a cell name and a short
 * address, on top of BaseListAdapter with the item_choose_sjbbox_list layout. createViewHolder
 * gathers the three views, and bindViewHolder casts the item to HostModel and fills them.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.HostModel;

public class BoxChooseAdapter extends BaseListAdapter {

    private class BoxViewHolder extends ListViewHolder {
        ImageView checkImage;
        TextView boxText;
        TextView addressText;

    }

    public BoxChooseAdapter(Context context) {
        super(context);
    }

    @Override
    protected ListViewHolder createViewHolder(View convertView) {
        BoxViewHolder vh = new BoxViewHolder();
        // The lookups go through the base adapter's findViewById rather than through convertView.
        vh.checkImage = (ImageView) findViewById(R.id.checkImg);
        vh.boxText = (TextView) findViewById(R.id.boxTv);
        vh.addressText = (TextView) findViewById(R.id.addressTv);
        return vh;
    }

    @Override
    protected void bindViewHolder(ListViewHolder holder, Object item, int position) {
        BoxViewHolder vh = (BoxViewHolder) holder;
        HostModel model = (HostModel) item;
        // Both states set an image, so a recycled row never keeps the previous row's check mark.
        if (model.isCheck()) {
            vh.checkImage.setImageResource(R.drawable.item_choose_sjbbox_true);
        } else {
            vh.checkImage.setImageResource(R.drawable.item_choose_sjbbox_false);
        }
        vh.boxText.setText(model.getCellNm());
        vh.addressText.setText(model.getHostAddrShort());
    }

    @Override
    protected int getLayoutId() {
        // The layout the base class inflates for every row.
        return R.layout.item_choose_sjbbox_list;
    }
}
