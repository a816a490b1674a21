/*
 * A screen-sized popup that lists hosts and reports the user's choice through HostSelectListener.
 * The constructor inflates and wires the layout, then sizes the window to the screen cached in
 * SystemUtil. Hosts are supplied afterwards with setHosts. Picking a host or tapping the add-host
 * text notifies the listener, if one is set, and then dismisses the popup; a tap on the root
 * element dismisses it without a callback.
 */
package com.talvatia.mgr.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.HostListAdapter2;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.util.SystemUtil;

import java.util.List;

/**
 * 主机列表弹框
 */
public class HostListPopup extends PopupWindow {

    /**
     * Used for inflation, for the adapter and resources, and for the Activity cast when the screen
     * has to be measured.
     */
    private Context context;
    private View contentView;
    private ListView listView;
    private TextView addHostView;
    private HostListAdapter2 adapter;
    /**
     * May stay null; each callback site checks it before calling.
     */
    private HostSelectListener listener;

    public HostListPopup(Context context){
        super(context);
        this.context = context;
        // initViews must run before setupPopup, which passes the inflated contentView to
        // setContentView.
        initViews();
        setupPopup();
    }

    private void initViews(){
        contentView = LayoutInflater.from(context).inflate(R.layout.popview_home_host_list,null);
        listView = (ListView)contentView.findViewById(R.id.hostListView);
        addHostView = (TextView)contentView.findViewById(R.id.addHostTv);
        adapter = new HostListAdapter2(context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the adapter's item at the clicked position, together with that
                // position.
                MyHostModel model = (MyHostModel)adapter.getItem(position);
                if (listener!= null)
                    listener.onHostSelected(model,position);
                // Dismissal happens after the callback, so the listener runs while the popup is
                // still showing.
                HostListPopup.this.dismiss();
            }
        });

        addHostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null)
                    listener.onAddHost();
                HostListPopup.this.dismiss();
            }
        });

        // A click on the rootView element closes the popup without calling the listener.
        contentView.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostListPopup.this.dismiss();
            }
        });
    }

    private void setupPopup(){
        setContentView(contentView);
        // A heightPs of -1 marks the cached screen size as not yet measured. Measuring needs the
        // context to be an Activity, or the cast throws ClassCastException.
        if (SystemUtil.heightPs == -1) {
            SystemUtil.getScreen((Activity)context);
        }
        setWidth(SystemUtil.widthPs);
        setHeight(SystemUtil.heightPs);
        // A non-null background together with focusable and outside-touchable lets the window
        // close on a back press or on a touch outside it.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_color)));
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
    }

    public void setHosts(List<MyHostModel> hosts){
        adapter.setItems(hosts);
    }

    public void setOnHostSelectListener(HostSelectListener listener){
        this.listener = listener;
    }

    public interface HostSelectListener{
        void onHostSelected(MyHostModel model,int position);
        void onAddHost();
    }
}
