/*
 * Shows delivery addresses in a classic list view, one row per address model, using the base list
 * adapter's inflate-then-bind cycle. Each row shows a shortened receiver name, the phone, an
 * address built from region names looked up by code, and icons for the default flag and the
 * address source. Edit opens the address form with the row's model. Delete asks for confirmation
 * and then passes the model to a registered listener, which has to change the data itself.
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

public class AddressListAdapter extends BaseListAdapter {

	/**
	 * Taken from the application once per adapter; findRegion turns an address's province, city
	 * and county codes into display names.
	 */
	private RegionCityDao regionManager = FyApplication.getRepository();

	private OnAddressDeleteListener deleteListener;

	public AddressListAdapter(Context context) {
		super(context);
	}

	@Override
	protected ListViewHolder createViewHolder(View convertView) {
		// The base findViewById searches the row that getView inflated just before this call, so
		// these lookups only work here and not in bindViewHolder.
		AddressListViewHolder holder = new AddressListViewHolder();
		holder.nameTv = (TextView) findViewById(R.id.nameTv);
		holder.phoneTv = (TextView) findViewById(R.id.phoneTv);
		holder.addressTv = (TextView) findViewById(R.id.addressTv);
		holder.sjbImage = (ImageView) findViewById(R.id.sjbImg);
		holder.defaultImage = (ImageView) findViewById(R.id.defauteImg);
		holder.checkImage = (ImageView) findViewById(R.id.checkImg);
		holder.editView = findViewById(R.id.editV);
		holder.deleteView = findViewById(R.id.deleteV);
		return holder;
	}

	@Override
	protected void bindViewHolder(ListViewHolder viewHolder, final Object item,
			int position) {
		final AddressListViewHolder holder = (AddressListViewHolder) viewHolder;
		final AddrModel addr = (AddrModel) item;
		// Names longer than six characters keep their first six plus "..", so an eight-character
		// name shows six characters and two dots; null or shorter names are set unchanged.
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
		String address = regionInfModel.getProv_nm_cn() + " "
				+ regionInfModel.getRegion_nm_cn() + " "
				+ regionInfModel.getCounty_nm_cn() + " " + addr.getDetailAddr();
		holder.addressTv.setText(address);
		// State "1" marks the default address, which gets the checked icon and a visible badge;
		// any other state gets the unchecked icon and a hidden badge.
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

		// The tag is reset on every bind, so a click on a recycled row reads the address that row
		// shows now.
		holder.editView.setTag(addr);
		holder.editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListAdapter.this.context,
						AddAddressAct.class);
				// Type 2 plus the model extra opens the form on an existing address; the tagged
				// model must be Serializable for the cast.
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

								// The listener is read at confirm time, so it can be set after
								// binding; with no listener, confirming leaves the list unchanged.
								if (deleteListener != null) {
									deleteListener.onDelete(address);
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

	public void setOnDeleteListener(OnAddressDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public interface OnAddressDeleteListener {
		void onDelete(AddrModel addr);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_manager_list;
    }

    private class AddressListViewHolder extends ListViewHolder {
		TextView nameTv;
		TextView phoneTv;
		TextView addressTv;
		ImageView sjbImage;
		ImageView defaultImage;
		ImageView checkImage;
		View editView;
		View deleteView;
	}
}
