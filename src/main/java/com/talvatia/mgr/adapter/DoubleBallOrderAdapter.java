/*
 * Shows a list of double-ball bets held as string maps, one row per map: red balls, blue balls,
 * the type_num entry and a price. The list passed to the constructor is kept and read directly.
 * Changes to it reach the screen only when notifyDataSetChanged is called.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;

import java.util.HashMap;
import java.util.List;

public class DoubleBallOrderAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, String>> rows;

    public DoubleBallOrderAdapter(Context context,
                                  List<HashMap<String, String>> rows2) {
        super();
        this.context = context;
        this.rows = rows2;

    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the map's hashCode, so two rows with equal key-value contents share an id.
        return rows.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no view holder; each bind looks up the four text views again.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lottery_double_ball_order_list, null);
        }

        TextView RedBallValue = (TextView) convertView.findViewById(R.id.double_ball_red);
        TextView BlueBallValue = (TextView) convertView.findViewById(R.id.double_ball_blue);
        TextView zhushu = (TextView) convertView.findViewById(R.id.double_ball_order_zhushu);
        TextView price = (TextView) convertView.findViewById(R.id.double_ball_order_price);

        RelativeLayout lottery_list_item_bg = (RelativeLayout) convertView.findViewById(R.id.lottery_list_item_bg);
        lottery_list_item_bg.setBackgroundResource(R.drawable.lottery_order_list_mid_bg);

        RedBallValue.setText(rows.get(position).get("redBallValue"));
        BlueBallValue.setText(rows.get(position).get("blueBallValue"));
        zhushu.setText(rows.get(position).get("type_num"));
        // The price is the "zhushu" entry parsed as an integer, times 2, with the yuan suffix; for
        // example, "5" gives "10元". A missing or non-numeric entry makes parseInt throw. The view
        // named zhushu shows "type_num", while the price reads "zhushu".
        price.setText(Integer.parseInt(rows.get(position).get("zhushu")) * 2 + "元");
        return convertView;
    }

}
