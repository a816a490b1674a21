/*
 * Numeric PIN keypad shown as its own window, with ten digit buttons whose labels are shuffled
 * plus delete, done and cancel. Clicks build a PIN of at most six characters from the tapped
 * button's label and redraw it as one asterisk per character. After each delete, digit or done
 * click, the whole PIN goes to the OnPinInputCompleteListener. The owner adds the view to the
 * window manager, and dismiss, the back key and cancel remove it; dismiss and cancel also
 * reshuffle the labels.
 */
package com.talvatia.mgr.view.pinboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;

import java.util.Random;

public class Pinboard extends LinearLayout implements
        View.OnClickListener, View.OnKeyListener {
    private TextView pinInfoView;
    private Context context;
    private LinearLayout keyboardLayout;
    /**
     * The keypad never grows this past six characters, which matches the six asterisks available
     * in the mask.
     */
    private String pin = "";
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button buttonDelete;
    private Button button0;
    private Button buttonDone;
    private Button spareButton;
    WindowManager windowManager;
    private OnPinInputCompleteListener listener;

    /**
     * Handler for NumberPadAdapter keys: key 7 removes the last character and key 11 dismisses.
     * Any other key appends its label while fewer than six characters are entered. Unlike onClick,
     * it only redraws the mask and does not call listener.
     */
    private NumberPadAdapter.OnKeyClickListener keyListener =
            new NumberPadAdapter.OnKeyClickListener() {
                @Override
                public void onKeyPressed(int keyNumber, String keyLabel) {
                    if (keyNumber == 7) {
                        if (pin.length() > 0) {
                            pin = pin.substring(0, pin.length() - 1);
                        }
                    } else if (keyNumber == 11) {
                        dismiss();
                    } else {
                        if (pin.length() < 6) {
                            pin += keyLabel;
                        }
                    }
                    pinInfoView.setText("******".substring(0, pin.length()));
                }
            };

    public Pinboard(Context context) {
        super(context);
        init(context);
    }

    public Pinboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setFocusable(true);
        // Kept so the board can remove itself from the window it was added to.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater li =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this LinearLayout, so the findViewById calls below search the
        // board's own children.
        li.inflate(R.layout.pin_board, this);

        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
        keyboardLayout.setOnKeyListener(this);

        pinInfoView = (TextView) findViewById(R.id.pin_info);
        pinInfoView.setText(pin);

        findViewById(R.id.cancel_keyboard).setOnClickListener(this);
        bindButtons();
        // Digit buttons get a random order of labels before the board is first shown.
        refreshLabels();
    }

    private void bindButtons() {
        button1 = (Button) findViewById(R.id.btn_1);
        button1.setOnClickListener(this);

        button2 = (Button) findViewById(R.id.btn_2);
        button2.setOnClickListener(this);

        button3 = (Button) findViewById(R.id.btn_3);
        button3.setOnClickListener(this);

        button4 = (Button) findViewById(R.id.btn_4);
        button4.setOnClickListener(this);

        button5 = (Button) findViewById(R.id.btn_5);
        button5.setOnClickListener(this);

        button6 = (Button) findViewById(R.id.btn_6);
        button6.setOnClickListener(this);

        button7 = (Button) findViewById(R.id.btn_7);
        button7.setOnClickListener(this);

        button8 = (Button) findViewById(R.id.btn_8);
        button8.setOnClickListener(this);

        button9 = (Button) findViewById(R.id.btn_9);
        button9.setOnClickListener(this);

        buttonDelete = (Button) findViewById(R.id.btn_del);
        buttonDelete.setOnClickListener(this);

        button0 = (Button) findViewById(R.id.btn_0);
        button0.setOnClickListener(this);

        buttonDone = (Button) findViewById(R.id.btn_done);
        buttonDone.setOnClickListener(this);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setPin stores the PIN without touching pinInfoView, so the mask is redrawn here before
        // measuring; a seeded PIN of "12" shows "**". The PIN must have six characters or fewer,
        // or substring throws.
        pinInfoView.setText("******".substring(0, pin.length()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void dismiss() {
        // Removal comes first; the labels are then reshuffled so the next showing of this board
        // uses a new order.
        windowManager.removeView(this);
        refreshLabels();
    }

    public void refreshLabels() {
        int[] digits = shuffleDigits();
        button1.setText("" + digits[0]);
        button2.setText("" + digits[1]);
        button3.setText("" + digits[2]);
        button4.setText("" + digits[3]);
        button5.setText("" + digits[4]);
        button6.setText("" + digits[5]);
        button7.setText("" + digits[6]);
        button8.setText("" + digits[7]);
        button9.setText("" + digits[8]);
        // btn_0 takes the tenth shuffled digit; the delete and done buttons get no label here.
        button0.setText("" + digits[9]);

    }

    /**
     * Randomly shuffle digits
     * @return An array of 10 numbers each ranges 0-9 randomly
     */
    protected int[] shuffleDigits() {
        int[] digits = new int[10];
        for (int i = 0; i < 10; i++) {
            digits[i] = i;
        }

        long seed = new Random(System.currentTimeMillis()).nextLong();
        // Each of the first ten decimal digits of the random long, from the lowest, picks the slot
        // to swap with position i. Only swaps are made, so the result holds each digit 0 to 9
        // exactly once. Example: a seed ending in 4721 swaps slot 0 with 1, slot 1 with 2, slot 2
        // with 7 and slot 3 with 4.
        for (int i = 0; i < 10; i++) {
            int s = (int) (Math.abs(seed) % 10);
            seed /= 10;
            int tmp = digits[i];
            digits[i] = digits[s];
            digits[s] = tmp;
        }
        return digits;
    }

    public void setOnPinInputCompleteListener(OnPinInputCompleteListener listener) {
        this.listener = listener;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first back event is handled. The board is removed without reshuffling, and
        // returning false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            windowManager.removeView(this);
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // Cancel removes the board without updating the mask or notifying listener.
        if (v.getId() == R.id.cancel_keyboard ||
                v.getId() == R.id.keyboard_layout) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.btn_del) {
            if (pin.length() > 0) {
                pin = pin.substring(0, pin.length() - 1);
            }
        } else if (v.getId() == R.id.btn_done) {
            // Done still falls through, so the listener gets the final PIN after the board is
            // removed.
            dismiss();
        } else {
            if (pin.length() < 6) {
                // Every other registered view is a digit button. Its current shuffled label is
                // what gets appended, not its position on the keypad.
                Button button = (Button) v;
                pin += button.getText();
            }
        }
        pinInfoView.setText("******".substring(0, pin.length()));
        if (listener != null) {
            listener.onPinChanged(pin);
        }
    }

    public interface OnPinInputCompleteListener {
        public void onPinChanged(String pin);
    }

}
