/*
 * Builds a row of page-indicator dots inside a freshly created inner LinearLayout and keeps the
 * ImageViews in a list, so setPointSize can move the highlight. setupDots or setupDotsWithGravity
 * must run first, because addDot and setPointSize use the list and container they create.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动的点
 * 
 */
public class ScrollPoints extends LinearLayout implements PointSizeAdjustable {
	/**
	 * 显示点的容器
	 */
	private LinearLayout dotContainer;

	/***
	 * 点
	 */
	private List<ImageView> dots;

	/*** 点_普通 */
	private int normalDotRes;

	/*** 焦点 */
	private int selectedDotRes;

	private Context context;

	public ScrollPoints(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 初始化点对象，点的总数固定为17
	 * 
	 * @param context
	 * @param gravity
	 *            点排列的摆放关系
	 * @param currentPostion
	 *            当前点的位置
	 * @param normalDotRes
	 *            普通的点资源
	 * @param selectedDotRes
	 *            选中的点资源
	 */
	public void setupDots(Context context, int gravity,
			int currentPostion, int normalDotRes, int selectedDotRes) {

		// Fixed count of 17 dots.
		setupDotsWithGravity(context, gravity, 17,
				currentPostion, normalDotRes, selectedDotRes);

	}

	public void setupDotsWithGravity(Context context, int gravity,
			int pointSize, int currentPostion,
			int normalDotRes, int selectedDotRes) {

		// Rebuilding clears any earlier container, so repeated setup calls do not stack rows.
		removeAllViews();
		// A nonzero gravity casts this view's layout params to the LinearLayout kind, so the view
		// must already carry such params, e.g. from a LinearLayout parent.
		if (gravity != 0) {
			((LayoutParams) this.getLayoutParams()).gravity = gravity;
		}

		dotContainer = new LinearLayout(getContext(), null);
		dots = new ArrayList<ImageView>();
		this.normalDotRes = normalDotRes;
		this.selectedDotRes = selectedDotRes;
		// Because of the pointSize > 1 condition, a count of 0 or 1 makes no dots, though the
		// empty container is still added.
		for (int i = 0; i < pointSize && pointSize > 1; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewUtils.setViewSize(imageView, 20, 20);
			// Padding is given in raw pixels.
			imageView.setPadding(5, 5, 5, 5);

			// Only the dot at currentPostion gets the selected image and the fade-in; a position
			// outside 0..pointSize-1 leaves every dot normal.
			if (i == currentPostion) {
				imageView.setImageResource(this.selectedDotRes);
				imageView.setAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.fade_in));
			} else {
				imageView.setImageResource(this.normalDotRes);
			}
			dots.add(imageView);
			dotContainer.addView(imageView);
		}
		addView(dotContainer);
	}

	/**
	 * 增加一个节点
	 * 
	 * @param normalDotRes
	 */
	public void addDot(Context context, int normalDotRes) {

		if (normalDotRes > dots.size()) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewUtils.setViewSize(imageView, 20, 20);
			imageView.setImageResource(normalDotRes);
			dots.add(imageView);
			dotContainer.addView(imageView);
		}

	}

	@Override
	public void setPointSize(int point) {
		for (int i = 0; i < dots.size(); i++) {
			ImageView imageView = dots.get(i);
			// Same rule as setup: index point is highlighted and animated and all others are reset
			// to normal, so an out-of-range value clears the highlight.
			if (i == point) {
				imageView.setImageResource(this.selectedDotRes);
				imageView.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.fade_in));
			} else {
				imageView.setImageResource(this.normalDotRes);
			}
		}
	}

	@Override
	public int getPointSize() {
		// Zero before any setup, while the list does not exist yet.
		return dots == null ? 0 : dots.size();
	}
}
