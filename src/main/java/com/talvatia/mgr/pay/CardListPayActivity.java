/*
 * Shows the user's bound cards, reloading them from the server on every onResume, and lets the
 * user add a card, choose a default payment card, or delete one. When opened with "isFromPay",
 * choosing a card returns it as "payModel" with RESULT_OK and finishes; a bind that
 * BindCardPayActivity marked through bindCompleted does the same with the default card. Deleting
 * goes through a confirm dialog, a password dialog, a password check and then the delete request.
 * deletePosition carries the chosen row across those steps.
 */
package com.talvatia.mgr.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.adapter.UsualPersonAdapter;
import com.talvatia.mgr.dialog.ConfirmDialog;
import com.talvatia.mgr.http.ApiPaths;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.UsualPersonModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.pay.dialog.PasswordDialog;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.QuickPayUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.SwipeListView;

import java.util.List;

public class CardListPayActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UsualPersonAdapter.OnCheckClickListener, ApiPaths,
		PasswordDialog.PasswordListener {
	
	private SwipeListView cardListView;
	private List<UsualPersonModel> cardList;
	private UsualPersonAdapter cardAdapter;
	private PasswordDialog deleteDialog;
	private int cardCount;
	/**
	 * True when the response's "CardCount" is "1"; it is passed to the add-card screen as
	 * has_open_quick_pay.
	 */
	private boolean singleCard;
	public boolean fromPay = false;
	private boolean editMode;
	/**
	 * Lets only one check-box default request start at a time; it is reset once that request
	 * succeeds.
	 */
	private boolean autoSetDefault = true;
	protected boolean firstLoad = true;
	/**
	 * Public so BindCardPayActivity can set it after a bind verified from the payment flow.
	 */
	public boolean bindCompleted = false;
	public UsualPersonModel selectedCard;
	/**
	 * Row chosen for deletion. It is set when the password dialog opens and read by deleteCard
	 * once the password check passes.
	 */
	private int deletePosition;

	private void loadCards() {
		RequestHelper.post("nocardPay/queryBindCard.sxf").setSilent(!firstLoad)
				.setCallback(new RequestCallback(this) {

					@Override
					public void requestSuccess(String resultCode, Object result) {
						handleSuccess(resultCode, (ResultMap) result);
					}

					public void handleSuccess(String resultCode, ResultMap result) {
						// An empty or missing "CardNum" counts as 0.
						cardCount = TextUtils.isEmpty(StringUtil.nal(String.valueOf(result.get("CardNum")))) ? 0 : Integer.parseInt(String.valueOf(result.get("CardNum")));
						singleCard = "1".equals(String.valueOf(result.get("CardCount")));
						cardList = QuickPayUtil.getQuickBankList(result);
						cardAdapter.setCards(cardList);
						int num = cardCount;
						// After a bind started from payment, the card flagged default is returned
						// as payModel and the list closes instead of staying on screen; payModel
						// is null when no card is flagged.
						if (fromPay && bindCompleted) {
							UsualPersonModel payCard = null;
							for (UsualPersonModel model : cardList) {
								if (model.isDefaultCard()) {
									payCard = model;
									break;
								}
							}
                            Intent intent = getIntent();
                            intent.putExtra("payModel", payCard);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
						}
					}
				}).execute();
		// Only the first loadCards is shown non-silently; the flag is cleared as soon as that
		// request is sent, not when it answers.
		firstLoad = false;
	}

	public void goToAddCard() {
        IntentUtils.builder(this, QueryCardPayActivity.class)
                .putExtra("has_open_quick_pay", singleCard)
                .startActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list after returning from the add-card flow.
		loadCards();
	}

	/**
	 * Deletes the card at deletePosition by its sale number and reloads the list on success.
	 */
	private void deleteCard() {
		RequestHelper.post("nocardPay/delBindCard.sxf")
                .setSilent(false)
		        .addParam("Ono", cardAdapter.getCard(deletePosition).getSaleNum())
                .setCallback(new RequestCallback(this) {
					@Override
					public void requestSuccess(String resultCode, Object result) {
						handleSuccess(resultCode, (ResultMap) result);
					}

					public void handleSuccess(String resultCode, ResultMap resultMap) {
                        showToast("绑定卡删除成功");
                        loadCards();
					}

				}).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Outside edit mode, a tap makes the tapped card the default; the size check skips taps on
		// an empty list.
		if (!editMode && cardList.size() > 0) {
			setDefaultCard(cardList.get(position).getSaleNum());
		}
	}

	/**
	 * In initView the add button is the view registered with this handler, so clicks here are
	 * logged as add card and open the add-card screen.
	 */
	@Override
	public void viewClick(View v) {
		MobclickAgent2.onEvent(this, "bindcard_cardlist_addcard");
		AnalyticsHelper.trackEvent(this,"bindcard_cardlist_addcard");
		goToAddCard();
	}

	@Override
	protected int getLayoutId() {
		MobclickAgent2.onEvent(this, "bindcard_cardlist_pv_CardListPayActivity");
		return R.layout.quick_pay_my_card;
	}

	@Override
	protected void initView() {
		titleBar.setTitle("我的银行卡");
		fromPay = getIntent().getBooleanExtra("isFromPay", false);
		editMode = getIntent().getBooleanExtra("edit", false);
		findViewById(R.id.add_new_card).setOnClickListener(this);
		cardListView = (SwipeListView) findViewById(R.id.quick_pay_mycard_list);
		cardListView.setOnItemClickListener(this);
		cardAdapter = new UsualPersonAdapter(this, cardListView.getRightViewWidth());
		cardListView.setAdapter(cardAdapter);
		// Edit mode shows check boxes and turns off transcript scrolling, so the list does not
		// jump to the bottom when its data changes.
		if (editMode) {
			cardListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			cardAdapter.setShowCheckBox(editMode);
		}
		cardAdapter.setOnCheckClickListener(this);
		// The adapter's own item click is the delete action. After confirmation, a PasswordDialog
		// opens with this activity as listener, showing the bank name and the last four digits, so
		// a number ending in 5678 shows "(5678)".
		cardAdapter.setOnItemClickListener(new UsualPersonAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, final int position) {
				ConfirmDialog confirmDialog = new ConfirmDialog(CardListPayActivity.this);
				confirmDialog.setNoButton("取消", null);
				confirmDialog.setOkButton("确定", new ConfirmDialog.ClickCallback() {
					@Override
					public void onClick2() {
						final UsualPersonModel model = cardAdapter.getCard(position);
						deleteDialog = new PasswordDialog(CardListPayActivity.this);
						deleteDialog.show();
						deleteDialog.setSubmitText("确定");
						deleteDialog.hideAmount();
						deleteDialog.hideChangePayCard();
						deleteDialog.setListener(CardListPayActivity.this);
						String cardNum = model.getSaleNum();
						deleteDialog.setCardInfo(model.getBankName() + "(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")");
						deletePosition = position;
					}
				});
				confirmDialog.setTitleText("温馨提示:");
				confirmDialog.setMessageText("确定要删除该卡吗?");
				confirmDialog.show();
			}
		});
	}

	@Override
	public void onCheckClicked() {
		// The clicked position comes from the adapter. autoSetDefault is cleared before the
		// request and set again in its success handler.
		if (autoSetDefault) {
			autoSetDefault = false;
			setDefaultCard(cardAdapter.getCard(cardAdapter.clickedPosition).getSaleNum());
		}
	}

	/**
	 * Both outcomes first need the server to accept the new default. From payment, the card is
	 * returned; otherwise only the local check marks change.
	 */
	private void setDefaultCard(final String saleNo) {
		RequestHelper.post("nocardPay/setDefaultPayCard.sxf")
                .setSilent(true)
                .addParam("Ono", saleNo)
                .setCallback(new RequestCallback(this) {
					@Override
					public void requestSuccess(String resultCode, Object result) {
						handleSuccess(resultCode, (ResultMap) result);
					}

					public void handleSuccess(String resultCode, ResultMap result) {
						if (fromPay) {
                            selectedCard = findCard(saleNo);
                            Intent intent = getIntent();
                            intent.putExtra("payModel", selectedCard);
                            setResult(RESULT_OK, intent);
                            finish();
						} else {
							dialog.showWarning("设定默认支付卡成功");
							// Moves the check mark from the previously checked card to the card
							// just set as default, then refreshes the adapter.
							cardList.get(cardAdapter.checkedPosition).setCheck(false);
							findCard(saleNo).setCheck(true);
							autoSetDefault = true;
							cardAdapter.setCards(cardList);
						}
					}
				}).execute();
	}

	/**
	 * Linear search of cardList by sale number, returning the first match or null.
	 */
	private UsualPersonModel findCard(String saleNo) {
		for (UsualPersonModel model : cardList) {
			if (saleNo.equals(model.getSaleNum())) {
				return model;
			}
		}
		return null;
	}

	@Override
	public void onChangePayCard() {

	}

	/**
	 * The password is RSA-encrypted and sent as OPkey. Only after the check succeeds is the card
	 * deleted and the opened swipe row closed.
	 */
	@Override
	public void onPasswordSubmit(String password) {
		String passwordOld = "";
		try {
			passwordOld = EncryptUtils.rsaEncrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
			passwordOld = "";
		}
		RequestHelper.post("newNocardPay/pwdCheck.sxf")
                .addParam("OPkey", passwordOld)
				.setSilent(true)
				.setCallback(new RequestCallback(this) {

					@Override
					public void requestSuccess(String resultCode, Object result) {
						handleSuccess(resultCode, (ResultMap) result);
					}

					public void handleSuccess(String resultCode,
							ResultMap resultMap) {
						// The delete request is only started here; its success callback shows the
						// toast.
						deleteCard();
						cardListView.closeOpenedItem();
					}
				}).execute();
	}
}
