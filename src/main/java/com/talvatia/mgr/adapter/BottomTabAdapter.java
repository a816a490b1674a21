/*
 * Bottom-bar adapter that accepts two item kinds: IndexBottmButtonModel buttons described by the
 * server, and local ItemFragmentModel tabs. Fragment tabs take their icons and label colours from
 * resources. Button models take their colours and image URLs from the model, falling back to the
 * setColors resources. setData records each fragment tab's normal and chosen icon by position in
 * iconMap. When a button model is bound at that position, the recorded icon is passed to
 * DisplayImageOptionsUtil while its URL loads. The selected index decides which icon and colour
 * each row gets.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.IndexBottmButtonModel;
import com.talvatia.mgr.model.ItemFragmentModel;
import com.talvatia.mgr.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomTabAdapter extends BaseListAdapter {
	private int selectedColor;
	private int normalColor;
	private int selectedIndex = -1;
	/**
	 * Keys are the position plus "_true_" or "_false_". For example, a tab at position 2 stores
	 * its normal icon under "2_false_" and its chosen icon under "2_true_". Entries are only added
	 * or overwritten, never removed.
	 */
	private Map<String, Integer> iconMap=new HashMap<String, Integer>();
	
	public BottomTabAdapter(Context context) {
		super(context);
	}

	/**
	 * While this is null, getCount and getItem defer to the base adapter's data.
	 */
	private List<IndexBottmButtonModel> items;
	@Override
	public int getCount() {
		if (items == null) {
			return super.getCount();
		}
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		if (items == null) {
			return super.getItem(position);
		}
		return items.get(position);
	}
	
	@Override
	public void setData(List data) {
		// Only ItemFragmentModel entries add keys; other types are skipped, and a null or empty
		// list adds none.
		if(data!=null&&data.size()!=0){
			for(int i=0;i<data.size();i++){
				Object obj = data.get(i);
				if(obj instanceof ItemFragmentModel){
					ItemFragmentModel mod=(ItemFragmentModel)obj;
					iconMap.put(i+"_false_", mod.getNormalIcon());
					iconMap.put(i+"_true_", mod.getChooseIcon());
				}
			}
		}
		super.setData(data);

	}

	@Override
	protected ListViewHolder createViewHolder(View convertView) {
		BottomTabHolder result = new BottomTabHolder();
		result.iconView = (ImageView) findViewById(R.id.itemImg);
		result.labelView = (TextView) findViewById(R.id.text);
		result.flagView = (ImageView) findViewById(R.id.flagImg);
		return result;
	}
	
	@Override
	protected void bindViewHolder(ListViewHolder holder, Object item, int index) {
		BottomTabHolder bottomTabHolder = (BottomTabHolder)holder;
		// The flag is hidden on every bind, unlike in BottomButtonAdapter.
		bottomTabHolder.flagView.setVisibility(View.GONE);
		IndexBottmButtonModel model =null;
		ItemFragmentModel frag = null;
		if(item instanceof ItemFragmentModel){
			frag = (ItemFragmentModel)item;
		}else if(item instanceof IndexBottmButtonModel){
			model = (IndexBottmButtonModel)item;
		}
		// An item of neither type leaves the row untouched apart from the hidden flag.
		if(model != null){
			bottomTabHolder.labelView.setText(model.getIconName());
			boolean temp = !TextUtils.isEmpty(model.getIconFontColor())&& !TextUtils.isEmpty(model.getIconFontClickColor());
			// Uses the model's hex colours only when both are non-empty. A parse failure falls
			// back to the setColors resource ids.
			if(temp){
				try{
					if(index == selectedIndex){
						bottomTabHolder.labelView.setTextColor(Color.parseColor("#"+ model.getIconFontClickColor()));
					}else{
						bottomTabHolder.labelView.setTextColor(Color.parseColor("#"+ model.getIconFontColor()));
					}
				}catch(Exception e){
					e.printStackTrace();
					if(index == selectedIndex){
						bottomTabHolder.labelView.setTextColor(context.getResources().getColor(selectedColor));
					}else{
						bottomTabHolder.labelView.setTextColor(context.getResources().getColor(normalColor));
					}
				}
				
			}else{
				if(index == selectedIndex){
					bottomTabHolder.labelView.setTextColor(context.getResources().getColor(selectedColor));
				}else{
					bottomTabHolder.labelView.setTextColor(context.getResources().getColor(normalColor));
				}
			}
			if(index == selectedIndex){
				// If an icon was recorded for this position and state, it goes into the image
				// options; otherwise the default options are used.
				if(iconMap.get(index+"_true_")==null){
					ImageLoader.getInstance().displayImage(model.getOnclickImageUrl(), bottomTabHolder.iconView, DisplayImageOptionsUtil.GetDisplayImageOptions());
				}else{
					ImageLoader.getInstance().displayImage(model.getOnclickImageUrl(), bottomTabHolder.iconView, DisplayImageOptionsUtil.GetDisplayImageOptions(iconMap.get(index+"_true_")));
				}
			}else{
				if(iconMap.get(index+"_false_")==null){
					ImageLoader.getInstance().displayImage(model.getImageUrl(), bottomTabHolder.iconView, DisplayImageOptionsUtil.GetDisplayImageOptions());
				}else{
					ImageLoader.getInstance().displayImage(model.getImageUrl(), bottomTabHolder.iconView, DisplayImageOptionsUtil.GetDisplayImageOptions(iconMap.get(index+"_false_")));
				}
			}
		}else if(frag != null){

			bottomTabHolder.labelView.setText(frag.getText());
			// Fragment tabs ignore any model colours and always use the resource colours from
			// setColors.
			if(index == selectedIndex){
				bottomTabHolder.iconView.setImageResource(frag.getChooseIcon());
				bottomTabHolder.labelView.setTextColor(context.getResources().getColor(selectedColor));
			}else{
				bottomTabHolder.iconView.setImageResource(frag.getNormalIcon());
				bottomTabHolder.labelView.setTextColor(context.getResources().getColor(normalColor));
			}
		
		}
		
	}
	
	public void setSelectedIndex(int selectedIndex) {
		// Bounds are checked against the base data list. An out-of-range index leaves the
		// selection unchanged.
		if (selectedIndex < 0 || selectedIndex >= data.size()) {
			return;
		}
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public void setColors(int selColor, int normColor) {
		this.selectedColor = selColor;
		this.normalColor = normColor;
		notifyDataSetChanged();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_index_bottom;
	}
	
	private static class BottomTabHolder extends ListViewHolder {
		ImageView iconView;
		ImageView flagView;
		TextView labelView;
	}
	
	public static class TabLabel{
		String normalColor;
		String clickColor;
	}
}
