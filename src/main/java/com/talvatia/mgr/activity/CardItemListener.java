package com.talvatia.mgr.activity;

import android.view.View;

import com.talvatia.mgr.lottery.DeleteCardRequest;

/**
 * The delete button on the right of a row in the quick-pay card list: deletes that card on the
 * server and takes the row out of the list.
 */
class CardItemListener implements com.talvatia.mgr.adapter.UsualCardAdapter.OnCardItemClickListener {
	private final QuickPayMyCardActivity activity;

	CardItemListener(QuickPayMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		DeleteCardRequest request = new DeleteCardRequest();
		request.setOnoNumber(activity.cardAdapter.getCard(position).getSaleNum());
		request.execute();
		activity.cardAdapter.removeCard(position);
	}
}
