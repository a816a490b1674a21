/*
 * Popup that offers to save a bundled image to external storage. A tap on the root layout or on
 * cancel dismisses it, and save writes the image and then dismisses. setupViews wires the clicks
 * and assigns the inherited pop listener, whose callbacks clear the root background at start and
 * apply the parsed backdrop colour once a show ends.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *分享微信公众号功能View
 */
public class ShareWxGzhSjbView extends BasePopView{
    TextView cancelTextView;
    TextView saveTextView;

    public ShareWxGzhSjbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareWxGzhSjbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareWxGzhSjbView(Context context) {
        super(context);
    }


    @Override
    protected void setupViews() {
        cancelTextView = (TextView) findViewById(R.id.cancelTv);
        saveTextView = (TextView) findViewById(R.id.saveTv);
        cancelTextView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        // The root layout takes clicks as well, so tapping it dismisses just like cancel.
        findViewById(R.id.rootRl).setOnClickListener(this);
        listener = new BasePopView.PopViewListener() {
            @Override
            public void onStart(boolean show) {
                findViewById(R.id.rootRl).setBackgroundResource(R.color.transparent_color);
            }

            @Override
            public void onEnd(boolean show) {
                // The backdrop is applied only after a show finishes, not after a hide.
                if (show) {
                    findViewById(R.id.rootRl).setBackgroundColor(Color.parseColor("#77000000"));
                }
            }

            @Override
            public void onCancel(boolean isCancel) {

            }
        };
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.rootRl:
            case R.id.cancelTv:
                dismiss();
                break;
            case R.id.saveTv:
                saveImage();
                break;
        }
    }

    /**
     * 将图片保存到指定的文件
     */
    private void saveImage(){
        String sdcardPath= Environment.getExternalStorageDirectory().getAbsolutePath();
        // Target is a fixed folder under the external storage root, created together with its
        // parents if missing.
        File file=new File(sdcardPath+"/fymgr/img");
        if (!file.exists()){
            file.mkdirs();
        }
        File imageFile=new File(file.getAbsolutePath()+"/sjbgzh.png");
        // An existing file is never overwritten; the user is shown its path and the popup closes.
        if (imageFile.exists()){
            FyApplication.getInstance().showToast("图片已经存在："+imageFile);
            dismiss();
            return;
        }
        FileOutputStream fos=null;
        Bitmap bitmap=null;
        try {
            // decodeResource can return null, which makes the compress call throw, so that case
            // lands in the catch like any write error.
            bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.img_wx_sjb_gzh);
            fos=new FileOutputStream(imageFile);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so a later save is not stopped by the exists check
            // above.
            imageFile.delete();
            FyApplication.getInstance().showToast("图片保存失败");
            // This return still runs the finally block, so the stream is closed and the bitmap
            // recycled on failure too.
            return;
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bitmap != null) {
                    // The bitmap is decoded only for this write, so it is released right after.
                    bitmap.recycle();
                }
            }catch (Exception e0){
                e0.printStackTrace();
            }

        }
        // Reached only when compress and flush both succeeded.
        FyApplication.getInstance().showToast("图片保存完毕："+imageFile);
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_share_wx_gzh_sjb;
    }
}
