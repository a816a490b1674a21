/*
 * Shows a form for adding or editing a delivery address and posts it to the server. initView reads
 * the mode from the "type" intent extra. TYPE_EDIT loads an AddrModel that fillForm copies into
 * the fields, and TYPE_ADD_IN_BOX preloads a region, a host id and detail text. The chosen region
 * is held in the region field, whether it came from the repository lookup, the intent extra or the
 * picker popup. Save runs validateInput and calls submit only when it passes. submit picks the
 * edit or add endpoint by whether address is set, and on success closes the screen after a short
 * delay.
 */
package com.talvatia.mgr.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.AddrModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.StringUtil;
import com.fenbetec.widget.picker.BasePickerPopup;
import com.fenbetec.widget.picker.RegionPickerPopup;

import java.util.HashMap;
import java.util.Map;

public class AddAddressAct extends BaseActivity {
	/**
	 * Values of the "type" extra read in initView; TYPE_ADD is used when the extra is absent.
	 */
	public static final int TYPE_ADD = 1;
	public static final int TYPE_EDIT = 2;
	public static final int TYPE_ADD_IN_BOX = 3;
	private EditText nameEdit, phoneEdit, regionEdit, detailEdit;
	private CheckBox defaultCheck;
	/**
	 * Must be non-null before submit runs, because submit reads its codes without a check;
	 * validateInput enforces this.
	 */
	private RegionInfModel region;
	/**
	 * Set only in TYPE_EDIT mode. Its presence makes submit post to the edit endpoint with RowId.
	 */
	private AddrModel address;
	private RegionPickerPopup regionPicker;
	private int type;
	/**
	 * Set only in TYPE_ADD_IN_BOX mode. When it is non-null on an add, submit also sends AddrSrc
	 * "1" and HostId.
	 */
	private String hostId;
	private String addressText;//预填的详细地址

	private void fillForm() {
		if (address == null) {
			return;
		}
		nameEdit.setText(address.getReceiverName());
		phoneEdit.setText(address.getReceiverMobile());
		detailEdit.setText(address.getDetailAddr());
		// State "1" marks the default address, the same value submit sends when the box is
		// checked.
		defaultCheck.setChecked(address.getState().equals("1"));
		// Rebuilds the region from the stored province, city and county codes, so showRegion can
		// display it and submit can resend the codes.
		region = FyApplication.getRepository().findRegion(address.getProvCd(), address.getCityCd(), address.getCountyCd());
	}

	private void showRegion() {
		if (region != null)
			regionEdit.setText(region.getProv_nm_cn().trim() + " " + region.getRegion_nm_cn().trim() + " " + region.getCounty_nm_cn().trim());
	}

	private void submit() {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = null;
		if (address != null) {
			params.put("RowId", address.getRowId());
			url = "addrMng/editAddr.sxf";
		} else {
			url = "addrMng/addAddr.sxf";
			if (hostId != null) {
				params.put("AddrSrc", "1");
				params.put("HostId", hostId);
			}
		}
		// The address fields go through addParam. RowId, AddrSrc and HostId travel only in the
		// form params.
		RequestHelper.post(url).setSilent(true).addParam("AddrTp", "2").addParam("ProvCd", region.getProv_cd()).addParam("CityCd", region.getRegion_cd())
				.addParam("CountyCd", region.getCounty_cd()).addParam("DetailAddr", detailEdit.getText().toString()).addParam("ReceiverName", nameEdit.getText().toString())
				.addParam("ReceiverMobile", phoneEdit.getText().toString()).addParam("State", defaultCheck.isChecked() ? "1" : "0").addParams(params).setCallback(new RequestCallback(this) {
			@Override
			public void requestSuccess(String url, Object json) {
				onSaved(url, (ResultMap) json);
			}

			public void onSaved(String url, ResultMap json) {
				showToast("保存成功");
				// In the TYPE_ADD_IN_BOX flow, ChooseSjbBoxAct is also passed to
				// ActivityCollector.finishActivities before this screen closes.
				if (TYPE_ADD_IN_BOX == type) {
					ActivityCollector.finishActivities(ChooseSjbBoxAct.class);
				}
				// finish runs 300 ms later through detailEdit's message queue instead of at once.
				detailEdit.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 300);
			}
		}).execute();
	}

	/**
	 * Checks the fields in form order and stops at the first failure: name, then an 11-character
	 * phone length and mobile format through StringUtil (which get the dialog), then region, then
	 * detail text.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			showToast("请填写收货人");
			return false;
		} else if (!StringUtil.checkLengthIsOk(phoneEdit.getText().toString(), "手机号码", 11, dialog)) {
			return false;
		} else if (!StringUtil.isMobileNO(phoneEdit.getText().toString(), "手机号码", dialog)) {
			phoneEdit.requestFocus();
			return false;
		} else if (region == null) {
			showToast("请选择所在地区");
			return false;
		} else if (TextUtils.isEmpty(detailEdit.getText().toString())) {
			showToast("请填写详细地址");
			return false;
		}
		return true;
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.saveBtn:
			if (validateInput()) {
				submit();
			}
			break;
		case R.id.chooseAddressEt:
			// The soft keyboard is hidden first, because the region field opens a popup instead of
			// taking typed text.
			FyApplication.getInputMethodManager().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			regionPicker.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView() {
		// The mode must be read before the switch, since each case loads different extras.
		type = getIntent().getIntExtra("type", AddAddressAct.TYPE_ADD);
		String title = "";
		switch (type) {
		case TYPE_ADD:
			title = "添加新地址";
			break;
		case TYPE_EDIT:
			title = "编辑";
			address = (AddrModel) getIntent().getSerializableExtra("model");
			break;
		case TYPE_ADD_IN_BOX:
			//盒子添加地址
			title = "添加新地址";
			region = (RegionInfModel) getIntent().getSerializableExtra("areaModel");
			hostId = (String) getIntent().getStringExtra("hostId");
			addressText = (String) getIntent().getStringExtra("address");
			break;
		default:
			break;
		}
		titleBar.setTitle(title);

		defaultCheck = (CheckBox) findViewById(R.id.defaultCb);
		nameEdit = (EditText) findViewById(R.id.nameEt);
		phoneEdit = (EditText) findViewById(R.id.phoneEt);
		regionEdit = (EditText) findViewById(R.id.chooseAddressEt);
		detailEdit = (EditText) findViewById(R.id.addressDetailEt);

		createClickBuilder().setClick(R.id.saveBtn).setClick(regionEdit).builder();

		regionPicker = new RegionPickerPopup(this);
		regionPicker.setOnRegionSelectedListener(new BasePickerPopup.OnRegionSelectedListener() {

			@Override
			public void onRegionSelected(BasePickerPopup regionPopupWindow, RegionInfModel selected) {
				// A picked region replaces any region loaded from the address or the intent.
				region = selected;
				regionEdit.setText(selected.getProv_nm_cn().trim() + " " + selected.getRegion_nm_cn().trim() + " " + selected.getCounty_nm_cn().trim());
			}
		});

		// Order matters. fillForm sets region from the address before showRegion displays it, and
		// the preset address text is written last, so it overrides any detail that fillForm wrote.
		fillForm();
		showRegion();
		if (addressText != null) {
			detailEdit.setText(addressText);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_add_address;
	}
}
