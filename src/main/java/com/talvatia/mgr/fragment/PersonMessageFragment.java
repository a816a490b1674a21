/*
 * Lists personal messages in a NoticeAdapter hosted by MessageAct. The activity pushes data
 * through setMessages. Each tap reports an event named after the message's image name and then
 * passes the message to the activity's appIconUtils for navigation.
 */
package com.talvatia.mgr.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.MessageAct;
import com.talvatia.mgr.adapter.NoticeAdapter;
import com.talvatia.mgr.model.MessageModel;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.view.CustomScrollView;

import java.util.List;

public class PersonMessageFragment extends BaseFragment {

	protected static final String TAG = null;
	private CustomScrollView scrollView;
	private ListView listView;
	private NoticeAdapter adapter;
	private MessageAct messageAct;

	@Override
	protected void initViews() {
		scrollView = (CustomScrollView) findView(R.id.cs);
		listView = (ListView) findView(R.id.listview);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		adapter = new NoticeAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		scrollView.setHeadView(false);
		scrollView.setFootView(false);
		// Event names join a fixed prefix with getImgNm, so an image name of news gives
		// Message_personList_news.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				MessageModel msg = (MessageModel) adapter.getItem(i);
				MobclickAgent2.onEvent(getActivity(), "Message_personList_" + msg.getImgNm());
				com.e.a.a(getActivity(), "Message_personList_" + msg.getImgNm());
				messageAct.appIconUtils.allTypeAdClick(msg);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Because of this cast, the fragment can only be attached to MessageAct; any other host
		// fails here.
		messageAct = (MessageAct) activity;
	}

	/**
	 * Needs initViews to have run first, since the adapter is created there.
	 */
	public void setMessages(List<MessageModel> list) {
		adapter.setData(list);
	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onHide() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fra_message_list;
	}
}
