/*
 * Shows a friend's avatar and id from the ImFriendModel in the "model" extra, with one action
 * button whose behaviour depends on the "type" extra. For TYPE_SEND_MSG, which the friend search
 * screen passes, the button opens ImCheckAddFriendAct with the same model. For TYPE_ADD_FRIEND,
 * the default, it calls ensureHelpers.
 */
package com.talvatia.mgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.model.ImFriendModel;

/**
 * 好友详情
 * 
 */
public class ImFriendDetailAct extends HttpRequestActivity implements
		OnClickListener {

	public static final int TYPE_ADD_FRIEND = 0;
	public static final int TYPE_SEND_MSG = 1;
	private ImageView avatarImg;
	private TextView nameTv;
	private Button nextBtn;
	private int type;
	private ImFriendModel model;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.act_im_friend_detail, "好友详情");
		avatarImg = (ImageView) findViewById(R.id.avatarImg);
		nameTv = (TextView) findViewById(R.id.nameTv);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		// A missing extra falls back to TYPE_ADD_FRIEND. Any other value leaves the button text
		// unset and the model null, and a click then matches no case.
		type = getIntent().getIntExtra("type", TYPE_ADD_FRIEND);
		switch (type) {
		case TYPE_ADD_FRIEND:
			nextBtn.setText("发消息");
			model = (ImFriendModel) getIntent().getSerializableExtra("model");
			showFriendInfo(model);
			break;
		case TYPE_SEND_MSG:
			nextBtn.setText("添加好友");
			model = (ImFriendModel) getIntent().getSerializableExtra("model");
			showFriendInfo(model);
			break;
		default:
			break;
		}
	}

	private void ensureHelpers() {

	}

	/**
	 * Returns early on null, so a missing extra leaves both views at their layout defaults.
	 */
	private void showFriendInfo(ImFriendModel model2) {
		if (model2 == null)
			return;
		ImageLoader.getInstance().displayImage(model2.getFriendAvatarUrl(), avatarImg);
		// The name view shows the friend's id string rather than a separate display name.
		nameTv.setText(model2.getFriendLid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			// Dispatch follows the type read in onCreate, not the button's label text.
			switch (type) {
			case TYPE_ADD_FRIEND:
				ensureHelpers();
				break;
			case TYPE_SEND_MSG:
				goToAddFriend(model);
				break;
			default:
				break;
			}
			break;

		}
	}

	/**
	 * Forwards the same model under the same "model" key that ImCheckAddFriendAct reads in its
	 * onCreate.
	 */
	private void goToAddFriend(ImFriendModel model2) {
		Intent intent = new Intent(this, ImCheckAddFriendAct.class);
		intent.putExtra("model", model2);
		startActivity(intent);
	}
}
