/*
 * A shake screen with a 30-second countdown. A sideways shake of the phone in that time vibrates
 * it and stops the countdown, then opens SharkDrawActivity with the ad model and closes this
 * screen. The countdown runs on a Timer thread and sends its ticks to a main-thread Handler, which
 * also runs the loading and opening steps. isProcessing blocks further shakes while one is being
 * handled and after time has run out. The accelerometer listener is only registered between
 * onResume and onPause.
 */
package com.talvatia.mgr.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.model.SharkAdModel;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇一摇
 */
public class SharkActivity extends BaseActivity implements SensorEventListener {

	/**
	 * Message codes handled by the handler: a countdown tick, the loading step and opening the
	 * draw screen.
	 */
	private final int tickMessage = 1;

	private final int loadingMessage = 2;

	private final int openMessage = 3;

	//声明感应管理器
	private SensorManager sensorManager = null;

	// 播放声音
	private MediaPlayer mediaPlayer;
	// 振动管理器
	private Vibrator vibrator = null;

	private TextView tipText, countDownText, contactText;

	private ImageView imageView;

	private Timer timer;

	private SharkAdModel adModel;

	// 是否处理中
	private boolean isProcessing = false;
	//倒计时秒
	private int countdown = 30;

	/**
	 * Runs on the Timer's thread, so it only changes the counter and leaves the view update to the
	 * handler.
	 */
	private TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			countdown--;
			handler.sendEmptyMessage(tickMessage);
		}
	};

	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case tickMessage:
					// Starting from 30, the ticks show 29 down to 0; the tick after 0 (about 31
					// seconds in) switches to the expired state, blocks shakes and stops the
					// timer.
					if (countdown >= 0) {
						countDownText.setText("(" + countdown + " 秒)");
					} else {
						tipText.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.icon_sharck_img_ovedue);
						countDownText.setText("时间已到，请下次再来");
						isProcessing = true;
						timer.cancel();
					}
					break;
				case loadingMessage:
					tipText.setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(R.drawable.icon_shark_loading);
					drawable.setBounds(0, 0, SystemUtil.dipToPx(SharkActivity.this, 25), SystemUtil.dipToPx(SharkActivity.this, 25));
					countDownText.setCompoundDrawablesRelative(drawable, null, null, null);
					countDownText.setText("开奖中，请稍等.....");
					// openMessage is sent with no delay, so the loading text is shown only until
					// the handler gets to it.
					isProcessing = true;
					handler.sendEmptyMessage(openMessage);
					break;
				case openMessage:
					Intent intent = new Intent(SharkActivity.this, SharkDrawActivity.class);
					// adModel comes from the launch intent, or from loadAd if that ran; this
					// screen then finishes.
					intent.putExtra("model", adModel);
					startActivity(intent);
					overridePendingTransition(R.anim.shark_activity_in, R.anim.shark_activity_out);
					isProcessing = false;
					SharkActivity.this.finish();
					break;


			}


			return false;
		}
	});

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here stops sensor events while the screen is in the background; onResume
		// registers again.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (mediaPlayer != null) {
			// Releasing the player frees its native resources, and setting it to null keeps
			// playSound from using the released instance.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 加载广告
	 */
	private void loadAd() {
		// Blocks shakes while the request runs and clears the flag on success or failure; on
		// success the ad model is built from the reply and the draw screen opens at once.
		isProcessing = true;
		RequestHelper.post("openBoxAd/getOpenBoxShakeAds.sxf")
				.setSilent(true)
				.setErrorMode(RequestHelper.ErrorMode.TOAST)
				.setFailMessage("网络出了点小问题!")
				.setCallback(new RequestCallback(this) {
					@Override
					public void requestSuccess(String url, Object data) {
						onAdLoaded(url, (ResultMap) data);
					}

					public void onAdLoaded(String action, ResultMap data) {
						isProcessing = false;
						adModel = new SharkAdModel(data);
						handler.sendEmptyMessage(openMessage);
					}

					@Override
					public void requestFail(String url, String action, String respDesc, RequestHelper.RequestBuilder builder) {
						super.requestFail(url, action, respDesc, builder);
						isProcessing = false;
					}
				}).execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 注册加速度传感器监听
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void initView() {
		titleBar.setTitle("摇一摇");
		MobclickAgent2.onEvent(this, "shark_pv_SharkActivity");

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		countDownText = (TextView) findViewById(R.id.countDownTv);
		tipText = (TextView) findViewById(R.id.tipTv);
		imageView = (ImageView) findViewById(R.id.img);
		contactText = (TextView) findViewById(R.id.contactTv);

		// The ad model and the "tip" text both come from the launch intent.
		adModel = (SharkAdModel) getIntent().getSerializableExtra("model");
		String tip = getIntent().getStringExtra("tip");
		contactText.setText(tip);
		timer = new Timer();
		// First tick after one second, then one every second.
		timer.schedule(countdownTask, 1000, 1000);
		playSound();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		//values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Only the x axis is checked; the reading includes gravity, so a value above 17 needs
			// a strong sideways jerk.
			if (Math.abs(values[0]) > 17) {

				// Ignores shakes while one is already being handled or after time has run out.
				if (isProcessing) {
					return;
				}
				isProcessing = true;

				Log.d("sensor x ", "============ values[0] = " + values[0]);
				Log.d("sensor y ", "============ values[1] = " + values[1]);
				Log.d("sensor z ", "============ values[2] = " + values[2]);

				// Waits 500 ms, then vibrates for 1500 ms once; -1 means the pattern does not
				// repeat.
				vibrator.vibrate(new long[]{500, 1500}, -1);
				// Stopping the countdown first means time cannot expire while the draw loads; the
				// loading step starts 500 ms later.
				timer.cancel();
				countdownTask.cancel();
				handler.sendEmptyMessageDelayed(loadingMessage, 500);
			}

		}
	}

	public void playSound() {

		if (mediaPlayer == null) {
			// create returns null when the player cannot be made, which is why start is guarded
			// below.
			mediaPlayer = MediaPlayer.create(this, R.raw.shark_raw);
		}
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shark;
	}
}
