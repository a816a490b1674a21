/*
 * Shows delivery addresses in a RecyclerView, using the base recycler adapter's create, bind and
 * click plumbing. Each bind fills a row with a shortened name, the phone, an address built from
 * region names looked up by code, a default-address check and badge, and a source icon. Edit
 * starts the address form for that address. Delete shows a confirmation dialog and, on confirm,
 * calls a listener with both the address and the position captured when the row was bound. The
 * adapter never removes the row itself; the listener has to do that, for example through
 * removeItem.
 */
package com.talvatia.mgr.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.AddAddressAct;
import com.talvatia.mgr.cityfee.RegionCityDao;
import com.talvatia.mgr.dialog.ConfirmDialog;
import com.talvatia.mgr.model.AddrModel;
import com.talvatia.mgr.model.RegionInfModel;

import java.io.Serializable;

public class AddressRecyclerAdapter extends BaseRecyclerAdapter {


    /**
     * Taken from the application once per adapter; findRegion turns the province, city and county
     * codes into the names joined into the address line.
     */
    private RegionCityDao regionManager = FyApplication.getRepository();

    public AddressRecyclerAdapter(Context context) {
        super(context);
    }

    public void setOnDeleteListener(OnAddressRecyclerDeleteListener listener) {
        this.listener = listener;
    }

    private OnAddressRecyclerDeleteListener listener;

    @Override
    protected void bindItem(final BaseRecyclerViewHolder viewHolder, final int position, final Object item) {
        final AddressRecyclerViewHolder holder = (AddressRecyclerViewHolder) viewHolder;
        // The model is read from items by position rather than from the item argument; both come
        // from the same list when called through the base bindViewHolder.
        final AddrModel addr = (AddrModel) items.get(position);
        // Longer than six characters means the first six plus "..", so a seven-character name
        // loses its last character; null or short names are set unchanged.
        if (addr.getReceiverName() != null
                && addr.getReceiverName().length() > 6) {
            String name = addr.getReceiverName();
            holder.nameTv.setText(name.subSequence(0, 6) + "..");
        } else {
            holder.nameTv.setText(addr.getReceiverName());

        }
        holder.phoneTv.setText(addr.getReceiverMobile());
        RegionInfModel regionInfModel = regionManager.findRegion(
                addr.getProvCd(), addr.getCityCd(), addr.getCountyCd());
        // Joined with single spaces in the order province, city, county, detail.
        String address = regionInfModel.getProv_nm_cn() + " "
                + regionInfModel.getRegion_nm_cn() + " "
                + regionInfModel.getCounty_nm_cn() + " " + addr.getDetailAddr();
        holder.addressTv.setText(address);
        // Only state "1" shows the checked icon and the default badge; every other state clears
        // both, which a recycled row needs.
        if (addr.getState().equals("1")) {
            holder.checkImage.setImageResource(R.drawable.reg_check_true);
            holder.defaultImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setImageResource(R.drawable.reg_check_false);
            holder.defaultImage.setVisibility(View.GONE);
        }

        if (addr.isAddrSrc()) {
            holder.sjbImage.setVisibility(View.VISIBLE);
        } else {
            holder.sjbImage.setVisibility(View.GONE);
        }

        // Storing the address as the tag on each bind means a click on a recycled row opens the
        // address it shows now.
        holder.editView.setTag(addr);
        holder.editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressRecyclerAdapter.this.context,
                        AddAddressAct.class);
                // Type 2 with the model extra starts the form on an existing address; the tag must
                // hold a Serializable model.
                intent.putExtra("type", 2);
                intent.putExtra("model", (Serializable) v.getTag());
                context.startActivity(intent);
            }
        });

        holder.deleteView.setTag(addr);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AddrModel address = (AddrModel) v.getTag();
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setMessageText("是否确认删除");
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("删除");
                confirmDialog
                        .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

                            @Override
                            public void onConfirm(Dialog dialog) {

                                // The position is the one captured at bind time, not the holder's
                                // current adapter position, so it matches the list only if nothing
                                // shifted since that bind.
                                if (listener != null) {
                                    listener.onDelete(address, position);
                                }

                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
                confirmDialog.show();

            }

        });
    }

    @Override
    protected BaseRecyclerViewHolder newViewHolder(View itemView, int viewType) {
        return new AddressRecyclerViewHolder(itemView);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_address_manager_list;
    }


    public interface OnAddressRecyclerDeleteListener {
        void onDelete(AddrModel addr, int position);
    }


    private class AddressRecyclerViewHolder extends BaseRecyclerViewHolder {
        TextView nameTv;
        TextView phoneTv;
        TextView addressTv;
        ImageView sjbImage;
        ImageView defaultImage;
        ImageView checkImage;
        View editView;
        View deleteView;

        /**
         * Views are found here, after super returns, so initViews, which the base constructor
         * calls first, stays empty.
         */
        public AddressRecyclerViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            phoneTv = (TextView) itemView.findViewById(R.id.phoneTv);
            addressTv = (TextView) itemView.findViewById(R.id.addressTv);
            sjbImage = (ImageView) itemView.findViewById(R.id.sjbImg);
            defaultImage = (ImageView) itemView.findViewById(R.id.defauteImg);
            checkImage = (ImageView) itemView.findViewById(R.id.checkImg);
            editView = itemView.findViewById(R.id.editV);
            deleteView = itemView.findViewById(R.id.deleteV);
        }

        @Override
        protected void initViews() {

        }
    }
}
