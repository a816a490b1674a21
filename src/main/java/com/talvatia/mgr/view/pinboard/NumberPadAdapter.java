/*
 * Backs a 12-cell keypad grid with ten digit keys, a delete key at position 7 and a done key at
 * position 11. The digit order is shuffled once per adapter. getView creates each key on first use
 * and maps its grid position to a slot of the shuffled array. It also wires a click handler that
 * reports the position and key text to the registered listener, sending null text for the two
 * action keys.
 */
package com.talvatia.mgr.view.pinboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talvatia.mgr.R;

import java.util.Random;

/**
 * 数字键盘适配器
 */
public class NumberPadAdapter extends BaseAdapter {

	private static final int KEY_COUNT = 12;
	
	private Context context;
	private int[] keyOrder;
	private OnKeyClickListener listener;
	
	public NumberPadAdapter(Context c) {
		this.context = c;
		// The shuffle runs once here, so the digit layout stays fixed for this adapter's lifetime
		// and a new adapter gets a new layout.
		keyOrder = shuffleKeys();
	}
	
	/**
	 * 产生键盘上0-9十个数字的随机排列
	 * @return int[] 数组
	 */
	protected int[] shuffleKeys() {
		int[] keyArray = new int[10];
		for(int i=0;i<10;i++){
			keyArray[i] = i;
		}
		long currentTime = System.currentTimeMillis();
		/**
		 * 1、生成一个随机数
		 * 2、每次对随机数取10的余数，得到一个0-9的下标，再将随机数除以10
		 * 3、第i个数字与该下标处的数字交换,
		 * 		比如:第一个下标为3,则第一个数字与第4个交换位置
		 */
		Random random = new Random(currentTime);
		long randomValue = random.nextLong();
		// Each pass uses the lowest decimal digit of the random value as the swap target. For
		// example, a value ending in 52 first swaps slot 0 with slot 2, then slot 1 with slot 5.
		for(int i = 0; i < 10; i++){
			int rand = (int)(Math.abs(randomValue) % 10);
			randomValue = randomValue / 10;
			int temp = keyArray[i];
			keyArray[i] = keyArray[rand];
			keyArray[rand] = temp;			
		}
		return keyArray;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View clickedView = convertView;
		if(clickedView == null){
			if(position == (KEY_COUNT-1) || position == (KEY_COUNT-5)){
				clickedView = new ImageButton(context);
				((ImageButton)clickedView).setScaleType(ImageView.ScaleType.FIT_CENTER);
				clickedView.setPadding(1, 1, 1, 1);
				if(position == KEY_COUNT-5){
					((ImageButton)clickedView).setImageResource(R.drawable.sym_keyboard_delete);
				}else{
					((ImageButton)clickedView).setImageResource(R.drawable.sym_keyboard_done);
				}
			}else{
				clickedView = new Button(context);
				clickedView.setPadding(1, 1, 1, 1);
				int index = position;
				// Positions 8 to 10 come after the delete key, so they read one slot back:
				// position 8 shows keyOrder[7] and position 10 shows keyOrder[9].
				if(position >= KEY_COUNT-5 && position < KEY_COUNT-1){
					index = position-1;
				}
				((Button)clickedView).setText(Integer.toString(keyOrder[index]));
			}
		}
		clickedView.setBackgroundResource(R.drawable.keyboard_click);
		final View keyView = clickedView;
		clickedView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(listener!=null){
					if(position==(KEY_COUNT-5)||position==(KEY_COUNT-1)){//删除和确定
						listener.onKeyPressed(position, null);
					}else{
						listener.onKeyPressed(position, ((Button)keyView).getText().toString());
					}
				}
			}
		});
		return clickedView;
	}
	
	public void setListener(OnKeyClickListener listener){
		this.listener = listener;
	}
	
	//按钮点击监听者
	public interface OnKeyClickListener {
		public void onKeyPressed(int index,String key);
	}
	
	public int getCount() {
		return KEY_COUNT;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
}
