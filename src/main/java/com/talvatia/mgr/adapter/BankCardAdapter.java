/*
 * Lists bank cards in a RecyclerView: each row shows the bank name, the card type with the
 * card-number ending, the bank icon loaded by Universal Image Loader, and an optional radio button
 * for selection. Each row is a horizontal scroll view with a left part as wide as the screen and a
 * square right part beside it. The checkbox column is switched on or off for the whole adapter,
 * and each row's checked state comes from its model.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.UsualPersonModel;

public class BankCardAdapter extends BaseRecyclerAdapter {

    /**
     * Empty or failed icon URLs fall back to the default bank drawable; images are cached in
     * memory and on disk and decoded as RGB_565.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_bank_default)
            .showImageOnFail(R.drawable.icon_bank_default)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private boolean showCheckBox;


    public BankCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder newViewHolder(View itemView, int viewType) {
        return new BankCardViewHolder(itemView);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position, Object item) {
        BankCardViewHolder viewHolder = (BankCardViewHolder) holder;
        UsualPersonModel model = (UsualPersonModel) item;

        viewHolder.bankNameTv.setText(model.getBankName());
        // The card type, a run of spaces, a fixed label and the card-number ending share one text
        // view.
        viewHolder.cardTypeTv.setText(model.getCardType()
                + "       尾号"
                + model.getCardNoEnd());

        ImageLoader.getInstance().displayImage(model.getBankIcon(), viewHolder.bankIcon, displayOptions);
        // The visibility flag and the model's check state are both reapplied on every bind, so a
        // recycled row never keeps another card's state.
        viewHolder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        viewHolder.checkBox.setChecked(model.isCheck());
    }


    /**
     * No notification is sent, so the new flag reaches only rows bound after this call.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    private class BankCardViewHolder extends BaseRecyclerViewHolder {
        HorizontalScrollView scrollView;
        RelativeLayout leftItem;
        RelativeLayout rightItem;
        public TextView bankNameTv;
        public TextView cardTypeTv;
        public RadioButton checkBox;
        ImageView bankIcon;

        public BankCardViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs from the base holder's constructor, before this class's constructor body, so the
         * views must be found here; fields with initializers would be reset afterwards.
         */
        @Override
        protected void initViews() {
            scrollView = (HorizontalScrollView) findViewById2(R.id.hsv);
            leftItem = (RelativeLayout) findViewById2(R.id.item_left);
            rightItem = (RelativeLayout) findViewById2(R.id.item_right);
            bankNameTv = (TextView) findViewById2(R.id.bank_name);
            cardTypeTv = (TextView) findViewById2(R.id.card_type);
            checkBox = (RadioButton) findViewById2(R.id.check_box_item);
            bankIcon = (ImageView) findViewById2(R.id.icon_view);


            // The left part gets the full screen width so it fills the scroll view. The right part
            // becomes a square whose side is the left part's layout height, so it stays off screen
            // until the row is scrolled.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            leftItem.getLayoutParams().width = dm.widthPixels;
            rightItem.getLayoutParams().width = leftItem.getLayoutParams().height;
            rightItem.getLayoutParams().height = leftItem.getLayoutParams().height;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_card_layout_rv;
    }

}
