/*
 * Lists the user's bound quick-pay cards and lets one be set as the default payment card. Both
 * requests report through the same onResponseData, so the operation field records which call is in
 * flight: queryCards, run from onCreate, sets QUERY, and setDefaultPayCard sets SET_DEFAULT. The
 * query response fills the adapter and records whether quick pay is open. The top-right button
 * forwards that flag to QuickPayInputCardNoActivity.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.UsualCardAdapter;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.QuickPayUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.SwipeListView;

/**
 * ClassName：QuickPayMyCardActivity.java
 * Description：快捷支付我的银行卡
 */
public class QuickPayMyCardActivity extends HttpRequestActivity{
	
	SwipeListView cardListView;
	UsualCardAdapter cardAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.quick_pay_my_card, R.layout.opr_title_bar,getString(R.string.my_quickpay_card));
		
		initViews();
		
		queryCards();
		
	}
	
	/**
	 * operation must be set before sendRequest so that onResponseData handles the reply as a
	 * query.
	 */
	private void queryCards(){
		operation = Operation.QUERY;
		sendRequest("nocardPay/queryBindCard.sxf");
	}
	
	private void initViews(){
		
		setRightTopText(getString(R.string.bind_new_card));
		
		cardListView = (SwipeListView)findViewById(R.id.quick_pay_mycard_list);
		cardAdapter =new UsualCardAdapter(this,cardListView.getRightViewWidth());
		cardListView.setAdapter(cardAdapter);
		
		cardListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		
		cardAdapter.setOnItemClickListener(new CardItemListener(this));
	}
	
	@Override
	public void onRightTopBtnClick(View v) {
		Intent intent =new Intent(this,QuickPayInputCardNoActivity.class);
		
		// Stays false until the query response arrives, so a tap before then forwards false.
		intent.putExtra("has_open_quick_pay", hasOpenQuickPay);
		
		startActivity(intent);
	}
	/**
	 * 设置默认支付卡
	 * @param view
	 */
	public void setDefaultPayCard(View view){
		// A negative selected position means no card has been chosen.
		if(cardAdapter.getSelectedPosition()<0){
			showMessage("请选择默认支付卡");
		}else{
			operation = Operation.SET_DEFAULT;
			putParam("Ono", cardAdapter.getSelectedCard().getSaleNum());
			sendRequest("nocardPay/setDefaultPayCard.sxf");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Tells onResponseData which request the current reply belongs to; it must be assigned before
	 * every sendRequest.
	 */
	Operation operation;
	private int cardCount;
	private boolean hasOpenQuickPay;
	
	enum Operation{
		QUERY,SET_DEFAULT,DELETE
	}
	
	@Override
	protected void onResponseData(ResultMap r) {
		if(operation == Operation.QUERY){
			//查询
			cardCount = TextUtils.isEmpty(StringUtil.nal(String.valueOf(r.get("CardNum"))))?0:Integer.parseInt(String.valueOf(r.get("CardNum")));
			// Quick pay counts as open only when CardCount is exactly "1".
			hasOpenQuickPay = "1".equals(String.valueOf(r.get("CardCount")));
			
			cardAdapter.setCards(QuickPayUtil.getQuickBankList(r));
			
			// With no cards, the empty tip is shown and the list, the default-card title and the
			// next button are hidden.
			if(cardCount == 0){
				TextView tipView =(TextView)findViewById(R.id.no_data);
				tipView.setText("暂无绑定卡");
				tipView.setVisibility(View.VISIBLE);
				findViewById(R.id.title_default_card).setVisibility(View.GONE);
				findViewById(R.id.recharge_phone_next).setVisibility(View.GONE);
				findViewById(R.id.quick_pay_mycard_list).setVisibility(View.GONE);
			}
		}else if(operation == Operation.SET_DEFAULT){
			showMessage("设定默认支付卡成功");
		}
	}
	
}
