/*
 * Sends a friend request with a verification message. onCreate reads the ImFriendModel from the
 * "model" extra and wires the top-right button. A tap disables the button and calls ensureHelpers,
 * which posts the friend's id, the typed text and type "2" to im/addFriend.sxf. Either response
 * callback re-enables the button; a success also shows a confirmation and closes the screen.
 */
package com.talvatia.mgr.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImFriendModel;

/**
 * 好友验证
 * 
 */
public class ImCheckAddFriendAct extends HttpRequestActivity {

	private EditText contentEt;
	private TextView sendBtn;
	private ImFriendModel friendModel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.act_im_check_add_friend, "好友验证");
		// Must be non-null, because ensureHelpers reads its friend id without a check.
		friendModel = (ImFriendModel)getIntent().getSerializableExtra("model");
		contentEt = (EditText) findViewById(R.id.inputEt);
		sendBtn = (TextView) findViewById(R.id.right_top_btn);
		sendBtn.setText("发送");
		sendBtn.setVisibility(View.VISIBLE);
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before sending so repeated taps cannot queue duplicate requests; only
				// the two response callbacks for this URL turn it back on.
				sendBtn.setEnabled(false);
				ensureHelpers();
			}
		});
	}

	private void ensureHelpers() {
		// Clears parameters left from an earlier request before the new ones are added.
		resetParams();
		putParam("FriendLid", friendModel.getFriendLid());
		putParam("Content", contentEt.getText().toString());
		putParam("Type", "2");
		sendRequest("im/addFriend.sxf");
	}

	@Override
	protected void onResponseSuccess(String url, ResultMap result) {
		super.onResponseSuccess(url, result);
		try {
			// The url argument identifies which request finished; only the add-friend request is
			// handled here.
			if ("im/addFriend.sxf".equals(url)) {
				sendBtn.setEnabled(true);
				showMessage("已经给对方发送了申请");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onOtherResponse(String url, ResultMap result) {
		super.onOtherResponse(url, result);
		try {
			// On a non-success outcome the button is re-enabled so the user can retry, and the
			// screen stays open.
			if ("im/addFriend.sxf".equals(url)) {
				sendBtn.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
