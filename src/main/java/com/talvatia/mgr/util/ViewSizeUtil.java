/*
 * Scales sizes from a design canvas to the device screen. The constructor stores the design width
 * and height and reads the screen's pixel size once. Sizes, margins, paddings and text sizes are
 * then multiplied by screenWidth/designWidth. A height given together with a width keeps the
 * design aspect ratio; a height given alone scales by screen height. The static helpers read the
 * status bar height, convert dip to px and underline text, and do not depend on the design canvas.
 */
package com.talvatia.mgr.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;

/**
 * 功能描述:全局修改控件大小
 */
public class ViewSizeUtil {
    public static class SizeModel{
        int width;
        int height;
        SizeModel(int width,int height){
            this.width=width;
            this.height=height;
        }
    }
    private int screenWidth,screenHeight;
    private SizeModel sizeModel;
    /**
     * sizeWidth and sizeHeight must be non-zero, because they are used as divisors; screen size is
     * read only here, so a later size change is not picked up.
     */
    public ViewSizeUtil(int sizeWidth,int sizeHeight){
        sizeModel=new SizeModel(sizeWidth, sizeHeight);
        DisplayMetrics dm = FyApplication.getInstance().getResources().getDisplayMetrics();
        screenHeight=dm.heightPixels;
        screenWidth=dm.widthPixels;
    }

    /**
     * Multiplies before dividing to keep integer precision: with a design width of 750 and a
     * screen of 1080, 100 gives 100*1080/750 = 144.
     */
    public int getViewWidth(int viewSize){
        return viewSize*screenWidth/sizeModel.width;

    }
    /**
     * Keeps the design aspect ratio: 100×50 on that screen gives 144*50/100 = 72; viewSizeWidth
     * must be non-zero.
     */
    public int getViewHeight(int viewSizeWidth,int viewSizeHeight){
        return getViewWidth(viewSizeWidth)*viewSizeHeight/viewSizeWidth;

    }

    public void setViewSize(View view,int viewSizeWidth,int viewSizeHeight){
        if(view==null){
            return;
        }
        ViewGroup.LayoutParams lp=view.getLayoutParams();

        int layoutW=ViewGroup.LayoutParams.WRAP_CONTENT,layoutH=ViewGroup.LayoutParams.WRAP_CONTENT;
        // Height ≤ 0 scales only the width and leaves the height as WRAP_CONTENT; width ≤ 0 scales
        // only the height, by screen height; when both are positive, the height is derived from
        // the scaled width. If both are ≤ 0, the first branch wins.
        if(viewSizeHeight<=0){
            layoutW=viewSizeWidth*screenWidth/sizeModel.width;
        }else if(viewSizeWidth<=0){
            layoutH=viewSizeHeight*screenHeight/sizeModel.height;
        }else{
            layoutW=viewSizeWidth*screenWidth/sizeModel.width;
            layoutH=layoutW*viewSizeHeight/viewSizeWidth;
        }
        try{
            ViewParent viewparent=view.getParent();
            // New params are created only when the view has a parent and no params yet, typed to
            // match the parent; any other parent gets LinearLayout params. A view with neither a
            // parent nor params is left unchanged.
            if(viewparent!=null){
                if(viewparent instanceof LinearLayout){
                    if(lp==null){
                        lp=new LinearLayout.LayoutParams(layoutW,layoutH);
                        view.setLayoutParams(lp);
                        return;
                    }
                }else if(viewparent instanceof RelativeLayout){
                    if(lp==null){
                        lp=new RelativeLayout.LayoutParams(layoutW,layoutH);
                        view.setLayoutParams(lp);
                        return;
                    }
                }else if(viewparent instanceof AbsListView){
                    if(lp==null){
                        lp=new AbsListView.LayoutParams(layoutW,layoutH);
                        view.setLayoutParams(lp);
                        return;
                    }
                }else{
                    if(lp==null){
                        lp=new LinearLayout.LayoutParams(layoutW,layoutH);
                        view.setLayoutParams(lp);

                        return;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();

        }if(lp!=null){
            lp.width=layoutW;
            lp.height=layoutH;
        }
    }

    public void setViewMargin(View view,int marginLeft,int marginTop,int marginRight,int marginBottom){
        try{
            // All margins scale by width, top and bottom included; null params or params that are
            // not MarginLayoutParams are caught and nothing changes.
            ViewGroup.MarginLayoutParams mParams=(ViewGroup.MarginLayoutParams)view.getLayoutParams();
            mParams.leftMargin=getViewWidth(marginLeft);
            mParams.topMargin=getViewWidth(marginTop);
            mParams.rightMargin=getViewWidth(marginRight);
            mParams.bottomMargin=getViewWidth(marginBottom);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void setViewPadding(View view,int paddingLeft,int paddingTop,int paddingRight,int paddingBottom){
        // Padding on every side also scales by width.
        view.setPadding(getViewWidth(paddingLeft), getViewWidth(paddingTop),getViewWidth( paddingRight),getViewWidth( paddingBottom));
    }

    public void setTextSize(TextView tv,float textSize){
        // The size is applied in pixels: 28 on a 750-wide design and a 1080 px screen gives
        // 28*1080/750 = 40.32 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*textSize/sizeModel.width);

    }



    public static int getStatusHeight(Activity activity) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight=activity.getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    public static int dipToPx(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: dip 3 at density 1.5 gives 4.5+0.5 = 5, and dip -3 gives
        // -4.5-0.5 = -5.
        return (int) (dip * scale + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    public static void setTvUnderLine(TextView textView){
        try{
            // ORs the underline flag into the existing paint flags, so the other flags are kept.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
