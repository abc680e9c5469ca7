package com.syveNex;

/**
 * Interface for listening wheel scrolling
 * 滚轮滚动事件监听器
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * 滚轮开始滚动时回调方法
	 * @param wheel the wheel view 滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
     * Callback method to be invoked when scrolling ended.
	 * 滚动结束回调方法
     * @param wheel the wheel view
     */
	void onScrollingFinished(WheelView wheel);
}
