/*
 * Shows a prompt label beside a single-line EditText inflated from a layout, and forwards most
 * calls to that field. Editability is toggled by setEditable through input filters and a touch
 * listener, much as in the auto-complete variant. The difference is that the chosen length filter
 * is stored in lengthFilter and put back whenever editing is switched on. On request, it also
 * strips every character that is not an ASCII letter or digit after each change. It can also
 * record in edited that the text changed after addEditedWatcher was called.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;

public class PromptEditText extends LinearLayout {

	private TextView promptView;
	private EditText editText;
	private Context context;
	public boolean editable = true;
	/**
	 * 输入类型:只能输入数字
	 */
	public static final int DIGITS_INPUT_TYPE = 100;

	public PromptEditText(Context context) {
		super(context);
		init(context, "");
	}

	public PromptEditText(Context context, String hint) {
		super(context);
		init(context, hint);
	}

	public PromptEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, "");
	}

	private void init(Context context, String hint) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.prompt_edit_text, this);
		this.editText = (EditText) findViewById(R.id.prompt_edit_text);
		this.editText.setSingleLine();
		this.promptView = (TextView) findViewById(R.id.prompt_text_view);
		setPromptText(hint);
	}

	/**
	 * Disabling the container also disables the inner field.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	/**
	 * Clicks are routed to the inner field instead of to this container.
	 */
	@Override
	public void setOnClickListener(OnClickListener click) {
		editText.setOnClickListener(click);

	}

	public void setImeOptions(int imeOptions) {
		((EditText) editText).setImeOptions(imeOptions);
	}

	/**
	 * The enter key arrives as IME_NULL and hides the soft keyboard. Returning false keeps the
	 * default handling. Passing false installs nothing.
	 */
	public void setImeHide(boolean isHide) {
		if (isHide) {
			((EditText) editText).setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_NULL) {
						FyApplication.getInputMethodManager().hideSoftInputFromWindow(PromptEditText.this.getWindowToken(),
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
	 * Starts at Integer.MAX_VALUE, so there is no practical limit until setMaxLength is called.
	 */
	private InputFilter lengthFilter = new InputFilter.LengthFilter(Integer.MAX_VALUE);

	/**
	 * Replaces every filter, including a blocking one set by setEditable(false), with just the
	 * length limit.
	 */
	public void setMaxLength(int length) {
		lengthFilter = new InputFilter.LengthFilter(length);
		editText.setFilters(new InputFilter[] { lengthFilter });
	}

	public void addWatcher(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	/**
	 * null removes the masking and shows plain text again.
	 */
	public void setPassword(boolean ispackage) {
		editText.setTransformationMethod(ispackage ? PasswordTransformationMethod.getInstance() : null);
	}

	/**
	 * When not editable, the blocking filter would also reject setText, so editing is switched on
	 * around the call. Either way the filters are replaced; any max length is kept while editable.
	 */
	public void setText(String text) {
		if (editable) {
			editText.setText(text);
		} else {
			setEditable(true);
			editText.setText(text);
			setEditable(false);
		}
	}

	public Editable getText() {
		return editText.getText();
	}

	public EditText getEditText() {
		return editText;
	}

	public int getSelectionStart() {
		return editText.getSelectionStart();
	}

	public void setKeyListener(KeyListener keyListener) {
		editText.setKeyListener(keyListener);
	}

	public void setHint(String text) {
		editText.setHint(text);
	}

	public void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}

	public void setHint(int res) {
		setHint(context.getString(res));
	}

	/**
	 * Both branches replace all filters. The blocking one leaves lengthFilter out, and the
	 * editable one adds it after the pass-through filter, so the limit comes back.
	 */
	public void setEditable(boolean b) {
		editable = b;
		if (!editable) {
			// Deletions and insertions both return the replaced range, so the user cannot change
			// the text.
			editText.setFilters(new InputFilter[] { new InputFilter() {

				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					return dest.subSequence(dstart, dend);
				}
			} });
			editText.setOnTouchListener(new OnTouchListener() {

				// The field handles the touch while its input type is TYPE_NULL, so the cursor can
				// move without an input method editing the text. The saved type is then restored
				// and the touch is consumed.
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

				// The touch is passed on to the field.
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
			editText.setKeyListener(new DigitsKeyListener());
		} else {
			editText.setInputType(type);
		}
	}

	/**
	 * Direction and rectangle are ignored; focus goes to the inner field.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return editText.requestFocus();
	}

	/**
	 * TYPE_CLASS_TEXT replaces any earlier input type. Passing false adds nothing and removes
	 * nothing.
	 */
	public void setTextisLetterOrNumber(boolean is) {
		if (is) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.addTextChangedListener(letterOrDigitWatcher);
		}
	}

	/**
	 * Nothing here removes this watcher once setTextisLetterOrNumber(true) has attached it.
	 */
	TextWatcher letterOrDigitWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			keepLettersAndDigits(s);
		}
	};

	/**
	 * Allows only ASCII letters and digits by removing any other character after each change. One
	 * character is removed per pass; the delete re-runs the watcher on the shorter text, which
	 * removes the rest.
	 */
	static void keepLettersAndDigits(Editable s) {
		// Scans from the end and deletes the first rejected character found. For example, "ab-c!"
		// loses '!' at index 4, and the watcher's next pass removes '-' at index 2.
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9')
				continue;
			if (c >= 'A' && c <= 'Z')
				continue;
			if (c >= 'a' && c <= 'z')
				continue;
			s.delete(i, i + 1);
			return;
		}
	}

	public void setTextColor(int color) {
		this.promptView.setTextColor(color);

	}

	public String getPromptText() {
		return promptView.getText().toString();
	}

	/**
	 * The listener sees focus changes of the inner field, not of this container.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener f) {
		editText.setOnFocusChangeListener(f);
	}

	/**
	 * Becomes true on the first change after addEditedWatcher has run, including changes made
	 * through setText. It is never set back to false.
	 */
	private boolean edited = false;

	private TextWatcher editedWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			edited = true;
		}
	};

	/**
	 * Changes made before this call are not counted.
	 */
	public void addEditedWatcher() {
		editText.addTextChangedListener(editedWatcher);
	}

	public boolean isEdited() {
		return edited;
	}
}
