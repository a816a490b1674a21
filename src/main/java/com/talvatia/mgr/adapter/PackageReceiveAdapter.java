/*
 * Backs a ListView of received packages by turning each PackageModel into a row with waybill
 * number, pickup code, status, push time, terminal address and terminal id. The adapter owns a
 * package list that starts empty; setPackages replaces it and clear empties it. getView recycles
 * rows through a ViewHolder stored as the view's tag. It colours the status green once the package
 * has been drawn and red otherwise.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.PackageModel;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PackageReceiveAdapter extends BaseAdapter {

    private List<PackageModel> packages = null;
    private Context context;
    private LayoutInflater inflater;

    public PackageReceiveAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packages = new ArrayList<PackageModel>();
    }

    public void setPackages(List<PackageModel> packages) {
        // A null argument keeps the current list, and the attached view is told to redraw in
        // either case.
        if (packages != null && packages.size() >= 0)
            this.packages = packages;
        notifyDataSetChanged();
    }

    public void clear() {
        // The list object itself is emptied, so a list handed in through setPackages is also
        // emptied for whoever else holds it.
        packages.clear();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int i) {
        return packages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no row to recycle, the layout is inflated and its six TextViews are looked up once.
        // The holder is then kept as the view's tag, so later recycles skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.package_receive_item, null);
            holder = new ViewHolder();
            holder.hostIdText = (TextView) view.findViewById(R.id.tv_boxNo);
            holder.postNoText = (TextView) view.findViewById(R.id.tv_post_no);
            holder.drawCodeText = (TextView) view.findViewById(R.id.tv_drawCode);
            holder.statusText = (TextView) view.findViewById(R.id.tv_packStat);
            holder.pushTimeText = (TextView) view.findViewById(R.id.tv_pushTs);
            holder.hostAddrText = (TextView) view.findViewById(R.id.tv_hostAddr);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PackageModel item = packages.get(i);
        // The waybill number goes through StringUtil.formatStrToBankCard before display, and each
        // field gets a fixed literal label in front.
        holder.postNoText.setText("运单号  " + StringUtil.formatStrToBankCard(item.getPostNo()));
        holder.drawCodeText.setText("提取码  " + item.getDrawCode());
        holder.statusText.setText(item.getPackStat());
        holder.pushTimeText.setText(item.getPushTs());
        holder.hostAddrText.setText(item.getHostAddr());
        holder.hostIdText.setText("终端号  " + item.getHostId());

        // The colour is set in both branches because a recycled row keeps whatever colour its
        // previous item gave it.
        if (item.hasDraw()) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.status_green));
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
        }
        return view;
    }

    class ViewHolder {
        private TextView hostIdText;
        private TextView postNoText;
        private TextView drawCodeText;
        private TextView statusText;
        private TextView pushTimeText;
        private TextView hostAddrText;
    }
}
