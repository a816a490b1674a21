/*
 * Runs a camera preview that reads a code and returns its text in the static scanResult with
 * RESULT_OK, or returns RESULT_OPEN_BOX when the user picks the open-box button or the no-camera
 * dialog's confirm button. onCreate picks one of two layouts from the scan-type extra and sets up
 * CameraManager2. onResume opens the camera at once if the preview surface already exists, or else
 * after surfaceCreated, and then builds the decode handler. onPause stops that handler and closes
 * the driver, and onDestroy releases the camera, the inactivity timer and the beep player.
 * hasSurface is the flag these surface callbacks and onResume share to decide when the camera is
 * opened.
 */
package com.fenletro.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.ScanGuideActivity;
import com.talvatia.mgr.dialog.ConfirmDialog;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fenletro.app.zxing.decoding.CaptureActivityHandler;
import com.fenletro.app.zxing.decoding.InactivityTimer;
import com.fenletro.app.zxing.camera.CameraManager2;
import com.fenletro.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans a code with the camera and hands its text back to the caller.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, ViewfinderView.NotFindCameraListener {

    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * The same fraction of full volume is set on both the left and right channels in
     * initBeepSound.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION_MS = 200L;
    /**
     * Its value of 11 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell an
     * open-box request apart from a scan or a cancel.
     */
    public static final int RESULT_OPEN_BOX = 11;

    public static final String EXTRA_SHOW_TIP = "_show_tip";

    public static final String EXTRA_IS_TIME_FINISH = "_is_time_finish";

    /**
     * It is static so the caller can read the text after this activity has finished. onCreate
     * resets it to null so that text from an earlier scan does not carry over.
     */
    public static String scanResult;

    private CaptureActivityHandler handler;

    public static final String EXTRA_SCAN_TYPE = "_scan_type_";

    public static final int SCAN_TYPE_CAPTURE = 0;

    public static final int SCAN_TYPE_OPEN_BOX = 1;

    /**
     * It is static and set from the intent in onCreate. onCameraNotFound reads it to decide
     * whether to show its dialog.
     */
    public static int scanType = SCAN_TYPE_CAPTURE;

    private ViewfinderView viewfinderView;

    /**
     * It is true from surfaceCreated until surfaceDestroyed. onResume reads it to choose between
     * opening the camera at once and waiting for the callback.
     */
    private boolean hasSurface;

    /**
     * onResume sets this to null before the decode handler is built, so the handler always
     * receives null formats and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    private TextView titleTv;

    private TextView addressTv;

    private View tipLayout;

    private ConfirmDialog messageDialog;

    /**
     * It is read from the "isScanList" extra in open-box mode and decides which analytics event
     * names are sent.
     */
    private boolean isScanList = false;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    private Handler cancelHandler;

    public CaptureActivity() {
        super();
        // Any message delivered to this handler ends the activity with RESULT_CANCELED.
        cancelHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return false;
            }
        });
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            scanResult = null;
            // The default is SCAN_TYPE_CAPTURE when the extra is missing. Any other value matches
            // neither case, so no layout is set.
            scanType = getIntent().getIntExtra(EXTRA_SCAN_TYPE, SCAN_TYPE_CAPTURE);
            switch (scanType) {
                case SCAN_TYPE_CAPTURE:
                    setupCaptureView();
                    break;
                case SCAN_TYPE_OPEN_BOX:
                    setupOpenBoxView();
                    break;
            }

            // This must run before onResume and onPause call CameraManager2.get().
            CameraManager2.init(getApplication());

            viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
            viewfinderView.setNotFindCameraListener(this);
            hasSurface = false;

            inactivityTimer = new InactivityTimer(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initial the layout
     */
    private void setupOpenBoxView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // requestWindowFeature must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_open_box);

        isScanList = getIntent().getBooleanExtra("isScanList", false);
        if (isScanList) {
            MobclickAgent2.onEvent(this, "expscan_pv_" + getClass().getSimpleName());
        } else {
            MobclickAgent2.onEvent(this, "expdetailscan_pv_" + getClass().getSimpleName());
        }

        ImageView tipImg = (ImageView) findViewById(R.id.tipImg);
        // The width is 90% of SystemUtil.widthPs, and the height keeps the image's 644:256 ratio.
        // For example, if widthPs is 720, the width is 648 and the height is 648*256/644, which
        // truncates to 257.
        tipImg.getLayoutParams().width = (int) (SystemUtil.widthPs * 0.9f);
        tipImg.getLayoutParams().height = (int) (tipImg.getLayoutParams().width * 256f / 644f);

        ImageView openBoxTv = (ImageView) findViewById(R.id.openBoxTv);
        ViewUtils.setViewSize(openBoxTv, 272, 36);
        openBoxTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isScanList) {
                    MobclickAgent2.onEvent(v.getContext(), "exppress_bgkey");
                    AnalyticsHelper.trackEvent(v.getContext(), "exppress_bgkey");
                } else {
                    MobclickAgent2.onEvent(v.getContext(), "expdetail_bgkey");
                    AnalyticsHelper.trackEvent(v.getContext(), "expdetail_bgkey");
                }

                // The activity finishes without scanning and tells the caller to open the box.
                setResult(RESULT_OPEN_BOX);
                finish();
            }
        });
    }

    /**
     * initial the layout
     */
    private void setupCaptureView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);

        addressTv = (TextView) findViewById(R.id.addressTv);
        tipLayout = findViewById(R.id.layout_scan_tip);
        // The tip is shown by default when the extra is missing.
        boolean isShowTip = getIntent().getBooleanExtra(EXTRA_SHOW_TIP, true);
        if (isShowTip) {
            tipLayout.setVisibility(View.VISIBLE);
            String address = getIntent().getStringExtra("address");
            addressTv.setText(address);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        titleTv = (TextView) findViewById(R.id.trans_title);
        titleTv.setText("扫描二维码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
        AnalyticsHelper.onPageStart(this.getClass().getSimpleName());

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore surfaceCreated() won't be called, so init the camera
            // here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Older Android versions need push buffers for a camera preview surface, and newer
            // versions ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode, so silent and vibrate modes turn it off.
        // Vibration, however, is turned on every time onResume runs.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // If a player already exists from an earlier resume, this call changes nothing.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsHelper.onActivityPause(this);
        AnalyticsHelper.onPageEnd(this.getClass().getSimpleName());
        if (handler != null) {
            // The decode handler is stopped before the driver closes. Setting it to null lets
            // initCamera build a fresh one on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager2.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The timer, camera and player are released before super.onDestroy.
        inactivityTimer.shutdown();
        CameraManager2.get().release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Handler scan result
     * 
     * @param result 扫描结果
     * @param barcode
     */

    public void handleDecode(Result result, Bitmap barcode) {
        // The result text is stored before finish() so that the caller can read scanResult once
        // this activity has returned.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        scanResult = result.getText();
        setResult(RESULT_OK);
        finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails, the method returns without building a handler, so getHandler
            // returns null.
            CameraManager2.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // This check keeps a second handler from being built when the camera is opened again while
        // one already exists.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes sure the camera is opened only once for each surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the flag is cleared, the next onResume waits for surfaceCreated again.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * This returns null before the camera has opened, after a failed open, and after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is built only once and only when the beep is enabled.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken the file region.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A null player makes playBeepAndVibrate skip the sound.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            // The completion listener rewinds the player to the start, so each start plays the
            // whole beep.
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The phone vibrates for 200 ms on each decoded result.
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    /**
     * The single View parameter is the signature a layout onClick attribute requires.
     */
    public void back(View v) {
        finish();
    }

    /**
     * This opens the scan guide screen on top of the scanner.
     */
    public void howToScan(View v) {
        Intent intent = new Intent(this, ScanGuideActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCameraNotFound() {
        try {
            // The dialog appears only in open-box mode and only once, because messageDialog stays
            // set after the first time. It is skipped while the activity is finishing.
            if (SCAN_TYPE_OPEN_BOX == scanType && !isFinishing() && messageDialog == null) {
                messageDialog = new ConfirmDialog(this);
                messageDialog.setTitleText("温馨提示");
                messageDialog.setMessageText("无法获取摄像头数据，请在设置中打开“收件宝”相机权限。");

                messageDialog.setOkButton("直接开箱", new ConfirmDialog.ClickCallback() {

                    @Override
                    public void onClick2() {
                        CaptureActivity.this.setResult(RESULT_OPEN_BOX);
                        CaptureActivity.this.finish();
                    }
                });
                messageDialog.setNoButton("知道了", null);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
