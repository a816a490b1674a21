/*
 * Lists saved cards, each showing bank name, card type with last digits, and bank icon. Every row
 * has a flexible left part and a right part whose fixed width is given to the constructor. An
 * optional radio button mirrors each card's isCheck flag. Tapping it stores the row in
 * clickedPosition and calls the check listener; tapping the right part calls the item listener
 * with the position. checkedPosition changes as rows are bound, and setCards resets both positions
 * to 0.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.UsualPersonModel;

import java.util.ArrayList;
import java.util.List;

public class UsualPersonAdapter extends BaseAdapter {
    /**
     * Set in getView to the most recently bound row whose card is checked. It keeps its old value
     * when a bound card is not checked and covers only rows drawn so far.
     */
    public int checkedPosition;//当前选中，默认为第一个
    private boolean showCheckBox;
    /**
     * Passed straight into layout params as a width, so it is in pixels.
     */
    private int itemWidth = 0;//右侧设置宽度
    /**
     * Set only when the radio button is tapped and a check listener exists, just before
     * onCheckClicked, so the listener can read which row was tapped.
     */
    public int clickedPosition = 0;
    private OnItemClickListener itemClickListener = null;
    private OnCheckClickListener checkListener = null;
    private LayoutInflater inflater;
    private List<UsualPersonModel> cards;
    private DisplayImageOptions iconOptions;
    public UsualPersonAdapter(Context context,int width) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cards = new ArrayList<UsualPersonModel>();

        this.itemWidth = width;

        // Icons are cached in memory and on disk and decoded as RGB_565. A missing or failed icon
        // shows icon_bank_default.
        iconOptions= new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_bank_default).showImageOnFail(R.drawable.icon_bank_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setShowCheckBox(boolean show) {
        showCheckBox = show;
    }

    /**
     * Keeps the caller's list without copying. Null is allowed by getCount but not by getCard or
     * getView.
     */
    public void setCards(List<UsualPersonModel> cards) {
        this.cards = cards;
        clickedPosition = 0;
        checkedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    /**
     * With 3 cards, positions 0 to 2 return their own card, 3 returns the last card (index 2), and
     * 4 or more return null. A negative position throws.
     */
    public UsualPersonModel getCard(int position) {
        if (position > cards.size()){
            return null;
        }else if (position == cards.size()){
            return cards.get(position - 1);
        }else{
            return cards.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false takes layout params from the parent without attaching
            // the row; the list view attaches it itself.
            convertView = inflater.inflate(R.layout.item_card_layout, parent, false);
            holder = new ViewHolder();
            holder.leftItem = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.rightItem = (RelativeLayout) convertView.findViewById(R.id.item_right);

            holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
            holder.cardType = (TextView) convertView.findViewById(R.id.card_type);
            holder.checkBox = (RadioButton) convertView.findViewById(R.id.check_box_item);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView indexes the list directly rather than through getCard, so position must be
        // within the list.
        UsualPersonModel card = cards.get(position);
        holder.bankName.setText(card.getBankName());
        holder.cardType.setText(card.getCardType() + "       尾号" + card.getCardNoEnd());
        ImageLoader.getInstance().displayImage(card.getBankIcon(), holder.iconView,iconOptions);
        //左侧区域宽度自适
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        holder.leftItem.setLayoutParams(params);
        //右侧区域宽度固定
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                itemWidth,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        holder.rightItem.setLayoutParams(rightParams);
        // Example: if cards 1 and 3 are checked and rows 0 to 3 are bound in order,
        // checkedPosition ends at 3.
        checkedPosition = card.isCheck() ? position : checkedPosition;
        // This is the same view as holder.checkBox, looked up again.
        RadioButton rbCheck = (RadioButton) convertView.findViewById(R.id.check_box_item);
        rbCheck.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

        holder.checkBox.setChecked(card.isCheck());
        // Listeners are recreated on each bind so the captured position matches the card the
        // recycled row now shows. The click does nothing when no check listener is set.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    clickedPosition = position;
                    checkListener.onCheckClicked();
                }
            }
        });

        holder.rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the tapped right area as the view, not the whole row.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    public interface OnCheckClickListener {

        void onCheckClicked();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnCheckClickListener(OnCheckClickListener listener) {
        this.checkListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private static class ViewHolder {
        RelativeLayout leftItem;
        RelativeLayout rightItem;
        public TextView bankName;
        public TextView cardType;
        public RadioButton checkBox;
        ImageView iconView;
    }
}
