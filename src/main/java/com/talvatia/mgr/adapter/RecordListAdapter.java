/*
 * Shows transaction records in a classic list view. Each row shows the name, order number,
 * formatted amount, creation time and a status text. A pay button appears only for some status
 * codes, and a check button reports its row position. The status text and color come from the
 * record code, and records of type 4 override the text for five codes and also need a URL before
 * the pay button shows. Taps go to optional pay and check listeners, which receive the record or
 * its position.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.TransactionRecordListActivity;
import com.talvatia.mgr.model.Record;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list, so getCount and getView work before any records are set.
     */
    private List<Record> records = null;
    private LayoutInflater inflater;
    private OnCheckClickListener checkListener = null;
    private OnPayClickListener payListener = null;

    public RecordListAdapter(Context context) {
        super();

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        records = new ArrayList<Record>();
    }

    /**
     * A null list is ignored and the current one kept. The given list is stored by reference, and
     * no refresh is sent, so the caller has to notify after setting.
     */
    public void setRecords(List<Record> records) {
        if (records != null && records.size() >= 0) {

            this.records = records;
        }
    }

    /**
     * Empties the stored list, which may be the caller's list passed to setRecords, and
     * invalidates the whole view.
     */
    public void clear() {
        this.records.clear();
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int arg0) {
        return records.get(arg0);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        RecordViewHolder viewHolder;
        if (view == null) {

            // Inflating with a null parent means the item layout's root layout parameters are not
            // applied from a parent.
            view = inflater.inflate(R.layout.pay_listview_item, null);

            viewHolder = new RecordViewHolder();
            viewHolder.nameTv = (TextView) view
                    .findViewById(R.id.tv_record_name);
            viewHolder.orderNoTv = (TextView) view.findViewById(R.id.tv_pay_no);
            viewHolder.moneyTv = (TextView) view
                    .findViewById(R.id.tv_pay_money);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.tv_pay_data);
            viewHolder.statusTv = (TextView) view
                    .findViewById(R.id.tv_pay_status);
            viewHolder.payButton = (Button) view
                    .findViewById(R.id.re_pay_button);
            viewHolder.checkButton = (Button) view
                    .findViewById(R.id.check_record_button);

            view.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) view.getTag();
        }

        Record rec = records.get(position);
        viewHolder.nameTv.setText(rec.getRecordName());
        viewHolder.orderNoTv.setText(rec.getShowOrderNo());
        viewHolder.moneyTv.setText(StringUtil.formatMoney(rec.getMoney()));
        viewHolder.dateTv.setText(rec.getOrderCrtTs());
        viewHolder.statusTv.setText(TransactionRecordListActivity
                .getStatusText(rec.getRecordCode(),rec.getRecordName()));

        // Only code "06" is shown in green; all other codes use dark orange, reset on each bind so
        // recycled rows do not keep an old color.
        if ("06".equals(rec.getRecordCode())) {
            viewHolder.statusTv.setTextColor(context.getResources().getColor(
                    R.color.status_green));
        } else {
            viewHolder.statusTv.setTextColor(context.getResources().getColor(
                    R.color.darkorange));
        }

        // For type 4, codes "00", "01", "10", "11" and "12" replace the text from getStatusText
        // with fixed labels; other codes keep that text.
        if (rec.getType() == 4) {
            String recordCode = rec.getRecordCode();
            if (recordCode.equals("00")) {
                viewHolder.statusTv
                        .setText("核保中");
            } else if (recordCode
                    .equals("01")) {
                viewHolder.statusTv
                        .setText("支付成功");
            } else if (recordCode
                    .equals("10")) {
                viewHolder.statusTv
                        .setText("支付失败");
            } else if (recordCode
                    .equals("11")) {
                viewHolder.statusTv
                        .setText("核保失败");
            } else if (recordCode
                    .equals("12")) {
                viewHolder.statusTv
                        .setText("核保成功");
            }

            // A type-4 record shows the pay button only when it has a non-empty URL and its code
            // is "00" or "10"; otherwise the button is hidden.
            if (!TextUtils.isEmpty(rec.getUrl())
                    && ("00".equals(rec.getRecordCode()) || "10".equals(rec
                            .getRecordCode()))) {
                viewHolder.payButton.setVisibility(View.VISIBLE);
                viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (null != payListener) {
                            // The record is looked up again at click time with the position
                            // captured at bind, so it reflects the current list at that index.
                            payListener.onPayClick(records.get(position));
                        }
                    }
                });
            } else {
                viewHolder.payButton.setVisibility(View.GONE);
            }
        } else {
            // Records of any other type show the pay button for codes "00" and "10" alone, with no
            // URL needed.
            if ("00".equals(rec.getRecordCode())
                    || "10".equals(rec.getRecordCode())) {
                viewHolder.payButton.setVisibility(View.VISIBLE);
                viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (null != payListener) {
                            payListener.onPayClick(records.get(position));
                        }
                    }
                });
            } else {
                viewHolder.payButton.setVisibility(View.GONE);
            }
        }

        // The listener is set on every bind so the recycled button reports this row's position;
        // with no listener registered, a tap does nothing.
        viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != checkListener) {
                    checkListener.onCheckClick(position);
                }

            }
        });

        return view;
    }

    static class RecordViewHolder {
        private TextView nameTv;
        private TextView orderNoTv;
        private TextView moneyTv;
        private TextView dateTv;
        private TextView statusTv;
        private Button payButton;
        private Button checkButton;
    }

    public interface OnCheckClickListener {

        /**
         * 监听回调
         */
        public void onCheckClick(int position);

    }

    public interface OnPayClickListener {

        /**
         * 监听回调
         */
        public void onPayClick(Record record);

    }

    public void setOnCheckListener(OnCheckClickListener listener) {
        this.checkListener = listener;
    }

    public void setOnPayListener(OnPayClickListener listener) {
        this.payListener = listener;
    }
}
