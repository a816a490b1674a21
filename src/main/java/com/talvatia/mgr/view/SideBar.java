/*
 * Vertical index bar that draws A to Z and # in equal slots and maps touches to a letter. Each
 * touch event other than up computes a slot from the y position. When that slot differs from the
 * current choice, the listener and the optional preview TextView get the letter, and the bar
 * redraws with it highlighted. Up clears the choice and hides the preview.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {


    /**
     * Default letters, copied into letterList by each constructor.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public List<Character> letterList = new ArrayList<Character>();
    /**
     * Index of the highlighted letter, -1 when none is chosen.
     */
    private int choose = -1;//选中
    private Paint paint = new Paint();
    /**
     * Optional preview label that shows the current letter during a touch.
     */
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public SideBar(Context context) {
        super(context);
        initLetters();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLetters();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLetters();
    }

    public void setLetters(List<Character> letterList) {
    }

    private void initLetters() {
        for (int i = 0; i < LETTERS.length; i++) {
            letterList.add(LETTERS[i].charAt(0));
        }
    }

    // 重写这个方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Each letter gets an equal slot of the padded height, e.g. 540 px over 27 letters gives
        // 20 px; integer division drops any remainder at the bottom.
        int singleHeight = height / letterList.size();// 获取每一个字母的高度
        for (int i = 0; i < letterList.size(); i++) {
            paint.setColor(Color.parseColor("#26BCF9"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text size is half the view width.
            paint.setTextSize(width / 2);
            // 选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText("" + letterList.get(i)) / 2;
            // The baseline sits at the bottom of slot i, e.g. with 20 px slots and top padding 10,
            // letter 0 is drawn at y 30.
            float yPos = singleHeight * i + singleHeight + getPaddingTop();
            canvas.drawText("" + letterList.get(i), xPos, yPos, paint);
            // reset clears the colour and fake bold, so only the chosen letter is drawn
            // highlighted.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

        // Slot from the touch's share of the full height, e.g. y 105 in a 540 px view gives
        // 105/540*27 = 5.25, truncated to 5, letter F; touches past the bottom give indices beyond
        // the list, which are ignored below.
        final int c = (int) (y / getHeight() * letterList.size());// 点击y坐标所占总高度的比例*letterList的长度就等于点击的字母位置.
        switch (action) {
            // Release clears the highlight and hides the preview without calling the listener.
            case MotionEvent.ACTION_UP:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // The listener fires only when the slot changes, so dragging within one letter
                // reports it once.
                if (oldChoose != c) {
                    if (c >= 0 && c < letterList.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letterList.get(c) + "");
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(letterList.get(c) + "");
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Always consuming the event keeps the whole gesture coming to the bar.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
