/*
 * A confirmation popup that covers the screen below the status bar and shows an HTML message and
 * an image; only the OK button is reported, through OkClickListener. The constructor inflates and
 * wires the views, then sizes the window. Both steps use the screen size cached in SystemUtil,
 * measuring it first when needed. OK, the cancel button and a tap on the content view each dismiss
 * the popup, OK only after notifying the listener.
 */
package com.talvatia.mgr.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;

/**
 * 确认弹框
 */
public class OpenBoxPopup extends PopupWindow {

    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    private View contentView;
    private View placeholderView;
    private TextView messageView;
    private ImageView tipImage;
    private Context context;
    private OkClickListener listener;
    private int mode;


    public OpenBoxPopup(Context context,int mode) {
        super(context);
        this.context = context;
        initViews();
        setupPopup();
        this.mode = mode;

    }

    @SuppressLint("InflateParams")
    private void initViews() {
        contentView = View.inflate(context, R.layout.popview_openbox, null);

        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.dialog_layout);
        messageView = (TextView)contentView.findViewById(R.id.msgTv);
        tipImage = (ImageView)contentView.findViewById(R.id.tipImg);
        Button okBtn = (Button)contentView.findViewById(R.id.okBtn);
        Button noBtn = (Button)contentView.findViewById(R.id.noBtn);
        ViewUtils.setViewSize(tipImage,562,352);
        ViewUtils.setViewMargin(tipImage,0,40,0,0);

        // The cast needs dialog_layout's parent to give it margin layout params, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)linearLayout.getLayoutParams();
        // Screen size is measured here if it has not been measured yet. On
        // 1080×1920 the box is 864 wide with a 384 bottom margin.
        if (SystemUtil.heightPs == -1) {
            SystemUtil.getScreen((Activity) context);
        }
        // The params are changed in place before the view is attached, so they take effect at its
        // first layout without a setLayoutParams call.
        params.width = (int)(SystemUtil.widthPs*0.8);
        params.bottomMargin = (int)(SystemUtil.heightPs*0.2);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal and may be null, in which case OK only closes
                // the popup.
                if (listener!= null)
                    listener.okClick();
                OpenBoxPopup.this.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBoxPopup.this.dismiss();
            }
        });

        // A click that lands on the content view itself, not on a child with its own handler,
        // closes the popup without a callback.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBoxPopup.this.dismiss();
            }
        });
    }

    /**
     * Any exception while parsing or setting the text is printed, and the previous text stays.
     */
    public void setMessage(String message){
        try{
            messageView.setText(Html.fromHtml(message));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupPopup() {
        setContentView(contentView);
        if (SystemUtil.heightPs == -1) {
            SystemUtil.getScreen((Activity) context);
        }
        setWidth(SystemUtil.widthPs);
        // Window height is the screen height minus the status bar, cast to int; for example 1920 -
        // 72 gives 1848.
        setHeight((int)(SystemUtil.heightPs - SystemUtil.Status_Height));
        // A fully transparent background, which together with focusable and outside-touchable lets
        // back presses and outside touches close the window.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
    }

    public void setOkClickListener(OkClickListener listener){
        this.listener = listener;
    }

    public interface OkClickListener {
        public void okClick();
    }
}
