/*
 * Lists saved cards (UsualPersonModel) as rows with a masked card number, bank name, card type, a
 * radio button and a fixed-width right-hand area. Check state lives in checkedMap, keyed by
 * position as a decimal string, and selectedPosition is derived from it as rows are bound. Until
 * the first radio tap, the model's default card is marked checked. A radio tap clears every mark,
 * stores that row's state and redraws, while a tap on the right area reports the view and position
 * to OnCardItemClickListener. setCards resets all selection state, and removeCard shifts it to
 * follow the removed row.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.UsualPersonModel;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsualCardAdapter extends BaseAdapter {

    private List<UsualPersonModel> cards;
    private LayoutInflater inflater;
    // 记录被点击item的位置，-1表示没选中任何item
    private int selectedPosition = -1;
    /**
     * A true value marks the checked row. getView writes false for every bound row that is not
     * checked, so entries accumulate as rows are drawn.
     */
    private HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    /**
     * Width in pixels given to the right-hand area's layout params on every bind.
     */
    private int itemWidth = 0;
    private OnCardItemClickListener listener = null;
    /**
     * Stays true until the first radio tap. While it is true, getView re-marks any default card as
     * checked each time that row is bound.
     */
    private boolean firstLoad;

    private static class ViewHolder {
        RelativeLayout leftItem;
        RelativeLayout rightItem;
        public ImageView iconImage;
        public TextView cardNoText;
        public TextView bankNameText;
        public TextView cardTypeText;
        public RadioButton checkBox;
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    public UsualCardAdapter(Context context, int itemWidth) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cards = new ArrayList<UsualPersonModel>();
        this.firstLoad = true;
        this.itemWidth = itemWidth;
    }

    public void setCards(List<UsualPersonModel> cards) {
        this.cards = cards;
        checkedMap.clear();
        // Resetting both stops an index from the old list pointing at a different card in the new
        // one. firstLoad is left unchanged, so after any radio tap the default card is no longer
        // auto-checked.
        selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    public void removeCard(int position) {
        // A position at or past the end is ignored, but the view is still told to redraw.
        if (cards != null && position < cards.size()) {
            cards.remove(position);
            // Example: with row 3 selected, removing row 1 moves the selection to 2, removing row
            // 3 clears it to -1, and removing row 5 leaves it at 3.
            selectedPosition = (selectedPosition == position) ? -1
                    : (selectedPosition > position ? selectedPosition - 1 : selectedPosition);
            // The keys shift the same way: the removed row's entry is dropped and higher keys drop
            // by one, so after removing row 2, key "4" becomes "3".
            HashMap<String, Boolean> shifted = new HashMap<String, Boolean>();
            for (String key : checkedMap.keySet()) {
                int k = Integer.parseInt(key);
                if (k != position) {
                    shifted.put(String.valueOf(k > position ? k - 1 : k), checkedMap.get(key));
                }
            }
            checkedMap = shifted;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    public UsualPersonModel getCard(int i) {
        return cards.get(i);
    }

    public UsualPersonModel getSelectedCard() {
        // With selectedPosition at -1 the List.get call throws IndexOutOfBoundsException, so this
        // is only valid once a row has been selected.
        return getCard(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // Inflating against the parent without attaching it gives the row layout params suited
            // to the ListView.
            view = inflater.inflate(R.layout.quick_pay_my_card_list_item,
                    viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.leftItem = (RelativeLayout) view
                    .findViewById(R.id.item_left);
            viewHolder.rightItem = (RelativeLayout) view
                    .findViewById(R.id.item_right);
            viewHolder.iconImage = (ImageView) view
                    .findViewById(R.id.icon_view);
            viewHolder.cardNoText = (TextView) view.findViewById(R.id.card_no);
            viewHolder.bankNameText = (TextView) view
                    .findViewById(R.id.bank_name);
            viewHolder.cardTypeText = (TextView) view
                    .findViewById(R.id.card_type);
            viewHolder.checkBox = (RadioButton) view
                    .findViewById(R.id.check_box_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        UsualPersonModel item = this.cards.get(position);
        // The range 0 to length-4 goes to replaceStrToX, so a 16-character number passes the range
        // 0 to 12 and keeps its last four characters as given.
        viewHolder.cardNoText.setText(StringUtil.replaceStrToX(item.getSaleNum(), 0, item.getSaleNum().length()-4));
        viewHolder.bankNameText.setText(item.getFormatBankName());
        viewHolder.cardTypeText.setText(item.getCardType());

        // The params are rebuilt on every bind: the left part fills the row and the right part is
        // itemWidth pixels wide.
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.leftItem.setLayoutParams(lp);
        android.widget.LinearLayout.LayoutParams lp_two = new android.widget.LinearLayout.LayoutParams(
                itemWidth,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.rightItem.setLayoutParams(lp_two);

        // This finds the same view as viewHolder.checkBox; the final local lets the click listener
        // below read it.
        final RadioButton checkBox = (RadioButton) view
                .findViewById(R.id.check_box_item);

        // isChecked reads the button's state after the tap. All other entries are set to false
        // first, leaving at most one true entry.
        viewHolder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending firstLoad here stops the default card from taking the check back on the
                // redraw that follows.
                firstLoad = false;
                for (String key : checkedMap.keySet()) {
                    checkedMap.put(key, false);
                }
                checkedMap.put(String.valueOf(position), checkBox.isChecked());
                UsualCardAdapter.this.notifyDataSetChanged();

            }
        });
        // The position is the one captured when this row was last bound.
        viewHolder.rightItem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });


        // The default card wins only before any radio tap; after that, checkedMap alone decides.
        if (cards.get(position).isDefaultCard() == true && firstLoad == true) {
            checkedMap.put(String.valueOf(position), true);
        }

        // A missing or false entry is stored as false. A true entry makes this row the selected
        // one, so selectedPosition follows the checked row bound most recently.
        if (checkedMap.get(String.valueOf(position)) != null
                && checkedMap.get(String.valueOf(position)) == true) {
            selectedPosition = position;
            checkBox.setChecked(true);
        } else {
            checkedMap.put(String.valueOf(position), false);
            checkBox.setChecked(false);
        }
        return view;
    }

    public void setOnItemClickListener(OnCardItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnCardItemClickListener {
        void onItemClick(View view, int position);
    }
}
