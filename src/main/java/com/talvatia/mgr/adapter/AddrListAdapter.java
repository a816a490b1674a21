/*
 * Backs a list view of delivery addresses. setAddresses swaps in a caller's list and refreshes the
 * view. For each row, getView inflates or reuses a view, fills in the receiver name and mobile,
 * and builds the address line from the region names that the application repository looks up by
 * province, city and county codes, followed by the detail text. Rows whose state
 * AddrModel.isDefault accepts get a blue background and a default-marker prefix. getAddress and
 * getAddressJson give callers the model, or its JSON form, from the same list by position.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.AddrModel;
import com.talvatia.mgr.model.RegionInfModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表适配器
 * */
public class AddrListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, but setAddresses may replace it with null. getCount and clear check
     * for null; getAddress, getAddressJson and getView index it directly.
     */
    private List<AddrModel> addresses = null;

    public AddrListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addresses = new ArrayList<AddrModel>();
    }

    /**
     * Keeps the caller's list itself, not a copy, so a later clear empties the caller's list too.
     */
    public void setAddresses(List<AddrModel> addrs) {
        addresses = addrs;
        notifyDataSetChanged();
    }

    /**
     * 清除全部数据,
     * */
    public void clear() {
        if (addresses != null) {
            addresses.clear();
        }
        this.notifyDataSetInvalidated();
    }

    private class ViewHolder {
        private RelativeLayout addressLayout;
        private TextView userName;
        private TextView phoneNo;
        private TextView addressText;
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    public AddrModel getAddress(int position) {
        return addresses.get(position);
    }

    public String getAddressJson(int position) {
        return AddrModel.toJsAddressModelGson(addresses.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pack_addr_mgr_item, null);
            holder = new ViewHolder();
            holder.addressLayout = (RelativeLayout) convertView
                    .findViewById(R.id.address_layout);
            holder.userName = (TextView) convertView.findViewById(R.id.user_nm);
            holder.phoneNo = (TextView) convertView.findViewById(R.id.phone_no);
            holder.addressText = (TextView) convertView.findViewById(R.id.addr);
            convertView.setTag(holder);
        } else {
            // A reused row may still carry the blue background from a default address it showed
            // earlier, so it is reset to the normal selector before binding. A freshly inflated
            // row keeps the layout's own background.
            holder = (ViewHolder) convertView.getTag();
            holder.addressLayout
                    .setBackgroundResource(R.drawable.fy_item_selector);
        }

        final AddrModel model = addresses.get(position);
        holder.userName.setText(model.getReceiverName());
        holder.phoneNo.setText(model.getReceiverMobile());

        // The result is used without a null check, so findRegion has to return a region for every
        // code triple in the list.
        RegionInfModel info = FyApplication.getRepository().findRegion(
                model.getProvCd(), model.getCityCd(), model.getCountyCd());

        // Province, city and county names are joined with no separators, and then the detail
        // address is appended.
        String addressString = info.getProv_nm_cn() + info.getRegion_nm_cn()
                + info.getCounty_nm_cn() + model.getDetailAddr();
        if (AddrModel.isDefault(model.getState())) {
            holder.addressLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.color.title_blue));
            holder.addressText.setText("[默认]  " + addressString);
        } else {
            holder.addressText.setText(addressString);
        }

        return convertView;
    }

}
