/*
 * Shows a prompt label beside a single-line TextView inflated from a layout. Text, hint,
 * input-type, key-listener and filter calls are forwarded to that value view. Editability is
 * tracked in editable and applied by setEditable through an input filter and a touch listener;
 * both modes keep the stored lengthFilter. setText reads editable and briefly enables editing, so
 * a locked view can still be given new text.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;

public class PromptTextView extends LinearLayout {

	private TextView promptView;
	private TextView editText;
	private Context context;
	/**
	 * Public, but writing it directly leaves the filters and touch listener unchanged; setEditable
	 * keeps them in step.
	 */
	public boolean editable = true;
	/**
	 * 输入类型:只能输入数字
	 */
	public static final int DIGITS_INPUT_TYPE = 100;

	public PromptTextView(Context context) {
		super(context);
		init(context, "");
	}

	public PromptTextView(Context context, String hint) {
		super(context);
		init(context, hint);
	}

	public PromptTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, "");
	}

	private void init(Context context, String hint) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.prompt_text_view, this);
		this.editText = (TextView) findViewById(R.id.prompt_edit_text);
		this.editText.setSingleLine();
		this.promptView = (TextView) findViewById(R.id.prompt_text_view);
		setPromptText(hint);
	}

	/**
	 * Clicks are routed to the value view rather than to this container.
	 */
	@Override
	public void setOnClickListener(OnClickListener click) {
		editText.setOnClickListener(click);

	}

	public void setImeOptions(int imeOptions) {
		((TextView) editText).setImeOptions(imeOptions);
	}

	/**
	 * IME_NULL is how the enter key is reported, and it hides the soft keyboard. Returning false
	 * keeps the default handling. Passing false installs nothing.
	 */
	public void setImeHide(boolean isHide) {
		if (isHide) {
			((TextView) editText).setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_NULL) {
						FyApplication.getInputMethodManager().hideSoftInputFromWindow(PromptTextView.this.getWindowToken(),
								0);
					}
					return false;
				}
			});
		}
	}

	public void setPromptText(String text) {
		promptView.setText(text);
	}

	public void setPromptText(int res) {
		setPromptText(context.getString(res));
	}

	/**
	 * Integer.MAX_VALUE means no practical limit until setMaxLength is called; setEditable reuses
	 * whatever is stored here.
	 */
	private InputFilter lengthFilter = new InputFilter.LengthFilter(Integer.MAX_VALUE);

	/**
	 * All filters are replaced with just this limit. The next setEditable call puts its own filter
	 * back in front of it.
	 */
	public void setMaxLength(int length) {
		lengthFilter = new InputFilter.LengthFilter(length);
		editText.setFilters(new InputFilter[] { lengthFilter });
	}

	public void addWatcher(TextWatcher watcher) {
		((TextView) editText).addTextChangedListener(watcher);
	}

	/**
	 * null removes the masking and shows the text plainly.
	 */
	public void setPassword(boolean ispackage) {
		((TextView) editText).setTransformationMethod(ispackage ? PasswordTransformationMethod.getInstance() : null);
	}

	/**
	 * When not editable, the blocking filter would also reject setText, so editing is switched on
	 * around the call. Any max length filter is kept.
	 */
	public void setText(String text) {
		if (editable) {
			((TextView) editText).setText(text);
		} else {
			setEditable(true);
			((TextView) editText).setText(text);
			setEditable(false);
		}
	}

	public CharSequence getText() {
		return ((TextView) editText).getText();
	}

	public TextView getEditText() {
		return ((TextView) editText);
	}

	public int getSelectionStart() {
		return ((TextView) editText).getSelectionStart();
	}

	public void setKeyListener(KeyListener keyListener) {
		((TextView) editText).setKeyListener(keyListener);
	}

	public void setHint(String text) {
		((TextView) editText).setHint(text);
	}

	public void setHintTextColor(int color) {
		((TextView) editText).setHintTextColor(color);
	}

	public void setHint(int res) {
		setHint(context.getString(res));
	}

	/**
	 * Each call replaces the filters and the touch listener. lengthFilter is appended in both
	 * modes, so a limit set earlier survives toggling.
	 */
	public void setEditable(boolean b) {
		editable = b;
		if (!editable) {
			editText.setFilters(new InputFilter[] { new InputFilter() {

				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					// An empty source is a deletion, and returning the replaced range keeps that
					// text; any insertion becomes an empty string.
					if (source.length() < 1)
						return dest.subSequence(dstart, dend);
					return "";
				}
			}, lengthFilter });
			editText.setOnTouchListener(new OnTouchListener() {

				// The view handles the touch while its input type is TYPE_NULL, so no input method
				// edits it. The saved type is then restored and the touch is consumed.
				public boolean onTouch(View v, MotionEvent event) {
					int inType = editText.getInputType();
					editText.setInputType(InputType.TYPE_NULL);
					editText.onTouchEvent(event);
					editText.setInputType(inType);
					return true;
				}
			});
		} else {
			editText.setFilters(new InputFilter[] { new InputFilter() {

				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					return source;
				}
			}, lengthFilter });
			editText.setOnTouchListener(new OnTouchListener() {

				// The touch is passed on to the view.
				public boolean onTouch(View v, MotionEvent event) {
					int inType = editText.getInputType();
					editText.setInputType(inType);
					return false;
				}
			});
		}
	}

	/**
	 * 100 installs a DigitsKeyListener that accepts only digits; other values are applied as
	 * InputType flags.
	 */
	public void setInputType(int type) {
		if (DIGITS_INPUT_TYPE == type) {
			((TextView) editText).setKeyListener(new DigitsKeyListener());
		} else {
			editText.setInputType(type);
		}
	}

	/**
	 * Direction and rectangle are ignored, and focus goes to the value view.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return editText.requestFocus();
	}

	/**
	 * Passing false leaves the input type and watchers as they are.
	 */
	public void setTextisLetterOrNumber(boolean is) {
		if (is) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.addTextChangedListener(letterOrDigitWatcher);
		}
	}

	TextWatcher letterOrDigitWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		// Reuses the static helper in PromptEditText. It removes one rejected character per pass
		// and relies on this watcher running again for the rest.
		public void afterTextChanged(Editable s) {
			PromptEditText.keepLettersAndDigits(s);
		}
	};

	/**
	 * Unlike the sibling views, this colors the value view, not the prompt label.
	 */
	public void setTextColor(int color) {
		this.editText.setTextColor(color);

	}

	public String getPromptText() {
		return promptView.getText().toString();
	}

}
