/*
 * Rotates a list of HomeTitleAdModel entries through a TextSwitcher, with optional left and right
 * images, and reports taps on the text. setAds stores the list and calls start. start cancels any
 * running Timer, resets the index and schedules a fresh TimerTask. Each tick sends a message to
 * the Handler, which advances currentIndex and updates the views on the Handler's thread. The tap
 * handler reads the same currentIndex, so it reports the ad shown by the latest tick.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.HomeTitleAdModel;
import com.talvatia.mgr.util.DisplayImageOptionsUtil;
import com.talvatia.mgr.util.ViewUtils;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TextAdSwitcher {
    /**
     * Milliseconds before the first tick and between ticks, as passed to Timer.schedule.
     */
    private long initialDelay = 1000*1;
    private long period = 3000*1;
    /**
     * Index of the ad on screen; it is -1 after start and before the first tick.
     */
    private int currentIndex = -1;
    private ImageView rightImage;
    private List<HomeTitleAdModel> ads;
    private TextSwitcher textSwitcher;
    private ImageView leftImage;
    private AdClickListener listener;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Built without a Looper argument, so it binds to the thread that constructs this object,
     * which must have a Looper. It moves each Timer tick back onto that thread so views can be
     * updated.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        Random random;
        @Override
        public boolean handleMessage(Message msg) {
            try{
                if(random == null){
                    random = new Random();
                }

                // Example with three ads: index 2 becomes 3, then 3 % 3 wraps it to 0. The size
                // check avoids a modulo by zero on an empty list.
                currentIndex++;
                if(ads.size() != 0){
                    currentIndex = currentIndex % ads.size();
                }
                HomeTitleAdModel ad = null;
                if(ads.size() > currentIndex){
                    ad = ads.get(currentIndex);
                }
                if(ad != null) {
                    textSwitcher.setText(ad.getTitle());
                    // An empty or null URL hides the image, so an ad without one does not keep
                    // showing the previous ad's image.
                    if(TextUtils.isEmpty(ad.getLeftImgUrl())){
                        leftImage.setVisibility(View.GONE);
                    }else{
                        leftImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(ad.getLeftImgUrl(), leftImage, DisplayImageOptionsUtil.GetDisplayImageOptions());
                    }
                    if(TextUtils.isEmpty(ad.getIconUrl())){
                        rightImage.setVisibility(View.GONE);

                    }else{
                        rightImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(ad.getIconUrl(), rightImage, DisplayImageOptionsUtil.GetDisplayImageOptions());
                    }
                }

            }catch (Exception e){
                // Any failure in a tick, such as a null list, is printed and that tick's update is
                // skipped.
                e.printStackTrace();
            }
            return false;
        }
    });

    public interface AdClickListener{
        void onAdClick(int index,HomeTitleAdModel ad);
    }

    public TextAdSwitcher(Context context,View v){
        init(context,v);
    }

    public TextAdSwitcher(Context context,View v,AdClickListener listener){
        init(context,v);
        this.listener = listener;
    }

    private void startTimer(){
        // A cancelled Timer cannot be scheduled again, so every start builds a new Timer and
        // TimerTask.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        };
    }

    public void start(){
        // Stopping first keeps a single Timer running when start is called repeatedly.
        stop();
        currentIndex = -1;
        startTimer();
        // ads must already be set, since a null list throws here. An empty list leaves the timer
        // unscheduled and the views unchanged.
        if(ads.size() != 0){
            timer.schedule(timerTask,initialDelay,period);
        }
    }

    private void init(final Context context,View view){
        textSwitcher = (TextSwitcher)view.findViewById(R.id.textSwitcher);
        leftImage = (ImageView)view.findViewById(R.id.textLeftImg);
        rightImage = (ImageView)view.findViewById(R.id.textRightImg);
        ViewUtils.setViewSize(leftImage,100,30);
        ViewUtils.setViewSize(rightImage,60,26);

        ViewUtils.setViewMargin(leftImage,30,0,30,0);
        ViewUtils.setViewMargin(rightImage,0,0,14,0);
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.text_ad_tv, null);
                // Each TextView the switcher creates gets the tap handler, so taps work whichever
                // of its views is showing.
                view.setOnClickListener(new ItemClickHandler());
                return view;
            }
        });

        Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.index_text_ad_in);
        Animation animationOut = AnimationUtils.loadAnimation(context,R.anim.index_text_ad_out);
        textSwitcher.setInAnimation(animationIn);
        textSwitcher.setOutAnimation(animationOut);
    }

    public void setAds(List<HomeTitleAdModel> ads){
        this.ads=ads;
        start();
    }

    public void stop(){
        // Does nothing until start has created a timer.
        if(timer != null){
            timer.cancel();
        }
        if(timerTask !=null){
            timerTask.cancel();
        }
    }

    public void setListener(AdClickListener listener){
        this.listener = listener;
    }

    private class ItemClickHandler implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try{
                // Before the first tick currentIndex is -1, so get throws and the catch drops the
                // tap without a callback.
                if(listener != null&&ads != null&&!ads.isEmpty()){
                    listener.onAdClick(currentIndex,ads.get(currentIndex));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
