/*
 * Lists the user's addresses from the server and lets them be deleted or set as default, or, in
 * TYPE_SELECT mode, handed back to the caller. initView wires the RecyclerView adapter's delete
 * and item-click listeners. onResume reloads the list each time the screen shows, so addresses
 * saved in AddAddressAct appear on return. Delete and set-default each post a request and reload
 * the list on success. Back, through the key or goBack, sets RESULT_CANCELED, so a caller waiting
 * for a selection gets no address.
 */
package com.talvatia.mgr.act;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.AddressRecyclerAdapter;
import com.talvatia.mgr.adapter.BaseRecyclerAdapter;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.AddrModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.IntentUtils;

import java.util.HashMap;
import java.util.Map;

public class AddressManagerAct extends BaseActivity {
	public static final int TYPE_MANAGE = 1;
	public static final int TYPE_SELECT = 3;
	private RecyclerView recyclerView;
	private AddressRecyclerAdapter adapter;
	/**
	 * True until the first onResume. The first load is not silent; later reloads are.
	 */
	private boolean firstLoad = true;
	private int type;

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.addAddressBtn:
			IntentUtils.builder(this, AddAddressAct.class).startActivity();
			break;
		case R.id.sjbLl:
			IntentUtils.builder(this, ChooseSjbBoxAct.class).startActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		titleBar.setTitle("地址管理");
		type = getIntent().getIntExtra("type", TYPE_MANAGE);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		adapter = new AddressRecyclerAdapter(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		findViewById(R.id.sjbLl).setOnClickListener(this);
		findViewById(R.id.addAddressBtn).setOnClickListener(this);

		adapter.setOnDeleteListener(new AddressRecyclerAdapter.OnAddressRecyclerDeleteListener() {

			@Override
			public void onDelete(AddrModel addrModel, int position) {
				// The row is removed locally before the server call, and the list is reloaded from
				// the server once the delete succeeds.
				adapter.removeItem(position);
				deleteAddress(addrModel);
			}
		});
		adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object data) {
				AddrModel addrModel = (AddrModel) data;
				// The mode read in initView decides what a tap does. TYPE_MANAGE makes the tapped
				// address the default, and TYPE_SELECT returns it.
				switch (type) {

				case TYPE_MANAGE:
					setDefaultAddress(addrModel);
					break;
				case TYPE_SELECT:
					// The address goes back as the "intent_select_addr" extra on this screen's own
					// intent, converted with AddrModel.toJsAddressModelGson.
					setResult(RESULT_OK, getIntent().putExtra("intent_select_addr", AddrModel.toJsAddressModelGson(addrModel)));
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first call passes false (not silent) and later calls pass true, so returning from
		// AddAddressAct refreshes quietly.
		loadAddresses(!firstLoad);
		firstLoad = false;
	}

	/**
	 * Resends the whole address to the edit endpoint with State "1" to make it the default. The
	 * region codes come from a repository lookup of the stored codes.
	 */
	private void setDefaultAddress(AddrModel addrModel) {
		RegionInfModel region = FyApplication.getRepository().findRegion(addrModel.getProvCd(), addrModel.getCityCd(), addrModel.getCountyCd());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AddrTp", "2");
		params.put("ProvCd", region.getProv_cd());
		params.put("CityCd", region.getRegion_cd());
		params.put("CountyCd", region.getCounty_cd());
		params.put("DetailAddr", addrModel.getDetailAddr());
		params.put("ReceiverName", addrModel.getReceiverName());
		params.put("ReceiverMobile", addrModel.getReceiverMobile());
		params.put("State", "1");
		params.put("RowId", addrModel.getRowId());
		// Unlike the other requests here, these fields go only in the params map, without
		// addParam.
		RequestHelper.post("addrMng/editAddr.sxf").addParams(params).setSilent(true).setCallback(new RequestCallback(this) {
			@Override
			public void requestSuccess(String url, Object json) {
				onSaved(url, (ResultMap) json);
			}

			public void onSaved(String url, ResultMap json) {
				showToast("设置默认收货地址成功");
				loadAddresses(false);
			}
		}).execute();
	}

	/**
	 * load goes straight to setSilent. On success, the adapter's items are replaced with the newly
	 * parsed list.
	 */
	private void loadAddresses(boolean load) {
		RequestHelper.post("addrMng/queryAddr.sxf").setSilent(load).addParam("AddrTp", "2").setCallback(new RequestCallback(this) {
			@Override
			public void requestSuccess(String url, Object json) {
				onLoaded(url, (ResultMap) json);
			}

			public void onLoaded(String url, ResultMap json) {
				adapter.setItems(AddrModel.getModelLists(json));
			}
		}).execute();
	}

	private void deleteAddress(AddrModel addrModel) {
		RequestHelper.post("addrMng/delAddr.sxf").setSilent(true).addParam("RowId", addrModel.getRowId()).addParam("AddrTp", "2").setCallback(new RequestCallback(this) {
			@Override
			public void requestSuccess(String url, Object json) {
				onDeleted(url, (ResultMap) json);
			}

			public void onDeleted(String url, ResultMap json) {
				showToast("删除成功");
				loadAddresses(false);
			}
		}).execute();
	}

	@Override
	public void goBack() {
		setResult(RESULT_CANCELED, null);
		super.goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key is handled here, and it returns false after
		// finishing; repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED, null);
			finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_address_manager;
	}
}
