/*
 * A popup that shows one image ad, sized from the screen width, with a close button; Glide loads
 * the image from the model's URL. loadAd shows the popup, stores the model and starts the load. A
 * loading indicator tied to the activity is shown when loading starts and hidden when it succeeds,
 * fails or the popup is dismissed. Tapping the image sends an event to two analytics helpers,
 * passes the model to AppIconUtils and notifies an optional listener. Only the Activity
 * constructor sets the activity field; the other two constructors leave it null.
 */
package com.talvatia.mgr.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmetec.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.talvatia.mgr.ContextScopedManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.OpenBoxAdModel;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.AppIconUtils;

public class OpenBoxAdView extends BasePopView {

    ImageView closeImage;
    ImageView adImage;
    OpenBoxAdModel model;
    RelativeLayout rootLayout;


    public OpenBoxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public OpenBoxAdView(Activity context) {
        super(context);
        activity = context;
    }
    public OpenBoxAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected int getLayoutId() {
        // Clears the inherited animation flag as a side effect each time the layout id is
        // requested.
        animationEnabled = false;
        return R.layout.view_open_box_ad;
    }

    @Override
    protected void setupViews() {
        closeImage = (ImageView) findViewById(R.id.closeImg);
        adImage = (ImageView) findViewById(R.id.adImg);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The size is applied only if the image already has layout params from the inflated
        // layout.
        if (layoutParams != null) {
            // Width is about 79.4% and height about 101.7% of the screen width, so a 720 px wide
            // screen gives roughly 572 by 732 px.
            layoutParams.width = (int) (screenWidth*0.79444444f);
            layoutParams.height = (int)(screenWidth*1.0166667f);
        }
        rootLayout = (RelativeLayout)findViewById(R.id.rootRl);
        // All three views use this view as their click listener; the root has no case in
        // onViewClick below, so a tap on it gets only the superclass handling.
        rootLayout.setOnClickListener(this);
        adImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        appIconUtils = AppIconUtils.getInstance();
        // The shared AppIconUtils instance is initialised with this view's context each time the
        // views are set up.
        appIconUtils.init(closeImage.getContext());
    }
    AppIconUtils appIconUtils;
    private Activity activity;

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.adImg: {

                // With no model loaded, a tap on the image does nothing beyond the superclass
                // handling.
                if(model==null) return;
                // Both analytics calls use the same event name, built from the model's imgNm, and
                // both receive the activity field.
                MobclickAgent2.onEvent(activity, "openexp_advert_" + model.imgNm);
                AnalyticsHelper.trackEvent(activity, "openexp_advert_" + model.imgNm);
                appIconUtils.allTypeAdClick(model);
                if(openAdListener!=null){
                    openAdListener.onAdOpened();
                }
            }
            break;
            case R.id.closeImg: {
                dismiss();
            }
            break;
        }
    }

    @Override
    public void dismiss() {
        
        // The indicator is hidden before the popup closes, so it does not stay on screen if the
        // popup is dismissed during a load.
        ContextScopedManager.getInstance().getHelper(this.activity).dismissLoading();
        super.dismiss();
    }

    public void loadAd(OpenBoxAdModel model) {
        // The popup is shown before the model is checked, so a null model makes it appear and then
        // close at once.
        super.show();
        this.model = model;
        if (this.model == null) {
            dismiss();
            return;
        }
            // When the activity is missing, destroyed or finishing, no load starts and the popup
            // stays shown without an image.
            if (activity == null || activity.isDestroyed() || activity
                    .isFinishing()) {

            }else{
                try {
                    Glide.with(activity).load(this.model.imageUrl).dontAnimate()
                            .into(new GlideDrawableImageViewTarget(adImage)
                            {
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    // The indicator is shown only if the popup is still showing,
                                    // so a load that starts after dismissal does not turn it on.
                                    if(isShowing())
                                        ContextScopedManager.getInstance().getHelper(activity).showLoading();
                                }

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    // The indicator is hidden before the superclass sets the
                                    // drawable into the image view.
                                    ContextScopedManager.getInstance().getHelper(activity).dismissLoading();
                                    super.onResourceReady(resource, glideAnimation);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    ContextScopedManager.getInstance().getHelper(activity).dismissLoading();
                                    super.onLoadFailed(e, errorDrawable);
                                }
                            });
                }catch (Exception ex){
                    // An exception while starting the load is printed, and the popup stays shown.
                    ex.printStackTrace();
                }
            }
        
    }

    /**
     * Only one listener is kept; it is called after the ad image's click action has run.
     */
    public void setOnOpenAd(OpenAdListener onOpenAd) {
        openAdListener = onOpenAd;
    }

    public interface OpenAdListener {
        void onAdOpened();
    }
    private OpenAdListener openAdListener;
}
