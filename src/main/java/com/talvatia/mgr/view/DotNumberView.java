/*
 * Shows a two-digit "current of total" counter, such as "03" and "of 12". setTotalCount writes the
 * total and resets the current number to the first item. setCurrentIndex takes a zero-based index,
 * shows it one-based with a leading zero below ten, and plays a rotate animation on the number
 * each time.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.AnimationUtils;
import com.talvatia.mgr.util.ViewUtils;

/**
 * 显示当前序号与总数的视图
 */

public class DotNumberView extends FrameLayout {
    /**
     * 当前点
     */
    private TextView currentText;
    /**
     * 所有点
     */
    private TextView allNumText;
    /**
     * 总数量
     */
    private int totalCount;

    public DotNumberView(Context context) {
        this(context, null);
    }

    public DotNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor chains here, so each constructor inflates the layout only
        // once.
        initViews();
    }

    public DotNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }



    /**
     * 初始化
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_dot_number, this);
        currentText = (TextView) findViewById(R.id.currentTv);
        allNumText = (TextView) findViewById(R.id.allNmTv);
        // Both text views get fixed sizes and text sizes in code, and these override whatever the
        // layout file sets.
        ViewUtils.setViewSize(currentText, 24, 24);
        ViewUtils.setTextSize(currentText, 13.0F);
        ViewUtils.setViewSize(allNumText, 55, 24);
        ViewUtils.setTextSize(allNumText, 13.0F);

    }

    /**
     * 设置总数量
     *
     * @param totalCount 总数量
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Pads single digits, e.g. total 7 gives "of 07".
        if (this.totalCount < 10)
            allNumText.setText("of 0" + this.totalCount);
        else
            allNumText.setText("of " + this.totalCount);
        setCurrentIndex(0);

    }

    /**
     * 设置下标
     *
     * @param index 当前的下标
     */
    public void setCurrentIndex(int index) {
        index = index + 1;
        if (index < 1 || index > totalCount)
            index = 1;
        if (index < 10)
            currentText.setText("0" + index);
        else
            currentText.setText("" + index);


        // Runs on every call, including the reset from setTotalCount.
        AnimationUtils.getInstance().startCenterYRotate(currentText);
    }
}
