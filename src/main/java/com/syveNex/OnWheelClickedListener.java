package com.syveNex;

/**
 * Interface for listening wheel items click
 * 滚动事件监听器
 */
public interface OnWheelClickedListener {
	
	/**
	 * Callback method to be invoked when current item clicked
	 * 当前条目被点击回调函数
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
    void onItemClicked(WheelView wheel, int itemIndex);

}
