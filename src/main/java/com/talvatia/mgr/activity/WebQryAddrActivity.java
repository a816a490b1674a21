/*
 * Fetches one saved address for a calling screen, returns it as a JSON string in the result
 * intent, and then closes itself. onCreate reads the address type and caller tag from the intent
 * and sends a single queryAddr request. Each of the three callbacks (data, other response,
 * failure) fills in a result and ends with finish. Type 1 returns the user's home address under a
 * key chosen by the caller tag. Type 2 returns the default delivery address under a fixed key.
 */
package com.talvatia.mgr.activity;

import android.os.Build;
import android.os.Bundle;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.AddrModel;
import com.talvatia.mgr.model.JsDefaultAddressModel;
import com.talvatia.mgr.model.JsUserHomeModel;
import com.talvatia.mgr.model.RegionInfModel;

/**
 * Web端查询收货地址
 */
public class WebQryAddrActivity extends HttpRequestActivity {

	/**
	 * The value must equal TYPE_USER_HOME or TYPE_DEFAULT_ADDR. Any other value leaves the result
	 * unset, although the activity still finishes.
	 */
	public static final String EXTRA_ADDR_TYPE = "intent_addr_tp";

	public static final String TYPE_USER_HOME = "1";

	public static final String TYPE_DEFAULT_ADDR = "2";

	/** 查询地址的类型 1：查用户常在地址 2：查默认收货地址 */
	private String addrType = "";

	/**
	 * Only EXTRA_FROM_FRAGMENT and EXTRA_FROM_JSBRIDGE matter, and only for type 1. With any other
	 * tag, a type 1 result is never set. Type 2 ignores the tag.
	 */
	private String fromTag = "";

	public static final String EXTRA_FROM_FRAGMENT = "intent_from_fragment";

	public static final String EXTRA_FROM_JSBRIDGE = "intent_from_jsbridge";

	public static final String EXTRA_FROM_TAG = "intent_from_tag";

	public static final String EXTRA_FROM_INDEX = "intent_from_index";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		// A missing extra leaves null here. Null matches neither type, because every comparison
		// calls equals on the constant rather than on this field.
		addrType = getIntent().getStringExtra(EXTRA_ADDR_TYPE);
		fromTag = getIntent().getStringExtra(EXTRA_FROM_TAG);

		queryAddress();
	}

	private void queryAddress() {
		putParam("AddrTp", addrType);
		if (Build.VERSION.SDK_INT >= 23) {
			sendRequestWithDialog("addrMng/queryAddr.sxf", true);
		} else {
			sendRequestWithDialog("addrMng/queryAddr.sxf", false);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResponseData(ResultMap data) {
		try {
			RegionInfModel regionInfModel = null;
			// The region is looked up from the province, city and county codes in the response.
			// String.valueOf turns a missing code into the text "null" instead of throwing.
			regionInfModel = FyApplication.getRepository()
					.findRegion(String.valueOf(data.get("ProvCd")),
							String.valueOf(data.get("CityCd")),
							String.valueOf(data.get("CountyCd")));

			if (TYPE_USER_HOME.equals(addrType)) {
				// For type 1, a failed region lookup ends the screen at once with no result set.
				// Type 2 builds its answer from the raw data through AddrModel instead.
				if (regionInfModel == null) {
					finish();
					return;
				}
				JsUserHomeModel jsUHomeModel = new JsUserHomeModel();
				jsUHomeModel.setCityName(regionInfModel.getRegion_nm_cn());
				jsUHomeModel.setCommunityName(String.valueOf(data
						.get("CommunityName")));
				jsUHomeModel.setCommunityCode(String.valueOf(data
						.get("CommunityCd")));
				jsUHomeModel.setCountyName(regionInfModel.getCounty_nm_cn());
				jsUHomeModel.setDetailAddr(String.valueOf(data
						.get("DetailAddr")));
				jsUHomeModel.setMemo("");
				jsUHomeModel.setProvName(regionInfModel.getProv_nm_cn());
				jsUHomeModel.setZipcode(regionInfModel.getZip_code());
				jsUHomeModel.setLat(String.valueOf(data.get("Latitude")));
				jsUHomeModel.setLnt(String.valueOf(data.get("Longitude")));
				// The caller tag picks the extra key: "intent_user_home_fragment" for a fragment
				// caller and "intent_user_home" for the JS bridge. Both carry the same JSON.
				if (EXTRA_FROM_FRAGMENT.equals(fromTag)) {
					setResult(RESULT_OK, getIntent().putExtra(
							"intent_user_home_fragment",
							jsUHomeModel.toGson()));
				} else if (EXTRA_FROM_JSBRIDGE.equals(fromTag)) {
					setResult(RESULT_OK,
							getIntent().putExtra("intent_user_home",
									jsUHomeModel.toGson()));
				}
			} else if (TYPE_DEFAULT_ADDR.equals(addrType)) {
				AddrModel model = AddrModel.getDefaultModel(data);
				// When no default address can be built, the caller gets RESULT_FIRST_USER with
				// code 2001 and a fixed no-address message instead of RESULT_OK.
				if (model == null) {
					JsDefaultAddressModel jsDefaultAddress = new JsDefaultAddressModel(
							"2001", "无收货地址");
					setResult(RESULT_FIRST_USER,
							getIntent().putExtra("intent_default_addr",
									jsDefaultAddress.toGson()));
				} else {
					JsDefaultAddressModel jsDefaultAddress = AddrModel
							.toJsAddressModel(model);
					setResult(RESULT_OK, getIntent().putExtra(
							"intent_default_addr", jsDefaultAddress.toGson()));
				}
			}
		} catch (Exception e) {
			// An exception while building the result is printed. finish still runs, so the caller
			// gets whatever result was set before the error, or none at all.
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onOtherResponse(String message, ResultMap data) {
		try {
			// A non-success response forwards the server's Rcd and RDesc values as the code and
			// message, always with RESULT_FIRST_USER. For type 1, the same fragment or JS-bridge
			// key choice as in onResponseData applies.
			if (TYPE_USER_HOME.equals(addrType)) {
				JsUserHomeModel jsUHomeModel = new JsUserHomeModel(
						String.valueOf(data.get("Rcd")),
						String.valueOf(data.get("RDesc")));
				if (EXTRA_FROM_FRAGMENT.equals(fromTag)) {
					setResult(RESULT_FIRST_USER, getIntent().putExtra(
							"intent_user_home_fragment",
							jsUHomeModel.toGson()));
				} else if (EXTRA_FROM_JSBRIDGE.equals(fromTag)) {
					setResult(RESULT_FIRST_USER,
							getIntent().putExtra("intent_user_home",
									jsUHomeModel.toGson()));
				}
			} else if (TYPE_DEFAULT_ADDR.equals(addrType)) {
				JsDefaultAddressModel jsDefaultAddress = new JsDefaultAddressModel(
						String.valueOf(data.get("Rcd")),
						String.valueOf(data.get("RDesc")));
				setResult(RESULT_FIRST_USER,
						getIntent().putExtra("intent_default_addr",
								jsDefaultAddress.toGson()));
			}
		} catch (Exception e) {

		}

		// This runs after the try block, so the screen closes even when building the result threw.
		finish();
	}

	@Override
	public void onFailure(HttpResponse2 error) {
		try {
			if (TYPE_USER_HOME.equals(addrType)) {
				// A request that fails outright gets the fixed code 9998 and a fixed
				// unstable-network message in place of server fields. The result is always
				// RESULT_FIRST_USER.
				JsUserHomeModel jsUHomeModel = new JsUserHomeModel("9998",
						"网络不稳定");
				if (EXTRA_FROM_FRAGMENT.equals(fromTag)) {
					setResult(RESULT_FIRST_USER, getIntent().putExtra(
							"intent_user_home_fragment",
							jsUHomeModel.toGson()));
				} else if (EXTRA_FROM_JSBRIDGE.equals(fromTag)) {
					setResult(RESULT_FIRST_USER,
							getIntent().putExtra("intent_user_home",
									jsUHomeModel.toGson()));
				}
			} else if (TYPE_DEFAULT_ADDR.equals(addrType)) {
				JsDefaultAddressModel jsDefaultAddress = new JsDefaultAddressModel(
						"9998", "网络不稳定");
				setResult(RESULT_FIRST_USER,
						getIntent().putExtra("intent_default_addr",
								jsDefaultAddress.toGson()));
			}
		} catch (Exception e) {

		}

		finish();
	}
}
