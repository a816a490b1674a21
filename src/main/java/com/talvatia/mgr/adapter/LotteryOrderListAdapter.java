/*
 * Lists the user's lottery orders. Each row shows a type icon chosen by lottery code, the issue
 * number, the state text, the formatted amount, the bet time and, for orders in state "3", a prize
 * status. Rows alternate between two background colours by position. setOrders swaps in the
 * caller's list without notifying, and clear empties that list and invalidates the view.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.LotteryOrderModel;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LotteryOrderListAdapter extends BaseAdapter {
    private Context context;
    private List<LotteryOrderModel> orders = null;
    private LayoutInflater inflater;

    public LotteryOrderListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        orders = new ArrayList<LotteryOrderModel>();
    }

    /**
     * Null is ignored. Any other list, including an empty one, replaces the current one without a
     * copy and without notifying.
     */
    public void setOrders(List<LotteryOrderModel> orders) {
        if(orders!=null){
            if(orders.size()>=0){
                this.orders = orders;
            }
        }
    }
    /**
     * 清除全部数据,
     * */
    public void clear() {
        orders.clear();
        this.notifyDataSetInvalidated();
    }

    private static class  ViewHolder{
        private TextView spareLabel;
        ImageView lotteryImg;
        private TextView batchCode;
        private TextView orderAmount;
        private TextView orderTime;
        private TextView orderState;
        private TextView spareText;
        private TextView prizeAmount;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lottery_order_list_item,null);
            holder = new ViewHolder();
            holder.lotteryImg = (ImageView) convertView.findViewById(R.id.lottery_img);//彩票类型图标
            holder.batchCode = (TextView) convertView.findViewById(R.id.batch_code);//期次
            holder.orderState = (TextView) convertView.findViewById(R.id.order_state);//订单状态
            holder.orderAmount = (TextView) convertView.findViewById(R.id.order_amt);//订单金额
            holder.prizeAmount = (TextView) convertView.findViewById(R.id.order_prize_amt);//中奖状态
            holder.orderTime = (TextView) convertView.findViewById(R.id.new_order_time);//投注时间
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LotteryOrderModel lotteryOrderModel = orders.get(position);

        // Only ssq, dlt and 3d set their own icon. Any other code gets the layout's default icon.
        // getLotteryNo must not be null.
        if (lotteryOrderModel.getLotteryNo().equals("ssq")) {
            holder.lotteryImg.setBackgroundResource(R.drawable.lottery_center_ball_dou);
        } else if (lotteryOrderModel.getLotteryNo().equals("dlt")) {
            holder.lotteryImg.setBackgroundResource(R.drawable.lottery_center_ball_sup);
        } else if (lotteryOrderModel.getLotteryNo().equals("3d")) {
            holder.lotteryImg.setBackgroundResource(R.drawable.lottery_center_ball_3d);
        } else {
            // Codes other than the three above get the same drawable as "ssq".
            holder.lotteryImg.setBackgroundResource(R.drawable.lottery_center_ball_dou);
        }

        holder.batchCode.setText("第"+lotteryOrderModel.getBatchCode()+"期");
        holder.orderState.setText(LotteryUtil.getOrderState(lotteryOrderModel.getOrderState()));
        holder.orderAmount.setText(StringUtil.formatMoney(lotteryOrderModel.getOrderAmt()));
        // Keeps characters 5 through 15 of the formatted time; for text shaped like yyyy-MM-dd
        // HH:mm:ss, that is MM-dd HH:mm. Text shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        holder.orderTime.setText(LotteryUtil.formatTime(lotteryOrderModel.getNewOrderTime()).substring(5,16));
        //订单状态为3时才显示中奖状态。
        if(lotteryOrderModel.getOrderState().equals("3")){
            // Visibility is set on both branches because rows are recycled; otherwise a hidden
            // prize view could carry over into a settled order's row.
            holder.prizeAmount.setVisibility(View.VISIBLE);
            if(lotteryOrderModel.getOrderSettleFlag().equals("1")){//中奖
                holder.prizeAmount.setText("已中奖");
            }else if(lotteryOrderModel.getOrderSettleFlag().equals("2")){//未中奖
                holder.prizeAmount.setText("未中奖");
            }else if(lotteryOrderModel.getOrderSettleFlag().equals("0")){//正在算奖
                holder.prizeAmount.setText("正在算奖");
            }else if(lotteryOrderModel.getOrderSettleFlag().equals("3")){//未开奖
                // A settle flag outside "0" to "3" sets no text, so the row keeps whatever prize
                // text it showed before.
                holder.prizeAmount.setText("未开奖");
            }
        }else{
            holder.prizeAmount.setVisibility(View.GONE);
        }


        // Positions 0, 2 and 4 take order_even_color; positions 1, 3 and 5 take order_odd_color.
        if(position % 2 == 0){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.order_even_color));
        }else{
            convertView.setBackgroundColor(context.getResources().getColor(R.color.order_odd_color));
        }

        return convertView;
    }



}
