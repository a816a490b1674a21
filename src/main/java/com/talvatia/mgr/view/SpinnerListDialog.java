/*
 * A dialog that shows a title and a list of strings and reports the tapped row's position to an
 * ItemSelectListener. The views exist only after onCreate, which builds the adapter when a list
 * was given. Calling setItems before that only stores the list for onCreate to use. With no
 * listener set, tapping a row does nothing.
 */
package com.talvatia.mgr.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.R;

import java.util.List;

public class SpinnerListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private List<String> items;

    private ListView listView;

    private Context context;

    private SpinnerListAdapter adapter;

    private ItemSelectListener listener;

    private String title;


    public SpinnerListDialog(Context context, List<String> list, String title) {
        super(context, R.style.Theme_CustomDialog);
        this.items = list;
        this.context = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner_list_dialog);

        // findViewById works only after setContentView, so these two calls must stay in this
        // order.
        listView = (ListView) findViewById(R.id.spinner_list);

        initViews();
    }

    private void initViews(){
        final TextView titleTv = (TextView)findViewById(R.id.select_title);
        titleTv.setText(title);
        // With a null list no adapter or click handler is set, and a later setItems only stores
        // the data, so the rows stay empty and unclickable.
        if(items != null){
            adapter = new SpinnerListAdapter(context, items);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);
        }
    }

    /**
     * 设置数据
     */
    public void setItems(List<String> data){
        items = data;
        // Once the adapter exists, new data is handed to it directly.
        if (adapter != null){
            adapter.setItems(items);
        }
    }

    public void setOnItemSelectListener(ItemSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Without a listener the dialog stays open. With one, the dialog is dismissed first and
        // then gets the row position.
        if (listener != null){
            this.dismiss();
            listener.onItemSelected(position);
        }
    }
    public interface ItemSelectListener {
        public void onItemSelected(int position);
    }

    public void onSelectionChanged(int position){

    }


}
