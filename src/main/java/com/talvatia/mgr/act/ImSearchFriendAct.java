/*
 * Searches for a friend by phone number. A text watcher mirrors the input into a tappable row and
 * into keyword. A tap on the row checks that keyword has 11 characters, then posts it as FriendLid
 * to im/friendFind.sxf behind a dialog. When the response's List entry is a single map, it becomes
 * an ImFriendModel and is handed to ImFriendDetailAct as TYPE_SEND_MSG, whose button leads on to
 * the friend request screen.
 */
package com.talvatia.mgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImFriendModel;
import com.talvatia.mgr.view.ClearEditText;

/**
 * 查找好友
 * 
 * 
 */
public class ImSearchFriendAct extends HttpRequestActivity {

	private ClearEditText searchEt;
	private TextView searchTv;
	private View searchRl;
	private String keyword;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.act_search_friend, "搜索好友");
		searchRl = findViewById(R.id.searchRl);
		searchEt = (ClearEditText) findViewById(R.id.searchEt);
		searchTv = (TextView) findViewById(R.id.searchTv);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field hides the search row. keyword keeps its last non-empty value,
				// but the hidden row cannot be tapped until new text brings it back.
				if (s.length() == 0) {
					searchRl.setVisibility(View.GONE);
				} else {
					searchRl.setVisibility(View.VISIBLE);
					searchTv.setText("搜索：" + s);
					keyword = s.toString();
				}
			}
		});
		searchRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked, so any 11-character text is sent, not just digits;
				// null means nothing has been typed since the screen opened.
				if (keyword == null || keyword.length() != 11) {
					showMessage("请输入正确的手机号");
					return;
				}
				searchFriend(keyword);
			}
		});
	}

	/**
	 * 搜索好友
	 */
	private void searchFriend(String keyword) {
		resetParams();
		putParam("FriendLid", keyword);
		// The true flag is passed through to the base class's dialog request; the result arrives
		// in onResponseSuccess under this URL.
		sendRequestWithDialog("im/friendFind.sxf", true);
	}

	@Override
	protected void onResponseSuccess(String url, ResultMap result) {
		super.onResponseSuccess(url, result);
		try {
			if ("im/friendFind.sxf".equals(url)) {
				parseSearchResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析获取的好友信息
	 */
	private void parseSearchResult(ResultMap result) {
		if (result == null)
			return;
		// Only a List that is a single map opens the detail screen; a ResultList or a missing
		// entry produces no navigation.
		if (result.get("List") instanceof ResultMap) {
			ImFriendModel model = new ImFriendModel(result.getMap("List"));
			Intent intent = new Intent(this, ImFriendDetailAct.class);
			intent.putExtra("type", ImFriendDetailAct.TYPE_SEND_MSG);
			intent.putExtra("model", model);
			startActivity(intent);
		} else {
			boolean isList = result.get("List") instanceof ResultList;
		}
	}
}
