/*
 * Shows friend-request notices in a RecyclerView. It first fills the list from what dbManager
 * returns for ImFriendApplyModel, then refreshes from the server. trackPaymentEvent posts
 * im/getFriendRequests.sxf. On success, buildMessageIds hands each returned request to dbManager,
 * reloads the adapter and joins the request ids with commas. markMessagesRead then posts those ids
 * to im/msgRead.sxf, whose response is received without further handling.
 */
package com.talvatia.mgr.act;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.b.a.b_2;
import com.b.a.c.c.f;
import com.b.a.d.b;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.MessageAdapter2;
import com.talvatia.mgr.chat.ChatManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.ImFriendApplyModel;

import java.util.List;

/**
 * 系统通知
 * 
 */
public class ImSystemMessageListAct extends HttpRequestActivity {

	private RecyclerView messageList;
	private MessageAdapter2 adapter;
	private b_2 dbManager;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentWithTitle(R.layout.act_im_chat_message_list, "动态通知");
		messageList = (RecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		messageList.setLayoutManager(layoutManager);
		adapter = new MessageAdapter2(this);
		messageList.setAdapter(adapter);
		// Taken from ChatManager, which ImMainActivity sets up for the login id; both
		// ensureHelpers and buildMessageIds depend on it.
		dbManager = ChatManager.getInstance().getDb();
		ensureHelpers();
		trackPaymentEvent();
	}

	private void ensureHelpers() {
		try {
			List<ImFriendApplyModel> models = dbManager
					.c(ImFriendApplyModel.class);
			// A null result leaves the adapter unchanged; buildMessageIds calls adapter.clear()
			// before calling this again, so a refresh starts from an empty list.
			if (models != null) {
				adapter.setItems(models);
			}
		} catch (b e) {
			e.printStackTrace();
		}
	}

	private void trackPaymentEvent() {
		resetParams();
		// Sent right after the local fill, so the list first shows what dbManager holds and is
		// then redrawn from the server reply.
		sendRequestWithDialog("im/getFriendRequests.sxf", false);
	}

	@Override
	protected void onResponseSuccess(String url, ResultMap result) {
		super.onResponseSuccess(url, result);
		try {
			if (url.equals("im/getFriendRequests.sxf")) {
				String ids = buildMessageIds(result);
				markMessagesRead(ids);
			} else if (url.equals("im/msgRead.sxf")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析信息
	 * 
	 * @return 返回用逗号连接的消息id
	 */
	private String buildMessageIds(ResultMap result) {
		// Returning an empty string makes markMessagesRead stop without a request.
		if (result == null)
			return "";
		StringBuilder buffer = new StringBuilder();
		// The server's List entry may be a single map or a list of records, and both are handled
		// the same way. Any other shape yields no ids but still reloads the adapter below.
		if (result.get("List") instanceof ResultMap) {
			ImFriendApplyModel model = new ImFriendApplyModel(result.getMap("List"));
			try {
				// If an object comes back for this friend id, its status, avatar URL and friend id
				// are overwritten from the server copy and it is passed back to dbManager;
				// otherwise the new model itself is passed. A b exception skips only that step,
				// and the id is still appended.
				ImFriendApplyModel temp = dbManager
						.a(f.a(ImFriendApplyModel.class).a("friendId", "=",
								model.getFriendLid()));
				if (temp != null) {
					temp.setStatus(model.getStatus());
					temp.setFriendAvatarUrl(model.getFriendAvatarUrl());
					temp.setFriendLid(model.getFriendLid());
					dbManager.a(temp);
				} else {
					dbManager.a(model);
				}
			} catch (b e) {
				e.printStackTrace();
			}
			buffer.append(model.getId());
		} else if (result.get("List") instanceof ResultList) {
			ResultList messages = result.getList("List");
			for (int i = 0; i < messages.size(); i++) {
				ImFriendApplyModel model = new ImFriendApplyModel(
						messages.getRecord(i));
				try {
					ImFriendApplyModel temp = dbManager
							.a(f.a(ImFriendApplyModel.class).a("friendId", "=",
									model.getFriendLid()));
					if (temp != null) {
						temp.setStatus(model.getStatus());
						temp.setFriendAvatarUrl(model.getFriendAvatarUrl());
						temp.setFriendLid(model.getFriendLid());
						dbManager.a(temp);
					} else {
						dbManager.a(model);
					}
				} catch (b e) {
					e.printStackTrace();
				}
				buffer.append(model.getId());
				// Commas go only between ids: records with ids 7, 9 and 12 give "7,9,12".
				if (i != messages.size() - 1)
					buffer.append(",");
			}
		}
		// Reloading after every record has been handed to dbManager lets the list show the
		// server's latest statuses.
		adapter.clear();
		ensureHelpers();
		return buffer.toString();
	}

	/**
	 * 标志消息已经读
	 * 
	 * @param ids
	 *            消息id
	 */
	private void markMessagesRead(String ids) {
		if (android.text.TextUtils.isEmpty(ids)) {
			return;
		}
		resetParams();
		putParam("MsgIds", ids);
		sendRequestWithDialog("im/msgRead.sxf", false);
	}
}
