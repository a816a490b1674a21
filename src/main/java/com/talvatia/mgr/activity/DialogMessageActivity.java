/*
 * Shows the pending messages held by FyApplication one at a time, on a screen with no title bar.
 * onCreate clears the show_message preference and loads the list, and it closes at once if the
 * list is null or empty. The next button moves the index forward and lowers the saved
 * all_message_count by one. finish always clears the application's message list, including on the
 * empty-list exit.
 */
package com.talvatia.mgr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MessageParentModel;
import com.talvatia.mgr.util.PreferenceUtils;

import java.util.List;

public class DialogMessageActivity extends Activity implements View.OnClickListener
{
	private TextView titleView;
	private TextView messageView;
	private Button closeButton;
	private Button nextButton;

	private List<MessageParentModel.MessageModel> messages;
	private int index;
	/**
	 * Stays true until next is tapped once; the close handler reads it.
	 */
	private boolean firstShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PreferenceUtils.saveBoolean(this, "show_message", false);
		setContentView(R.layout.dialog_message_activity);
		initViews();

		messages = FyApplication.getInstance().getMessages();
		index = 0;

		if (messages == null || messages.size() < 1)
		{
			finish();
			return;
		}

		showMessage();
	}

	private void initViews()
	{
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.msg_content);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.next_data);
		nextButton.setOnClickListener(this);
	}

	private void showMessage()
	{
		// Stops the index from running past the end; nothing is changed then.
		if (messages == null || messages.size() <= index)
		{
			return;
		}

		MessageParentModel.MessageModel messageModel = messages.get(index);

		messageView.setText("  " + messageModel.getMessage());
		titleView.setText(messageModel.getTitle());

		// Example: with 3 messages, index 2 leaves 3 - 2 = 1, so next is hidden and close gets the
		// final button background. With a single message this happens on the first show.
		if (messages.size() - index == 1) // 如果只剩最后一条消息，则下一页应该隐藏
		{
			nextButton.setVisibility(View.GONE);

			closeButton.setBackgroundResource(R.drawable.dialog_bt_ok);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.close:
			//H60-L01 机型翻页后关闭时回到首页
			if(Build.MODEL.equals("H60-L01")&&!firstShow){
				Intent intent=new Intent(this,IndexActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.next_data:
			firstShow = false;
			index++;
			showMessage();
			// Each page reached through next lowers the stored message count by one.
			int messageCount = PreferenceUtils.getInteger(this, "all_message_count");
			PreferenceUtils.saveInteger(this, "all_message_count", messageCount - 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish()
	{
		FyApplication.getInstance().setMessages(null);
		super.finish();
	}
}
