/*
 * Backs a ListView of packages not yet picked up. Each row shows waybill number, pickup code,
 * status, push time, terminal address, box number and an open-box button. Rows are recycled
 * through a ViewHolder tag. Each bind attaches a fresh click listener to the button, which hands
 * the package at that position to the registered OnOpenBoxListener. The list may be null here, and
 * getCount treats that as empty.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.PackageModel;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PackageUndrawAdapter extends BaseAdapter {

    private List<PackageModel> packages = null;
    private Context context;
    private LayoutInflater inflater;
    private OnOpenBoxListener listener = null;

    public PackageUndrawAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packages = new ArrayList<PackageModel>();
    }

    public void setPackages(List<PackageModel> packages) {
        // The list is stored as given, including null; in that case getCount reports 0 and the
        // ListView asks for no rows.
        this.packages = packages;
        notifyDataSetChanged();
    }

    public void clear() {
        // The list is cleared in place, so a caller's list given to setPackages is emptied too. A
        // null list is skipped, but the view is still invalidated.
        if (packages != null) {
            packages.clear();
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int i) {
        return packages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.package_undraw_item, null);
            holder = new ViewHolder();
            holder.postNoText = (TextView) view.findViewById(R.id.tv_post_no);
            holder.hostNoText = (TextView) view.findViewById(R.id.tv_hostNo);
            holder.drawCodeText = (TextView) view.findViewById(R.id.tv_drawCode);
            holder.statusText = (TextView) view.findViewById(R.id.tv_packStat);
            holder.pushTimeText = (TextView) view.findViewById(R.id.tv_pushTs);
            holder.hostAddrText = (TextView) view.findViewById(R.id.tv_hostAddr);
            holder.openBoxButton = (Button) view.findViewById(R.id.btn_open_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PackageModel item = packages.get(position);
        holder.postNoText.setText("运单号  " + StringUtil.formatStrToBankCard(item.getPostNo()));
        holder.drawCodeText.setText("提取码  " + item.getDrawCode());
        holder.statusText.setText(item.getPackStat());
        holder.pushTimeText.setText(item.getPushTs());
        holder.hostAddrText.setText(item.getHostAddr());
        holder.hostNoText.setText("收件宝快递柜" + item.getBoxNo() + "箱");
        // A new listener is set on every bind, so a recycled button reports the row it now shows
        // and not the row it was created for.
        holder.openBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is captured at bind time, and the package is looked up when the
                    // button is tapped, from whatever list the adapter holds by then.
                    listener.onOpenBox(packages.get(position));
                }
            }
        });
        // Both colours are set explicitly because recycled rows carry over the previous item's
        // status colour.
        if (item.hasDraw()) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.status_green));
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
        }
        return view;
    }

    /**
     * Only one listener is held: setting another replaces it, and null makes button taps do
     * nothing.
     */
    public void setOnOpenBoxListener(OnOpenBoxListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        private TextView postNoText;
        private TextView drawCodeText;
        private TextView statusText;
        private TextView pushTimeText;
        private TextView hostAddrText;
        private TextView hostNoText;
        private Button openBoxButton;
    }

    /**
     * Receives the package whose open-box button was tapped.
     */
    public interface OnOpenBoxListener {
        void onOpenBox(PackageModel packageModel);
    }
}
