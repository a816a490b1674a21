/*
 * Wraps a title bar view: it looks up the child views by id once in the constructor, then offers
 * setters for text, colors, images, click listeners and divider visibility. Each setter does
 * nothing when its view is absent, so a layout missing some parts, or a null root, causes no
 * error.
 */
package com.talvatia.mgr;

import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBarHolder {

	ViewGroup rootView;
	ViewGroup titleRootLayout;
	View backLayout;
	ImageView backImage;
	TextView titleText;
	TextView rightText;
	View titleRightLayout;
	ImageView titleRightImage;
	View divider;

	/**
	 * A null view leaves every field null, so all setters do nothing. A non-null view must be a
	 * ViewGroup for the cast to succeed.
	 */
	public TitleBarHolder(View v) {
		if (v != null) {
			this.rootView = (ViewGroup) v;
			this.titleRootLayout = (ViewGroup) findView(R.id.titleRootView);
			this.backLayout = findView(R.id.backRl);
			this.backImage = (ImageView) findView(R.id.backImg);
			this.titleText = (TextView) findView(R.id.titleTv);
			this.rightText = (TextView) findView(R.id.rightTv);
			this.titleRightLayout = findView(R.id.titleRightRl);
			this.titleRightImage = (ImageView) findView(R.id.titleRightImg);
			this.divider = findView(R.id.line);
		}
	}

	private View findView(int resId) {
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(resId);
	}

	public void setTitle(String name) {
		if (titleText != null) {
			titleText.setText(name);
		}
	}

	public void setTitleColor(int color) {
		if (titleText != null) {
			titleText.setTextColor(color);
		}
	}

	/**
	 * Setting the text also makes the right text visible.
	 */
	public void setRightText(String name) {
		if (rightText != null) {
			rightText.setText(name);
			rightText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * size is applied in sp units.
	 */
	public void setRightTextSize(int size) {
		if (rightText != null) {
			rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	public void setBackClickListener(OnClickListener listener) {
		if (backLayout != null) {
			backLayout.setClickable(true);
			backLayout.setOnClickListener(listener);
		}
	}

	public void setBackImage(int resId) {
		if (backImage != null) {
			backImage.setImageResource(resId);
		}
	}

	/**
	 * The same listener goes to both the right text and the right layout, so tapping either area
	 * triggers it.
	 */
	public void setRightClickListener(OnClickListener listener) {
		if (rightText != null) {
			rightText.setOnClickListener(listener);
		}
		if (titleRightLayout != null) {
			titleRightLayout.setOnClickListener(listener);
		}
	}

	public void setTitleRightImage(int resId) {
		if (titleRightImage != null) {
			titleRightImage.setImageResource(resId);
		}
	}

	public void setTitleBarColor(int color) {
		if (titleRootLayout != null) {
			titleRootLayout.setBackgroundColor(color);
		}
	}

	/**
	 * A hidden divider uses GONE, so it takes no layout space.
	 */
	public void setDividerVisible(boolean visible) {
		if (divider != null) {
			divider.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
