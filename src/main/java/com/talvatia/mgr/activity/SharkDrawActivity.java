/*
 * Shows a stack of swipeable ad cards from the SharkAdModel passed as the "model" intent extra,
 * with header texts and icons from that model. The "again" button swipes the top card left, and a
 * sideways shake swipes it right. Each exit drops the head of the shared card list, and when the
 * stack is about to run out the list is topped up from a copy made at bind time. The "get" button
 * reports the top ad and may close the screen. Accelerometer updates are received only between
 * onResume and onPause.
 */
package com.talvatia.mgr.activity;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.image.load.core.ImageFetcher;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.SharkAdAdapter;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.g.DownloadManager;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.model.SharkAdModel;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.view.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

public class SharkDrawActivity extends BaseActivity implements
        SensorEventListener {

    private ImageView bgImg;
    private SensorManager sensorManager = null;
    private static final int ACTION_AGAIN = 0x01;
    private static final int ACTION_SHAKE = 0x02;

    /**
     * Latch so that one shake fires one swipe: it is set when a swipe is triggered and cleared
     * only once the x reading falls back to 17 or below.
     */
    private boolean shaking = false;

    private SwipeFlingAdapterView cardSwipeView;
    private SharkAdAdapter adapter;

    private SharkAdModel adModel;
    private ImageView moreImg, getImg;
    private View upView, downView;
    private AppIconUtils iconUtils;

    private TextView titleText;
    private TextView moreText, getText;
    /**
     * Copy of the model's card list taken in bindAdData, used only to refill models when the stack
     * runs low.
     */
    private List<SharkAdModel.SharkImgAd> allModels;
    /**
     * The list handed to the adapter; the fling callbacks remove from it and append to it, then
     * notify the adapter. It stays null when no model was passed.
     */
    private List<SharkAdModel.SharkImgAd> models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent2.onEvent(this,"sharksucceed_pv_SharkDrawActivity");

        // Must run before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shark_draw);
        // May be null when the extra is absent; bindAdData then skips all binding.
        adModel = (SharkAdModel) getIntent().getSerializableExtra("model");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        moreText = findViewById(R.id.moreTv);
        getText = findViewById(R.id.getTv);
        titleText = findViewById(R.id.title_text_left);

        upView = findViewById(R.id.upView);
        downView = findViewById(R.id.downView);

        TextView contactText = findViewById(R.id.contactTv);
        // The null check allows layouts without this view.
        if (contactText != null)
            contactText.setText("无法开箱，请联系客服：" + MyPersonInfo.getPhoneNo());
        bgImg = findViewById(R.id.bgImg);
        moreImg = findViewById(R.id.moreImg);
        getImg = findViewById(R.id.getImg);
        moreImg.setOnClickListener(this);
        getImg.setOnClickListener(this);

        cardSwipeView = findViewById(R.id.swipeView);
        adapter = new SharkAdAdapter(this);
        cardSwipeView.setAdapter(adapter);
        cardSwipeView.setFlingListener(new SwipeFlingAdapterView.FlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Drops the head of models so the next entry becomes the top card after the
                // adapter refresh.
                models.remove(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
            }

            @Override
            public void onRightCardExit(Object dataObject) {
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Appends the whole snapshot rather than replacing, so remaining cards stay in
                // front; with ads A, B, C and only C left, models becomes C, A, B, C and the stack
                // loops.
                models.addAll(allModels);
                adapter.notifyDataSetChanged(); // Load more data
                cardSwipeView.invalidate();
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                cardSwipeView.getSelectedView();
            }
        });

        upView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shark_up_view));
        downView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shark_down_view));
        iconUtils = AppIconUtils.getInstance();
        iconUtils.init(this);
        bindAdData();
    }

    public void back(View v) {
        finish();
    }

    private void bindAdData() {

        if (adModel == null)
            return;

        titleText.setText(adModel.getTitle());
        moreText.setText(adModel.getAgainTxt());
        getText.setText(adModel.getGetTxt());
        ImageFetcher.getInstance().display(adModel.getAgainIcon(), moreImg);
        ImageFetcher.getInstance().display(adModel.getGetIcon(), getImg);
        ImageFetcher.getInstance().display(adModel.getBackgroundImg(), bgImg);

        models = adModel.getModels();
        // A separate copy, so removals from models during swiping never shrink the refill source.
        allModels = new ArrayList<>();
        allModels.addAll(models);
        adapter.setData(models);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    /**
     * Each click is reported to both analytics helpers; the get event name carries the ad's image
     * name as a suffix.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.moreImg:
                AnalyticsHelper.trackEvent(currentActivity, "sharksucceed_again");
                MobclickAgent2.onEvent(this,"sharksucceed_again");
                triggerSwipe(ACTION_AGAIN);

                break;

            case R.id.getImg:

                try {
                    // Takes the first entry of the model's list; a null model or an empty list
                    // throws here and is caught below, so the click then does nothing further.
                    SharkAdModel.SharkImgAd ad = adModel.getModels().get(0);
                    AnalyticsHelper.trackEvent(currentActivity, "sharksucceed_take_" + ad.getImgNm());
                    MobclickAgent2.onEvent(this,"sharksucceed_take_" + ad.getImgNm());
                    iconUtils.allTypeAdClick(ad);

                    // For type 1 the screen closes only if DownloadManager reports the ad as up to
                    // date; every other type closes right after the click is handled.
                    if (ad.getType() == 1) {
                        if (DownloadManager.getInstance().isUpToDate(ad)) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps ACTION_AGAIN to a left swipe and ACTION_SHAKE to a right swipe of the top card; other
     * values do nothing.
     */
    private void triggerSwipe(int action) {
        switch (action) {
            case ACTION_AGAIN:
                cardSwipeView.getTopCardListener().swipeLeft();
                break;

            case ACTION_SHAKE:
                cardSwipeView.getTopCardListener().swipeRight();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, this limits shake detection to the time the
        // screen is in the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();
        float[] values = event.values;
        // Only the x axis is tested, in m/s² as Android reports it. With readings 20, 18, 5 and
        // -19, there is a swipe at 20, nothing at 18 while latched, a reset at 5 and a second
        // swipe at -19.
        if (sensorType == Sensor.TYPE_ACCELEROMETER && Math.abs(values[0]) > 17
                && !shaking) {
            shaking = true;
            triggerSwipe(ACTION_SHAKE);
        } else if (sensorType == Sensor.TYPE_ACCELEROMETER && Math.abs(values[0]) <= 17) {
            shaking = false;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
