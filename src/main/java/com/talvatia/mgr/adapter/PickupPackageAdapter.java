/*
 * Shows pickup packages with an avatar, waybill number, pickup code, area, a wrapped short address
 * and push time. Packages not yet taken also get a box number, a relative day label and an open
 * button. BaseListAdapter supplies the layout through getLayoutId and calls createViewHolder for
 * new rows and bindViewHolder for each position. createViewHolder also sizes and pads the views
 * once through ViewUtils. Taps on the open image go to a single OnPackageClickListener, with the
 * package read from the image's tag. Day labels count from midnight of the day the adapter was
 * built.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.PackageModel;
import com.talvatia.mgr.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PickupPackageAdapter extends BaseListAdapter {

    private OnPackageClickListener listener;
    /**
     * Local midnight of the creation day in epoch millis, fixed in the constructor. It stays 0 if
     * that parse throws.
     */
    private long lastDayMillis = 0;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DisplayImageOptions avatarOptions;

    @SuppressLint("SimpleDateFormat")
    public PickupPackageAdapter(Context context) {
        super(context);
        try {
            // Formatting the current time as yyyy-MM-dd and parsing it back drops the time of day,
            // so 14:30 becomes 00:00 of the same day.
            lastDayMillis = dateFormat.parse(dateFormat.format(new Date())).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Avatars fall back to the same pickup icon for an empty URI or a failed load. They are
        // cached in memory and on disk as RGB_565, which uses two bytes per pixel instead of
        // ARGB_8888's four.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_pickpack_img).showImageOnFail(R.drawable.icon_pickpack_img)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected ListViewHolder createViewHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        // Every lookup goes through the base class's own findViewById rather than the convertView
        // argument.
        vh.avatarImage = (ImageView) findViewById(R.id.img);
        vh.noText = (TextView) findViewById(R.id.noTv);
        vh.statusText = (TextView) findViewById(R.id.statusTv);
        vh.timeText = (TextView) findViewById(R.id.timeTv);
        vh.timeImage = (ImageView) findViewById(R.id.timeImg);
        vh.dayText = (TextView) findViewById(R.id.dayTv);
        vh.hostText = (TextView) findViewById(R.id.hostTv);
        vh.addressText = (TextView) findViewById(R.id.addressTv);
        vh.openImage = (ImageView) findViewById(R.id.openImg);
        vh.openText = (TextView) findViewById(R.id.openTv);
        vh.rootLayout = (LinearLayout) findViewById(R.id.rootView);
        vh.rightLayout = (LinearLayout) findViewById(R.id.rightView);
        vh.divider = findViewById(R.id.line1);
        vh.pickCodeText = (TextView) findViewById(R.id.pickCodeTv);
        vh.boxNumText = (TextView) findViewById(R.id.boxNumTv);

        // Fake bold thickens glyphs through the Paint without a bold typeface. The status text's
        // setting is switched again on each bind.
        vh.pickCodeText.getPaint().setFakeBoldText(true);
        vh.noText.getPaint().setFakeBoldText(true);
        vh.statusText.getPaint().setFakeBoldText(true);

        // These padding, margin and size values go to ViewUtils as given. They are applied only
        // when a row is first created, so binding never resets them.
        ViewUtils.setViewPadding(vh.rootLayout, 18, 26, 18, 15);
        ViewUtils.setViewPadding(vh.rightLayout, 18, 0, 0, 0);

        ViewUtils.setViewMargin(vh.divider, 0, 10, 0, 10);
        ViewUtils.setTextSize(vh.noText, 20);

        ViewUtils.setTextSize(vh.statusText, 20);
        ViewUtils.setTextSize(vh.pickCodeText, 20);
        ViewUtils.setViewMargin(vh.pickCodeText, 0, 0, 0, 10);
        ViewUtils.setViewSize(vh.timeImage, 26, 24);
        ViewUtils.setViewMargin(vh.timeImage, 18, 0, 0, 0);
        ViewUtils.setTextSize(vh.timeText, 20);
        ViewUtils.setTextSize(vh.dayText, 20);
        ViewUtils.setTextSize(vh.hostText, 20);
        ViewUtils.setViewMargin(vh.hostText, 0, 10, 0, 0);

        ViewUtils.setTextSize(vh.boxNumText, 20);
        ViewUtils.setViewMargin(vh.boxNumText, 0, 10, 0, 0);
        ViewUtils.setTextSize(vh.addressText, 20);
        ViewUtils.setViewMargin(vh.addressText, 0, 10, 0, 0);
        ViewUtils.setViewSize(vh.avatarImage, 100, 100);

        ViewUtils.setViewMargin(vh.avatarImage, 0, 0, 18, 0);
        ViewUtils.setViewSize(vh.openImage, 130, 80);

        return vh;
    }

    @Override
    protected void bindViewHolder(ListViewHolder holder, Object item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        PackageModel hostInfoModel = (PackageModel) item;
        vh.noText.setText("运单号：" + hostInfoModel.getPostNo());
        vh.pickCodeText.setText("提取码：" + hostInfoModel.getDrawCode());
        vh.hostText.setText(hostInfoModel.getAreaNm());
        vh.addressText.setText(wrapAddress(hostInfoModel.getHostAddrShort()));
        vh.timeText.setText(hostInfoModel.getPushTs());
        ImageLoader.getInstance().displayImage(hostInfoModel.getAvater(), vh.avatarImage, avatarOptions);

        // Each view changed in one branch is set again in the other, because a recycled row may
        // arrive from either state.
        if (hostInfoModel.hasDraw()) {
            // 已提取
            vh.statusText.setTextColor(Color.parseColor("#b4b4b4"));
            vh.statusText.getPaint().setFakeBoldText(false);
            vh.statusText.setText(hostInfoModel.getPackDesc());
            vh.timeImage.setVisibility(View.GONE); // 已提取不显示时间图标和时间以及开快递柜按钮
            vh.dayText.setVisibility(View.GONE);
            // INVISIBLE keeps the open image and its label taking up space in the layout, while
            // the time icon, day label and box number collapse with GONE.
            vh.openImage.setVisibility(View.INVISIBLE);
            vh.openText.setVisibility(View.INVISIBLE);
            vh.boxNumText.setVisibility(View.GONE);

        } else {
            // 未提取
            vh.boxNumText.setVisibility(View.VISIBLE);
            vh.boxNumText.setText("箱号：" + hostInfoModel.getBoxNo());
            vh.statusText.setTextColor(Color.parseColor("#373737"));
            vh.statusText.getPaint().setFakeBoldText(true);
            vh.statusText.setText("未提取");
            vh.openImage.setVisibility(View.VISIBLE);
            vh.openText.setVisibility(View.VISIBLE);
            vh.timeImage.setVisibility(View.VISIBLE); // 不提取显示时间图标和时间以及开快递柜按钮
            vh.dayText.setVisibility(View.VISIBLE);
            // The day label is derived from the same push time string shown in timeText.
            setDayText(vh.dayText, hostInfoModel.getPushTs());
        }

        // The package travels on the view's tag, so the shared-style listener reads the package
        // bound most recently rather than one captured when the row was first shown.
        vh.openImage.setTag(hostInfoModel);
        vh.openImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageModel pm = (PackageModel) v.getTag();
                if (listener != null) {
                    listener.onPackageClick(pm);
                }
            }
        });


    }

    /**
     * Parses the leading yyyy-MM-dd of the time string; DateFormat.parse(String) ignores text
     * after the match. It then divides the millisecond gap to the creation-day midnight by
     * 86,400,000 and truncates the result. A parse failure is only printed, leaving whatever label
     * the recycled row already had.
     */
    private void setDayText(TextView txt, String timeStr) {
        try {
            Date d = dateFormat.parse(timeStr);
            long timeMillis = d.getTime();
            // Example: a push at midnight three days before gives 259,200,000 ms, which divides to
            // 3 and falls through to the default label.
            int w = (int) ((lastDayMillis - timeMillis) / (1000 * 60 * 60 * 24));
            switch (w) {
                case 0:
                    txt.setText("今天");
                    break;
                case 1:
                    txt.setText("昨天");
                    break;
                case 2:
                    txt.setText("前天");
                    break;
                default:
                    txt.setText("" + w + "天前");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class ViewHolder extends ListViewHolder {
        ImageView avatarImage;
        TextView noText;
        TextView statusText;
        TextView timeText;
        TextView dayText; // 今天
        TextView hostText;
        TextView addressText;
        ImageView openImage;
        TextView openText;
        ImageView timeImage;
        LinearLayout rootLayout;
        LinearLayout rightLayout;
        TextView boxNumText; // 箱号
        View divider;
        TextView pickCodeText; // 提取码
    }


    /**
     * 对运单点击监听
     */
    public void setOnPackageClickListener(OnPackageClickListener listener) {
        this.listener = listener;
    }


    /**
     * Inserts a newline after every 14th character unless that character is the last. A
     * 30-character address becomes lines of 14, 14 and 2 characters, and a 28-character one gets
     * no trailing newline. The address must be non-null.
     */
    private String wrapAddress(String address) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < address.length(); i++) {
            stringBuilder.append(address.charAt(i));
            if ((i + 1) % 14 == 0 && i != address.length() - 1) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pickup_package_list;
    }

    /**
     * Receives the package whose open image was tapped.
     */
    public interface OnPackageClickListener {
        void onPackageClick(PackageModel itemModel);
    }

}
