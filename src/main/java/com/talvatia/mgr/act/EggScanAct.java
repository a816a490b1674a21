/*
 * Runs a QR scan screen in which a CaptureFragment decodes codes from the camera, and an image
 * path delivered through the b_2 callback is decoded with the same scanListener. Decoded text is
 * posted by requestScanAd, and the response is turned into a BaseAdModel and passed to
 * AppIconUtils.allTypeAdClick. The screen finishes after a handled response, a failed request or a
 * failed decode. An icon and label pair toggles the torch.
 */
package com.talvatia.mgr.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.util.AppIconUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yongchun.library.b_2;

import java.util.List;

/**
 * Describe:扫码立取活动
 */

public class EggScanAct extends BaseActivity {
    private CaptureFragment scanFragment;
    private ImageView lightImg;
    private TextView lightTv;
    /**
     * Torch state toggled by both the icon and its label; it starts off.
     */
    private boolean lightOn = false;
    private b_2 imagePicker;
    private AppIconUtils appIconUtils;
    /**
     * Shared by camera and image decoding, so a failed decode from either source closes the
     * screen.
     */
    CodeUtils.AnalyzeCallback scanListener = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            requestScanAd(result);
        }

        @Override
        public void onAnalyzeFailed() {
            finish();
        }
    };

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("扫码立取");
        titleBar.setBackImage(R.drawable.ic_white_back);
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerVisible(false);
        titleBar.setTitleBarColor(getResources().getColor(R.color.transparent_color));
        scanFragment = new CaptureFragment();
        // The fragment gets its scan layout before it is attached to the content container.
        CodeUtils.setFragmentArgs(scanFragment, R.layout.fragment_scan_egg);
        scanFragment.setAnalyzeCallback(scanListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, scanFragment).commit();
        lightImg = findViewById(R.id.lightImg);
        lightTv = findViewById(R.id.lightTv);
        createClickBuilder()
                .setClick(R.id.lightImg)
                .setClick(R.id.lightTv)
                .setClick(R.id.noScanLl);
        imagePicker = new b_2(new b_2.a() {
            @Override
            public void a(List<String> picList) {
                // Only the first path of a non-empty list is decoded; an empty or null list does
                // nothing.
                if (picList != null && !picList.isEmpty()) {
                    CodeUtils.analyzeBitmap(
                            picList.get(0),
                            scanListener);
                }
            }
        });
        appIconUtils = AppIconUtils.getInstance();
        // Initialised with this activity here, before any scan result can reach allTypeAdClick.
        appIconUtils.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.a(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_scan_egg;
    }

    @Override
    protected void viewClick(final View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.lightImg:
            case R.id.lightTv:
                // Icon and label flip the same flag, and then the icon, label text and torch are
                // all set to match it.
                lightOn = !lightOn;
                updateLightState();
                break;
            case R.id.noScanLl:
                imagePicker.b(this, false);
                break;
        }
    }

    private void updateLightState() {
        if (!lightOn) {//关闭手电筒
            lightImg.setImageResource(R.drawable.ic_light_off);
            lightTv.setText("打开手电筒");
            CodeUtils.isLightEnable(false);
        } else {
            lightTv.setText("关闭手电筒");
            lightImg.setImageResource(R.drawable.ic_light_on);
            CodeUtils.isLightEnable(true);
        }
    }

    /**
     * 扫码立取确认
     */
    private void requestScanAd(String ImgInfo) {
        // With ErrorMode.TOAST set, a failure runs the base requestFail handling and then finishes
        // the screen.
        RequestHelper.post("newUi/getScanAd.sxf")
                .setSilent(true)
                .setErrorMode(RequestHelper.ErrorMode.TOAST)
                .addParam("ImgInfo", ImgInfo)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String tag, Object obj) {
                        handleResult(tag, (ResultMap) obj);
                    }

                    public void handleResult(String tag, ResultMap rst) {
                        // The response map is copied into a fresh BaseAdModel, which
                        // allTypeAdClick acts on before this screen finishes.
                        BaseAdModel baseAdModel = new BaseAdModel();
                        BaseAdModel.toBaseAdModel(rst, baseAdModel);
                        appIconUtils.allTypeAdClick(baseAdModel);
                        finish();
                    }

                    @Override
                    public void requestFail(String tag, String eCode, String eDesc, RequestHelper.RequestBuilder rb) {
                        super.requestFail(tag, eCode, eDesc, rb);
                        finish();
                    }
                })
                .execute();
    }
}
