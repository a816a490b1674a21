/*
 * Wraps one scrolling child between a head tip and a foot tip, both added once inflation is done,
 * and turns vertical drags at the child's ends into refreshes. onInterceptTouchEvent takes a
 * gesture only when the drag passes touch slop toward an end the child can no longer scroll to.
 * onTouchEvent then tracks the pull and updates the head text, and on release starts the head
 * refresh or calls the foot listener. While refreshing, interception is skipped until stopRefresh
 * clears the flag, stores the time under the model-name key and hides both tips.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.view.listener.CancelListener;
import com.talvatia.mgr.view.listener.DismissListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh container around one scrolling child. Pulling down at the top of the child shows
 * the head and, released far enough, starts a refresh (head listener); pulling up at its bottom
 * asks for more (foot listener). The page ends either with stopRefresh/finishRefresh. The time of
 * the last refresh is kept under the model name.
 */
public class CustomScrollView extends LinearLayout {
	private final TextView headView;
	private final TextView footView;
	/**
	 * Distance a finger must move before it counts as a drag; it is used both when deciding to
	 * intercept and when deciding whether an upward release asks for more.
	 */
	private final int touchSlop;
	private boolean headEnabled = true;
	private boolean footEnabled = true;
	/**
	 * Set by either kind of refresh and cleared only in stopRefresh; it also decides whether
	 * stopRefresh records a refresh time.
	 */
	private boolean refreshing;
	private CancelListener headListener;
	private DismissListener footListener;
	private String modelName = "";
	/**
	 * Y of the last down event; pull is the signed distance from it, positive downward, and is
	 * reset to 0 after each release.
	 */
	private float downY;
	private float pull;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = createTip(context);
		footView = createTip(context);
	}

	private TextView createTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(0xFF666666);
		tip.setVisibility(GONE);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 0 puts the head above the inflated child and the foot is appended after it, so the
		// content ends up at index 1.
		addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private View content() {
		// All three children are needed: with only the two tips there is no content, and touch
		// interception stays off.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	public void setHeadView(boolean enabled) {
		headEnabled = enabled;
	}

	public void setFootView(boolean enabled) {
		footEnabled = enabled;
	}

	public void setOnRefreshHeadListener(CancelListener listener) {
		headListener = listener;
	}

	public void setOnRefreshFooterListener(DismissListener listener) {
		footListener = listener;
	}

	public void setModelName(String name) {
		modelName = name;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || content() == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// canScrollVertically(-1) false means the child is already at its top, and (1) false
			// means it is at its bottom. Only then, and only for a drag past the slop in that
			// direction, does this layout take over the gesture.
			return (dy > touchSlop && headEnabled && !content().canScrollVertically(-1))
					|| (dy < -touchSlop && footEnabled && !content().canScrollVertically(1));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			pull = ev.getY() - downY;
			if (pull > 0 && headEnabled) {
				headView.setVisibility(VISIBLE);
				// The threshold is one sixth of this layout's height. For example, with a height
				// of 600 a pull over 100 px shows the release tip, and releasing there starts the
				// refresh.
				headView.setText(getContext().getString(pull > getHeight() / 6
						? R.string.drop_down_to_refresh_list_release_tips : R.string.drop_down_to_refresh_list_pull_tips)
						+ lastRefreshText());
				// The head is padded by a third of the pull, so it grows at a third of the
				// finger's speed.
				headView.setPadding(0, (int) pull / 3, 0, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pull > getHeight() / 6 && headEnabled) {
				startRefresh();
			} else if (pull < -touchSlop && footEnabled) {
				refreshing = true;
				footView.setText(R.string.drop_down_to_refresh_list_refreshing_tips);
				footView.setVisibility(VISIBLE);
				if (footListener != null) {
					footListener.onDismiss();
				}
			} else {
				// A pull too short to refresh just hides the head again.
				headView.setVisibility(GONE);
			}
			pull = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private String lastRefreshText() {
		String last = PreferenceUtils.getData(getContext(), "_refresh_time_" + modelName);
		// Gives an empty suffix when no time has been stored yet for this model name.
		return last == null || last.length() == 0 ? "" : "\n最后更新：" + last;
	}

	/** Shows the head as refreshing and asks the head listener for fresh data. */
	public void startRefresh() {
		refreshing = true;
		headView.setPadding(0, 0, 0, 0);
		headView.setText(R.string.drop_down_to_refresh_list_refreshing_tips);
		headView.setVisibility(VISIBLE);
		if (headListener != null) {
			headListener.onCancel();
		}
	}

	/** Ends a head or foot refresh. */
	public void stopRefresh() {
		if (refreshing) {
			// The time is stored only when a refresh was running, so calling this while idle keeps
			// the previous time. The format is month-day hour:minute.
			PreferenceUtils.setData(getContext(), "_refresh_time_" + modelName,
					new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		refreshing = false;
		headView.setVisibility(GONE);
		footView.setVisibility(GONE);
	}

	/**
	 * This method and onRefreshComplete both just delegate to stopRefresh.
	 */
	public void finishRefresh() {
		stopRefresh();
	}

	public void onRefreshComplete() {
		stopRefresh();
	}
}
