/*
 * Shows the outcome of a box-opening attempt from intent extras and, after a success, fetches and
 * shows an opening ad. initView sizes the views through ViewUtils, then fills the result texts.
 * The "succ" extra, true when absent, chooses between an optional "tip" text and a failure layout
 * driven by the "code" and "desc" extras. loadOpenBoxAd posts the community and city codes, turns
 * the reply into OpenBoxAdModel objects and hands the first one to openBoxAdView on the UI thread.
 * Back presses close the ad view before leaving the screen.
 */
package com.talvatia.mgr.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.model.OpenBoxAdModel;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.OpenBoxAdView;
import com.talvatia.mgr.view.PointView;

import java.util.ArrayList;
import java.util.List;

public class ShowOpenBoxResultActivity extends BaseActivity {

	private View topView;
	private View stepView;
	private View bottomLineView;
	private View tipRootView;
	private TextView flowText;
	private TextView step1Text;
	private TextView step2Text;
	private PointView point1View;
	private PointView point2View;
	private ImageView img1;
	private ImageView img2;
	private ImageView flagImage;
	private TextView resultTitleText;
	private TextView resultDescText;
	private TextView hintText;
	private TextView tipText;

	private OpenBoxAdView openBoxAdView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_openbox_result;
	}

	@Override
	protected void initView() {

		titleBar.setTitle("开箱结果");

		flowText = (TextView) findViewById(R.id.liuchengTv);
		step1Text = (TextView) findViewById(R.id.step1Tv);
		step2Text = (TextView) findViewById(R.id.step2Tv);
		bottomLineView = findViewById(R.id.buttomLineView);
		stepView = findViewById(R.id.stepView);
		topView = findViewById(R.id.topView);
		tipRootView = findViewById(R.id.tipRootView);

		point1View = (PointView) findViewById(R.id.point1);
		point2View = (PointView) findViewById(R.id.point2);

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		flagImage = (ImageView) findViewById(R.id.flagImg);

		resultTitleText = (TextView) findViewById(R.id.tv1);
		resultDescText = (TextView) findViewById(R.id.tv2);
		hintText = (TextView) findViewById(R.id.tv3);
		tipText = (TextView) findViewById(R.id.tv4);

		ViewUtils.setTextSize(flowText, 25.6f);
		ViewUtils.setTextSize(step1Text, 25.6f);
		ViewUtils.setTextSize(step2Text, 25.6f);

		ViewUtils.setViewMargin(flowText, 0, 36, 0, 26);
		ViewUtils.setViewSize(topView, 640, 521);
		ViewUtils.setViewPadding(topView, 0, 43, 0, 0);
		ViewUtils.setViewSize(tipRootView, 570, 427);

		ViewUtils.setViewSize(stepView, 521, -1);
		ViewUtils.setViewMargin(stepView, 0, 43, 0, 24);
		ViewUtils.setViewSize(bottomLineView, 521, 24);
		ViewUtils.setViewMargin(bottomLineView, 0, 0, 0, 61);
		ViewUtils.setViewSize(point1View, 24, 24);
		ViewUtils.setViewSize(point2View, 24, 24);

		ViewUtils.setViewSize(img1, 150, 150);
		ViewUtils.setViewMargin(img1, 101, 0, 0, 0);
		ViewUtils.setViewSize(img2, 150, 150);
		ViewUtils.setViewMargin(img2, 137, 0, 0, 0);

		ViewUtils.setViewSize(flagImage, 79, 79);
		ViewUtils.setViewMargin(flagImage, 0, 30, 0, 30);

		ViewUtils.setTextSize(resultTitleText, 30.7f);
		ViewUtils.setTextSize(resultDescText, 25.6f);
		ViewUtils.setViewMargin(resultDescText, 10, 17, 0, 60);

		ViewUtils.setTextSize(hintText, 20.5f);
		ViewUtils.setViewMargin(hintText, 0, 0, 0, 17);
		ViewUtils.setTextSize(tipText, 25.6f);

		// A missing extra counts as success; the tip keeps its layout text when the extra is null
		// or empty.
		if (getIntent().getBooleanExtra("succ", true)) {
			String tip = getIntent().getStringExtra("tip");
			if (!TextUtils.isEmpty(tip)) {
				tipText.setText(tip);
			}
		} else {
			// On failure the flag image switches to the failure icon. A missing code or the code
			// "200001" selects the fixed timeout messages, while any other code shows the "desc"
			// extra.
			tipText.setText("无法开箱，请联系客服：" + MyPersonInfo.getPhoneNo());
			flagImage.setImageResource(R.drawable.icon_show_openbox_result_img_no);
			String resultCode = getIntent().getStringExtra("code");
			try {
				if (resultCode == null || resultCode.equals("200001")) {
					resultTitleText.setText("开箱网络超时!");
					resultDescText.setText("如箱门未打开,请改用提取码取件!");
				} else {
					resultTitleText.setText("开箱失败!");
					resultDescText.setText(getIntent().getStringExtra("desc"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Built on both paths, because onBackPressed calls isShowing on it unconditionally, so it
		// must exist even when no ad is loaded.
		openBoxAdView = new OpenBoxAdView(this);
		openBoxAdView.setOnOpenAd(new OpenBoxAdView.OpenAdListener() {

			// Closes the ad view once the ad reports it was opened; errors from dismiss are only
			// logged.
			@Override
			public void onAdOpened() {
				try {
					openBoxAdView.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Ads are requested only after a successful opening; the extra is read again with the same
		// default of true.
		if (getIntent().getBooleanExtra("succ", true)) {
			loadOpenBoxAd();
		}
	}

	private void loadOpenBoxAd() {
		final String cellCd = UserSession.getCommunityCd();

		String cityCd = "";
		// Takes the city of the first host whose community code equals the session's; with no
		// hosts or no match, CityCd is sent as an empty string.
		List<MyHostModel> list = UserSession.getHostList();
		if (list != null && !list.isEmpty()) {
			for (MyHostModel model : list) {
				if (model.getCommunityCd().equals(cellCd)) {
					cityCd = model.getCityCd();
					break;
				}
			}
		}
		RequestHelper.post("openBoxAd/getOpenBoxAd.sxf").setSilent(false).addParam("CellCd", cellCd).addParam("CityCd", cityCd).setCallback(new RequestCallback(this) {

			@Override
			public void requestSuccess(String requestCode, Object responseObj) {
				ResultMap respData = (ResultMap) responseObj;
				parseAdList(requestCode, respData);
			}

			// Returns without touching the ad view when the reply is null or AdCount is 0. AdList
			// may arrive as a list of records or as a single record; both become a list of models,
			// of which only the first is shown.
			public void parseAdList(String requestCode, ResultMap respData) {

				if (respData == null)
					return;
				int adCount = respData.getInt("AdCount");
				if (adCount == 0)
					return;
				List<OpenBoxAdModel> adModels = new ArrayList<>();

				Object adlistObj = respData.get("AdList");

				if (adlistObj instanceof ResultList) {

					ResultList adList = (ResultList) adlistObj;
					if (adList != null) {
						for (int i = 0; i < adList.size(); i++) {
							ResultMap record = adList.getRecord(i);
							adModels.add(new OpenBoxAdModel(record));
						}
					}
				} else if (adlistObj instanceof ResultMap) {
					ResultMap adMap = (ResultMap) adlistObj;
					adModels.add(new OpenBoxAdModel(adMap));
				}

				// Null when AdList was neither a list nor a map, or when the list was empty;
				// loadAd then receives null.
				final OpenBoxAdModel adModel = adModels == null || adModels.isEmpty() ? null : adModels.get(0);

				// View.post queues the call on the main thread, so loadAd touches the view on the
				// UI thread whatever thread runs this callback.
				flowText.post(new Runnable() {

					@Override
					public void run() {

						openBoxAdView.loadAd(adModel);
					}
				});
			}
		}).execute();
	}

	/**
	 * A showing ad absorbs the first back press, and the next one leaves the screen.
	 */
	@Override
	public void onBackPressed() {

		if (openBoxAdView.isShowing()) {
			openBoxAdView.dismiss();
		} else {
			super.onBackPressed();
		}

	}
}
