package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;

/**
 * Help picture with a line of text, such as where the CVN of a card is. Closed by back or a tap
 * outside.
 */
public class PromptDialog extends Dialog {
	private final ImageView imageView;

	public PromptDialog(Context context, int imageRes, String text) {
		super(context, R.style.Theme_CustomDialog);
		setContentView(R.layout.prompt_dialog);
		setCanceledOnTouchOutside(true);
		imageView = (ImageView) findViewById(R.id.contentImg);
		imageView.setImageResource(imageRes);
		((TextView) findViewById(R.id.contentTv)).setText(text);
	}

	public void setImage(int imageRes) {
		imageView.setImageResource(imageRes);
	}
}
