/*
 * Shows a grid of RegionInfModel county names in which one chosen cell is drawn in the highlight
 * colour and the rest in black. setSelectedPosition records the index and redraws, and
 * bindViewHolder compares each bound position against it.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.RegionInfModel;

public class RegionGridAdapter extends BaseListAdapter2<RegionInfModel>{

    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public RegionGridAdapter(Context context) {
        super(context, R.layout.item_search_host_grid);
    }

    @Override
    protected BaseListAdapter2.ViewHolder createViewHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.textView = (TextView) convertView.findViewById(R.id.textTv);

        return vh;
    }

    @Override
    protected void bindViewHolder(BaseListAdapter2.ViewHolder holder, RegionInfModel item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.textView.setText(item.getCounty_nm_cn());
        // Both colours are set so a recycled cell does not keep a highlight from an earlier
        // position.
        if (selectedPosition == position) {
            vh.textView.setTextColor(context.getResources().getColor(R.color.all_style_colol));
        }else {
            vh.textView.setTextColor(context.getResources().getColor(R.color.black));
        }


    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private class ViewHolder extends BaseListAdapter2.ViewHolder{
        TextView textView;
    }
}
