/*
 * Full-screen overlay that attaches itself to the hosting activity's content frame. show adds it
 * and slides it up from below the screen, and dismiss slides it down and then removes it. The
 * attached and animating flags block both methods while a slide runs or the state already matches.
 * Subclasses supply getLayoutId and setupViews, which run during construction. An optional
 * listener is told when each slide starts, ends or is cancelled, with isShow true for showing and
 * false for hiding.
 */
package com.talvatia.mgr.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePopView extends FrameLayout implements View.OnClickListener {
    /**
     * attached stays true from show until removal. animating stays true for the length of a slide,
     * and either flag makes show or dismiss return early.
     */
    protected boolean attached=false;
    protected boolean animating=false;
    protected boolean animationEnabled=true;
    protected ViewGroup parentView;
    protected FrameLayout.LayoutParams layoutParams;
    protected PopViewListener listener;
    /**
     * Holds values set through putParam until clearParams empties it.
     */
    protected Map<String,Object> params=new HashMap<>();

    protected InputMethodManager inputMethodManager;
    protected abstract void setupViews();
    protected abstract int getLayoutId();

    public BasePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView runs inside the base constructor, so subclass overrides of getLayoutId and
        // setupViews execute before the subclass's own field initializers. inputMethodManager is
        // still null during that time.
        initView();
        inputMethodManager= (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    public BasePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BasePopView(Context context) {
        this(context, null);
    }

    protected void initView(){

        if (getContext() instanceof Activity){
            // With a non-Activity context parentView stays null, and show then marks the view
            // attached without adding it anywhere.
            parentView= (ViewGroup) ((Activity)getContext()).getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        }
        layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // Only a positive layout id is inflated into this frame; 0 or below skips inflation.
        if (getLayoutId()>0){
            View.inflate(getContext(),getLayoutId(),this);
        }
        setupViews();
    }

    /**
     * 显示
     */
    public void show(){
        // The keyboard is hidden first, even when show then returns early.
        View focusView=getContext() instanceof Activity ? ((Activity) getContext()).getWindow().peekDecorView() : null;
        if (focusView!=null){
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),0);
        }
        if (animating){
            return;
        }
        if (attached){
            return;
        }
        attached=true;

        // The view is added only if it has no parent, so a view already in a hierarchy is reused
        // where it is.
        if (getParent()==null&&parentView!=null){
            parentView.addView(this,layoutParams);
        }
        // Without animation, either below Honeycomb or with animationEnabled false, the view just
        // appears; attached was already set above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&animationEnabled) {
            animateIn();
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss(){
        if (animating) {
            return;
        }
        if (!attached) {
            return;
        }
        // On the animated path attached stays true until the slide-out ends or is cancelled; the
        // immediate path clears it right away.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animationEnabled) {
            animateOut();
        } else {
            if (getParent()!=null&&parentView != null) {
                parentView.removeView(this);
            }
            attached = false;
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void animateIn(){
        // Moves translationY from one screen height down to 0 over 500 ms, so the view rises from
        // just below the screen into place.
        ValueAnimator transAnimator=ValueAnimator.ofFloat(getResources() .getDisplayMetrics().heightPixels,0);
        transAnimator.setDuration(500);
        transAnimator.setTarget(this);
        transAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // animating is set on every frame as well as at start, so show and dismiss stay
                // blocked through the whole slide.
                animating=true;
                BasePopView.this.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        transAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating=true;
                if (listener!=null){
                    listener.onStart(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // attached is not touched here, so a finished show leaves the view attached.
                animating=false;
                if (listener!=null){
                    listener.onEnd(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating=false;
                if (listener!=null){
                    listener.onCancel(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        transAnimator.start();

    }


    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void animateOut(){
        // The reverse slide runs from 0 to a full screen height in 300 ms.
        ValueAnimator hideAnim =  ValueAnimator.ofFloat(0,getResources().getDisplayMetrics().heightPixels);
        hideAnim.setDuration(300);
        hideAnim.setTarget(this);
        hideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animating=true;
                BasePopView.this.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        hideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating=true;
                if (listener!=null){
                    listener.onStart(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed on both end and cancel, so a hide slide never leaves it
                // attached.
                if (parentView!=null&&getParent()!=null){
                    parentView.removeView(BasePopView.this);
                }
                if (listener!=null){
                    listener.onEnd(false);
                }
                // The flags are cleared after the listener has been notified, so a show() called
                // from inside onEnd(false) still sees attached and returns.
                attached=false;
                animating=false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (parentView!=null&&getParent()!=null){
                    parentView.removeView(BasePopView.this);
                }
                if (listener!=null){
                    listener.onCancel(false);
                }
                attached=false;
                animating=false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnim.start();

    }

    public boolean isShowing() {
        return attached;
    }

    protected interface PopViewListener {
        void onStart(boolean isShow);
        void onCancel(boolean isShow);
        void onEnd(boolean isShow);
    }

    @Override
    public void onClick(View v) {
        // v is disabled only while onViewClick runs and is re-enabled afterwards, which overwrites
        // any enabled state the handler set on v.
        v.setEnabled(false);
        onViewClick(v);
        v.setEnabled(true);
    }

    /**
     * Does nothing by default; clicks reach subclasses through this override.
     */
    protected void onViewClick(View v){
    }
    public void clearParams(){
        params.clear();
    }
    public void putParam(String key,Object value){
        params.put(key,value);
    }
}
