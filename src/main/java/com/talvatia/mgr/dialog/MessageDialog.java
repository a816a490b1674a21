/*
 * A message dialog with a title, content text, bottom text, close icon and an optional image
 * loaded from a URL. Its settings live in a MessageParams object, filled either by the Builder,
 * whose create and show2 hand its own params instance to a new dialog, or by the dialog's setters,
 * which create one on first use. show is where the settings reach the views: it calls super.show,
 * which runs onCreate to bind the views on first display, then fills texts, image and click
 * listeners from params. Every click dismisses the dialog first and then calls the listener when
 * one is set.
 */
package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.util.ViewUtils;

/**
 * 消息组件
 * 
 * 
 */
public class MessageDialog extends Dialog {

	/**
	 * type 1 shows the image and type 2 hides it; any other value leaves its visibility as the
	 * layout or an earlier show set it.
	 */
	private static class MessageParams {
		// 1:显示图片；2：不显示图片
		private int type;
		private String title;
		private String content;
		private String bottomText;
		private String imageUrl;
		private Context context;
		private ClickListener listener;
	}

	public static class Builder {
		private MessageParams params;

		public Builder(Context context, int messageType) {
			params = new MessageParams();
			params.context = context;
			params.type = messageType;
		}

		public Builder setTitle(String title) {
			params.title = title;
			return this;
		}

		public Builder setContent(String content) {
			params.content = content;
			return this;
		}

		public Builder setImageUrl(String url) {
			params.imageUrl = url;
			return this;
		}

		public Builder setBottomText(String text) {
			params.bottomText = text;
			return this;
		}

		public Builder setListener(ClickListener listener) {
			params.listener = listener;
			return this;
		}

		/**
		 * The dialog gets the Builder's own params object, so setters called on the Builder
		 * afterwards still change this dialog.
		 */
		public MessageDialog create() {
			MessageDialog dialog = new MessageDialog(params.context);
			dialog.setParams(params);
			return dialog;
		}

		public void show2() {
			MessageDialog dialog = create();
			dialog.show();
		}
	}

	public MessageDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
	}

	/**
	 * builder must be non-null here; applyBuilder, unlike this constructor, ignores a null one.
	 */
	public MessageDialog(Context context, Builder builder) {
		this(context);
		setParams(builder.params);
	}

	public void applyBuilder(Builder builder) {
		if (builder != null) {
			params = builder.params;
		}
	}

	private MessageParams params;

	protected MessageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private View rootView;
	private ImageView cancelImg;
	private ImageView contentImg;
	private TextView titleView;
	private TextView contentView;
	private TextView bottomView;
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message);
		rootView = findViewById(R.id.rootView);
		cancelImg = (ImageView) findViewById(R.id.cancelImg);
		contentImg = (ImageView) findViewById(R.id.contentImg);
		titleView = (TextView) findViewById(R.id.titleTv);
		contentView = (TextView) findViewById(R.id.contentTv);
		bottomView = (TextView) findViewById(R.id.buttomTv);
		// 固定宽高比
		ViewUtils.setViewSize(contentImg, 620, 265);
	}

	/**
	 * These setters change params only; the views pick them up on the next show.
	 */
	public void setType(int type) {
		if (params == null) {
			params = new MessageParams();
		}
		params.type = type;
	}

	public void setTitleText(String text) {
		if (params == null) {
			params = new MessageParams();
		}
		params.title = text;
	}

	public void setContentText(String text) {
		if (params == null) {
			params = new MessageParams();
		}
		params.content = text;
	}

	public void setImageUrl(String url) {
		if (params == null) {
			params = new MessageParams();
		}
		params.imageUrl = url;
	}

	public void setBottomText(String text) {
		if (params == null) {
			params = new MessageParams();
		}
		params.bottomText = text;
	}

	public void setListener(ClickListener listener) {
		if (params == null) {
			params = new MessageParams();
		}
		params.listener = listener;
	}

	public interface ClickListener {
		// 点击叉叉
		void onCancel(MessageDialog dialog);

		// 点击底部的文字
		void onBottomClick(MessageDialog dialog);

		// 点击图片
		void onImageClick(MessageDialog dialog);
	}

	private void setParams(MessageParams params) {
		this.params = params;
	}

	@Override
	public void show() {
		if (isShowing()) {
			dismiss();
		}

		// super.show must run before the binding below, because the views are looked up in
		// onCreate, which the first show triggers.
		super.show();

		// With null params the dialog shows the bare layout and no listeners are attached.
		if (params != null) {
			if (params.type == 1) {
				contentImg.setVisibility(View.VISIBLE);
				if (imageOptions == null) {
					// Built once per dialog: images are cached on disk but not in memory, and a
					// failed load or empty URL shows the loading drawable.
					imageOptions = new DisplayImageOptions.Builder()
							.cacheOnDisk(true).cacheInMemory(false)
							.showImageOnFail(R.drawable.message_dialog_loading)
							.showImageForEmptyUri(R.drawable.message_dialog_loading)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
				}
				ImageLoader.getInstance().displayImage(params.imageUrl,
						contentImg, imageOptions);
				// This listener is replaced by the one set at the end of show, so an image click
				// ends in onImageClick, not onBottomClick.
				contentImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageDialog.this.dismiss();
						if (params.listener != null) {
							params.listener.onBottomClick(MessageDialog.this);
						}
					}
				});
			} else if (params.type == 2) {
				contentImg.setVisibility(View.GONE);
				// The final listener below is still attached to the hidden image.
				contentImg.setOnClickListener(null);
			}
			contentView.setText(params.content);
			bottomView.setText(params.bottomText);
			titleView.setText(params.title);

			// 底部
			bottomView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageDialog.this.dismiss();
					if (params.listener != null) {
						params.listener.onBottomClick(MessageDialog.this);
					}
				}
			});

			cancelImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageDialog.this.dismiss();
					if (params.listener != null) {
						params.listener.onCancel(MessageDialog.this);
					}
				}
			});
			contentImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageDialog.this.dismiss();
					if (params.listener != null) {
						params.listener.onImageClick(MessageDialog.this);
					}
				}
			});
		}
	}
}
