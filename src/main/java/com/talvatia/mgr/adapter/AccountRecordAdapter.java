/*
 * Shows a list of account transaction records, one inflated row per TalvatiaAccountModel. The
 * caller hands in a list through setAccounts. getView reuses rows through a holder kept in the
 * view tag, fills the date, time, digest and amount texts, and stripes the backgrounds by row
 * parity. clear empties the held list in place and invalidates the data set.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.TalvatiaAccountModel;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list from the constructor, so getCount and clear work before any
     * setAccounts call.
     */
    private List<TalvatiaAccountModel> accounts = null;
    private LayoutInflater inflater;

    public AccountRecordAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        accounts = new ArrayList<TalvatiaAccountModel>();
    }

    public void setAccounts(List<TalvatiaAccountModel> accounts) {
        // A null list is ignored and the previous list stays in place; no notify call is made
        // here, so the list on screen only changes when the adapter is refreshed elsewhere.
        if (accounts == null || accounts.size() < 0) {
            return;
        }
        this.accounts = accounts;
    }

    public void clear() {
        // Clears the very list object passed to setAccounts, since it is stored by reference, so
        // the caller's list is emptied too.
        accounts.clear();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecordViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the row root's layout params from the XML are not
            // resolved against the list.
            view = inflater.inflate(R.layout.talvatia_acc_transaction_recode_item, null);
            holder = new RecordViewHolder();
            holder.digestText = (TextView) view.findViewById(R.id.tv_pay_type);
            holder.amountText = (TextView) view.findViewById(R.id.tv_pay_money);
            holder.dateText = (TextView) view.findViewById(R.id.tv_pay_date);
            holder.timeText = (TextView) view.findViewById(R.id.tv_pay_time);
            holder.rowLayout = (RelativeLayout) view.findViewById(R.id.talvatia_acc_relative);
            view.setTag(holder);
        } else {
            holder = (RecordViewHolder) view.getTag();
        }

        TalvatiaAccountModel mContent = accounts.get(position);
        holder.dateText.setText(mContent.getC_dt());
        holder.timeText.setText(mContent.getC_tm());
        holder.digestText.setText(mContent.getBook_digest());
        // Whatever getC_amt returns is turned into text with the 元 suffix appended.
        holder.amountText.setText(mContent.getC_amt() + "元");

        // 改变背景颜色
        if (position % 2 == 0) {
            // Even positions (0, 2, 4, ...) get a light blue-grey tint and odd ones get white.
            // Both branches set a colour because a recycled row keeps its previous background.
            holder.rowLayout.setBackgroundColor(Color.rgb(231, 240, 245));
        } else {
            holder.rowLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        }
        return view;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    static class RecordViewHolder {
        private TextView timeText;
        private TextView dateText;
        private TextView digestText;
        private TextView amountText;
        private RelativeLayout rowLayout;
    }

}
