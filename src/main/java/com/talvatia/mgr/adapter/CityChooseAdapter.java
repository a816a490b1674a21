/*
 * Lists cities grouped by letter and lets one row expand. getView shows a letter header on the
 * first city of each letter group, found by comparing the row's section with the first position of
 * that section. Only the selected position shows the grid and a down arrow. The SectionIndexer
 * methods use a letter's character code as the section number, and setSelectedPosition and
 * setCities both refresh the list.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.CityChooseModel;
import com.talvatia.mgr.view.MyGridView;

import java.util.List;

public class CityChooseAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * 上下文对象
     */
    private Context context = null;
    private List<CityChooseModel> cities = null;
    /**
     * -1 means no row is expanded.
     */
    private int selectedPosition = -1;

    public CityChooseAdapter(Context context, List<CityChooseModel> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setCities(List<CityChooseModel> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder cache = null;
        CityChooseModel mContent = cities.get(position);
        // 代表页面的一行
        if (convertView == null) {
            cache = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_city_choose_list, null);
            cache.titleText = (TextView) convertView.findViewById(R.id.title);
            cache.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            cache.gridView = (MyGridView) convertView.findViewById(R.id.gridLayout);
            cache.arrowImage = (ImageView) convertView.findViewById(R.id.rightImg);
            convertView.setTag(cache);
        }

        else {
            cache = (CityViewHolder) convertView.getTag();
        }

        // 通过position获取当前字母在字母表中的位置
        int section = getSectionForPosition(position);
        // 如果当前是未出现过的字母则显示
        if (position == getPositionForSection(section)) {
            cache.catalogText.setVisibility(View.VISIBLE);
            cache.catalogText.setText(mContent.getLetter());
        } else {
            cache.catalogText.setVisibility(View.GONE);
        }
        cache.titleText.setText(this.cities.get(position).getName());

        // Both branches set the arrow and the grid visibility, because a recycled row keeps its
        // earlier state.
        if (selectedPosition == position) {
            cache.gridView.setVisibility(View.VISIBLE);
            cache.arrowImage.setImageResource(R.drawable.icon_arrow_down);
        } else {
            cache.arrowImage.setImageResource(R.drawable.icon_arrow_right);
            cache.gridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character code of the letter's first character as stored, e.g. "B"
        // gives 66; each city needs a non-empty letter.
        return cities.get(position).getLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first index whose upper-cased letter starts with the
        // given code, or -1 when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getLetter().toUpperCase();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    static final class CityViewHolder {
        private TextView titleText;
        private TextView catalogText;
        private ImageView arrowImage;
        private MyGridView gridView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Passing -1 collapses every row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }
}
