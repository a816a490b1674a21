/*
 * Lists shops with an image, name, distance, a line about the free delivery threshold and a star
 * rating. Rows are recycled through a holder kept in the view tag. Distance and score arrive as
 * strings and are parsed on every bind.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.IndexShopModel;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexShopListAdapter extends BaseAdapter {

    private Context context;
    private List<IndexShopModel> shops;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    public IndexShopListAdapter(Context context) {
        this.context = context;
        // The list starts empty so getCount works before setShops is called. getCount calls size()
        // directly, so setShops must not be given null.
        this.shops = new ArrayList<IndexShopModel>();
        this.inflater = LayoutInflater.from(this.context);
        this.imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.gg).showImageOnFail(R.drawable.gg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setShops(List<IndexShopModel> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the row twice.
            convertView = inflater.inflate(R.layout.item_index_fragment_listview, parent, false);
            holder = new ShopViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.distanceView = (TextView) convertView.findViewById(R.id.km);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        final IndexShopModel model = shops.get(position);
        ImageLoader.getInstance().displayImage(model.getImgUri(), holder.imageView, imageOptions);
        holder.titleView.setText(model.getName());

        // The value is treated as kilometres. "0" shows "<100m", "0.35" shows "350m", and "2.7"
        // shows "2km" because the cast truncates. A missing or non-numeric string makes parseFloat
        // throw.
        float distance = Float.parseFloat(model.getDistance());
        if(distance == 0) holder.distanceView.setText("<100m");
        else if(distance < 1) holder.distanceView.setText((int) (distance * 1000) + "m");
        else holder.distanceView.setText((int) (distance) + "km");

        // The content line is the formatted FreeShipPrice followed by a fixed suffix.
        holder.contentView.setText(StringUtil.formatMoney(model.getFreeShipPrice()) + "元起 免外送费");

        // The score is halved before it is shown, so "8" gives a rating of 4.0 and "7" gives 3.5.
        holder.ratingBar.setRating(Float.parseFloat(model.getOverallScore()) / 2f);
        return convertView;
    }

    private static class ShopViewHolder {
        private ImageView imageView;
        private RatingBar ratingBar;
        private TextView titleView;
        private TextView contentView;
        private TextView distanceView;
    }
}
