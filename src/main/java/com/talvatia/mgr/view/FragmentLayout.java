/*
 * Bottom tab bar built on a grid. It starts with four built-in tabs in itemAdapter. setModels
 * replaces them with server-supplied buttons in modelAdapter when there are at least two, sorted
 * by icon index, with one column per button. Every selection, whether from a tap or from
 * selectFirstItem, selectLastItem or selectItem, goes through onItemClick. onItemClick checks
 * which adapter is on the grid, marks the selected index and passes the item to the listener. The
 * stored models list decides which positions the select methods click.
 */
package com.talvatia.mgr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.BottomButtonAdapter;
import com.talvatia.mgr.adapter.BottomTabAdapter;
import com.talvatia.mgr.model.IndexBottmButtonModel;
import com.talvatia.mgr.model.ItemFragmentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentLayout extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * 列表
     */
    private MyGridView gridView;
    /**
     * 适配器
     */
    private BottomTabAdapter itemAdapter;
    /**
     * 底部按钮适配器
     */
    private BottomButtonAdapter modelAdapter;
    /**
     * 底部按钮的模型
     */
    private List<IndexBottmButtonModel> models;
    /**
     * 比较器
     */
    private Comparator<IndexBottmButtonModel> iconIndexComparator;
    /**
     * item选择监听器
     */
    private OnItemCheckListener itemCheckListener;

    public FragmentLayout(Context context) {
        this(context, null);
    }

    public FragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化
     */
    @SuppressLint("ResourceAsColor")
    private void initViews() {
        inflate(getContext(), R.layout.view_fragment, this);
        gridView = (MyGridView) findViewById(R.id.gv);
        itemAdapter = new BottomTabAdapter(getContext());
        modelAdapter = new BottomButtonAdapter(getContext());
        gridView.setAdapter(itemAdapter);
        // Passes color resource ids, not color values; the adapters resolve them for the checked
        // and normal text states.
        itemAdapter.setColors(R.color.index_item_text_check, R.color.index_item_text_normal);
        modelAdapter.setColors(R.color.index_item_text_check, R.color.index_item_text_normal);
        gridView.setOnItemClickListener(this);
        List<ItemFragmentModel> list = new ArrayList<>();
        ItemFragmentModel itemFragmentModel;
        itemFragmentModel = new ItemFragmentModel(R.drawable.index_ic_index, R.drawable.index_ic_index_p, "首页");
        list.add(itemFragmentModel);
        itemFragmentModel = new ItemFragmentModel(R.drawable.index_ic_temai, R.drawable.index_ic_temai_p, "小宝特卖");
        list.add(itemFragmentModel);
        itemFragmentModel = new ItemFragmentModel(R.drawable.index_ic_licai, R.drawable.index_ic_licai_p, "小宝理财");
        list.add(itemFragmentModel);
        itemFragmentModel = new ItemFragmentModel(R.drawable.index_ic_wo, R.drawable.index_ic_wo_p, "我");
        list.add(itemFragmentModel);
        itemAdapter.setData(list);
        // During construction no listener is set yet, so this only marks the first built-in tab as
        // selected.
        selectFirstItem();


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Stores a copy of the models without changing the grid or adapter. It still changes which
     * branch selectFirstItem and selectLastItem take. The argument must not be null.
     */
    public void setNetModels(List<IndexBottmButtonModel> models) {
        if (this.models == null)
            this.models = new ArrayList<>();
        else
            this.models.clear();
        this.models.addAll(models);
    }

    /**
     * 设置模型
     *
     * @param models 底部按钮的模型
     */
    public void setModels(List<IndexBottmButtonModel> models) {
        // A single button or an empty list is ignored, and the current tabs stay on the grid.
        if (models == null || models.size() < 2) {
            return;
        }

        if (this.models == null)
            this.models = new ArrayList<>();
        else
            this.models.clear();

        this.models.addAll(models);

        gridView.setNumColumns(this.models.size());

        gridView.setAdapter(modelAdapter);
        if (iconIndexComparator == null) {
            iconIndexComparator = new Comparator<IndexBottmButtonModel>() {


                @Override
                public int compare(IndexBottmButtonModel lhs, IndexBottmButtonModel rhs) {
                    // Sorts ascending, e.g. icon indexes 3 and 1 give 2, so the first model is
                    // placed after the second.
                    return lhs.getIconIndex() - rhs.getIconIndex();
                }

            };
        }
        // Sorts the internal copy, leaving the caller's list in its original order.
        Collections.sort(this.models, iconIndexComparator);
        modelAdapter.setData((this.models));
        selectFirstItem();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ListAdapter adapter = gridView.getAdapter();
        // The adapter now on the grid tells which tab set was clicked.
        if (adapter == itemAdapter) {
            itemAdapter.setSelectedIndex(i);
            if (itemCheckListener != null)
                itemCheckListener.onItemChecked(i, itemAdapter.getItem(i));
        } else if (adapter == modelAdapter) {
            modelAdapter.setSelectedIndex(i);
            // The position is checked against the adapter's count before getItem is called for the
            // listener.
            if (itemCheckListener != null && modelAdapter.getCount() > i)
                itemCheckListener.onItemChecked(i, modelAdapter.getItem(i));
        }
    }

    /**
     * 选择第一个
     */
    public boolean selectFirstItem() {
        if (models == null || models.size() < 2) {
            // The view argument may be null if the grid has no children yet; onItemClick ignores
            // the view, so the selection still happens.
            gridView.performItemClick(gridView.getChildAt(0), 0, 0L);

            return true;
        }
        try {
            gridView.performItemClick(
                    gridView.getChildAt(0),
                    0,
                    0L);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 选择最后一个
     */
    public boolean selectLastItem() {
        try {
            if (models == null || models.size() < 2) {
                // Position 3 is the last of the four built-in tabs; this branch returns false even
                // after clicking.
                gridView.performItemClick(gridView.getChildAt(3), 3, 0L);
                return false;
            }
            // With sorted models, the last index is the button with the highest icon index.
            int index = (models.size() - 1);
            gridView.performItemClick(gridView.getChildAt(index), index, 0L);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    public void selectItem(int i) {
        try {
            ListAdapter adapter = gridView.getAdapter();
            if (adapter == itemAdapter) {
                // The selection is set here and set again by onItemClick, which performItemClick
                // triggers and which also notifies the listener.
                itemAdapter.setSelectedIndex(i);
                gridView.performItemClick(gridView,
                        i,
                        0L);
            } else if (adapter == modelAdapter) {
                modelAdapter.setSelectedIndex(i);
                gridView.performItemClick(gridView,
                        i,
                        0L);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.itemCheckListener = listener;
    }

    public interface OnItemCheckListener {
        /**
         * The model is whatever the active adapter's getItem returns for the index, so its type
         * depends on which tab set is showing.
         */
        void onItemChecked(int index, Object model);
    }
}
