/*
 * Shows one message passed as a serializable "message_model" extra: its title goes to the title
 * bar, and its text, prefixed with two tabs, is loaded into a WebView as UTF-8 HTML with no base
 * URL over a transparent background.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MessageParentModel;

public class MessageDetailActivity extends AbstractActivity{
	private WebView contentView;
	private MessageParentModel.MessageModel message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = (MessageParentModel.MessageModel) getIntent().getSerializableExtra("message_model");
		setContentLayout(R.layout.message_detail_layout, R.layout.opr_title_bar, message.getTitle());
		contentView = (WebView) findViewById(R.id.message_content);
		String content = "\t\t" + message.getMessage();
		contentView.setBackgroundColor(0); // 设置透明背景
		contentView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
