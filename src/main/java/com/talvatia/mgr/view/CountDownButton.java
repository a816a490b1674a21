package com.talvatia.mgr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * "Send code" button: a tap asks the listener, and when it answers true the button is disabled
 * and counts 60 seconds down before it can be tapped again.
 */
public class CountDownButton extends Button {

	public interface OnCountButtonClickListener {
		boolean onCountButtonClick();

		void onCountFinish();
	}

	private static final int SECONDS = 60;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CharSequence idleText;
	private int remaining;
	private OnCountButtonClickListener listener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (remaining > 0) {
				setText(remaining + "秒后重发");
				remaining--;
				handler.postDelayed(this, 1000);
			} else {
				reset();
				if (listener != null) {
					listener.onCountFinish();
				}
			}
		}
	};

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		idleText = getText().length() > 0 ? getText() : "获取验证码";
		setText(idleText);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && listener.onCountButtonClick()) {
					setEnabled(false);
					remaining = SECONDS;
					tick.run();
				}
			}
		});
	}

	public void setOnCountButtonClickListener(OnCountButtonClickListener listener) {
		this.listener = listener;
	}

	/** Stops the countdown and makes the button tappable again. */
	public void reset() {
		handler.removeCallbacks(tick);
		setText(idleText);
		setEnabled(true);
	}
}
