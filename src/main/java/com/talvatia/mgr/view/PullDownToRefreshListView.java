/*
 * Turns a ListView into a pull-to-refresh list whose first row is a header that normally sits
 * hidden above the top edge through negative top padding. Touch events drive a state machine in
 * onTouchEvent. While the list shows its first row, a third of the downward drag distance moves
 * the header into view, and pulling past the header's height arms a refresh. Every state change
 * goes through updateHeaderByState, which sets the arrow, spinner, tip text and header padding.
 * Releasing while armed calls the registered listener, and the list stays in the refreshing state
 * until onRefreshComplete hides the header and stamps the update time.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullDownToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	
	/**
	 * 松开刷新状态
	 */
	private static final int STATE_RELEASE = 0;
	/**
	 * 下拉刷新状态
	 */
	private static final int STATE_PULL = 1;
	/**
	 * 正在刷新状态
	 */
	private static final int STATE_REFRESHING = 2;
	/**
	 * 下拉列表始终状态
	 */
	private static final int STATE_NORMAL = 3;
	
	/**
	 * The state set at construction and restored by onRefreshComplete; since it equals
	 * STATE_NORMAL, the header is hidden again.
	 */
	private static final int STATE_DEFAULT = STATE_NORMAL;
	
	/**
	 * No shown code assigns this state; while state holds it, drags and releases leave the header
	 * untouched.
	 */
	private static final int STATE_LOADING = 4;

	private static final String TAG = "PullDownToRefreshListView";

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private ImageView arrowImageView;

	private TextView tipsTextView;

	private TextView lastUpdatedTextView;

	private ProgressBar progressBar;

	private RotateAnimation rotateUpAnimation;

	private RotateAnimation rotateDownAnimation;

	private int headerHeight;

	/**
	 * Set when a drag reaches the release state, so that dropping back to the pull state plays the
	 * arrow's downward rotation once; cleared on release or cancel.
	 */
	private boolean bounceBack;

	private int firstVisibleItem;

	/**
	 * True from the first down or move event seen at the top of the list until the gesture ends;
	 * startY is taken only when this turns true, so drag distance is measured from that point.
	 */
	private boolean pulling;

	private int state;

	private int startY;

	private OnRefreshListener refreshListener;

	private boolean refreshEnabled;
	
	private int lastVisibleItem;
	
	/**
	 * Set false when a drag is pushed back above its starting point, and true again on the next
	 * touch down at the top; onScroll uses it to snap back to position 0.
	 */
	private boolean atTop;
	
	private int visibleItemCount;

	public PullDownToRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public PullDownToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_down_to_refresh_list_header, null);

		arrowImageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView
				.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		measureHeaderView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// Padding of minus the header height puts the whole header above the list's top edge; the
		// touch code later moves it down by changing this padding.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		// Passing false makes the header row non-selectable; it takes list position 0, so the
		// first adapter item is at position 1.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		rotateUpAnimation = new RotateAnimation(0f, -180f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180f, 0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		state = STATE_DEFAULT;
		refreshEnabled = false;
		atTop = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header, so firstVisibleItem == 0 means the list is at its very top,
		// which is the condition for starting a pull.
		this.firstVisibleItem = firstVisibleItem;
		lastVisibleItem = firstVisibleItem+visibleItemCount-1;
		this.visibleItemCount = visibleItemCount;
		// Once a pull has been pushed back within the gesture (atTop false), reaching the first
		// adapter row as the top row jumps the selection back to the header position.
		if (this.firstVisibleItem==1 && atTop != true) {
			setSelection(0);
		}
	}
	
	/**
	 * Recomputes the first visible position from the last onScroll values and reselects it; for
	 * example first 5 and count 4 give last 8, and 8 - 4 + 1 = 5.
	 */
	public void keepFirstVisible(){
		setSelection(lastVisibleItem-visibleItemCount+1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling is active only after setonRefreshListener; until then events go straight
		// to the ListView.
		if (refreshEnabled) {
		    switch (event.getAction()) {
		    	case MotionEvent.ACTION_MOVE:
		    	{
		    		int tempY = (int) event.getY();
			    	// A move can also start the pull, which covers gestures whose down event came
			    	// before the list reached the top.
			    	if (pulling==false && firstVisibleItem == 0) {
						pulling = true;
						startY = tempY;
					}
			    	if (state != STATE_REFRESHING && pulling && state != STATE_LOADING) {
			    		if (this.state == STATE_RELEASE) {  		
			    			setSelection(0);
							// The drag is damped to a third; with a 60px header, 150px of finger
							// travel gives 50, still under 60, so the state stays at pull, while
							// 180px or more arms the release.
							if ((tempY - startY)/3 < headerHeight && (tempY - startY) > 0) {
								this.state = STATE_PULL;
								updateHeaderByState();
							} else if (tempY - startY <= 0) {
								this.state = STATE_NORMAL;
								updateHeaderByState();
							} 
						}
			    		if (this.state == STATE_PULL) {
							if ((tempY - startY)/3 >= headerHeight) {
								this.state = STATE_RELEASE;
								bounceBack = true;
								updateHeaderByState();
							} else if (tempY - startY <= 0) {
								this.state = STATE_NORMAL;
								updateHeaderByState();
								atTop = false;
							} 
						}
			    		if (this.state == STATE_NORMAL && tempY - startY > 0) {
			    			this.state = STATE_PULL;
							updateHeaderByState();
						}
						// Padding is set after all the transitions above so it matches the state
						// reached in this event; with a 60px header and 150px of travel the top
						// padding is -60 + 50 = -10, leaving 10px hidden.
						if (this.state == STATE_PULL) {
							headerView.setPadding(0, -1*headerHeight + (tempY-startY)/3, 0, 0);
						}

						if (this.state == STATE_RELEASE) {
							// Past the threshold the padding turns positive, pushing the header
							// down with blank space above it; 210px of travel gives 70 - 60 = 10.
							headerView.setPadding(0, (tempY - startY)/3-headerHeight, 0, 0);
						}
			    	}    		
		    	}
		    		break;
		    	case MotionEvent.ACTION_DOWN:
		    	{
	    		// Records the gesture origin only when the list is already at the header; a down
	    		// lower in the list leaves pulling false until a move reaches the top.
	    		if (firstVisibleItem == 0 && pulling!= true) {
				pulling = true;
				atTop = true;
				startY = (int) event.getY();
				}
		    	}
				break;
		    	case MotionEvent.ACTION_UP:
		    	{	
		    		 // A release short of the threshold just hides the header; only an armed
		    		 // release starts a refresh, and touches during refreshing change no state.
		    		 if (state != STATE_REFRESHING && state != STATE_LOADING) {
		    			 int originState = state;
		    			 if (state == STATE_PULL) {
		    				 state = STATE_NORMAL;
		    				 updateHeaderByState();
		    			 }
		    			 if (state == STATE_RELEASE) {
		    				 state = STATE_REFRESHING;
		    				 updateHeaderByState();
		    				 // triggerRefresh sets the refreshing state again and calls the
		    				 // listener synchronously inside this touch event; the header then
		    				 // stays in the refreshing state until onRefreshComplete is called.
		    				 triggerRefresh();
		    			 }	
		    		 }
		    		 // Clearing these lets the next gesture take a fresh startY.
		    		 pulling = false;
		    		 bounceBack = false;
	    		}
				break;
		    	case MotionEvent.ACTION_CANCEL:
		    	{
		    		 // A cancelled gesture never refreshes; any partly shown header is hidden again.
		    		 if (state == STATE_PULL || state == STATE_RELEASE) {
		    			 state = STATE_NORMAL;
		    			 updateHeaderByState();
		    		 }
		    		 pulling = false;
		    		 bounceBack = false;
		    	}
				break;
		    	default:
				break;
		    }
		}
		return super.onTouchEvent(event);
	}

	private void updateHeaderByState() {
		switch (state) {
		case STATE_RELEASE:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			
			// Fill-after keeps the arrow pointing up after the 250 ms rotation until another
			// animation or clearAnimation replaces it.
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);
			
			
			tipsTextView.setText(getResources().getString(
					R.string.drop_down_to_refresh_list_release_tips));;
			break;

		case STATE_REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			
			tipsTextView.setText(getResources().getString(
					R.string.drop_down_to_refresh_list_refreshing_tips));
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case STATE_PULL:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// Only a drop back from release rotates the arrow down; a plain pull shows it
			// unrotated after clearAnimation.
			if (bounceBack) {
                bounceBack = false;
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateDownAnimation);
                
                tipsTextView.setText(getResources().getString(
                        R.string.drop_down_to_refresh_list_pull_tips));
			} else {
			tipsTextView.setText(getResources().getString(
					R.string.drop_down_to_refresh_list_pull_tips));
			}
			break;
		case STATE_NORMAL:
			// Hiding the header here is how both a short release and onRefreshComplete collapse
			// it.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.drop_down_to_refresh_list_arrow);
			tipsTextView.setText(getResources().getString(
					R.string.drop_down_to_refresh_list_pull_tips));
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas){
		// An IndexOutOfBoundsException thrown while drawing the children is logged, and the rest
		// of that frame's child drawing is skipped instead of the exception propagating.
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			LogUtil.e("check","记录的数组="+e.toString());
		}
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		// Setting the listener is also what enables pull handling in onTouchEvent.
		refreshListener = listener;
		refreshEnabled = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Ends a refresh: returns the header to the hidden normal state, redraws the rows and stamps
	 * the current time.
	 */
	public void onRefreshComplete() {
		state = STATE_DEFAULT;
		updateHeaderByState();
		invalidateViews();
		updateLastUpdateTime();
	}

	public void triggerRefresh() {
		// Can also be called directly to start a refresh without a gesture; with no listener it
		// leaves the state unchanged.
		if (refreshListener != null) {
		setRefreshingState();
		refreshListener.onRefresh();
		}
		
	}
	
	public void setRefreshingState(){
	    state = STATE_REFRESHING;
    	updateHeaderByState();
	}

	/**
	 * The header is measured before it is attached, so it may have no layout params; a full-width,
	 * wrap-content default is used then.
	 */
	private void measureHeaderView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		// A positive fixed height is measured exactly; wrap-content or match-parent is measured
		// unspecified, so the header reports its natural content height.
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}
	
	/**
	 * This overloads rather than overrides ListView.setAdapter, so the time label is set only when
	 * the argument's static type is BaseAdapter.
	 */
	public void setAdapter(BaseAdapter adapter) {
        updateLastUpdateTime();
		super.setAdapter(adapter);
	}
	
	private void updateLastUpdateTime(){
		// Formats the current time as month-day and 24-hour time with seconds, in the default
		// locale and time zone, behind the fixed label.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		lastUpdatedTextView.setText("更新于："+sdf.format(new Date()));
	}

}
