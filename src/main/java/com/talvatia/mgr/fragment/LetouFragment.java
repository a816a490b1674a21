/*
 * Runs a spinning-light animation over eight image views, img1 to img8. A click on startImg, when
 * no spin is running, clears the lights and posts a step message. Its arg1 is the target index,
 * which cycles through 0 to 7 on successive clicks. startSpin runs a background thread that posts
 * light indices to the main-thread handler at slowing intervals, steps on until the target is
 * reached, then posts the end message. That message highlights the target and clears running, and
 * highlight moves one red light around the ring.
 */
package com.talvatia.mgr.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvatia.mgr.R;

public class LetouFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These codes lie above 7, so they don't collide with light indices 0 to 7, which are also
     * sent as msg.what.
     */
    private static final int MSG_ANIMATE_STEP = 100;
    private static final int MSG_ANIMATE_END = 101;

    private static final int LIGHT_0 = 0;
    private static final int LIGHT_1 = 1;
    private static final int LIGHT_2 = 2;
    private static final int LIGHT_3 = 3;
    private static final int LIGHT_4 = 4;
    private static final int LIGHT_5 = 5;
    private static final int LIGHT_6 = 6;
    private static final int LIGHT_7 = 7;

    /**
     * Written by the spin thread. It counts steps since the spin began, and its value mod 8 is the
     * light to show.
     */
    private int tick;

    /**
     * Set on click and cleared only by MSG_ANIMATE_END, so clicks during a spin are ignored.
     */
    private boolean running = false;

    private ImageView[] lights = new ImageView[8];

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATE_STEP:
                    startSpin(msg.arg1);
                    break;
                case MSG_ANIMATE_END:
                    highlight(msg.arg1);
                    running = false;
                    break;
                case LIGHT_0:
                case LIGHT_1:
                case LIGHT_2:
                case LIGHT_3:
                case LIGHT_4:
                case LIGHT_5:
                case LIGHT_6:
                case LIGHT_7:
                    highlight(msg.what);
                    break;
            }
            // Returning false lets the Handler pass the message on to its own handleMessage as
            // well.
            return false;
        }
    });

    /**
     * Starts at -1 so the first click targets 0; the ninth click targets 0 again.
     */
    private int pickCount = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_letou;
    }

    @Override
    protected void initViews() {
        lights[0] = (ImageView) findView(R.id.img1);
        lights[1] = (ImageView) findView(R.id.img2);
        lights[2] = (ImageView) findView(R.id.img3);
        lights[3] = (ImageView) findView(R.id.img4);
        lights[4] = (ImageView) findView(R.id.img5);
        lights[5] = (ImageView) findView(R.id.img6);
        lights[6] = (ImageView) findView(R.id.img7);
        lights[7] = (ImageView) findView(R.id.img8);

        for (int i = 0; i < lights.length; i += 1) {
            ViewGroup.LayoutParams layoutParams = lights[i].getLayoutParams();
            // Makes each light square by giving it a height equal to its layout width.
            layoutParams.height = layoutParams.width;
        }

        findView(R.id.startImg).setOnClickListener(this);
    }

    private void startSpin(final int target) {
        tick = 0;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // After the increment, ticks 1–49 sleep 100 ms, ticks 51–59 sleep 150 ms, and
                    // ticks 50 and 60 fall to 200 ms. The 60 steps therefore take about 6650 ms.
                    while (tick < 60) {
                        Message msg = handler.obtainMessage();
                        msg.what = tick % 8;
                        handler.sendMessage(msg);
                        tick += 1;
                        if (tick < 50) {
                            Thread.sleep(100);
                        } else if (tick > 50 && tick < 60) {
                            Thread.sleep(150);
                        } else {
                            Thread.sleep(200);
                        }
                    }

                    // After 60 ticks, tick % 8 is 4. A target of 4 adds no steps, while a target
                    // of 0 adds four steps showing lights 4 to 7, each 300 ms apart.
                    while (target != tick % 8) {
                        Message msg = handler.obtainMessage();
                        msg.what = tick % 8;
                        handler.sendMessage(msg);
                        tick++;
                        Thread.sleep(300);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_ANIMATE_END;
                    // The end message carries the target so its light is marked after the last
                    // step.
                    msg.arg1 = target;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ).start();
    }

    /**
     * Clears only the previous index, wrapping from 0 to 7. This matches the ascending order in
     * which indices are posted, and every call runs on the handler's thread.
     */
    private synchronized void highlight(int index) {
        lights[index].setBackgroundResource(R.color.red);
        if (index == 0)
            lights[7].setBackgroundResource(android.R.color.transparent);
        else
            lights[index - 1].setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startImg:
                if (!running) {
                    running = true;
                    // Clears the light left red by the previous spin's target.
                    resetLights();

                    Message msg = handler.obtainMessage();
                    msg.what = MSG_ANIMATE_STEP;
                    pickCount += 1;
                    // the target has to be one of the lights, else the spin never stops
                    msg.arg1 = pickCount % lights.length;
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    private void resetLights() {
        for (int i = 0; i < lights.length; i += 1) {
            lights[i].setBackgroundResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

}
