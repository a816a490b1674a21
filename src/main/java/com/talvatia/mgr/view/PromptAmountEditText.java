package com.talvatia.mgr.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.StringUtil;

public class PromptAmountEditText extends LinearLayout {

	private TextView promptView;

	private EditText editText;

	private Context context;

	private String amountDigits = new String();

	public static final int DIGITS_INPUT_TYPE = 0;

	protected static final int MAX_AMOUNT_LENGTH = 12;

	TextWatcher amountWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {

			boolean isAddChar = (s.length() > amountDigits.length() + 2) && (s.length() >= 5);
			String amountStr = s.toString();
			if (amountStr.equals("\u00A50.000") || amountStr.equals("\u00A500.00") || amountStr.equals("0\u00A50.00")) {
				amountStr = "\u00A50.00";
			} else {
				if (isAddChar) {
					// The rewrite below keeps the cursor at the end, so the character just before
					// it is the one typed.
					int cursor = editText.getSelectionStart();

					if ((s.length() > 0) && (cursor != -1)) {
						try {
							amountDigits += s.charAt(cursor - 1);
						} catch (Exception e) {
							amountDigits = "" + amountDigits;
							e.printStackTrace();
						}
					}

					if (amountDigits.length() > 2) {
						amountStr = "\u00A5" + amountDigits.substring(0, amountDigits.length() - 2);
						amountStr += ".";
						amountStr += amountDigits.substring(amountDigits.length() - 2, amountDigits.length());
					} else if (amountDigits.length() == 2) {
						amountStr = "\u00A5" + "0.";
						amountStr += amountDigits;
					} else if (amountDigits.length() == 1) {
						amountStr = "\u00A5" + "0.0";
						amountStr += amountDigits;
					} else {
						amountStr = "\u00A5" + "0.00";
					}

				} else if (amountDigits.length() > 0) {

					amountDigits = amountDigits.substring(0, amountDigits.length() - 1);
					if (amountDigits.length() > 2) {
						amountStr = "\u00A5" + amountDigits.substring(0, amountDigits.length() - 2);
						amountStr += ".";
						amountStr += amountDigits.substring(amountDigits.length() - 2, amountDigits.length());
					} else if (amountDigits.length() == 2) {
						amountStr = "\u00A5" + "0.";
						amountStr += amountDigits;
					} else if (amountDigits.length() == 1) {
						amountStr = "\u00A5" + "0.0";
						amountStr += amountDigits;
					} else {
						amountStr = "\u00A5" + "0.00";
					}

				} else {
					amountStr = "\u00A5" + "0.00";
				}

			}
			// Detaching first stops setText from re-entering afterTextChanged; moving the cursor
			// to the end is what the charAt(cursor - 1) read relies on.
			editText.removeTextChangedListener(amountWatcher);
			editText.setText(amountStr);
			editText.setSelection(amountStr.length());
			editText.addTextChangedListener(amountWatcher);

		}
	};

	public PromptAmountEditText(Context context) {
		super(context);
		init(context);
	}

	public PromptAmountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.prompt_amount_edit_text, this);
		this.editText = (EditText) findViewById(R.id.prompt_edit_text);
		this.promptView = (TextView) findViewById(R.id.prompt_text_view);

		this.editText.setSingleLine();
		editText.setText("\u00A50.00");
		editText.setSelection(5);
		editText.addTextChangedListener(amountWatcher);
		editText.setKeyListener(new DigitsKeyListener());
		// The two extra characters leave room for the prefix and the dot beside up to 12 digits.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_AMOUNT_LENGTH + 2) });
		editText.setLongClickable(false);

	}

	/**
	 * Stores amount as given and shows the result of StringUtil.formatMoney with 元 removed, all
	 * without the watcher; the cursor is not moved.
	 */
	public void setValue(String amount) {
		editText.removeTextChangedListener(amountWatcher);
		amountDigits = amount;
		editText.setText(StringUtil.formatMoney(amount).replace("元", ""));
		editText.addTextChangedListener(amountWatcher);
	}

	public void setText(String text) {
		promptView.setText(text);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setText(int res) {
		setText(context.getString(res));
	}

	public String getText() {
		amountDigits = amountDigits.replace("\u00A5", "").trim();
		return amountDigits;
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public void setHint(int res) {
		setHint(context.getString(res));
	}

	/**
	 * Passing true changes nothing. Passing false replaces every filter, dropping the length
	 * limit; a deletion has an empty source and keeps the replaced range, while any insertion
	 * becomes an empty string.
	 */
	public void setEditable(boolean editable) {
		if (!editable) {
			editText.setFilters(new InputFilter[] { new InputFilter() {

				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {

					if (source.length() < 1)
						return dest.subSequence(dstart, dend);
					return "";
				}
			} });
		}
	}

	/**
	 * Values other than DIGITS_INPUT_TYPE are ignored.
	 */
	public void setInputType(int type) {
		if (DIGITS_INPUT_TYPE == type) {
			editText.setKeyListener(new DigitsKeyListener());
		}
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Only the reference changes; the watcher, key listener and filters set in init stay on the
	 * old field.
	 */
	public void setEditText(EditText editText) {
		this.editText = editText;
	}

}
