/*
 * Shows a prompt label beside an AutoCompleteTextView inflated from a layout, and forwards text,
 * hint, adapter, input and focus calls to that inner field. setEditable switches the field between
 * two modes and records the choice in editable. In one mode, a blocking filter is paired with a
 * touch listener that consumes touches; in the other, a pass-through filter is paired with one
 * that lets touches through. setText reads that flag and briefly re-enables editing, so text can
 * still be placed into a locked field.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;

public class PromptAutoEditText extends LinearLayout {

	private TextView promptView;
	private AutoCompleteTextView editText;
	private Context context;
	/**
	 * Public, but writing it directly changes no filter or listener; setEditable keeps them in
	 * step.
	 */
	public boolean editable = true;
	/**
	 * 输入类型:只能输入数字
	 */
	public static final int DIGITS_INPUT_TYPE = 100;

	public PromptAutoEditText(Context context) {
		super(context);
		init(context, "");
	}

	public PromptAutoEditText(Context context, String hint) {
		super(context);
		init(context, hint);
	}

	public PromptAutoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, "");
	}

	private void init(Context context, String hint) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.prompt_auto_edit_text, this);
		this.editText = (AutoCompleteTextView) findViewById(R.id.prompt_edit_text);
		this.promptView = (TextView) findViewById(R.id.prompt_text_view);
		setPromptText(hint);
	}

	public void setImeOptions(int imeOptions) {
		((AutoCompleteTextView) editText).setImeOptions(imeOptions);
	}

	public void setAdapter(ArrayAdapter<String> adapter) {
		((AutoCompleteTextView) editText).setAdapter(adapter);
	}

	/**
	 * The enter key is reported as IME_NULL, so that is when the soft keyboard is hidden.
	 * Returning false leaves the default handling in place. Passing false installs nothing and
	 * removes no earlier listener.
	 */
	public void setImeHide(boolean isHide) {
		if (isHide) {
			((AutoCompleteTextView) editText).setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_NULL) {
						FyApplication.getInputMethodManager().hideSoftInputFromWindow(PromptAutoEditText.this.getWindowToken(), 0);
					}
					return false;
				}
			});
		}
	}

	public void setTextColor(int color) {
		this.promptView.setTextColor(color);

	}

	/**
	 * Clicks are routed to the inner field, which takes the touches, instead of to this container.
	 */
	@Override
	public void setOnClickListener(OnClickListener click) {
		((AutoCompleteTextView) editText).setOnClickListener(click);

	}

	public void setPromptText(String hint) {
		promptView.setText(hint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setPromptText(int res) {
		setPromptText(context.getString(res));
	}

	/**
	 * All filters are replaced. setEditable later replaces them again without any length filter,
	 * so the limit lasts only until the next setEditable call.
	 */
	public void setMaxLength(int length) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/**
	 * The flag is not read; every call applies the masking transformation.
	 */
	public void setPassword(boolean ispackage) {
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/**
	 * The blocking filter would keep the old text even on setText, so editing is switched on
	 * around the call. Afterwards only the blocking filter remains.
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

	public AutoCompleteTextView getEditText()
	{
		return editText;
	}

	/**
	 * resId names the view that the suggestion drop-down is positioned against.
	 */
	public void setDropAther(int resId)
	{
		editText.setDropDownAnchor(resId);
	}

	public int getSelectionStart() {
		return editText.getSelectionStart();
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
			// The field handles the touch, for cursor placement or selection, while its input type
			// is TYPE_NULL, which keeps an input method from editing it. The saved type is then
			// restored and the touch is consumed.
			editText.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					int inType = editText.getInputType();
					editText.setInputType(InputType.TYPE_NULL);
					editText.onTouchEvent(event);
					editText.setInputType(inType);
					return true;
				}
			});
		} else {
			// Returning source unchanged lifts the block; this array also drops any earlier length
			// filter.
			editText.setFilters(new InputFilter[] { new InputFilter() {

				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					return source;
				}
			} });
			editText.setOnTouchListener(new OnTouchListener() {

				// The touch is not consumed and is passed on to the field.
				public boolean onTouch(View v, MotionEvent event) {
					int inType = editText.getInputType();
					editText.setInputType(inType);
					return false;
				}
			});
		}
	}

	/**
	 * 100 installs a DigitsKeyListener that accepts only digits; any other value is applied as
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
	 * Direction and rectangle are ignored; focus always goes to the inner field and its result is
	 * returned.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return editText.requestFocus();
	}

	public void setSelection(int index) {
		editText.setSelection(index);
	}

	public String getPromptText() {
		return promptView.getText().toString();
	}
}
