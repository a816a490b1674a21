/*
 * Shows DrawModel items in a grid of square image cells, each one third of the screen width less
 * 30dp. The size is fixed once, when each holder is created. Binding only changes the cell
 * background according to the model's check state.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.DrawModel;
import com.talvatia.mgr.util.SystemUtil;

public class LetouGridAdapter extends BaseListAdapter2<DrawModel> {

	public LetouGridAdapter(Context context) {
		super(context, R.layout.item_letou_grid);
	}

	@Override
	protected ViewHolder createViewHolder(View convertView) {
		GridHolder viewHolder = new GridHolder();
		viewHolder.imageView = (ImageView) findView(R.id.img);

		ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();

		// 每个图片的宽度：屏幕宽度减去 30dp 后三等分
		int width = (SystemUtil.widthPs - SystemUtil.dipToPx(context, 30)) / 3;
		params.width = width;
		// 保证图片为正方形
		params.height = width;

		return viewHolder;
	}

	@Override
	protected void bindViewHolder(ViewHolder holder, DrawModel model, int position) {
		GridHolder viewHolder = (GridHolder) holder;
		// The cell at position 4 keeps its layout background. Every other cell is black when its
		// model is checked and red when it is not.
		if (position != 4) {
			if (model.isCheck()) {
				viewHolder.imageView.setBackgroundResource(R.color.black);
			} else {
				viewHolder.imageView.setBackgroundResource(R.color.red);
			}
		}
	}

	private class GridHolder extends ViewHolder {
		ImageView imageView;
	}
}
