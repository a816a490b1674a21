/*
 * Compound view that inflates a PinEditText beside a prompt TextView and forwards text, hint,
 * length, masking, input type and focus calls to the inner field. setEditable switches between a
 * pass-through input filter and one that discards every edit. In both states, touches reach the
 * field with the soft keyboard suppressed. setText lifts the lock for the length of the call, so
 * code can change text that the user cannot.
 */
package com.talvatia.mgr.view.pinboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;

public class PromptPinEditText extends RelativeLayout {

    /**
     * Passed to setInputType to ask for a digits-only key listener instead of an InputType value.
     */
    public static final int PIN_INPUT_TYPE = 100;
    private PinEditText pinEditText;
    private TextView promptView;
    private Context context;
    //是否可以编辑
    public boolean editable = true;

    public PromptPinEditText(Context context) {
        super(context);
        init(context, "");
    }

    public PromptPinEditText(Context context, String prompt) {
        super(context);
        init(context, prompt);
    }

    public PromptPinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, "");
    }

    public PromptPinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, "");
    }

    private void init(Context context, String prompt) {
        this.context = context;

        LayoutInflater li =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must hold a PinEditText with id prompt_edit_text and a TextView with id
        // prompt_text_view, since both are cast directly.
        li.inflate(R.layout.prompt_pin_edit_text, this);

        pinEditText = (PinEditText) findViewById(R.id.prompt_edit_text);
        pinEditText.setSingleLine();

        promptView = (TextView) findViewById(R.id.prompt_text_view);
        setPromptText(prompt);

    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // The listener goes to the inner field. A View holds one click listener, so this replaces
        // the one PinEditText sets to open its Pinboard.
        pinEditText.setOnClickListener(l);
    }

    public void setPromptText(String prompt) {
        promptView.setText(prompt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPromptText(int promptResourceId) {
        // Resolved through the Context stored in init.
        String prompt = context.getString(promptResourceId);
        setPromptText(prompt);
    }

    public void setMaxLength(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        // This replaces the whole filter array, including the one setEditable installed, and
        // setEditable later replaces this LengthFilter in turn. Only the later call's filter is
        // active: setMaxLength(6) followed by setEditable(true) leaves no length limit.
        filterArray[0] = new InputFilter.LengthFilter(length);
        pinEditText.setFilters(filterArray);
    }

    public void setPassword(boolean password) {
        // Passing null removes masking, so the characters show as typed.
        pinEditText.setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
    }

    public void setText(String text) {
        if (editable) {
            pinEditText.setText(text);
        } else {
            // While locked, the lock is lifted and then reapplied around the change, since the
            // locking filter would discard it. The reapplied lock also replaces any LengthFilter
            // from setMaxLength.
            setEditable(true);
            pinEditText.setText(text);
            setEditable(false);
        }

    }

    public Editable getText() {
        return pinEditText.getText();
    }

    public EditText getEditText() {
        return pinEditText;
    }

    public int getSelectionStart() {
        return pinEditText.getSelectionStart();
    }

    public void setHint(String hint) {
        pinEditText.setHint(hint);
    }

    public void setHintTextColor(int color) {
        pinEditText.setHintTextColor(color);
    }

    public void setHint(int hintResourceId) {
        String hint = context.getString(hintResourceId);
        setHint(hint);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            pinEditText.setFilters(new InputFilter[]{ new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source,
                        int start, int end, Spanned dest, int dstart, int dend) {
                    // Deletions, which have an empty source, keep the existing text. Any insertion
                    // is dropped and also keeps the text it would replace.
                    if (source.length() < 1) return dest.subSequence(dstart, dend);
                    return dest.subSequence(dstart, dend);
                }
            } });
            // The touch handling matches the unlocked branch, so the lock only changes what the
            // filter accepts.
            pinEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int inType = pinEditText.getInputType();
                    pinEditText.setInputType(InputType.TYPE_NULL);
                    pinEditText.onTouchEvent(event);
                    pinEditText.setInputType(inType);
                    return true;
                }
            });
        } else {
            pinEditText.setFilters(new InputFilter[]{ new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source,
                        int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning source accepts every edit as typed.
                    return source;
                }
            } });
            pinEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The field still receives the touch, so it can be focused or clicked; as in
                    // PinEditText, TYPE_NULL during the call keeps the soft keyboard hidden.
                    int inType = pinEditText.getInputType();
                    pinEditText.setInputType(InputType.TYPE_NULL);
                    pinEditText.onTouchEvent(event);
                    pinEditText.setInputType(inType);
                    return true;
                }
            });
        }
    }

    public void setInputType(int inputType) {
        if (PIN_INPUT_TYPE == inputType) {
            // DigitsKeyListener limits key entry to digits; any other value goes to the field's
            // own setInputType.
            this.pinEditText.setKeyListener(new DigitsKeyListener());
        } else {
            this.pinEditText.setInputType(inputType);
        }

    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus always goes to the inner field; the direction and rect are ignored, and the
        // field's result is returned.
        return pinEditText.requestFocus();
    }
}
