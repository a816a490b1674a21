/*
 * Shows a row with a left icon, a label and a value. When selectable is read as true from the
 * attributes, it also shows a right arrow and a pressed look driven by touch events. The
 * constructors set the fields, from XML attributes or from defaults, before initView inflates the
 * layout and applies them; setValue and setValueColor change the value afterwards.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;

/**
 * Item view with a left icon, a label, a value and an optional right arrow.
 */
public class FyItemView extends LinearLayout {

    private RelativeLayout itemLayout;

    private ImageView leftImage;

    private TextView labelView;

    private TextView valueView;

    private ImageButton arrowButton;

    private boolean selectable = false;

    private Drawable leftDrawable;

    private Drawable pressedDrawable;

    private String labelText;

    private int valueColor;

    public FyItemView(Context context) {
        super(context);
        // Items built from code are never selectable and have no icons or label; only the value
        // color gets a default.
        valueColor = context.getResources().getColor(R.color.huise);
        initView(context, "");
    }

    public FyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index in the fy_item_style array; the value color falls back to
        // the same default that the other constructors use.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.fy_item_style, 0, 0);
        try {
            leftDrawable = ta.getDrawable(2);
            pressedDrawable = ta.getDrawable(3);
            labelText = ta.getString(1);
            valueColor = ta.getInt(4, context.getResources().getColor(R.color.huise));
            selectable = ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }
        // The attributes must be read before initView, which applies them. Without attributes, the
        // icons stay null and the value color is the default color.
        initView(context, "");
    }

    public FyItemView(Context context, String value) {
        super(context);
        valueColor = context.getResources().getColor(R.color.huise);
        initView(context, value);
    }

    private void initView(Context context, String value) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fy_item_view, this);
        itemLayout = (RelativeLayout) findViewById(R.id.item_view_layout);
        leftImage = (ImageView) findViewById(R.id.item_img_left);
        labelView = (TextView) findViewById(R.id.item_tv_label);
        valueView = (TextView) findViewById(R.id.item_tv_value);
        arrowButton = (ImageButton) findViewById(R.id.img_arrow_right);
        // The arrow appears only for selectable items, which only the XML constructor can make.
        if (selectable)
            showArrow();
        leftImage.setImageDrawable(leftDrawable);
        labelView.setText(labelText);
        valueView.setText(value);
        valueView.setTextColor(valueColor);
    }

    private void showArrow() {
        arrowButton.setVisibility(View.VISIBLE);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * The int is passed to setTextColor as a color value, not resolved as a resource.
     */
    public void setValueColor(int resId) {
        valueView.setTextColor(resId);
        valueView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Items that are not selectable handle touches as a plain layout.
        if (!selectable) {
            return super.onTouchEvent(event);
        }
        // Down and move show the pressed colors and pressedDrawable; every other action, including
        // up and cancel, restores the normal look. Both paths return the parent's result, so click
        // handling is unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // When the item is being pressed.
            itemLayout.setBackgroundColor(getResources().getColor(R.color.title_blue));
            leftImage.setBackgroundColor(getResources().getColor(R.color.white));
            leftImage.setImageDrawable(pressedDrawable);
            arrowButton.setBackgroundResource(R.drawable.arrow_right_unicon);
        } else {
            itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
            leftImage.setBackgroundColor(getResources().getColor(R.color.title_blue));
            leftImage.setImageDrawable(leftDrawable);
            arrowButton.setBackgroundResource(R.drawable.arrow_right_icon);
        }
        return super.onTouchEvent(event);
    }
}
