/*
 * Lists lottery draw results. Each row shows the issue number, the open date with its weekday, and
 * the winning numbers as produced by LotteryUtil.HtmlOpenDraw. setDraws replaces the list without
 * notifying, so the change shows only after notifyDataSetChanged. formatWeekday is static and
 * turns a yyyy-MM-dd string into a short weekday name in the default locale.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.LotteryDrawModel;
import com.talvatia.mgr.util.LotteryUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LotteryDrawListAdapter extends BaseAdapter {
    private Context context;
    private List<LotteryDrawModel> lotteryDraws = null;
    private LayoutInflater inflater;

    public LotteryDrawListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lotteryDraws = new ArrayList<LotteryDrawModel>();
    }

    public void setDraws(List<LotteryDrawModel> draws) {
        // A null argument leaves the current list in place. Any non-null list, empty or not, is
        // kept without copying.
        if(draws!=null){
            if(draws.size()>=0){
                this.lotteryDraws = draws;
            }
        }
    }
    /**
     * 清除全部数据,
     * */
    public void clear() {
        // Empties whichever list is held, which after setDraws is the caller's own list.
        lotteryDraws.clear();
        this.notifyDataSetInvalidated();
    }

    private static class  ViewHolder{
        private TextView batchCode;
        private TextView openAwardCode;
        private TextView openDate;
    }

    @Override
    public int getCount() {
        return lotteryDraws.size();
    }

    @Override
    public Object getItem(int position) {
        return lotteryDraws.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lottery_draw_list_item,null);
            holder = new ViewHolder();
            holder.batchCode = (TextView) convertView.findViewById(R.id.batch_code);
            holder.openDate = (TextView) convertView.findViewById(R.id.open_date);//开奖日期及星期
            holder.openAwardCode = (TextView) convertView.findViewById(R.id.open_award_code);//开奖后的号码
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LotteryDrawModel lotterydrawModel = lotteryDraws.get(position);
        // Example: batch code "123" shows as "第123期".
        holder.batchCode.setText("第"+lotterydrawModel.getBatchCode()+"期");
        // The formatShortTime output is shown and also passed to formatWeekday. The weekday
        // appears only if that text starts in yyyy-MM-dd form; otherwise parsing fails and the
        // weekday part is empty.
        holder.openDate.setText(LotteryUtil.formatShortTime(lotterydrawModel.getOpenDate())+"  "+ formatWeekday(LotteryUtil.formatShortTime(lotterydrawModel.getOpenDate())));
        holder.openAwardCode.setText(LotteryUtil.HtmlOpenDraw(lotterydrawModel.getLotteryNo(),lotterydrawModel.getOpenaWardCode(),false));
        return convertView;
    }


    /** 将日期字符串（yyyy-MM-dd）格式化为星期 **/
    public static String formatWeekday(String openTime) {
        String time = null;
        // Fresh formatters on each call mean callers of this static method never share
        // SimpleDateFormat state.
        DateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
        // The pattern "E" gives the abbreviated weekday name in the default locale.
        DateFormat fm2 = new SimpleDateFormat("E");
        Date date = null;
        try {
            date = fm1.parse(openTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure is printed and yields an empty string instead of an exception reaching
        // the caller.
        time = date == null ? "" : fm2.format(date);

        return time;
    }
}
