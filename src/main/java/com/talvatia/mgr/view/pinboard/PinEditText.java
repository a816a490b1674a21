/*
 * EditText for PIN entry that keeps the system soft keyboard hidden and opens a Pinboard window at
 * the bottom of the screen when clicked. The click passes the field's current text to a new
 * Pinboard. The board's onPinChanged callback writes every change back into the field and moves
 * the cursor to the end. The window is removed before a new one is added and when the field leaves
 * its window.
 */
package com.talvatia.mgr.view.pinboard;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class PinEditText extends EditText {
    private Context context;
    private Pinboard pinboard;
    private Pinboard.OnPinInputCompleteListener pinListener =
            new Pinboard.OnPinInputCompleteListener() {
                @Override
                public void onPinChanged(String pin) {
                    // Receives each edit made on the Pinboard and replaces the field's whole text
                    // with the board's PIN.
                    PinEditText.this.setText(pin);
                    PinEditText.this.setSelection(pin.length());
                }
            };

    public PinEditText(Context context) {
        super(context);
        init(context);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setInputType(android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);

        this.setTransformationMethod(PasswordTransformationMethod.getInstance());

        this.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // swallow touches so the system soft keyboard is not shown
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = PinEditText.this.getInputType();
                // With TYPE_NULL set, the field's own touch handling runs without the input method
                // being shown, and the saved type is restored afterwards. Returning true consumes
                // the event, but onTouchEvent still performs the click, which opens the Pinboard.
                PinEditText.this.setInputType(InputType.TYPE_NULL);
                PinEditText.this.onTouchEvent(event);
                PinEditText.this.setInputType(inType);
                return true;
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current text seeds the board, so existing digits can be deleted or
                // extended there.
                String pin = ((EditText) v).getText().toString();
                showPinboard(pin);
            }
        });

    }

    /**
     * Adds a new Pinboard window at the bottom of the screen on each call, seeded with the field's
     * current text, replacing any Pinboard window this field already shows.
     */
    private void showPinboard(String pin) {

        dismissPinboard();
        pinboard = new Pinboard(context);
        pinboard.setPin(pin);
        pinboard.setOnPinInputCompleteListener(pinListener);
        WindowManager winManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.setTitle(null);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        winManager.addView(pinboard,params);
    }

    private void dismissPinboard() {
        // The Pinboard can take itself out of the window manager through done, cancel or the back
        // key. The parent check avoids passing removeViewImmediate a view that is no longer
        // attached, which it would reject.
        if (pinboard != null && pinboard.getParent() != null) {
            WindowManager winManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            winManager.removeViewImmediate(pinboard);
        }
        pinboard = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the board before the field is torn down, so no keypad window stays on screen
        // without its field.
        dismissPinboard();
        super.onDetachedFromWindow();
    }

}
